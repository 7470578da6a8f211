/*
 * Shows DocumentModel rows with a thumbnail, name, modification date and size. Taps on the row or
 * its share icon go to a single OnItemViewClickListener. Glide loads each thumbnail from the
 * document path and shows a fixed document icon when that load fails.
 */
package com.tallavel.unzip.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.applog.tracker.Tracker;
import com.tallavel.unzip.R;
import com.tallavel.unzip.model.DocumentModel;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 未解压文件列表
 * 适配器
 */
public class UnarchiveFileAdapter extends RecyclerView.Adapter<UnarchiveFileAdapter.ViewHolder> {
    List<DocumentModel> models;
    /**
     * error() sets the fallback image used when a load fails. RESOURCE disk caching stores the
     * decoded, transformed result rather than the source file.
     */
    RequestOptions options=new RequestOptions().error(R.mipmap.dr_wendang)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    /**
     * One formatter is shared by every bound row.
     */
    SimpleDateFormat mFormat=new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
    public UnarchiveFileAdapter(List<DocumentModel> models){
        this.models=models;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.unarchive_file_recycler_view_itm,parent,false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The model and position are captured for the click handlers attached below.
        final DocumentModel model = models.get(position);
        // Glide.with ties the request to the lifecycle of the item view's context. Loading into a
        // recycled ImageView replaces any earlier request for that view.
        Glide.with(holder.itemView.getContext())
                .load(model.getDocumentPath())
                .apply(options)
                .into(holder.ivIcon);
        holder.documentName.setText(model.getDocumentName());
        holder.documentDate.setText(mFormat.format(model.getDocumentDateModify()));
        holder.documentSize.setText(Formatter.formatShortFileSize(holder.itemView.getContext(),model.getDocumentSize()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The listener is read through the getter at click time, so a listener set after
                // binding still receives taps. With none set, the tap is ignored.
                if (getOnItemViewClickListener()!=null){
                    getOnItemViewClickListener().onItemClick(position,model,v);
                }
            }
        });
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The share icon reports through onMoreItemClick, the second callback of the same
                // listener.
                if (getOnItemViewClickListener()!=null){
                    getOnItemViewClickListener().onMoreItemClick(position,model,v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return models==null?0:models.size();
    }

    /**
     * One listener handles both the row tap and the share icon tap, and receives the position, the
     * model and the tapped view.
     */
    public interface OnItemViewClickListener{
        void  onItemClick(int position, DocumentModel model,View view);
        void  onMoreItemClick(int position, DocumentModel model,View view);
    }
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon,ivShare;
        public TextView documentName,documentDate,documentSize;
        public ViewHolder(View view) {
            super(view);
            ivIcon=(ImageView) view.findViewById(R.id.iv_icon);
            ivShare=(ImageView) view.findViewById(R.id.iv_share);
            documentName=(TextView) view.findViewById(R.id.tv_document_name);
            documentDate=(TextView) view.findViewById(R.id.tv_document_date);
            documentSize=(TextView) view.findViewById(R.id.tv_document_size);
        }
    }
    private OnItemViewClickListener onItemViewClickListener;

    public OnItemViewClickListener getOnItemViewClickListener() {
        return onItemViewClickListener;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }
}
