/*
 * Shows FolderModel entries as clickable titles, each displaying a folder name, and reports the
 * tapped index to a TitleItemClickListener. The list is held by reference: callers change it
 * themselves, then call addTitleItem or removeTitleLastItem so the RecyclerView animates the
 * matching change.
 */
package com.tallavel.unzip.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.tallavel.unzip.R;
import com.tallavel.unzip.model.FolderModel;

import java.util.List;

/**
 * 路径文件名称适配器
 */
public class LocTitleAdapter extends RecyclerView.Adapter<LocTitleAdapter.TitleHolder> {
    private Context mContext;

    private List<FolderModel> folderModels;
    /**
     * The click handler calls this directly without a null check, so it must be set before any
     * title is tapped.
     */
    public TitleItemClickListener titleItemClickListener;


    public LocTitleAdapter(Context context, List<FolderModel> mList) {
        mContext = context;
        folderModels = mList;

    }




    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_title, parent, false));
    }

    @Override
    public void onBindViewHolder(final TitleHolder holder, final int position) {

        holder.setData(folderModels.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                titleItemClickListener.titleItemClick(position);
            }
        });


    }



    @Override
    public int getItemCount() {
        return folderModels == null ? 0 : folderModels.size();
    }

    //监听事件
    public interface TitleItemClickListener {
        void titleItemClick( int position);
    }

    //TitleItemClickListener的赋值
    public void setTitleItemClickListener(TitleItemClickListener listener) {
        this.titleItemClickListener = listener;
    }

    public List<FolderModel> getFolderModels() {
        return folderModels;
    }

    /**
     * Swaps the reference without notifying the view, so the caller must notify the adapter to
     * redraw.
     */
    public void setFolderModels(List<FolderModel> folderModels) {
        this.folderModels = folderModels;
    }


    /**
     * The list is not changed here: the caller has already appended the model, so this reports
     * the last index (size - 1) as inserted.
     */
    public void addTitleItem(FolderModel model){
        notifyItemInserted(folderModels.size()-1);
    }

    /**
     * The caller has already removed the last model, so its old index is the new size.
     */
    public void removeTitleLastItem(){
        // With no list there is no removal to report.
        if (folderModels==null)return;
        // For example, with 4 models before the caller removed one, the size is now 3 and index 3
        // is reported as removed.
        notifyItemRemoved(getItemCount());
    }



    /*
     * ---------------------------------TitleHolder开始----------------------------------
     * */
    static class TitleHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;
        private String pathName;
        public TitleHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.item_titleText);
        }


        public void setData(FolderModel model) {
            mTextView.setText(model.getFolderName());
            pathName = model.getFolderPath();

        }

    }

}
