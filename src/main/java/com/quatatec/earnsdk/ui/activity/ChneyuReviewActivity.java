/*
 * Home screen that only hosts the fragment held by GlobalInfoHelper.sHomeFragment, with the title
 * bar hidden. When a login is already stored, loadData adds the fragment at once. Otherwise it
 * first logs in through HttpApi.login and adds the fragment on success. A failed login shows a
 * network toast and leaves the container empty, with no retry.
 */
package com.quatatec.earnsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.quatatec.commoncore.http.callback.ApiCallback;
import com.quatatec.commoncore.http.exception.ApiException;
import com.quatatec.commoncore.utils.ToastUtils;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.base.BaseAppActivity;
import com.quatatec.earnsdk.entity.LoginInfo;
import com.quatatec.earnsdk.helper.GlobalInfoHelper;
import com.quatatec.earnsdk.helper.LoginHelper;
import com.quatatec.earnsdk.http.HttpApi;

/**
 * Home of a review build: only the quiz fragment, no money features. The quiz needs a login first.
 */
public class ChneyuReviewActivity extends BaseAppActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chneyu_review;
    }

    @Override
    protected void initVariable(Intent intent) {
    }

    @Override
    protected void initViews(FrameLayout layContainer, Bundle savedInstanceState) {
        hideTitleBar();
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void loadData() {
        // A stored login skips the network entirely.
        if (LoginHelper.isLogin()) {
            addHomeFragment();
            return;
        }
        HttpApi.login(new ApiCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                addHomeFragment();
            }

            @Override
            public void onFailure(ApiException e, String code, String msg) {
                // The server's code and message are ignored; the user always sees the same network
                // hint.
                ToastUtils.showShort("当前网络不稳定，请检查网络连接~");
            }
        });
    }

    private void addHomeFragment() {
        try {
            // Any exception while creating or adding the fragment, including a null sHomeFragment,
            // is printed and leaves the screen empty.
            addFragment(GlobalInfoHelper.sHomeFragment.newInstance(), R.id.layReviewContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
