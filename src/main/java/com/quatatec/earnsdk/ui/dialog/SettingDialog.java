/*
 * Settings dialog with two switches, for background music and sound. Each switch starts from the
 * app's AudioManager helper when the view is built, and every change is written back through it.
 * The close button goes through closeDialog.
 */
package com.quatatec.earnsdk.ui.dialog;

import android.app.Activity;
import android.widget.CompoundButton;

import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.base.BaseAppDialog;
import com.quatatec.earnsdk.helper.AudioManager;
import com.quatatec.earnsdk.listener.OnDialogListener;

/**
 * 设置弹框: background music and sound switches, stored by AudioManager.
 */
public class SettingDialog extends BaseAppDialog {

    public SettingDialog(Activity activity, OnDialogListener onDialogListener) {
        super(activity, onDialogListener);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_setting;
    }

    @Override
    public void initView() {
        CompoundButton swMusic = findViewById(R.id.swMusic);
        CompoundButton swSound = findViewById(R.id.swSound);
        // The initial states are set before the listeners are attached, so these setChecked calls
        // neither write back nor toggle the music.
        swMusic.setChecked(AudioManager.isMusicOn());
        swSound.setChecked(AudioManager.isSoundOn());
        // setMusicOn also starts or stops the background music.
        swMusic.setOnCheckedChangeListener((button, on) -> AudioManager.setMusicOn(on));
        // Each change is saved at once; the close button has nothing left to save.
        swSound.setOnCheckedChangeListener((button, on) -> AudioManager.setSoundOn(on));
        findViewById(R.id.tvClose).setOnClickListener(v -> closeDialog());
    }
}
