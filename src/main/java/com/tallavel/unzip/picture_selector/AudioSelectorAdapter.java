/*
 * Backs a RecyclerView list of local audio files, where each row shows the file name, the duration
 * as formatted text and a cover image loaded through Glide, plus a check toggle. bindImagesData
 * supplies the rows. The selection is held twice: in the selectImages list and in each item's
 * checked flag, and rows read only the flag when they are bound. Tapping a row body reports a play
 * request to the listener. Tapping the toggle updates both copies of the selection and then hands
 * the whole selected list to the listener.
 */
package com.tallavel.unzip.picture_selector;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.applog.tracker.Tracker;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.luck.picture.lib.tools.ToastManage;
import com.tallavel.unzip.GlideApp;
import com.tallavel.unzip.R;
import com.tallavel.unzip.picture_selector.cover.AudioCover;
import com.tallavel.unzip.util.TestFileClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioSelectorAdapter extends RecyclerView.Adapter<AudioSelectorAdapter.ViewHolder> {

    private Context context;
    /**
     * Rows in display order; bindImagesData clears and refills this same list, so a reference
     * taken from getImages stays valid.
     */
    private List<LocalMedia> images = new ArrayList<>();
    /**
     * Current selection in the order items were checked; getSelectedImages returns this list
     * itself, so callers see later changes.
     */
    private List<LocalMedia> selectImages = new ArrayList<>();
    private OnPhotoSelectChangedListener imageSelectChangedListener;
    /**
     * Shared by every cover load: it falls back to R.drawable.ic_bofang when a cover fails, and
     * the constructor adds rounded corners to it.
     */
    RequestOptions options = RequestOptions.errorOf(R.drawable.ic_bofang);

    public AudioSelectorAdapter(Context context) {
        super();
        this.context = context;
        // Converts 30 dp to pixels for the corner radius, e.g. 90 px at display density 3.0; the
        // cast drops any fraction.
        int radiusPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, context.getResources().getDisplayMetrics());
        options.transform(new RoundedCorners(radiusPx));
    }

    /**
     * When something is already selected, the new rows' checked flags are rebuilt from the
     * selection by path; with an empty selection the rows keep whatever flags they arrive with.
     */
    public void bindImagesData(List<LocalMedia> images) {
        this.images.clear();
        this.images.addAll(images);
        int size = selectImages.size();
        if (size == 0) {
            notifyDataSetChanged();
        } else {
            notifyChecked(size);
        }

    }

    /**
     * Either branch leaves each row checked exactly when some selected item has an equal path. The
     * branch depends only on the counts: 10 rows and 3 selected take the first branch. Matching is
     * by path, so a new instance of an already selected file shows as checked.
     */
    private void notifyChecked(int size) {
        if (images.size() > size) {
            for (LocalMedia localMedia : images) {
                localMedia.setChecked(false);
            }
            for (LocalMedia media : selectImages) {
                for (LocalMedia localMedia : images) {
                    if (media.getPath().equals(localMedia.getPath())) {
                        localMedia.setChecked(true);
                    }
                }
            }
        } else {
            for (LocalMedia media : images) {
                media.setChecked(false);
                for (LocalMedia localMedia : selectImages) {
                    if (localMedia.getPath().equals(media.getPath())) {
                        media.setChecked(true);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live selection list, not a copy.
     */
    public List<LocalMedia> getSelectedImages() {
        return selectImages;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    /**
     * The selection becomes exactly the shown rows, which drops any earlier selected item that is
     * no longer shown.
     */
    public void selectAll() {
        for (LocalMedia image : images) {
            image.setChecked(true);
        }
        selectImages.clear();
        selectImages.addAll(images);
        notifyDataSetChanged();
    }

    public void unselectAll() {
        for (LocalMedia image : images) {
            image.setChecked(false);
        }
        selectImages.clear();
        notifyDataSetChanged();
    }

    @Override
    public AudioSelectorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.audio_select_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AudioSelectorAdapter.ViewHolder holder, int position) {
        final LocalMedia image = images.get(position);
        // Records the row's current adapter position on the item itself.
        image.position = holder.getAdapterPosition();

        final String path = image.getPath();
        final String pictureType = image.getPictureType();
        final long duration = image.getDuration();
        // The media kind is used here only to choose the message shown when the file is missing.
        final int mediaMimeType = PictureMimeType.isPictureType(pictureType);
        holder.tv_name.setText(TestFileClass.getFileName(new File(image.getPath())));
        holder.tv_duration.setText(DateUtils.timeParse(duration));
        GlideApp.with(context).load(new AudioCover(image.getPath())).apply(options).into(holder.iv_cover);
        // The toggle state comes from the item's checked flag, not from membership in
        // selectImages, so both copies must be kept in step.
        if (isSelected(image)) {
            holder.iv_check.setSelected(true);
        } else {
            holder.iv_check.setSelected(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the click to the tracker before handling it.
                Tracker.onClick(view);
                if (imageSelectChangedListener != null) {
                    imageSelectChangedListener.onItemPlay(image);
                }
            }
        });
        holder.iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // The file is checked at click time; if it no longer exists, a toast is shown and
                // the selection is left unchanged.
                File file = new File(path);
                if (!file.exists()) {
                    ToastManage.s(context, PictureMimeType.s(context, mediaMimeType));
                    return;
                }
                // The toggle's own selected state decides the direction: a selected toggle removes
                // the item, and an unselected one adds it.
                if (view.isSelected()) {
                    view.setSelected(false);
                    image.setChecked(false);
                    if (selectImages.contains(image)) {
                        selectImages.remove(image);
                    }
                } else {
                    view.setSelected(true);
                    image.setChecked(true);
                    selectImages.add(image);
                }
                // The listener receives the live selection list after every toggle.
                if (imageSelectChangedListener != null) {
                    imageSelectChangedListener.onChange(selectImages);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return images != null ? images.size() : 0;
    }

    /**
     * Looks up the row's four child views once per holder, so binding does not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        ImageView iv_cover;
        ImageView iv_check;
        TextView tv_duration;
        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            iv_cover = (ImageView) contentView.findViewById(R.id.iv_cover);
            iv_check = (ImageView) contentView.findViewById(R.id.iv_check);
            tv_duration = (TextView) contentView.findViewById(R.id.tv_duration);
            tv_name = (TextView) contentView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Null counts as unselected; otherwise the answer is the item's checked flag.
     */
    public boolean isSelected(LocalMedia image) {
        if (image != null) {
            return image.isChecked();
        } else {
            return false;
        }
    }

    public void setOnPhotoSelectChangedListener(OnPhotoSelectChangedListener imageSelectChangedListener) {
        this.imageSelectChangedListener = imageSelectChangedListener;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow rows rather than items when the list changes.
        return position;
    }

    /**
     * onChange fires after each check toggle with the current selection, and onItemPlay fires when
     * the row body is tapped.
     */
    public interface OnPhotoSelectChangedListener {
        void onChange(List<LocalMedia> selectImages);

        void onItemPlay(LocalMedia media);
    }
}
