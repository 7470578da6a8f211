/*
 * Feeds DocumentModel entries to a list-style view, where each row is a MultipleChoiceItemView
 * showing a name, a modification date and a short size. getView reuses a recycled view by reading
 * its ViewHolder from the tag. It fills the row only when the position is in range and the model
 * is non-null; otherwise a recycled view keeps its old content.
 */
package com.tallavel.unzip.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tallavel.unzip.model.DocumentModel;
import com.tallavel.unzip.view.MultipleChoiceItemView;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 适配器
 * 文件多选对话框
 */
public class MultipleChoiceAdapter extends BaseAdapter {



    Context mContext;
    List<DocumentModel> mModels;
    /**
     * One formatter is reused for every row's date.
     */
    SimpleDateFormat mFormat=new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");



    /**
     * Leaves the context and data null, so getCount returns 0 and no rows are drawn.
     */
    public MultipleChoiceAdapter(){

    }
    public  MultipleChoiceAdapter(Context context , List<DocumentModel> data){
        mContext=context;
        mModels=data;
    }

    @Override
    public int getCount() {
        return mModels==null?0:mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id, so an item's id changes when entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row view is created only when none is offered for reuse. Its holder is stored in
        // the tag so that later reuse can skip the cast and lookup.
        if (convertView == null) {
            convertView = new MultipleChoiceItemView(mContext);
            viewHolder = new ViewHolder();
            viewHolder.itemView = (MultipleChoiceItemView) convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (checkValidPosition(position)) {
            DocumentModel model = mModels.get(position);
            if (model != null) {
                viewHolder.itemView.setFileName(model.getDocumentName());
                viewHolder.itemView.setFileDate(mFormat.format(model.getDocumentDateModify()));
                // formatShortFileSize turns the byte count into a short string with units,
                // formatted for the locale of mContext.
                viewHolder.itemView.setFileSize(Formatter.formatShortFileSize(mContext,model.getDocumentSize()));
            }
        }
        return convertView;
    }

    static class ViewHolder {
        MultipleChoiceItemView itemView;
    }

    /**
     * Returns false for a null or empty list and for any index outside 0..size-1.
     */
    boolean checkValidPosition(int position) {
        if (mModels == null)
            return false;
        if (mModels.size() == 0)
            return false;
        if (position >= mModels.size())
            return false;
        if (position < 0)
            return false;
        return true;
    }
}
