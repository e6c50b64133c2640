// Stand-in for the Pangle download helper screen (not served by any registry); only instanceof uses it.
package com.ss.android.downloadlib.activity;

import android.app.Activity;

public class TTDelegateActivity extends Activity {
}
