package com.quatatec.earnsdk.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.quatatec.commoncore.base.BaseDialog;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.listener.OnDialogListener;

/**
 * Dialog base. The constructor only stores; the content view is set and initView runs on the
 * first show (Dialog.onCreate).
 */
public abstract class BaseAppDialog extends BaseDialog {
    protected Activity mActivity;
    protected OnDialogListener mOnDialogListener;

    public BaseAppDialog(Activity activity, OnDialogListener onDialogListener) {
        super(activity, R.style.BaseAppDialogStyle);
        mActivity = activity;
        mOnDialogListener = onDialogListener;
    }

    public abstract int getLayoutResId();

    public abstract void initView();

    /**
     * Subclasses change the window attributes here; they are applied right after. Default: full screen.
     */
    public void setWindowStyle(WindowManager.LayoutParams layoutParams) {
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * Dismisses and reports onClose.
     */
    protected void closeDialog() {
        dismiss();
        if (null != mOnDialogListener) {
            mOnDialogListener.onClose(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResId());
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        setWindowStyle(lp);
        window.setAttributes(lp);
        initView();
    }
}
