package app.data;

import java.util.ArrayList;

import app.gallery.adapter.ImageData;

/**
 * The image selection lists shared by the gallery, the selected-images grid and the application.
 */
public class SelectedImageStore {
    /**
     * Static, so every screen sees and changes the same list for the life of the process.
     */
    public static ArrayList<ImageData> selectedImages = new ArrayList<ImageData>();
    // kept index-aligned with the selection
    public static ArrayList<String> cropImagesList = new ArrayList<String>();
    public static ArrayList<String> imagePaths = new ArrayList<String>();
}
