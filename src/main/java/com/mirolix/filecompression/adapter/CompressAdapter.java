/*
 * Shows a list of picked media entries in a RecyclerView, one row per entry, built from the shared
 * item_cell layout. The adapter keeps the list passed to its constructor, and each bind hands one
 * entry to the holder. The holder works out the name, change time and size from the entry's path.
 * The static context must be set before any row is bound, because the holder reads its strings
 * through it. A click listener must be registered before the first tap, because every row forwards
 * its clicks to it along with the whole list.
 */
package com.mirolix.filecompression.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.mirolix.filecompression.R;
import com.mirolix.filecompression.ulity.GetFileUtils;
import com.mirolix.filecompression.ulity.MyResImageView;

import java.io.File;
import java.util.List;

//图片显示Adapter
public class CompressAdapter extends RecyclerView.Adapter<CompressAdapter.ViewHolder> {
    /**
     * The constructor stores this reference as given. Changes the caller makes to the same list
     * appear only after a notify call.
     */
    public List<LocalMedia> modelList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Static, so all instances share one value. setData in the static holder reads the size label
     * through it.
     */
    public static Context context;

    public CompressAdapter(List<LocalMedia> fileModelList) {
        this.modelList = fileModelList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cell, parent, false);
        ViewHolder holder = new ViewHolder(view, context);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.setData(modelList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so a row
                // that moved reports where it is now. During pending layout changes this can be
                // RecyclerView.NO_POSITION (-1).
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(),modelList);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows.
        return modelList == null ? 0 : modelList.size();
    }

    public void setOnItemClickListener(OnItemClickListener OnItemClickListener) {
        mOnItemClickListener = OnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<LocalMedia> fileModelList);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cell_checkbox;
        MyResImageView cell_image;
        TextView cell_fileName;
        TextView cell_fileTime;
        TextView cell_fileSize;
        ImageView cell_clickImage;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            cell_checkbox = (ImageView) itemView.findViewById(R.id.cell_checkbox);
            cell_image = (MyResImageView) itemView.findViewById(R.id.cell_fileImage);
            cell_fileName = (TextView) itemView.findViewById(R.id.cell_fileName);
            cell_fileTime = (TextView) itemView.findViewById(R.id.cell_fileTime);
            cell_fileSize = (TextView) itemView.findViewById(R.id.cell_fileSize);
            cell_clickImage = (ImageView) itemView.findViewById(R.id.cell_clickImage);
        }

        public void setData(LocalMedia model) {
            Log.i("------", model.getPictureType());
            cell_image.setImageResource(model.getPictureType());
            String filePath = model.getPath();
            // The last path segment is taken as the name. For /sdcard/DCIM/a.jpg the split gives
            // "", sdcard, DCIM and a.jpg, so the name is a.jpg. A path with no separator is kept
            // whole, and a trailing separator is skipped because split drops trailing empty
            // strings.
            String[] segments = filePath.split(File.separator);
            String fileName = segments[segments.length - 1];
            cell_fileName.setText(fileName);
            // The time and size are looked up from the path on every bind rather than read from a
            // stored model.
            cell_fileTime.setText(GetFileUtils.getFileLastChangeTime(filePath));
            String fileSize = GetFileUtils.getAutoFileOrFilesSize(filePath);
            // The label is the localized size word, a colon, a space and the size text.
            cell_fileSize.setText(context.getString(R.string.size) + ": " + fileSize);
        }
    }
}
