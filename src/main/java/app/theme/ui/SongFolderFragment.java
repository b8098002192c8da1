/*
 * Shows a MusicAdapter list configured by two fragment arguments. onCreate reads dirId and
 * tabIndex from the keys dirid and TabIndex, each defaulting to -1. onCreateView inflates the
 * layout, keeps the list visible, hides the empty view and builds the adapter. The adapter
 * receives the fragment, whose getDirId and getTabIndex expose those values.
 */
package app.theme.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quiksuper.bestvideomaker.R;

import app.recycler.adapters.MusicAdapter;
import app.util.DebugLog;

public class SongFolderFragment extends Fragment {
    public RecyclerView recyclerView;
    public MusicAdapter adapter;
    public RelativeLayout emptyView;
    /**
     * Both stay -1 when no arguments or no matching key were supplied.
     */
    public int dirId = -1;
    public int tabIndex = -1;

    public SongFolderFragment() {
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        DebugLog.logDebug("EPEP", "onCreateView() called");
        View inflate = layoutInflater.inflate(R.layout.fragment_song_folder, viewGroup, false);
        this.emptyView = (RelativeLayout) inflate.findViewById(R.id.rl_load_sound_blank);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.rv_recycler_view);
        this.recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);
        setupAdapter();
        // The empty view is hidden whatever the adapter holds.
        this.emptyView.setVisibility(View.GONE);
        return inflate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // onCreate() runs before the view is created, so dirId and tabIndex are already set when the
        // adapter is built.
        Bundle arguments = getArguments();
        if (arguments != null) {
            dirId = arguments.getInt("dirid", -1);
            tabIndex = arguments.getInt("TabIndex", -1);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public int getDirId() {
        return dirId;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setupAdapter() {
        DebugLog.logDebug("EPEP", "settingAdapter() called");
        // getActivity() is used during onCreateView, when the fragment is attached to its host.
        adapter = new MusicAdapter(this, getActivity());
        // Each call installs a new LinearLayoutManager, so calling setupAdapter again also resets
        // the layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }
}
