// Stand-in for the Pangle ad SDK's delegate screen (not served by any registry); only instanceof uses it.
package com.bytedance.sdk.openadsdk.activity.base;

import android.app.Activity;

public class TTDelegateActivity extends Activity {
}
