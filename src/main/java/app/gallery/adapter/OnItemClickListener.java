/*
 * Callback the adapters invoke with the tapped view and that row's ImageData.
 */
package app.gallery.adapter;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View v, T data);
}
