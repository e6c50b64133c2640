/*
 * Runs a two-choice idiom quiz screen. loadData requests a question, and handleChengyuInfo shows
 * it, placing the correct and wrong idioms on the two answer buttons in random order and storing
 * each idiom as its button's tag. A click records the side in isLeft and calls checkAnswer, which
 * may first show a new-user reward dialog, then sends the tag text with mIsOver and the idiom id.
 * A correct answer requests the next question with 1 and opens a reward dialog; a wrong one opens
 * an error dialog whose close reloads with 3 and whose confirm reloads with 2.
 */
package com.quatatec.chengyu;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quatatec.commoncore.base.BaseDialog;
import com.quatatec.commoncore.http.callback.ApiCallback;
import com.quatatec.commoncore.http.exception.ApiException;
import com.quatatec.commoncore.imageloader.ImageLoader;
import com.quatatec.commoncore.utils.SPUtils;
import com.quatatec.commoncore.utils.TimeUtils;
import com.quatatec.commoncore.utils.ToastUtils;
import com.quatatec.commoncore.widget.roundedimageview.RoundedImageView;
import com.quatatec.earn.R;
import com.quatatec.earnsdk.base.BaseAppFragment;
import com.quatatec.earnsdk.entity.ChengyuInfo;
import com.quatatec.earnsdk.entity.RewardInfo;
import com.quatatec.earnsdk.helper.GlobalInfoHelper;
import com.quatatec.earnsdk.http.HttpApi;
import com.quatatec.earnsdk.listener.OnDialogListener;
import com.quatatec.earnsdk.statistics.MobStatisticsUtils;
import com.quatatec.earnsdk.statistics.NormalStatisticsEvent;
import com.quatatec.earnsdk.ui.dialog.AnswerErrorDialog;
import com.quatatec.earnsdk.ui.dialog.InsertFullAdDialog;
import com.quatatec.earnsdk.ui.dialog.RewardIncreaseDialog;
import com.quatatec.earnsdk.ui.dialog.RewardReceiveDialog;

import java.util.ArrayList;
import java.util.Random;

public class ChengyuFragment extends BaseAppFragment {
    /**
     * Static, so once showNewDialog sets it, the new-user dialog stays suppressed for the rest of
     * the process whichever fragment instance is shown.
     */
    public static boolean sHasShowNewRed;
    private View layChengyuWord, layChengyuPic;
    private TextView tvCtuCount, tvRewardRate, tvAnswer1, tvAnswer2;
    private RoundedImageView ivChengyuImg;
    private ArrayList<TextView> tvWordList = new ArrayList<>();
    private ChengyuInfo mChengyuInfo;
    /**
     * The isOver value of the most recent question request, starting at 1; checkAnswer sends it
     * back together with the answer.
     */
    private int mIsOver = 1;
    /**
     * Which button was clicked last; it is read when the answer response arrives to pick the left
     * or right statistics event.
     */
    private boolean isLeft = true;

