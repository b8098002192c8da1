/*
 * Static state shared by the gallery screens: a flag, image and path lists, and the one Toast the
 * adapters check before showing another.
 */
package app.gallery.adapter;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class GalleryState {
    public static boolean selectionFlag = false;
    /**
     * Starts as null; the static block gives a list only to pathList.
     */
    public static ArrayList<ImageData> imageList;
    public static List<String> pathList;

    public static Toast toast;

    static {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        pathList = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }
}
