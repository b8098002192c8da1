package app.video.editor.layout;

/**
 * Width and height, in pixels, that ResizeSurfaceView computes for the video surface; both 0
 * until set.
 */
public class SelectedImagesAdapter {
    public int width;
    public int height;
}
