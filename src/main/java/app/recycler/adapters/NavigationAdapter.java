/*
 * Feeds a ListView of navigation entries, each row showing an Entry's icon and label. A tap acts
 * by row position: 0 opens MyCreationActivity and 1 to 4 call matching AppActions methods, each
 * after closing the drawer through MainActivity's static closeDrawer. Any later position does
 * nothing, so the entry order must follow this switch.
 */
package app.recycler.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Entry;
import app.util.AppActions;
import com.galretec.lyriq.activity.MainActivity;
import com.galretec.lyriq.activity.MyCreationActivity;
import com.quiksuper.bestvideomaker.R;

import java.util.ArrayList;

public class NavigationAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<Entry> items;

    /**
     * @param context : used to inflate rows and run the menu actions
     *
     * @param items   : the navigation entries to show
     */
    public NavigationAdapter(Context context, ArrayList<Entry> items) {
        super();

        this.items = items;
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Entry getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        NavigationViewHolder holder;

        // A new row is built only when there is no view to reuse; the holder stored as its tag
        // saves the view lookups on later binds.
        if (convertView == null) {
            holder = new NavigationViewHolder();
            // Inflated with no parent, so layout attributes on the row's root element are not
            // applied.
            convertView = inflater.inflate(R.layout.row_navigation, null);
            holder.icon = convertView.findViewById(R.id.item_navigation_img);
            holder.title = convertView.findViewById(R.id.item_navigation_title);
            holder.container = convertView.findViewById(R.id.item_navigation_container);
            convertView.setTag(holder);
        } else {
            holder = (NavigationViewHolder) convertView.getTag();
        }

        // Entry.icon is used as the drawable resource id for the icon.
        holder.icon.setImageResource(items.get(position).icon);
        holder.title.setText(items.get(position).label);

        // The listener is set again on every bind, so a reused row acts on the position it now
        // shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (position) {

                    case 0:

                        // The drawer is closed before each action starts.
                        MainActivity.closeDrawer();

                        Intent creationIntent = new Intent(context, MyCreationActivity.class);
                        context.startActivity(creationIntent);

                        break;

                    case 1:

                        MainActivity.closeDrawer();

                        AppActions.openSecondNavItem(context);

                        break;

                    case 2:

                        MainActivity.closeDrawer();

                        AppActions.openThirdNavItem(context);

                        break;

                    case 3:

                        MainActivity.closeDrawer();

                        AppActions.openFourthNavItem(context);

                        break;

                    case 4:

                        MainActivity.closeDrawer();

                        AppActions.openFifthNavItem(context);


                        break;

                }
            }
        });

        return convertView;
    }

    public static class NavigationViewHolder {

        public ImageView icon;
        public TextView title;
        public LinearLayout container;
    }
}
