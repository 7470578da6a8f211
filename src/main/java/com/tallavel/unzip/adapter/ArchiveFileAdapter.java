/*
 * Shows a list of DocumentModel entries as RecyclerView rows with name, modification time and
 * size, and forwards row taps to a listener the owner sets. Rows are read by position from the
 * list given to the constructor on each bind, and the share icon in the row layout is hidden for
 * every row.
 */
package com.tallavel.unzip.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.tallavel.unzip.R;
import com.tallavel.unzip.model.DocumentModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class ArchiveFileAdapter extends RecyclerView.Adapter<ArchiveFileAdapter.ViewHolder> {
    /**
     * HH prints hours on a 24-hour clock, e.g. 3:05 pm as 15:05:00.
     */
    SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * Held by reference, not copied; a null list gives an empty adapter through getItemCount.
     */
    List<DocumentModel> models;

    public ArchiveFileAdapter(List<DocumentModel> models) {
        this.models = models;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.archive_file_recycler_view_itm, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final DocumentModel model = models.get(position);
        holder.documentName.setText(model.getDocumentName());
        holder.documentDate.setText(mFormat.format(model.getDocumentDateModify()));
        // The size comes out in a short human-readable form with a unit, using the row's context
        // for localisation.
        holder.documentSize.setText(Formatter.formatShortFileSize(holder.itemView.getContext(), model.getDocumentSize()));
        // The listener is looked up at click time, so one set after binding still receives taps;
        // with none set, the tap only goes to Tracker.onClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (getOnItemViewClickListener() != null) {
                    // Reports the position and model captured when this row was bound, with the
                    // tapped row view.
                    getOnItemViewClickListener().onItemClick(position, model, view);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public TextView documentName;
        public TextView documentDate;
        public TextView documentSize;
        public ImageView ivShare;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            ivShare = itemView.findViewById(R.id.iv_share);
            // Hidden once when the holder is created and never touched by binding, so recycled
            // rows keep it hidden.
            ivShare.setVisibility(View.GONE);
            documentName = itemView.findViewById(R.id.tv_document_name);
            documentDate = itemView.findViewById(R.id.tv_document_date);
            documentSize = itemView.findViewById(R.id.tv_document_size);
        }
    }

    public interface OnItemViewClickListener {
        void onItemClick(int position, DocumentModel model, View view);

        void onMoreItemClick(int position, DocumentModel model, View view);
    }

    private OnItemViewClickListener onItemViewClickListener;

    public OnItemViewClickListener getOnItemViewClickListener() {
        return onItemViewClickListener;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }

}
