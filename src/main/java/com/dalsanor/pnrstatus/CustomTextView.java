/*
 * TextView built from a context alone; it loads the arial.ttf asset font once at construction and
 * hands it out through getTf.
 */
package com.dalsanor.pnrstatus;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class CustomTextView extends TextView {
    Typeface tf;

    public CustomTextView(Context context) {
        super(context);

        tf = Typeface.createFromAsset(context.getAssets(), "arial.ttf");
    }
    public Typeface getTf() {
        return tf;
    }
}
