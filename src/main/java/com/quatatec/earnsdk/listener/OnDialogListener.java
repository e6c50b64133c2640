package com.quatatec.earnsdk.listener;

import com.quatatec.commoncore.base.BaseDialog;

/**
 * Dialog button callbacks. The dialog passes itself (callers may pass null).
 */
public interface OnDialogListener {
    void onConfirm(BaseDialog dialog);

    void onClose(BaseDialog dialog);
}
