package com.quatatec.earnsdk.ui.dialog;

import android.app.Activity;

import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.listener.OnDialogListener;

/**
 * Shown after the protocol is declined: "再想想" calls onConfirm, "不同意并退出" calls onClose.
 */
public class ProtocolKeepDialog extends ProtocolGuideDialog {

    public ProtocolKeepDialog(Activity activity, OnDialogListener onDialogListener) {
        super(activity, onDialogListener);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_protocol_keep;
    }
}
