/*
 * Stand-in for the Unity engine's player view (the engine itself is not part of this project).
 * A plain FrameLayout with a label saying what it stands for: the lifecycle and input calls do
 * nothing, and UnitySendMessage logs each message and keeps it in a list that a run or a test can
 * read.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Every message sent to the engine, as "object.method(text)", oldest first. */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
        TextView label = new TextView(context);
        label.setText("Unity engine (stand-in)");
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static void UnitySendMessage(String object, String method, String text) {
        String message = object + "." + method + "(" + text + ")";
        synchronized (messages) {
            messages.add(message);
        }
        Log.i("UnityPlayer", message);
        System.out.println("UnitySendMessage " + message);
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * Never consumes an input event, as no engine runs.
     */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
