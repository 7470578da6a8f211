/*
 * Lists file models in a RecyclerView with no selection UI: every bind hides the checkbox and
 * clears the model's selection flag. Each row shows the name, time, size and type icon taken from
 * the model. Taps go to the registered listener with the current position and the whole list. The
 * static context is shared by all instances and must be set before binding, because the holder
 * reads string resources through it.
 */
package com.mirolix.filecompression.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolix.filecompression.R;
import com.mirolix.filecompression.model.FileModel;
import com.mirolix.filecompression.ulity.MyResImageView;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHodeer> {
    /**
     * The constructor stores this reference as given. Changes to the same list appear after a
     * notify call.
     */
    public List<FileModel> modelList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Static, so every FolderAdapter shares the same context.
     */
    public static Context context;

    public FolderAdapter(List<FileModel> fileModelList) {
        this.modelList = fileModelList;
    }

    @Override
    public FolderViewHodeer onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cell, parent, false);
        FolderViewHodeer holder = new FolderViewHodeer(view, context);
        return holder;
    }

    @Override
    public void onBindViewHolder(final FolderViewHodeer holder, int position) {
        holder.setData(modelList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time and can be RecyclerView.NO_POSITION (-1)
                // while a layout change is pending.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(),modelList);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return modelList == null ? 0 : modelList.size();
    }

    public void setOnItemClickListener(OnItemClickListener OnItemClickListener) {
        mOnItemClickListener = OnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<FileModel> fileModelList);
    }

    static class FolderViewHodeer extends RecyclerView.ViewHolder {
        ImageView cell_checkbox;
        MyResImageView cell_image;
        TextView cell_fileName;
        TextView cell_fileTime;
        TextView cell_fileSize;
        ImageView cell_clickImage;

        public FolderViewHodeer(View itemView, Context context) {
            super(itemView);
            cell_checkbox = (ImageView) itemView.findViewById(R.id.cell_checkbox);
            cell_image = (MyResImageView) itemView.findViewById(R.id.cell_fileImage);
            cell_fileName = (TextView) itemView.findViewById(R.id.cell_fileName);
            cell_fileTime = (TextView) itemView.findViewById(R.id.cell_fileTime);
            cell_fileSize = (TextView) itemView.findViewById(R.id.cell_fileSize);
            cell_clickImage = (ImageView) itemView.findViewById(R.id.cell_clickImage);
        }

        public void setData(FileModel model) {
            // Each bind resets the flag, so a model that was selected elsewhere comes back
            // unselected once this adapter binds it.
            model.setEdit(false);
            // GONE also frees the checkbox's space in the row layout.
            cell_checkbox.setVisibility(View.GONE);
            cell_fileName.setText(model.getFileName());
            cell_fileTime.setText(model.getFileTime());
            String size;
            // The exact string "0B" becomes the localized unknown-size text. Other sizes are shown
            // as stored.
            if (model.getFileSize().equals("0B")) {
                size = context.getString(R.string.unknowsize);
            } else {
                size = model.getFileSize();
            }
            // The label is the localized size word, a colon, a space and the size text.
            cell_fileSize.setText(context.getString(R.string.size) + ": " + size);
            cell_image.setImageResource(R.mipmap.compress_folder);
            String img = model.getFileType();
            cell_image.setImageResource(img);


        }

    }
}
