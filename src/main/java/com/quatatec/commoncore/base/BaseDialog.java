/*
 * Dialog subclass that only passes the context and theme through.
 */
package com.quatatec.commoncore.base;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
