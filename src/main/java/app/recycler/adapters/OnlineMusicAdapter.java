package app.recycler.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.music.store.MediaRecord;
import app.music.store.OnlineMusicLoader;
import app.music.store.Song;
import app.music.store.SongDownloadState;
import app.util.AdManager;

import com.galretec.lyriq.activity.OnlineMusicActivity;
import com.galretec.lyriq.service.FileDownloadService;
import com.galretec.lyriq.view.DonutProgressWithRoundVal;
import com.quiksuper.bestvideomaker.R;

import java.util.ArrayList;

/**
 * Rows of one music picker tab. A song with a local path has a check box that previews and
 * chooses it; any other song has a download button, replaced by the progress ring while its
 * download runs.
 */
public class OnlineMusicAdapter extends RecyclerView.Adapter<OnlineMusicAdapter.SongViewHolder> {
    /**
     * The caller's list itself, not a copy; rows reflect changes the caller makes to it.
     */
    public ArrayList<Song> songs;
    /**
     * The hosting OnlineMusicActivity.
     */
    public Context context;
    public String categoryName;
    public int categoryIndex;

    public OnlineMusicAdapter(ArrayList<Song> songs, Context context) {
        this.songs = songs;
        this.context = context;
    }

    /**
     * The tab's title names the category folder downloads go to; its index keys the selection and
     * the download reports.
     */
    public void setSourceInfo(String categoryName, int categoryIndex) {
        this.categoryName = categoryName;
        this.categoryIndex = categoryIndex;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_music_download_item, parent, false);
        return new SongViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, int position) {
        final Song song = songs.get(position);
        holder.name.setText(song.name);

        // Every view's visibility is set, because recycled holders keep the previous row's state.
        if (song.path != null) {
            holder.downloadLayout.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            // The flag, set on click, keeps the ring showing when the row is rebound mid-download.
            holder.downloadButton.setVisibility(song.downloading ? View.GONE : View.VISIBLE);
            holder.progressView.setVisibility(song.downloading ? View.VISIBLE : View.GONE);
        }
        // Set even when the box is hidden, so a recycled holder never carries an old check.
        holder.checkBox.setChecked(isChosen(song));

        // The song's path is read on click, as a finished download sets it after this bind.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnlineMusicActivity) context).togglePlayback(song.path, !isChosen(song), categoryIndex);
                // A full refresh so the previously chosen row loses its check.
                notifyDataSetChanged();
            }
        });

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Views are switched directly as well, so the row changes without a rebind.
                song.downloading = true;
                holder.downloadButton.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);

                // The record goes to the service's queue and its progress model to songProgress,
                // which lists the song as downloading if its category is loaded again meanwhile.
                MediaRecord record = new MediaRecord();
                record.name = song.name;
                // The category name is appended with no separator added here.
                record.path = new OnlineMusicLoader().getMusicDir() + categoryName;
                record.uri = song.url;
                record.timestamp = System.currentTimeMillis();
                record.task = new MediaRecord.SongTask(categoryIndex);
                AdManager.songQueue.add(record);

                SongDownloadState state = new SongDownloadState();
                state.url = song.url;
                state.downloading = true;
                state.size = song.size;
                AdManager.songProgress.add(state);

                // Called on every tap, so the service may be started while already running.
                context.startService(new Intent(context, FileDownloadService.class));
            }
        });
    }

    /**
     * One song is chosen at a time across all tabs, so the choice is the activity's static pair.
     */
    public boolean isChosen(Song song) {
        // A song without a local path is never chosen.
        return OnlineMusicActivity.selectedIndex == categoryIndex && song.path != null
                && song.path.equals(OnlineMusicActivity.selectedPath);
    }

    public static class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public CheckBox checkBox;
        public LinearLayout downloadLayout;
        public ImageView downloadButton;
        public DonutProgressWithRoundVal progressView;

        public SongViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.tv_music_name);
            checkBox = v.findViewById(R.id.cb_music);
            downloadLayout = v.findViewById(R.id.ll_download);
            downloadButton = v.findViewById(R.id.iv_dowload);
            progressView = v.findViewById(R.id.donut_progress);
        }
    }
}
