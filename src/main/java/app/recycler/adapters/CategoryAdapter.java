/*
 * Binds a list of category entries into rows. Each row gets its name, a centre-out scale animation
 * the first time a new, higher position is bound, and a Glide-loaded icon chosen by comparing the
 * position with a saved page index. A tap on any row but the first tells the host fragment which
 * position was chosen, opens AnyCategoryActivity and finishes the current screen, so the context
 * passed in must be an Activity.
 */
package app.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.model.TaskInfo;
import app.theme.ui.OnlineThemeFragment;
import app.util.AdManager;
import app.util.DebugLog;
import app.util.PreferenceHelper;
import com.commit451.scriminsetslayout.TextViewCustomRegular;
import com.galretec.lyriq.activity.AnyCategoryActivity;
import com.quiksuper.bestvideomaker.R;

import java.util.ArrayList;

/**
 * Lists categories; the entry at the saved "pref_key_last_page" shows its getSelectedIcon image,
 * all others their getIcon image.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    public Context context;
    public OnlineThemeFragment host;
    public ArrayList<TaskInfo> items;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind,
     * and rows bound again when scrolling back never animate.
     */
    public int lastAnimatedPosition = -1;
    public PreferenceHelper prefs;
    /**
     * Holds the page read from preferences during the latest bind; it stays -1 until the first row
     * is bound.
     */
    public int lastPage = -1;

    /**
     * @param context used to open the chosen category
     * @param items   contains the item details
     * @param host    fragment told which category was chosen
     */
    public CategoryAdapter(Context context, ArrayList<TaskInfo> items, OnlineThemeFragment host) {
        this.items = items;
        this.host = host;
        // Preferences come from host.getActivity(), so the host fragment must be usable when the
        // adapter is built.
        prefs = PreferenceHelper.getSlideshowPrefs(host.getActivity());
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public LinearLayout itemLayout;
        public RelativeLayout thumbContainer;
        public TextViewCustomRegular titleView;

        public CategoryViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.id_ll_item);
            titleView = view.findViewById(R.id.id_title);
            thumbView = view.findViewById(R.id.id_iv_categories);
            thumbContainer = view.findViewById(R.id.id_fl_ivcontainor);
        }
    }

    /**
     * Scales the view from zero to full size around its centre over 500 ms, only for positions
     * above the mark. Example: binding positions 0, 1 and 2 raises the mark to 2, so scrolling
     * back and binding 1 again skips the animation.
     */
    public void animateItem(View viewToAnimate, int position) {
        if (position > lastAnimatedPosition) {
            ScaleAnimation anim = new ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);
            viewToAnimate.startAnimation(anim);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        holder.titleView.setText(items.get(position).getName());
        animateItem(holder.itemView, position);
        holder.itemLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position 0 is not clickable; the listener uses the position captured
                        // when this row was bound.
                        if (position >= 1) {
                            Intent categoryIntent =
                                    new Intent(context, AnyCategoryActivity.class);
                            categoryIntent.putExtra(AdManager.KEY_FROM_UNITY_PREVIEW, false);
                            categoryIntent.putExtra(AdManager.KEY_FROM_MAIN_HOME, true);
                            // The host hears about the choice before the new activity starts and
                            // the current one finishes; finishing casts the context to Activity.
                            host.onCategorySelected(position);
                            context.startActivity(categoryIntent);
                            ((Activity) context).finish();
                        }
                    }
                });

        // Preferences are read on every bind with a default of 0, so with nothing saved the first
        // row shows its selected icon; the assignment also refreshes lastPage.
        if ((lastPage = prefs.getInt("pref_key_last_page", 0)) == position) {
            DebugLog.logDebug("TAG", "If Position" + items.get(position).getSelectedIcon());
            // Glide caches both the source and the transformed image on disk, and first shows a
            // copy at half the target size while the full image loads.
            Glide.with(holder.itemView.getContext())
                    .load(items.get(position).getSelectedIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(0.5f)
                    .into(holder.thumbView);
        } else {
            DebugLog.logDebug("TAG", "Else Position" + items.get(position).getIcon());
            Glide.with(holder.itemView.getContext())
                    .load(items.get(position).getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(0.5f)
                    .into(holder.thumbView);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it, since RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_categories, parent, false);
        return new CategoryViewHolder(v);
    }

}
