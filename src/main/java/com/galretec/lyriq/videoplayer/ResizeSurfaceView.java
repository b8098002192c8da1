/*
 * Sizes a SurfaceView so a video fits, fills or stretches across the screen or a container,
 * depending on screen orientation, video shape and a zoom-level string. computeLayout works out a
 * width and height, using aspectRatio for the ratio, and stores them in a SelectedImagesAdapter.
 * applyLayout then copies that size into the view's layout params and fixes the surface buffer to
 * the video resolution. computeBounds separately fills min/max width and height fields from the
 * video size and screen, which the getters expose.
 */
package com.galretec.lyriq.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.ViewGroup;

import app.video.editor.layout.SelectedImagesAdapter;

public class ResizeSurfaceView extends SurfaceView {

    /**
     * All five size fields start at -1; computeBounds assigns the four bounds, while
     * zoomPercentage is never assigned elsewhere in this class.
     */
    public int maxHeight;
    public int maxWidth;
    public int minHeight;
    public int minWidth;
    public int zoomPercentage;

    /**
     * Last result of computeLayout and the params it was written into, both kept from the most
     * recent applyLayout call.
     */
    public SelectedImagesAdapter layout;
    public ViewGroup.LayoutParams layoutParams;

    public ResizeSurfaceView(Context context) {
        super(context);
        this.maxHeight = -1;
        this.maxWidth = -1;
        this.minHeight = -1;
        this.minWidth = -1;
        this.zoomPercentage = -1;
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxHeight = -1;
        this.maxWidth = -1;
        this.minHeight = -1;
        this.minWidth = -1;
        this.zoomPercentage = -1;
    }

