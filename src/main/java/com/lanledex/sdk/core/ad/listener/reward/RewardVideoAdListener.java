package com.lanledex.sdk.core.ad.listener.reward;

import com.lanledex.sdk.core.ad.reward.RewardAdapterAdListener;

/** The reward video listener the app implements. */
public interface RewardVideoAdListener extends RewardAdapterAdListener {
}
