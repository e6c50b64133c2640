package com.quatatec.earnsdk.ui.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.quatatec.commoncore.utils.ToastUtils;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.base.BaseAppDialog;
import com.quatatec.earnsdk.entity.LoginInfo;
import com.quatatec.earnsdk.helper.LoginHelper;
import com.quatatec.earnsdk.listener.OnDialogListener;
import com.quatatec.earnsdk.listener.OnLoginListener;

/**
 * 微信登录弹框. A successful login dismisses it and calls onConfirm; the close button calls onClose.
 * isNewRed only changes the hint (login to withdraw the new-user red packet).
 */
public class LoginMainDialog extends BaseAppDialog {
    private boolean mIsNewRed;

    public LoginMainDialog(Activity activity, boolean isNewRed, OnDialogListener onDialogListener) {
        super(activity, onDialogListener);
        mIsNewRed = isNewRed;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_login_main;
    }

    @Override
    public void initView() {
        if (mIsNewRed) {
            ((TextView) findViewById(R.id.tvLoginTip)).setText("微信登录后即可提现新人红包");
        }
        findViewById(R.id.tvLoginWX).setOnClickListener(v -> LoginHelper.loginWX(mActivity, new OnLoginListener() {
            @Override
            public void onSuccess(LoginInfo loginInfo, String type) {
                LoginHelper.saveUserInfo(loginInfo);
                dismiss();
                if (null != mOnDialogListener) {
                    mOnDialogListener.onConfirm(LoginMainDialog.this);
                }
            }

            @Override
            public void onFailed(String msg) {
                // loginWX toasts its own checks; only the sign-in service's results are shown here.
                if ("onCancel".equals(msg)) {
                    ToastUtils.showShort("已取消微信登录");
                } else if ("onError".equals(msg)) {
                    ToastUtils.showShort("微信登录失败");
                }
            }
        }));
        findViewById(R.id.tvClose).setOnClickListener(v -> closeDialog());
    }
}
