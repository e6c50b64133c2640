/*
 * Carries out one app action chosen by its function name. "web" opens SimpleWebActivity, and
 * "pan", "lottery" and "refresh" post events 10006, 10007 and 10003. "task" shows a red-packet
 * dialog whose confirm fetches the task reward from the server and shows it in
 * RewardIncreaseDialog. A null function is treated as empty, and any name not listed, "chat"
 * included, does nothing.
 */
package com.quatatec.earnsdk.push;

import android.app.Activity;

import com.quatatec.commoncore.base.BaseDialog;
import com.quatatec.commoncore.event.EventBusUtils;
import com.quatatec.commoncore.event.EventMessage;
import com.quatatec.commoncore.http.callback.ApiCallback;
import com.quatatec.commoncore.http.exception.ApiException;
import com.quatatec.commoncore.utils.ToastUtils;
import com.quatatec.earnsdk.base.SimpleWebActivity;
import com.quatatec.earnsdk.entity.RewardInfo;
import com.quatatec.earnsdk.http.HttpApi;
import com.quatatec.earnsdk.listener.OnDialogListener;
import com.quatatec.earnsdk.scheme.config.SchemeEntity;
import com.quatatec.earnsdk.scheme.listener.ISchemeHandler;
import com.quatatec.earnsdk.ui.dialog.RewardIncreaseDialog;
import com.quatatec.earnsdk.ui.dialog.RewardReceiveDialog;

/**
 * The app's actions: web page, wheel (10006), lottery (10007), refresh (10003), task red packet.
 */
public class XNSchemeHandler implements ISchemeHandler {

    @Override
    public void handleScheme(Activity activity, SchemeEntity entity) {
        // A switch on a null String throws, hence the empty-string fallback.
        String function = entity.function == null ? "" : entity.function;
        switch (function) {
            case "web":
                SimpleWebActivity.start(activity, entity.url, entity.title);
                break;
            case "pan":
                EventBusUtils.post(new EventMessage<>(10006));
                break;
            case "lottery":
                EventBusUtils.post(new EventMessage<>(10007));
                break;
            case "refresh":
                EventBusUtils.post(new EventMessage<>(10003));
                break;
            case "task":
                // taskId and gold are 0 when the link's values were missing or not numbers, since
                // SchemeSDK.toInt maps those to 0.
                showTaskReward(activity, entity.taskId, entity.gold);
                break;
        }
    }

    /**
     * The task's red packet; its reward (after the video) is fetched and shown.
     */
    private void showTaskReward(final Activity activity, final int taskId, int gold) {
        new RewardReceiveDialog(activity, RewardReceiveDialog.ActionType.TASK, gold, String.valueOf(taskId), false, new OnDialogListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                // The reward is requested only from confirm; closing the red packet sends no
                // request.
                HttpApi.getTaskReward(taskId, new ApiCallback<RewardInfo>() {
                    @Override
                    public void onSuccess(RewardInfo data) {
                        // Passed a null listener, so nothing is told when the reward dialog
                        // closes.
                        new RewardIncreaseDialog(activity, data, null).show();
                    }

                    @Override
                    public void onFailure(ApiException e, String code, String msg) {
                        // On failure the server's message is only toasted; nothing is retried.
                        ToastUtils.showShort(msg);
                    }
                });
            }

            @Override
            public void onClose(BaseDialog dialog) {
            }
        }).show();
    }
}
