/*
 * Loads the bundled regular font from the assets in the constructor, which the one-argument
 * constructor also reaches, so instances made in code or inflated from layouts both get it.
 */
package com.commit451.scriminsetslayout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the bundled regular font.
 */
public class TextViewCustomRegular extends TextView {

    public TextViewCustomRegular(Context context) {
        this(context, null);
    }

    public TextViewCustomRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf"));
    }
}
