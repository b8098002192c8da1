package app.render;

/**
 * Calculates scaling parameters to fit an image within a view while
 * maintaining its proportions.
 */
public class AspectScaler {
    public final float[] scale;

    /**
     * Constructs an AspectScaler that initially scales nothing.
     * <p/>
     * This is the same as calling {@code AspectScaler().fitScale(0, 1, 1, 1, 1)}.
     */
    public AspectScaler() {
        // Identity scale, the same result fitScale gives for a 1:1 image in a 1:1 view.
        scale = new float[]{1, 1};
        quadVertices();
        quadVertices();
    }

    /**
     * Returns a 4-vertex triangle strip covering the viewport.
     */
    public static float[] quadVertices() {
        return new float[]{
                // x, y, z, u, v
                -1, -1, 0, 0, 0,    // bottom left
                1, -1, 0, 1, 0,     // bottom right
                -1, 1, 0, 0, 1,     // upper left
                1, 1, 0, 1, 1,      // upper right
        };
    }

    /**
     * Computes the scaling factors to fit the image within the given view's
     * bounds while maintaining its aspect ratio.
     * <p/>
     * The returned array contains the scaling factors for the x and y axis in
     * its first and second element, respectively.
     *
     * @param rotation The rotation in degrees; 90 and 270 swap the image
     *                 width and height
     * @param imageWidth The width of the image
     * @param imageHeight The height of the image
     * @param viewWidth The width of the view the image is shown in
     * @param viewHeight The height of the view the image is shown in
     * @return An array containing the x and y scaling factors
     */
    public float[] fitScale(int rotation, int imageWidth, int imageHeight,
                            int viewWidth, int viewHeight) {
        // Reset first so the axis not set below stays at 1 from any earlier call.
        scale[0] = scale[1] = 1;

        // Switch the dimensions if the image is rotated by 90/270 degrees
        if (rotation == 90 || rotation == 270) {
            int temp = imageWidth;
            imageWidth = imageHeight;
            imageHeight = temp;
        }

        // Image width over height after any rotation swap; 1920x1080 gives about 1.78. A zero
        // height makes this infinite or NaN.
        float aspectRatio = (float) imageWidth / (float) imageHeight;
        // Height the image would need at full view width; a 1000-wide view with ratio 2 needs 500.
        float ratio = viewWidth / aspectRatio;

        // Example: view 1000x1000 with ratio 2 gives 500 < 1000, so scale[1] = 0.5 and x stays 1.
        if (ratio < viewHeight) {
            // Image is wider than the view
            scale[1] = ratio / viewHeight;
        } else {
            // View is wider than (or the same proportions as) the image
            scale[0] = viewHeight * aspectRatio / viewWidth;
        }

        // The same array on every call, so later calls overwrite results a caller kept.
        return scale;
    }
}
