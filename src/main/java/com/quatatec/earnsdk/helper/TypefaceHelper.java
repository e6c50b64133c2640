/*
 * Sets the system sans-serif family, bold or normal, on a TextView; a null view is ignored.
 */
package com.quatatec.earnsdk.helper;

import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceHelper {

    public void setTypeface(TextView textView, boolean bold) {
        if (textView != null) {
            textView.setTypeface(Typeface.create(Typeface.SANS_SERIF, bold ? Typeface.BOLD : Typeface.NORMAL));
        }
    }
}
