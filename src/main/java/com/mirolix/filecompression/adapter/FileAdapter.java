/*
 * Lists file models in a RecyclerView and supports an edit mode in which each row shows a checkbox
 * for the model's selection flag. setEditMode flips the adapter-wide flag and rebinds every row.
 * Each bind passes that flag to the holder, which shows or hides the checkbox and fills the name,
 * time, size and type icon from the model. The adapter only ever clears a model's flag and never
 * sets it to true. Taps are forwarded with the current position and the whole list. The static
 * context must be set before binding because the holder reads string resources through it.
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

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> {
    public List<FileModel> modelList;
    /**
     * setEditMode keeps the rows in step with this flag. Writing this public field directly
     * changes nothing on screen until the next rebind.
     */
    public boolean isEdit = false;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Static and shared by all instances. It is read inside the holder for the size and
     * unknown-size strings.
     */
    public static Context context;

    public FileAdapter(List<FileModel> fileModelList) {
        this.modelList = fileModelList;
    }

    /**
     * Rebinds every row so the checkboxes appear or disappear together. Leaving edit mode clears
     * every model's selection flag, on screen or not.
     */
    public void setEditMode(boolean isEdit) {
        this.isEdit = isEdit;
        if (!isEdit) {
            for (FileModel model : modelList) {
                model.setEdit(false);
            }
        }
        notifyDataSetChanged();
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
        // Passes the current edit state on each bind, so a holder recycled from before a mode
        // switch is redrawn in the right mode.
        holder.setData(modelList.get(position), isEdit);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken at click time, so it can be RecyclerView.NO_POSITION (-1)
                // while a layout change is pending.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), modelList);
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
        void onItemClickListener(int position, List<FileModel> fileModelList);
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

        public void setData(FileModel model, boolean isEdit) {
            // In edit mode the checkbox picks one of two mipmaps from the model's flag. Both
            // branches set an image, so a recycled holder never keeps the previous row's state.
            if (isEdit) {
                cell_checkbox.setVisibility(View.VISIBLE);
                if (model.getEdit()) {
                    cell_checkbox.setImageResource(R.mipmap.xuanze);
                } else {
                    cell_checkbox.setImageResource(R.mipmap.weixuanze);
                }
            } else {
                // setEditMode(false) has already cleared every model's flag.
                model.setEdit(false);
                // GONE rather than INVISIBLE, so outside edit mode the row also gives up the
                // checkbox's space.
                cell_checkbox.setVisibility(View.GONE);
            }
            cell_fileName.setText(model.getFileName());
            cell_fileTime.setText(model.getFileTime());
            String size;
            // The exact string "0B" is shown as the localized unknown-size text. Any other stored
            // size string is shown unchanged.
            if (model.getFileSize().equals("0B")) {
                size = context.getString(R.string.unknowsize);
            } else {
                size = model.getFileSize();
            }
            // The label is the localized size word, a colon, a space and the chosen size text.
            cell_fileSize.setText(context.getString(R.string.size) + ": " + size);
            String img = model.getFileType();
            // The type string is passed as is to MyResImageView's String overload.
            cell_image.setImageResource(img);

        }

    }
}
