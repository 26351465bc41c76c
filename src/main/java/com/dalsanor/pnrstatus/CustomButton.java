/*
 * Button subclass that only passes its context and layout attributes to Button's constructor.
 */
package com.dalsanor.pnrstatus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button{

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