    /**
     * Ratio flips with screen orientation: a 1920x1080 video gives 1920/1080 ≈ 1.778 on a portrait
     * screen but 1080/1920 = 0.5625 on a landscape one, so callers multiply or divide by it
     * depending on the branch.
     */
    public final float aspectRatio(int width, int height) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return displayMetrics.widthPixels < displayMetrics.heightPixels ? ((width * 1.0f) / height) : ((height * 1.0f) / width);
    }

    /**
     * Returns only a size; nothing here touches the view. If the screen is exactly square and the
     * zoom is not "Stretch", no branch assigns a size, so the adapter comes back as constructed.
     */
    public final SelectedImagesAdapter computeLayout(float containerHeight, float containerWidth, int videoWidth, int videoHeight, String zoomLevel, boolean isFullscreen) {
        SelectedImagesAdapter selectedImagesAdapter = new SelectedImagesAdapter();
        String zoomLevel2 = null;
        // The "100%" level is first laid out as "Fit Screen"; the saved value triggers the
        // original-size pass at the end.
        if (zoomLevel == "100%") {
            zoomLevel2 = zoomLevel;
            zoomLevel = "Fit Screen";
        }
        // A zero or negative video dimension would divide by zero in aspectRatio, so the empty
        // adapter is returned first.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return selectedImagesAdapter;
        }
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Multiplying by 0.0f makes this zero, so every "screenHeight - margin" below equals
        // screenHeight.
        int margin = (int) (getContext().getResources().getDisplayMetrics().density * 0.0f);
        float aspectRatio = aspectRatio(videoWidth, videoHeight);
        if (zoomLevel != "Stretch") {
            if (screenWidth < screenHeight) {
                if (videoWidth > videoHeight) {
                    if (zoomLevel == "Fit Screen") {
                        // Example: containerHeight 1080, containerWidth 1920, 1920x1080 video,
                        // ratio 1.778: fittedHeight = 607.5, which is not above 1920, so height
                        // 607 and width 1080.
                        float fittedHeight = containerHeight / aspectRatio;
                        if (fittedHeight > containerWidth) {
                            selectedImagesAdapter.height = (int) containerWidth;
                            selectedImagesAdapter.width = (int) (containerWidth * aspectRatio);
                        } else {
                            selectedImagesAdapter.height = (int) fittedHeight;
                            selectedImagesAdapter.width = (int) containerHeight;
                        }
                    } else {
                        selectedImagesAdapter.height = screenHeight;
                        selectedImagesAdapter.width = (int) (screenHeight * aspectRatio);
                    }
                } else if (videoWidth <= videoHeight) {
                    if (zoomLevel == "Fit Screen") {
                        float fittedWidth = containerWidth * aspectRatio;
                        if (fittedWidth > containerHeight) {
                            selectedImagesAdapter.height = (int) (containerHeight / aspectRatio);
                            selectedImagesAdapter.width = (int) containerHeight;
                        } else {
                            selectedImagesAdapter.height = (int) containerWidth;
                            selectedImagesAdapter.width = (int) fittedWidth;
                        }
                    } else {
                        selectedImagesAdapter.height = screenHeight;
                        selectedImagesAdapter.width = (int) (screenHeight * aspectRatio);
                    }
                }
            } else if (screenWidth > screenHeight) {
                if (videoWidth > videoHeight) {
                    // Here the ratio is height/width, so scaledExact is the video height when
                    // scaled to screen width: screen 2340x1080 with a 1920x1080 video gives
                    // 1316.25, scaledHeight 1316, overflow -236.
                    float scaledExact = screenWidth * aspectRatio;
                    int scaledHeight = (int) scaledExact;
                    int overflow = screenHeight - scaledHeight;
                    if (zoomLevel != "Fit Screen") {
                        // The sign factor makes this add 1.5 times the absolute overflow: 1316 +
                        // 354 = 1670 high, width 1670 / 0.5625 ≈ 2968, overshooting the screen.
                        int targetHeight = (int) (scaledHeight + (overflow < 0 ? -1 : 1) * 1.5 * overflow);
                        selectedImagesAdapter.height = targetHeight;
                        selectedImagesAdapter.width = (int) (targetHeight / aspectRatio);
                    } else if (!(scaledExact <= videoHeight)) {
                        if (scaledHeight < screenHeight) {
                            selectedImagesAdapter.height = scaledHeight;
                            selectedImagesAdapter.width = screenWidth;
                        } else {
                            // With the example numbers: width 2340 - 236 = 2104, height 1316 - 354
                            // = 962.
                            selectedImagesAdapter.width = screenWidth + overflow;
                            selectedImagesAdapter.height = (int) (scaledHeight + overflow * 1.5);
                        }
                    } else {
                        int targetHeight = screenHeight - margin;
                        selectedImagesAdapter.height = targetHeight;
                        selectedImagesAdapter.width = (int) (targetHeight / aspectRatio);
                    }
                } else if (videoWidth >= videoHeight) {
                    int side = screenHeight - margin;
                    selectedImagesAdapter.height = side;
                    selectedImagesAdapter.width = side;
                } else if (zoomLevel != "Fit Screen") {
                    selectedImagesAdapter.height = (int) (screenWidth * aspectRatio);
                    selectedImagesAdapter.width = screenWidth;
                } else {
                    int targetHeight = screenHeight - margin;
                    selectedImagesAdapter.height = targetHeight;
                    selectedImagesAdapter.width = (int) (targetHeight / aspectRatio);
                }
            }
        } else {
            // "Stretch" fills the whole screen; applyLayout always passes isFullscreen false, so
            // the aspect correction below only runs for other callers.
            selectedImagesAdapter.height = screenHeight;
            selectedImagesAdapter.width = screenWidth;
            if (isFullscreen) {
                if (videoWidth > videoHeight) {
                    selectedImagesAdapter.width = (int) (screenHeight / aspectRatio);
                } else {
                    selectedImagesAdapter.height = (int) (screenWidth * aspectRatio);
                }
            }
        }
        // Original size: halve the computed size in landscape, otherwise derive it from the container
        if (zoomLevel2 == "100%") {
            if (videoWidth > videoHeight) {
                if (screenWidth > screenHeight) {
                    selectedImagesAdapter.width = (int) (selectedImagesAdapter.width / 2);
                    aspectRatio *= selectedImagesAdapter.width;
                } else {
                    // Example: containerHeight 1080 with a 1920x1080 video in portrait gives width
                    // 720 and height 720 / 1.778 ≈ 405; in landscape a 2968 width halves to 1484
                    // and height becomes 1484 * 0.5625 ≈ 834.
                    selectedImagesAdapter.width = (int) (containerHeight / 1.5d);
                    aspectRatio = selectedImagesAdapter.width / aspectRatio;
                }
                selectedImagesAdapter.height = (int) aspectRatio;
            } else {
                if (screenWidth > screenHeight) {
                    selectedImagesAdapter.height = (int) (selectedImagesAdapter.height / 2);
                    aspectRatio = selectedImagesAdapter.height / aspectRatio;
                } else {
                    selectedImagesAdapter.height = (int) (containerWidth / 1.5d);
                    aspectRatio *= selectedImagesAdapter.height;
                }
                selectedImagesAdapter.width = (int) aspectRatio;
            }
        }
        return selectedImagesAdapter;
    }

    /**
     * Needs layout params already assigned, since they are read and modified in place.
     * setFixedSize makes the surface buffer match the video resolution, whatever the view's size.
     */
    public void applyLayout(float containerHeight, float containerWidth, int videoWidth, int videoHeight, String zoomLevel) {
        this.layout = computeLayout(containerHeight, containerWidth, videoWidth, videoHeight, zoomLevel, false);
        this.layoutParams = getLayoutParams();
        this.layoutParams.height = this.layout.height;
        this.layoutParams.width = this.layout.width;
        setLayoutParams(this.layoutParams);
        getHolder().setFixedSize(videoWidth, videoHeight);
        setVisibility(VISIBLE);
    }

    /**
     * Bounds scale with the screen on the long axis (three times width, or four times height) and
     * shrink to a third of the video on the short side; the other dimension follows through the
     * ratio. Example: 2340x1080 landscape screen, 1920x1080 video: maxWidth 7020, minWidth 640,
     * minHeight 360, maxHeight 3948.
     */
    public void computeBounds(int videoWidth, int videoHeight) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        float aspectRatio = aspectRatio(videoWidth, videoHeight);
        if (videoWidth > videoHeight) {
            if (screenWidth > screenHeight) {
                this.maxWidth = screenWidth * 3;
                this.minWidth = videoWidth / 3;
                this.minHeight = (int) (this.minWidth * aspectRatio);
                this.maxHeight = (int) (this.maxWidth * aspectRatio);
                return;
            }
            this.maxHeight = screenHeight * 4;
            this.minHeight = videoHeight / 3;
            this.minWidth = (int) (this.minHeight * aspectRatio);
            this.maxWidth = (int) (this.maxHeight * aspectRatio);
            return;
        } else if (screenWidth <= screenHeight) {
            this.maxWidth = screenWidth * 3;
            this.minWidth = videoWidth / 3;
            this.minHeight = (int) (this.minWidth / aspectRatio);
            this.maxHeight = (int) (this.maxWidth / aspectRatio);
            return;
        } else {
            this.maxHeight = screenHeight * 4;
            this.minHeight = videoHeight / 3;
            this.minWidth = (int) (this.minHeight / aspectRatio);
            this.maxWidth = (int) (this.maxHeight / aspectRatio);
            return;
        }
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    public int getMaxWidth() {
        return this.maxWidth;
    }

    public int getMinHeight() {
        return this.minHeight;
    }

    public int getMinWidth() {
        return this.minWidth;
    }

    public int getZoomPercentage() {
        return this.zoomPercentage;
    }
}
