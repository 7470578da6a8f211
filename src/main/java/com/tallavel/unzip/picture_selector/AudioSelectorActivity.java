/*
 * Loads the device's audio list in the background through LoadMediaTask. It shows the list in an
 * adapter that reports check changes and row taps back here, and it plays at most one file at a
 * time through a single MediaPlayer. player and playingPath are set together after a successful
 * start and cleared together by stopPlaying. stopPlaying runs on completion, on error, before each
 * new play and in onPause.
 */
package com.tallavel.unzip.picture_selector;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ToastManage;
import com.tallavel.unzip.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The music picker: the phone's audio files in a list (AudioSelectorAdapter). A row's box checks
 * it, a tap on the row plays it (and a second tap stops). "完成" answers RESULT_OK with the checked
 * files, read by PictureSelector.obtainMultipleResult.
 */
public class AudioSelectorActivity extends AppCompatActivity implements View.OnClickListener,
        LoadMediaTask.Callback, AudioSelectorAdapter.OnPhotoSelectChangedListener {

    AudioSelectorAdapter adapter;
    TextView confirm;
    View emptyView;
    /**
     * Read from the intent with a default of 0. Confirming with fewer checked rows shows a toast
     * and keeps the screen open.
     */
    int minSelectNum;
    MediaPlayer player;
    /**
     * Path of the file now playing, or null; onItemPlay compares against it to turn a second tap
     * on the same row into stop.
     */
    String playingPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate and setContentView to affect the inflated views;
        // 0 keeps the theme the activity already has.
        int theme = getIntent().getIntExtra(PictureSelector.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_selector_activity);
        minSelectNum = getIntent().getIntExtra(PictureSelector.EXTRA_MIN_SELECT_NUM, 0);
        ((TextView) findViewById(R.id.picker_title)).setText(R.string.picker_title_audio);
        findViewById(R.id.picker_back).setOnClickListener(this);
        confirm = findViewById(R.id.picker_confirm);
        confirm.setOnClickListener(this);
        emptyView = findViewById(R.id.picker_empty);
        RecyclerView list = findViewById(R.id.picker_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AudioSelectorAdapter(this);
        adapter.setOnPhotoSelectChangedListener(this);
        list.setAdapter(adapter);
        // Sets the confirm label to the starting count before any media has loaded.
        onChange(adapter.getSelectedImages());
        new LoadMediaTask(getContentResolver(), PictureMimeType.ofAudio(), this).execute();
    }

    @Override
    public void onMediaLoaded(ArrayList<LocalMedia> media) {
        // The task can finish after the user has left; binding data to a closing screen is
        // skipped.
        if (isFinishing()) {
            return;
        }
        emptyView.setVisibility(media.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.bindImagesData(media);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picker_back) {
            finish();
        } else if (v.getId() == R.id.picker_confirm) {
            List<LocalMedia> picks = adapter.getSelectedImages();
            if (picks.size() < minSelectNum) {
                ToastManage.s(this, getString(R.string.picker_min_num, minSelectNum));
                return;
            }
            // Copied into a new ArrayList because putIntentResult takes an ArrayList for the
            // parcelable extra.
            setResult(RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(picks)));
            finish();
        }
    }

    @Override
    public void onChange(List<LocalMedia> selectImages) {
        confirm.setText(getString(R.string.picker_done, selectImages.size()));
    }

    @Override
    public void onItemPlay(LocalMedia media) {
        // Checked before stopPlaying, which clears playingPath. Tapping the playing row gives
        // true, so playback stops and the method returns. Tapping another row stops the old player
        // and starts the new one.
        boolean playing = media.getPath().equals(playingPath);
        stopPlaying();
        if (playing) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(media.getPath());
            player.prepare();
        } catch (IOException e) {
            // Releases the half-built player so a file that fails to open leaves neither a player
            // nor a path behind.
            stopPlaying();
            ToastManage.s(this, PictureMimeType.s(this, PictureMimeType.ofAudio()));
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
            }
        });
        player.start();
        playingPath = media.getPath();
    }

    void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingPath = null;
    }

    @Override
    protected void onPause() {
        // Playback stops whenever the screen leaves the foreground, which also frees the player.
        stopPlaying();
        super.onPause();
    }
}
