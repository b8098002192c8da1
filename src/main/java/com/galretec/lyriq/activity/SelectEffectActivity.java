package com.galretec.lyriq.activity;

import android.os.Bundle;
import android.util.Log;

import com.quiksuper.bestvideomaker.R;

import d.b.k.e_2;

import app.gallery.adapter.GalleryState;

public class SelectEffectActivity extends e_2 {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_effect);

        // Logs only the number of gallery paths, not the paths themselves.
        Log.i("LOG_TAG", "Image path to create effect: " + GalleryState.pathList.size());
    }
}
