/*
 * Lists the songs of one folder as checkboxes, taking the list from songsByFolder of the hosting
 * LocalMusicPagerActivity by the fragment's dir id, so the context must be that activity.
 * Selection is kept in static fields of LocalMusicPagerActivity, which every adapter instance
 * reads and writes. selectedMusicId decides which row is checked, currentTabIndex and
 * selectedItemIndex record the last chosen row, and selectSong is called whenever a row becomes
 * the choice.
 */
package app.recycler.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import app.model.parcel.TransferState;
import app.theme.ui.SongFolderFragment;
import app.util.DebugLog;
import com.galretec.lyriq.activity.LocalMusicPagerActivity;
import com.quiksuper.bestvideomaker.R;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {
    public List<TransferState> musicList;
    public SongFolderFragment fragment;
    public Context context;

    /**
     * @param fragment the fragment whose folder is listed
     * @param context the hosting LocalMusicPagerActivity
     */
    public MusicAdapter(SongFolderFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;

        DebugLog.logDebug("EPEP", "FRG = " + (fragment == null ? "mFragment == null" : "mFragment != null"));
        DebugLog.logDebug("EPEP", "ID = " + fragment.getDirId());
        // The adapter keeps this list object, so its size is read live; the fragment and the
        // folder's entry must both be non-null here.
        musicList = ((LocalMusicPagerActivity) this.context).songsByFolder.get(fragment.getDirId());
        DebugLog.logDebug("EPEP", "CONS MusicDatas.size() = " + musicList.size());
    }

    @Override
    public int getItemCount() {
        DebugLog.logDebug("EPEP", "MusicDatas.size() = " + musicList.size());
        return musicList.size();
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, final int position) {
        TransferState musicData = musicList.get(position);
        holder.checkBox.setText(musicData.getTitle());

        // On tab 0 with no song chosen (id 0), the first song's id becomes the selected id.
        if (fragment.getTabIndex() == 0 && LocalMusicPagerActivity.selectedMusicId == 0) {
            LocalMusicPagerActivity.selectedMusicId = musicList.get(0).getId();
        }

        // A row is checked only when its id matches the shared selected id.
        if (LocalMusicPagerActivity.selectedMusicId !=
                musicList.get(position).getId()) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }

        // While nothing is playing, binding row 0 on tab 0 checks it and selects its song, and
        // this repeats on each such bind as long as playing stays false.
        if (fragment.getTabIndex() == 0 && position == 0 && !LocalMusicPagerActivity.playing) {
            holder.checkBox.setChecked(true);
            LocalMusicPagerActivity.currentTabIndex = fragment.getTabIndex();
            LocalMusicPagerActivity.selectedItemIndex = position;
            ((LocalMusicPagerActivity) context).selectSong(musicList.get(position), position);
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row already chosen keeps it checked, since a click on a CheckBox
                // toggles it off first. Any other tap clears the previous check, records this tab
                // and position, selects the song and rebinds every row, so each row's check is
                // worked out again from selectedMusicId.
                if (LocalMusicPagerActivity.currentTabIndex == fragment.getTabIndex()
                        && LocalMusicPagerActivity.selectedItemIndex == position) {
                    holder.checkBox.setChecked(true);
                } else {
                    ((LocalMusicPagerActivity) context).clearPreviousCheck();
                    LocalMusicPagerActivity.currentTabIndex = fragment.getTabIndex();
                    LocalMusicPagerActivity.selectedItemIndex = position;
                    ((LocalMusicPagerActivity) context).selectSong(musicList.get(position), position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DebugLog.logDebug("EPEP", "onCreateViewHolder()");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_online_music_item, parent, false);
        return new MusicViewHolder(v);
    }

    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;

        public MusicViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.cb_music);
        }
    }
}
