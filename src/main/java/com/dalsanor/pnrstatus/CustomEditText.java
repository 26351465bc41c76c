/*
 * EditText subclass whose one constructor hands the context and layout attributes straight to
 * EditText.
 */
package com.dalsanor.pnrstatus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText{

    public CustomEditText(Context context,AttributeSet attrs) {
        super(context,attrs);
    }
}
