/*
 * Serializable record of one gallery image: its file path, folder name, the count shown as a
 * selection badge, and a caption that defaults to empty.
 */
package app.gallery.adapter;

import android.text.TextUtils;

import java.io.Serializable;

public class ImageData implements Serializable {


    public String imagePath, folderName;
    public int imageCount = 0;
    public String caption = "";

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public String toString() {
        // With a null or empty path this falls back to Object's class-and-hash form, so
        // placeholder entries such as SelectedAdapter's empty ImageData print that way.
        return !TextUtils.isEmpty(imagePath)
                ? "ImageData { imagePath=" + imagePath + ",folderName=" + folderName
                + ",imageCount=" + imageCount + " }"
                : super.toString();

    }


}