    @Override
    protected void initVariable(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews(FrameLayout rootView, Bundle savedInstanceState) {
        hideTitleBar();
        layChengyuWord = rootView.findViewById(R.id.layChengyuWord);
        TextView tvWord1 = rootView.findViewById(R.id.tvWord1);
        TextView tvWord2 = rootView.findViewById(R.id.tvWord2);
        TextView tvWord3 = rootView.findViewById(R.id.tvWord3);
        TextView tvWord4 = rootView.findViewById(R.id.tvWord4);
        tvWordList.add(tvWord1);
        tvWordList.add(tvWord2);
        tvWordList.add(tvWord3);
        tvWordList.add(tvWord4);

        layChengyuPic = rootView.findViewById(R.id.layChengyuPic);
        ivChengyuImg = rootView.findViewById(R.id.ivChengyuImg);
        tvAnswer1 = rootView.findViewById(R.id.tvAnswer1);
        tvAnswer2 = rootView.findViewById(R.id.tvAnswer2);
        tvCtuCount = rootView.findViewById(R.id.tvCtuCount);
        tvRewardRate = rootView.findViewById(R.id.tvRewardRate);


        // Review builds hide the streak block with INVISIBLE, so it still takes its layout space.
        if (GlobalInfoHelper.isReviewApk) {
            View layCtuLevel = rootView.findViewById(R.id.layCtuLevel);
            layCtuLevel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_chengyu;
    }

    @Override
    protected void setListener() {
        tvAnswer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the idiom text set in handleChengyuInfo, so the tag, not the
                // button's position, decides what is submitted.
                String answer = (String) v.getTag();
                isLeft = true;
                checkAnswer(answer);
            }
        });
        tvAnswer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = (String) v.getTag();
                isLeft = false;
                checkAnswer(answer);
            }
        });
    }

    @Override
    protected void loadData() {
        getChengyuInfo(1);
    }

    private void checkAnswer(String answer) {
        // When the new-user dialog is shown, the click is consumed and no answer is sent.
        if (showNewDialog()) return;
        // mChengyuInfo stays null until the first question request succeeds, so earlier clicks
        // only show the network toast.
        if (mChengyuInfo == null) {
            ToastUtils.showShort("当前网络不稳定，请检查网络连接~");
            return;
        }

        HttpApi.saveChengyuInfo(mIsOver, mChengyuInfo.idiomId, answer, new ApiCallback<RewardInfo>() {
            @Override
            public void onSuccess(RewardInfo rewardInfo) {
                // isCorrect 1 means right and any other value is handled as wrong; the next
                // question is requested with isOver 1 before the reward dialog opens.
                if (rewardInfo.isCorrect == 1) {
                    getChengyuInfo(1);
                    showCorrectDialog(rewardInfo.prizeNum);
                    if (isLeft) {
                        MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_xx1yes_click);
                    } else {
                        MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_xx2yes_click);
                    }
                } else {
                    showWrongDialog();
                    if (isLeft) {
                        MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_xx1no_click);
                    } else {
                        MobStatisticsUtils.onEvent(NormalStatisticsEvent.shouyezhujiemian_xx2no_click);
                    }
                }
            }

            @Override
            public void onFailure(ApiException e, String code, String msg) {
                ToastUtils.showShort("当前网络不稳定，请检查网络连接~");
            }
        });
    }

    private boolean showNewDialog() {
        // Returns true only when the dialog was actually shown; the red switch gates the whole
        // check.
        if (!GlobalInfoHelper.getRedSwitch()) {
            return false;
        }

        // If no first start time is stored yet, the current time is saved as it, so the today
        // check below holds only on the day that time was recorded.
        long firstTime = (long) SPUtils.get("sp_first_start_time", 0L);
        if (firstTime == 0) {
            firstTime = System.currentTimeMillis();
            SPUtils.put("sp_first_start_time", firstTime);
        }
        int lastHongbaoDay = (int) SPUtils.get("sp_hong_bao_count", 0);
        boolean isClickVideo = (boolean) SPUtils.get("sp_show_video_ad", false);
        // All five conditions must hold: first start is today, fewer than three showings stored,
        // the video flag unset, not yet shown in this process, and sHasReceiveRed equal to 0. The
        // stored count grows by one per showing, e.g. a stored 2 shows the dialog and saves 3,
        // after which this check fails.
        if (TimeUtils.isToday(firstTime) && lastHongbaoDay < 3 && !isClickVideo && !sHasShowNewRed && GlobalInfoHelper.sHasReceiveRed == 0) {
            sHasShowNewRed = true;
            SPUtils.put("sp_hong_bao_count", lastHongbaoDay + 1);
            RewardReceiveDialog newRedDialog = new RewardReceiveDialog(mActivity, RewardReceiveDialog.ActionType.NEW, 0, new OnDialogListener() {
                @Override
                public void onClose(BaseDialog dialog) {

                }

                @Override
                public void onConfirm(BaseDialog dialog) {
                    // Confirming requests the withdrawal; the full-screen insert ad is shown only
                    // on success, and failures are dropped silently.
                    HttpApi.redWithdraw(new ApiCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            InsertFullAdDialog insertFullAdDialog = new InsertFullAdDialog(mActivity, "android_jjcy_tixianchaping_quanping", new OnDialogListener() {
                                @Override
                                public void onClose(BaseDialog dialog) {

                                }

                                @Override
                                public void onConfirm(BaseDialog dialog) {

                                }
                            });
                            insertFullAdDialog.show();
                        }

                        @Override
                        public void onFailure(ApiException e, String code, String msg) {

                        }
                    });
                }
            });
            newRedDialog.show();
            return true;
        }
        return false;
    }

    private void showCorrectDialog(int prizeNum) {
        // The question's isOpenAd flag is passed as a boolean; confirming asks for video reward 6
        // and, on success, shows the increased reward dialog, while failures do nothing.
        RewardReceiveDialog dialog = new RewardReceiveDialog(mActivity, RewardReceiveDialog.ActionType.LEVEL, prizeNum, mChengyuInfo.isOpenAd == 1, new OnDialogListener() {
            @Override
            public void onClose(BaseDialog dialog) {

            }

            @Override
            public void onConfirm(BaseDialog dialog) {
                HttpApi.getVideoReward(6, new ApiCallback<RewardInfo>() {
                    @Override
                    public void onSuccess(RewardInfo rewardInfo) {
                        RewardIncreaseDialog rewardIncreaseDialog = new RewardIncreaseDialog(mActivity, rewardInfo, new OnDialogListener() {
                            @Override
                            public void onClose(BaseDialog dialog) {

                            }

                            @Override
                            public void onConfirm(BaseDialog dialog) {

                            }
                        });

                        rewardIncreaseDialog.show();
                    }

                    @Override
                    public void onFailure(ApiException e, String code, String msg) {

                    }
                });
            }
        });
        dialog.show();

    }

    private void showWrongDialog() {
        AnswerErrorDialog answerErrorDialog = new AnswerErrorDialog(mActivity, new OnDialogListener() {
            @Override
            public void onClose(BaseDialog dialog) {
                // Closing the error dialog reloads with isOver 3 and confirming reloads with 2;
                // mIsOver keeps that value, so the next answer is sent with it.
                getChengyuInfo(3);
            }

            @Override
            public void onConfirm(BaseDialog dialog) {
                getChengyuInfo(2);
            }
        });
        answerErrorDialog.show();
    }

    private void getChengyuInfo(int isOver) {
        // mIsOver is updated before the request, so it changes even when the request fails.
        mIsOver = isOver;
        HttpApi.getChengyuInfo(mIsOver, new ApiCallback<ChengyuInfo>() {
            @Override
            public void onSuccess(ChengyuInfo chengyuInfo) {
                handleChengyuInfo(chengyuInfo);
            }

            @Override
            public void onFailure(ApiException e, String code, String msg) {
                ToastUtils.showShort("当前网络不稳定，请检查网络连接~");
            }
        });
    }

    private void handleChengyuInfo(ChengyuInfo chengyuInfo) {
        mChengyuInfo = chengyuInfo;
        tvCtuCount.setText("连对x" + chengyuInfo.correctNum);
        tvRewardRate.setText("奖励加成" + getRate(chengyuInfo.correctNum));
        String correctIdiomName = chengyuInfo.correctIdiomName;
        String wrongIdiomName = chengyuInfo.wrongIdiomName;
        Random random = new Random();
        // nextInt(2) returns 0 or 1 with equal odds: 0 puts the correct idiom on the left button
        // and 1 on the right, with tag and text set together so the submitted answer matches the
        // label.
        int value = random.nextInt(2);
        if (value == 0) {
            tvAnswer1.setTag(correctIdiomName);
            tvAnswer2.setTag(wrongIdiomName);
            tvAnswer1.setText(correctIdiomName);
            tvAnswer2.setText(wrongIdiomName);
        } else {
            tvAnswer1.setTag(wrongIdiomName);
            tvAnswer2.setTag(correctIdiomName);
            tvAnswer2.setText(correctIdiomName);
            tvAnswer1.setText(wrongIdiomName);
        }

        // 1：文字 2:图片
        if (chengyuInfo.idiomType == 1) {
            layChengyuWord.setVisibility(View.VISIBLE);
            layChengyuPic.setVisibility(View.GONE);
            // 只显示两个成语相同位置上相同的字
            char[] correct = correctIdiomName.toCharArray();
            char[] wrong = wrongIdiomName.toCharArray();
            // Only characters equal at the same position are shown and marked selected, the rest
            // are blanked: correct ABCD and wrong ABXD reveal A, B and D with the third box empty.
            // The loop indexes the wrong idiom and the four word views by the correct idiom's
            // positions, so it relies on the wrong idiom being at least as long and the correct
            // one having at most four characters.
            for (int i = 0; i < correct.length; i++) {
                char item = correct[i];
                if (item == wrong[i]) {
                    tvWordList.get(i).setSelected(true);
                    tvWordList.get(i).setText(item + "");
                } else {
                    tvWordList.get(i).setSelected(false);
                    tvWordList.get(i).setText("");
                }
            }
        } else {
            // Any idiomType other than 1 takes the picture path and loads idiomIcon into the image
            // view.
            layChengyuWord.setVisibility(View.GONE);
            layChengyuPic.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(chengyuInfo.idiomIcon, ivChengyuImg);
        }
    }

    private String getRate(int correctNum) {
        String result;
        // Maps the correct-answer streak to a bonus label by inclusive upper bounds: 0 or negative
        // gives 0%, 50 gives 15%, 120 gives 30%, 500 gives 65%, and 751 or more gives 100%.
        if (correctNum <= 0) {
            result = "0%";
        } else if (correctNum <= 50) {
            result = "15%";
        } else if (correctNum <= 150) {
            result = "30%";
        } else if (correctNum <= 300) {
            result = "45%";
        } else if (correctNum <= 450) {
            result = "55%";
        } else if (correctNum <= 500) {
            result = "65%";
        } else if (correctNum <= 650) {
            result = "80%";
        } else if (correctNum <= 750) {
            result = "90%";
        } else {
            result = "100%";
        }
        return result;
    }

}
