/*
 * Shows the effect selection layout, and when created only logs how many paths the static
 * GalleryState.pathList currently holds, tagged "LOG_TAG".
 */
package com.galretec.lyriq.activity;

import android.os.Bundle;
import android.util.Log;

import com.quiksuper.bestvideomaker.R;

import androidx.appcompat.app.AppCompatActivity;

import app.gallery.adapter.GalleryState;

public class SelectEffectActivity extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_effect);

        Log.i("LOG_TAG", "Image path to create effect: " + GalleryState.pathList.size());
    }
}
