package com.quatatec.earnsdk.ui.dialog;

import android.app.Activity;

import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.base.BaseAppDialog;
import com.quatatec.earnsdk.listener.OnDialogListener;

/**
 * 用户协议与隐私政策弹框. Agree calls onConfirm and disagree onClose, both with this dialog; the
 * listener dismisses it. Back and outside touches do not close it.
 */
public class ProtocolGuideDialog extends BaseAppDialog {

    public ProtocolGuideDialog(Activity activity, OnDialogListener onDialogListener) {
        super(activity, onDialogListener);
        setCancelable(false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_protocol_guide;
    }

    @Override
    public void initView() {
        findViewById(R.id.tvAgree).setOnClickListener(v -> {
            if (null != mOnDialogListener) {
                mOnDialogListener.onConfirm(this);
            }
        });
        findViewById(R.id.tvDisagree).setOnClickListener(v -> {
            if (null != mOnDialogListener) {
                mOnDialogListener.onClose(this);
            }
        });
    }
}
