/*
 * Gives access to the view that shows an ad's video.
 */
package com.lanledex.sdk.core.nativ.listener;

import android.view.View;

public interface MediaView {
    View getVideoView();
}
