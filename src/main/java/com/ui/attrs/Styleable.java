package com.ui.attrs;

import com.quiksuper.bestvideomaker.R;

/**
 * Attribute sets of the app's custom views.
 */
public final class Styleable {
    /**
     * The same array as the generated R.styleable entry, reachable through this class.
     */
    public static final int[] ScaleCardLayout = R.styleable.ScaleCardLayout;
}
