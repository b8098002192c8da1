package app.video.maker.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quiksuper.bestvideomaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet at the bottom of the screen with a title and a grid (or list) of items, each an icon
 * and a label. Tapping an item closes the sheet and passes the item's id to the listener as
 * `which`. With a row limit, only that many rows show at first, the last cell being "More", which
 * shows every item.
 */
public class ShareSheet extends Dialog {
    public static final int GRID_COLUMNS = 3;
    /**
     * A tapped cell with this id expands the sheet. addItem ids must never be -1, or that item
     * would act as "More".
     */
    public static final int MORE_ID = -1;

    public ShareSheetBuilder builder;
    public boolean expanded;
    public ItemAdapter adapter = new ItemAdapter();

    public ShareSheet(ShareSheetBuilder builder) {
        super(builder.activity);
        this.builder = builder;
        // Must come before setContentView, which the next line calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_sheet);
        ((TextView) findViewById(R.id.share_sheet_title)).setText(builder.title);
        GridView grid = findViewById(R.id.share_sheet_grid);
        grid.setNumColumns(builder.grid ? GRID_COLUMNS : 1);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id comes from getItemId, so it is the item's own id, not its position.
                if (id == MORE_ID) {
                    // expanded is never set back to false on this sheet.
                    expanded = true;
                    adapter.notifyDataSetChanged();
                    return;
                }
                dismiss();
                ShareSheet.this.builder.listener.onClick(ShareSheet.this, (int) id);
            }
        });
        // Pinned to the bottom at full screen width, as tall as its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The items on show: all of them, or the first rows and a "More" cell while the row limit
     * hides some.
     */
    public List<SheetItem> shownItems() {
        int columns = builder.grid ? GRID_COLUMNS : 1;
        // A resource id of 0 means no limit. Otherwise the limit is rows times columns: 2 rows in
        // a grid give 6 cells.
        int limit = builder.rowLimitRes == 0 ? Integer.MAX_VALUE : getContext().getResources().getInteger(builder.rowLimitRes) * columns;
        if (expanded || builder.items.size() <= limit) {
            return builder.items;
        }
        // The first limit - 1 items plus "More" fill exactly limit cells. With 10 items and a
        // limit of 6, items 0 to 4 and "More" show.
        List<SheetItem> shown = new ArrayList<>(builder.items.subList(0, limit - 1));
        shown.add(new SheetItem(MORE_ID, getContext().getResources().getDrawable(R.drawable.ic_share_more), getContext().getString(R.string.share_sheet_more)));
        return shown;
    }

    public static class SheetItem {
        public int id;
        public Drawable icon;
        public CharSequence title;

        public SheetItem(int id, Drawable icon, CharSequence title) {
            this.id = id;
            this.icon = icon;
            this.title = title;
        }
    }

    public class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // shownItems is rebuilt on each call, so the count and the items follow expanded as
            // soon as it changes.
            return shownItems().size();
        }

        @Override
        public SheetItem getItem(int position) {
            return shownItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Icon and title are both set every time, so a reused cell keeps nothing of its
            // earlier item.
            View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.share_sheet_item, parent, false);
            ((ImageView) view.findViewById(R.id.share_sheet_item_icon)).setImageDrawable(getItem(position).icon);
            ((TextView) view.findViewById(R.id.share_sheet_item_title)).setText(getItem(position).title);
            return view;
        }
    }

    public static class ShareSheetBuilder {
        public Activity activity;
        public CharSequence title;
        public boolean grid;
        public int rowLimitRes;
        /**
         * The sheet reads this list itself, not a copy.
         */
        public ArrayList<SheetItem> items = new ArrayList<>();
        public DialogInterface.OnClickListener listener;

        public ShareSheetBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareSheetBuilder showAsGrid() {
            this.grid = true;
            return this;
        }

        public ShareSheetBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * rowLimitRes is an integer resource: the number of rows shown before "More" is tapped.
         */
        public ShareSheetBuilder setRowLimit(int rowLimitRes) {
            this.rowLimitRes = rowLimitRes;
            return this;
        }

        public ShareSheetBuilder addItem(int id, Drawable icon, CharSequence title) {
            items.add(new SheetItem(id, icon, title));
            return this;
        }

        /**
         * The listener's `which` is the id of the tapped item.
         */
        public ShareSheetBuilder setListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ShareSheet build() {
            return new ShareSheet(this);
        }
    }
}
