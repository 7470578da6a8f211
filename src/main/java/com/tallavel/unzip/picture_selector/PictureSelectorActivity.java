/*
 * Shows a grid of images or videos that LoadMediaTask fetches, and keeps the number of checked
 * items between a minimum and a maximum. Checked state lives on each LocalMedia and in the picks
 * list; toggle keeps the two in step, then refreshes the one changed cell and the confirm label.
 * The MIME value comes from getMimeType and the result leaves through onConfirm; both are
 * protected, so a subclass can change them.
 */
package com.tallavel.unzip.picture_selector;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.luck.picture.lib.tools.ToastManage;
import com.tallavel.unzip.R;
import com.tallavel.unzip.select_image.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * The gallery PictureSelector opens: a grid of the pictures or videos on the phone, tap to check.
 * "完成" answers RESULT_OK with the checked files, read by PictureSelector.obtainMultipleResult.
 */
public class PictureSelectorActivity extends AppCompatActivity implements View.OnClickListener,
        LoadMediaTask.Callback {

    /**
     * Its memory cache is cleared in onDestroy when the screen goes away.
     */
    final ImageLoader imageLoader = new PicassoImageLoader();
    /**
     * All loaded items in display order; the adapter indexes it directly by position.
     */
    final ArrayList<LocalMedia> media = new ArrayList<>();
    /**
     * Items in the order they were checked, the same instances that media holds.
     */
    final ArrayList<LocalMedia> picks = new ArrayList<>();
    int maxSelectNum;
    int minSelectNum;
    int thumbSize;
    TextView confirm;
    View emptyView;
    MediaAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(PictureSelector.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_selector_activity);
        int mimeType = getMimeType();
        // Mode 1 forces a single pick. Otherwise the max extra applies, and when it is not set
        // Integer.MAX_VALUE means no limit. With mode 2 and max 9, maxSelectNum is 9; with mode 1
        // and max 9, it is 1.
        maxSelectNum = intent.getIntExtra(PictureSelector.EXTRA_SELECTION_MODE, 2) == 1
                ? 1 : intent.getIntExtra(PictureSelector.EXTRA_MAX_SELECT_NUM, Integer.MAX_VALUE);
        minSelectNum = intent.getIntExtra(PictureSelector.EXTRA_MIN_SELECT_NUM, 0);
        int spanCount = intent.getIntExtra(PictureSelector.EXTRA_SPAN_COUNT, 4);
        // Square cell edge in pixels: a 1080-pixel-wide screen with 4 columns gives 270.
        thumbSize = getResources().getDisplayMetrics().widthPixels / spanCount;

        ((TextView) findViewById(R.id.picker_title)).setText(mimeType == PictureMimeType.ofVideo()
                ? R.string.picker_title_video : R.string.picker_title_image);
        findViewById(R.id.picker_back).setOnClickListener(this);
        confirm = findViewById(R.id.picker_confirm);
        confirm.setOnClickListener(this);
        emptyView = findViewById(R.id.picker_empty);
        RecyclerView list = findViewById(R.id.picker_list);
        list.setLayoutManager(new GridLayoutManager(this, spanCount));
        adapter = new MediaAdapter();
        list.setAdapter(adapter);
        // Shows the starting count, 0 checked, before anything loads.
        refreshConfirm();
        new LoadMediaTask(getContentResolver(), mimeType, this).execute();
    }

    protected int getMimeType() {
        return getIntent().getIntExtra(PictureSelector.EXTRA_MIME_TYPE, PictureMimeType.ofImage());
    }

    @Override
    public void onMediaLoaded(ArrayList<LocalMedia> loaded) {
        // Skips the update when the result arrives after the screen has begun closing.
        if (isFinishing()) {
            return;
        }
        // Appended rather than replaced; onCreate starts one task, so the list is filled once.
        media.addAll(loaded);
        emptyView.setVisibility(media.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picker_back) {
            finish();
        } else if (v.getId() == R.id.picker_confirm) {
            // With minSelectNum at its default of 0, confirming with nothing checked is allowed
            // and returns an empty list.
            if (picks.size() < minSelectNum) {
                ToastManage.s(this, getString(R.string.picker_min_num, minSelectNum));
            } else {
                onConfirm(picks);
            }
        }
    }

    /** Hands the checked files back to the caller. */
    protected void onConfirm(ArrayList<LocalMedia> picks) {
        setResult(RESULT_OK, PictureSelector.putIntentResult(picks));
        finish();
    }

    /**
     * Unchecking always succeeds. Checking needs the file still on disk and room under
     * maxSelectNum. Either refusal shows a toast and returns before any redraw, so the cell and
     * the label stay as they were.
     */
    void toggle(LocalMedia item, int position) {
        if (item.isChecked()) {
            item.setChecked(false);
            picks.remove(item);
        } else if (!new File(item.getPath()).exists()) {
            ToastManage.s(this, PictureMimeType.s(this, PictureMimeType.isPictureType(item.getPictureType())));
            return;
        } else if (picks.size() >= maxSelectNum) {
            ToastManage.s(this, getString(R.string.picker_max_num, maxSelectNum));
            return;
        } else {
            item.setChecked(true);
            picks.add(item);
        }
        adapter.notifyItemChanged(position);
        refreshConfirm();
    }

    void refreshConfirm() {
        // With no limit the label shows only the count; otherwise it shows both the count and the
        // maximum.
        confirm.setText(maxSelectNum == Integer.MAX_VALUE ? getString(R.string.picker_done, picks.size())
                : getString(R.string.picker_done_max, picks.size(), maxSelectNum));
    }

    @Override
    protected void onDestroy() {
        imageLoader.clearMemoryCache();
        super.onDestroy();
    }

    class MediaAdapter extends RecyclerView.Adapter<MediaHolder> {
        @Override
        public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MediaHolder(LayoutInflater.from(PictureSelectorActivity.this)
                    .inflate(R.layout.picture_selector_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final MediaHolder holder, int position) {
            final LocalMedia item = media.get(position);
            imageLoader.displayImages(PictureSelectorActivity.this, item.getPath(), holder.thumb, thumbSize, thumbSize);
            holder.check.setSelected(item.isChecked());
            // Only items whose type maps to the video value show the duration; the text is set
            // either way.
            boolean video = PictureMimeType.isPictureType(item.getPictureType()) == PictureMimeType.ofVideo();
            holder.duration.setVisibility(video ? View.VISIBLE : View.GONE);
            holder.duration.setText(DateUtils.timeParse(item.getDuration()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position when the click happens, because the position
                    // passed to this bind can be stale after later changes.
                    toggle(item, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return media.size();
        }
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final ImageView check;
        final TextView duration;

        MediaHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.picker_thumb);
            check = itemView.findViewById(R.id.picker_check);
            duration = itemView.findViewById(R.id.picker_duration);
        }
    }
}
