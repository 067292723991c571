/*
 * Screen for setting up and running a screen recording. onCreate builds a RecordConfig, wires the
 * record button, radio groups and mute box, then starts and binds RecordService. A granted
 * projection result in onActivityResult gets a fresh output path and the mute choice, and both are
 * handed to the bound service. Going back deletes the output file when nothing is recording,
 * destroying the activity stops the service unless it is recording, and openEditor passes a file
 * to the video editor page and closes.
 */
package com.xh.show.record;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;
import com.xh.library.tx.router.TipDialog;
import com.xh.library.tx.view.XCheckBox;
import com.xh.show.R;
import com.xh.show.XActivity;

import java.io.File;

public class ScreenRecordActivity extends XActivity {
    MediaProjectionManager projectionManager;
    TextView recordButton;
    private RadioGroup bitrateGroup;
    private RadioGroup frameRateGroup;
    private XCheckBox muteCheckBox;
    private TextView timeText;
    RecordCallback callback = new RecordCallbackHandler(this);
    RecordConfig config;
    RecordService recordService;
    private ServiceConnection serviceConnection = new RecordServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_record);

        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        config = new RecordConfig(this);

        recordButton = (TextView) findViewById(R.id.tv_sr_record);
        recordButton.setEnabled(false);
        recordButton.setOnClickListener(new RecordButtonListener(this));

        timeText = (TextView) findViewById(R.id.tv_sr_record_time);

        bitrateGroup = (RadioGroup) findViewById(R.id.rg_record_br);
        bitrateGroup.setOnCheckedChangeListener(new BitrateChangeListener(this));

        frameRateGroup = (RadioGroup) findViewById(R.id.rg_record_fr);
        frameRateGroup.setOnCheckedChangeListener(new FrameRateChangeListener(this));

        muteCheckBox = (XCheckBox) findViewById(R.id.cb_sr_mute);

        // The radio listeners are attached above, so the check calls in syncRadioGroups reach
        // them.
        updateRecordButton(false);
        updateTimeText(0);
        syncRadioGroups();

        Intent service = new Intent(this, RecordService.class);
        // Started as well as bound, so the service survives the unbind in onDestroy and a
        // recording can go on.
        startService(service);
        bindService(service, serviceConnection, BIND_AUTO_CREATE);
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    protected boolean shouldInterceptBack() {
        // A file present while nothing is recording is deleted when the user leaves by back.
        if (recordService != null && !recordService.isRecording() && config.outputPath != null) {
            File file = new File(config.outputPath);
            if (file.exists()) {
                file.delete();
            }
        }
        return super.shouldInterceptBack();
    }

    public void clickHelp(View view) {
        TipDialog dialog = new TipDialog();
        Bundle args = new Bundle();
        args.putString("tip", getString(R.string.tx_help_screen_record));
        args.putInt("gravity", Gravity.CENTER_VERTICAL);
        dialog.setArguments(args);
        showDialog(dialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unbindService(serviceConnection);
        // A null service counts as not recording, so the service is stopped.
        if (recordService == null || !recordService.isRecording()) {
            stopService(new Intent(this, RecordService.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a granted result for request code 240 starts a recording.
        if (requestCode == 240 && resultCode == Activity.RESULT_OK) {
            MediaProjection projection = projectionManager.getMediaProjection(resultCode, data);

            // Rebuilt when a check fails, for example a screen density read as 0.
            if (!config.isValid()) {
                config = new RecordConfig(this);
            }
            // Each recording gets a new file, so an earlier one is not overwritten.
            config.outputPath = createOutputPath();
            config.micMuted = muteCheckBox.isChecked();

            recordService.startRecording(projection, config);
        }
    }

    private String createOutputPath() {
        File directory = FileUtil.getCacheFile(this, CacheKeys.recordStorageKey);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Named by the current time in milliseconds plus .mp4.
        File file = new File(directory, System.currentTimeMillis() + ".mp4");
        return file.getAbsolutePath();
    }

    void updateRecordButton(boolean isRecording) {
        recordButton.setActivated(isRecording);
        recordButton.setText(isRecording ? R.string.sr_record_stop : R.string.sr_record_start);
    }

    void updateTimeText(long elapsedMillis) {
        // E.g. 125000 ms gives 125 s, 2 minutes and 5 seconds, shown as 02:05; past 99 minutes the
        // minutes take more digits.
        int elapsedSeconds = (int) (elapsedMillis / 1000);
        int minutes = elapsedSeconds / 60;
        int seconds = elapsedSeconds - minutes * 60;
        timeText.setText(String.format("%02d:%02d", minutes, seconds));
    }

    private void syncRadioGroups() {
        // Maps config values to buttons: 1 MiB/s low, 4 MiB/s normal, anything else (including 8
        // MiB/s) high; frame rate 10 low, 20 normal, anything else, such as the default 30, high.
        if (config.bitrate == 1 * 1024 * 1024) {
            bitrateGroup.check(R.id.rb_br_low);
        } else if (config.bitrate == 4 * 1024 * 1024) {
            bitrateGroup.check(R.id.rb_br_normal);
        } else {
            bitrateGroup.check(R.id.rb_br_high);
        }

        if (config.frameRate == 10) {
            frameRateGroup.check(R.id.rb_fr_low);
        } else if (config.frameRate == 20) {
            frameRateGroup.check(R.id.rb_fr_normal);
        } else {
            frameRateGroup.check(R.id.rb_fr_high);
        }
    }

    final void openEditor(String videoPath) {
        Bundle args = new Bundle();
        args.putString("action", "Edit");
        args.putString("Video_Path", videoPath);
        openPage("Video", args);

        // Finishing leads to onDestroy, which stops the service if nothing is recording.
        finish();
    }
}
