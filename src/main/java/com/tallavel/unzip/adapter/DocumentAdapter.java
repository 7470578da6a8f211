/*
 * Shows DocumentModel entries as selectable RecyclerView rows with a type icon, name, date and
 * size, and tracks the chosen entries in selectedModels. Tapping a row flips its check image and
 * adds or removes the model there, capped at IS_SELECTED_MAX, then tells the listener the new
 * count so a title can show it. Bind reads selection from selectedModels rather than from the row
 * view, so recycled rows show the right state, and startEdit rebinds every row after outside
 * changes.
 */
package com.tallavel.unzip.adapter;

import android.content.Context;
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
import com.tallavel.unzip.constant.FileTypeConstant;
import com.tallavel.unzip.model.DocumentModel;
import com.tallavel.unzip.util.FileUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.MultiViewHolder> {
    /**
     * Held by reference; positions index straight into it, and a null list gives zero rows.
     */
    public List<DocumentModel> mModels;
    public Context mContext;
    /**
     * Selected models in tap order; membership uses DocumentModel.equals, and changeState relies
     * on the newest entry being last.
     */
    public ArrayList<DocumentModel> selectedModels = new ArrayList<>();

    public DocumentAdapter(Context mContext, List<DocumentModel> models) {
        this.mContext = mContext;
        this.mModels = models;
    }

    public OnItemViewClickListener getOnItemViewClickListener() {
        return onItemViewClickListener;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }

    private OnItemViewClickListener onItemViewClickListener;

    RequestOptions options = new RequestOptions()
            .error(R.drawable.ic_unknown)//请求失败时显示的图片
            .placeholder(R.drawable.ic_unknown)//请求过程中显示的图片
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//缓存解码后的资源


    @Override
    public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View multiDocumentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_document_recycler_view_item, parent, false);
        return new MultiViewHolder(multiDocumentView);
    }

    @Override
    public void onBindViewHolder(final MultiViewHolder multiViewHolder, final int position) {
        final DocumentModel multiDocument = mModels.get(position);
        dispatchFileTypeIcon(multiViewHolder, multiDocument.getDocumentType());
        // Selection is set both ways on each bind because holders are reused; leaving a stale true
        // state would show another row's tick.
        if (isSelected(multiDocument)) {
            multiViewHolder.multi_recycler_view_item_check_box.setSelected(true);
        } else {
            multiViewHolder.multi_recycler_view_item_check_box.setSelected(false);
        }
        long date = multiDocument.getDocumentDateModify();
        long size = multiDocument.getDocumentSize();
        String fileName = multiDocument.getDocumentName();
        // format treats the long as milliseconds since the epoch.
        multiViewHolder.tv_multi_date.setText(mFormat.format(date));
        multiViewHolder.tv_multi_size.setText(Formatter.formatShortFileSize(mContext, size));
        try {
            // Encodes the name with the charset FileUtils.getEncoding picks for it and decodes
            // those bytes as GBK; if a charset name is unsupported, the stack trace is printed and
            // the name is not set on this bind.
            multiViewHolder.tv_document_name.setText(new String(fileName.getBytes(FileUtils.getEncoding(fileName)), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        multiViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Passes the holder's check image and the position captured at bind time; the
                // image's current selected state decides whether this tap adds or removes.
                changeState(multiViewHolder.multi_recycler_view_item_check_box, position);
            }
        });

    }

    private boolean isSelected(DocumentModel documentModel) {
        return selectedModels.contains(documentModel);
    }

    /**
     * 单个Item的状态改变，包括选中与未选中
     *
     * @param itemChackBox
     * @param position
     */
    private void changeState(ImageView itemChackBox, int position) {
        if (itemChackBox.isSelected()) {
            itemChackBox.setSelected(false);
            if (selectedModels.contains(mModels.get(position))) {
                selectedModels.remove(mModels.get(position));
            }
        } else {
            itemChackBox.setSelected(true);
            selectedModels.add(mModels.get(position));
        }
        // Enforces the cap by undoing the add just made: with 1000 selected, a tap adds a 1001st,
        // size 1001 > 1000, so it is removed again and the image unticked. A deselect never trips
        // this because it only shrinks the list.
        if (checkIsMax()) {
            selectedModels.remove(selectedModels.size() - 1);
            itemChackBox.setSelected(false);
        }
        //标题上显示选择item的个数
        if (getOnItemViewClickListener() != null) {
            // Called after every tap, including one undone by the cap, with the final count.
            getOnItemViewClickListener().onCheckedChangeTitle(selectedModels.size());
        }
    }


    /**
     * Largest number of selections kept; checkIsMax fires only above it, so exactly 1000 is
     * allowed.
     */
    public final int IS_SELECTED_MAX = 1000;

    private boolean checkIsMax() {
        return selectedModels.size() > IS_SELECTED_MAX;
    }

    private void dispatchFileTypeIcon(MultiViewHolder multiViewHolder, String fileType) {
        //设置缩略图
        int iconResourceId = FileTypeConstant.getFileTypeResourceId(fileType);
        // Glide is given a drawable resource id, so the thumbnail is the icon for the type string,
        // not a preview of the file.
        Glide.with(mContext)
                .load(iconResourceId)
                .apply(options)
                .into(multiViewHolder.iv_multi_thumb);
    }


    public void startEdit() {
        // Rebinds every row so check images are redrawn from selectedModels.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mModels != null ? mModels.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the base class, which returns 0, so every row uses the single layout from
        // onCreateViewHolder.
        return super.getItemViewType(position);
    }

    class MultiViewHolder extends RecyclerView.ViewHolder {
        public ImageView multi_recycler_view_item_check_box;
        public ImageView iv_multi_thumb;
        public TextView tv_document_name;
        public TextView tv_multi_date;
        public TextView tv_multi_size;
        public ImageView iv_multi_share;

        public MultiViewHolder(View itemView) {
            super(itemView);
            multi_recycler_view_item_check_box = (ImageView) itemView.findViewById(R.id.multi_recycler_view_item_check_box);
            iv_multi_thumb = (ImageView) itemView.findViewById(R.id.iv_multi_thumb);
            tv_document_name = (TextView) itemView.findViewById(R.id.tv_document_name);
            tv_multi_date = (TextView) itemView.findViewById(R.id.tv_multi_date);
            tv_multi_size = (TextView) itemView.findViewById(R.id.tv_multi_size);
            iv_multi_share = (ImageView) itemView.findViewById(R.id.iv_multi_share);
        }
    }

    /**
     * hh prints hours 01 to 12, e.g. 15:05 as 03:05:00.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");

    public interface OnItemViewClickListener {
        void onMoreClick(View view, String filePath);

        void onItemViewClick(View view, String name);

        void onItemViewLongClick(View view, int position);

        void onCheckedChangeTitle(int SelectedCount);
    }
}
