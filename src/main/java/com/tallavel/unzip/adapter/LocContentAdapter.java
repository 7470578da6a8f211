/*
 * Binds a list of FileBean entries into rows that show a type icon, name, path, child count and
 * size, with optional share, more and checkbox controls. onBindViewHolder fills each row through
 * ContentHolder.setData. It then attaches click handlers that pass the bound position to whichever
 * listener the owner has set; when that listener is null, the tap does nothing. setEditModel shows
 * or hides the checkboxes and clears every selection. The static needRefresh flag is shared across
 * instances and lets a single bind highlight the first row.
 */
package com.tallavel.unzip.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.tallavel.unzip.R;
import com.tallavel.unzip.model.FileBean;
import com.tallavel.unzip.util.FileType;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.MyFilePath;
import com.tallavel.unzip.utils.AnalysisUtils;
import com.tallavel.unzip.view.TypeImageView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单个文件夹下的内容样式适配器
 */
public class LocContentAdapter extends RecyclerView.Adapter<LocContentAdapter.ContentHolder> {

    private Context mContext;
    private List<FileBean> fileBeanList;
    private boolean editModel = false;
    private boolean showShare = false;
    /**
     * Shared by every instance. When it is set, the next bind of position 0 tints that row,
     * provided MyFilePath.packPath equals packTempPath, and then clears the flag, so the highlight
     * appears on one bind only.
     */
    public static boolean needRefresh=false;
    public LocContentAdapter(Context context, List<FileBean> mList) {
        mContext = context;
        fileBeanList = mList;
    }

    /**
     * showShare is fixed for each instance, and every bind reads it to decide whether the share
     * icon is visible.
     */
    public LocContentAdapter(Context context, List<FileBean> mList,boolean showShare) {
        this(context,mList);
        this.showShare=showShare;
    }
    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentHolder(mContext, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_new, parent, false));
    }

    @Override
    public void onBindViewHolder(final ContentHolder holder, final int position) {
        // Every other case resets the background to transparent. Holders are recycled, so without
        // this reset a tinted view could reappear at another position.
        if(position==0&&needRefresh&&MyFilePath.packPath.equals(MyFilePath.packTempPath)){
            holder.itemView.setBackgroundColor(Color.parseColor("#66DDDDDD"));
            needRefresh=false;
        }else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        if (showShare){
            holder.shareImageView.setVisibility(View.VISIBLE);
        }else {
            holder.shareImageView.setVisibility(View.GONE);
        }
        // The handlers below capture this bind-time position and bean. They see new values only
        // after the adapter is notified and the row is rebound.
        final FileBean bean = fileBeanList.get(position);
        holder.setData(bean, editModel);
        holder.shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The analytics event is logged only when a share listener exists. That listener
                // receives the file path and position, not the holder.
                if (shareClickListener != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("radio_select", "share");
                    AnalysisUtils.onEvent("pack_radio", "压缩_单选", map);
                    shareClickListener.shareClick(bean.getFilePath(),position);
                }
            }
        });


        /*
        * 更多选项
        * */
        if (moreClickListener == null){
            // The more icon is hidden whenever no listener is set, so it is never shown without a
            // handler.
            holder.moreImageView.setVisibility(View.GONE);
        }else {
            holder.moreImageView.setVisibility(View.VISIBLE);
        }
        holder.moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Exceptions thrown by the listener are caught and printed, so a failing handler
                // does not escape the click callback.
                try {
                    if (moreClickListener != null) moreClickListener.moreClick(holder, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        /*
        * cotcheck_box中的勾选
        * */
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Tracker.onClick(v);
                    try {
                        if (iconClickListener != null) {
                            iconClickListener.iconClick(holder, position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        });

        /*
        *itemView的点击事件
        * */
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Tracker.onClick(v);
                    try {
                        if (contentItemClickListener != null) {
                            contentItemClickListener.contentItemClick(holder, position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                try {
                    if (contentItemClickLongLisntener != null) {
                        contentItemClickLongLisntener.contentItemLongClick(holder, position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes the long press even when no listener is set, so no
                // ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so nothing is drawn until a list is supplied.
        return fileBeanList == null ? 0 : fileBeanList.size();
    }


    /**
     * Looks up the row views once per inflation. holderContext supplies the strings used as size
     * prefixes in setData.
     */
    public static class ContentHolder extends RecyclerView.ViewHolder {
        private ImageView checkBox;
        private TextView fileNameText;
        private TextView fileCountText;
        private TextView fileSizeText;
        private TextView filePathText;
        private TypeImageView typeImageView;
        private ImageView moreImageView;
        private ImageView shareImageView;

        private Context holderContext;

        public ContentHolder(Context context, View view) {
            super(view);

            holderContext = context;

            checkBox = (ImageView) view.findViewById(R.id.item_cotcheck_box);
            fileNameText = (TextView) view.findViewById(R.id.item_cotfilename);
            fileCountText = (TextView) view.findViewById(R.id.item_cotfilecount);
            fileSizeText = (TextView) view.findViewById(R.id.item_cotfilesize);
            typeImageView = (TypeImageView) view.findViewById(R.id.item_cotimage);
            moreImageView = (ImageView) view.findViewById(R.id.item_more);
            shareImageView = (ImageView) view.findViewById(R.id.item_share);
            filePathText = (TextView) view.findViewById(R.id.item_path);
        }

        public void setData(final FileBean bean, boolean editModel) {
            // The checkbox shows only in edit mode, and its image follows the bean's select flag.
            // Outside edit mode it is GONE and takes no space.
            if (editModel) {
                checkBox.setVisibility(View.VISIBLE);
                if (bean.getSelect()) {
                    checkBox.setImageResource(R.mipmap.xuanze);
                } else {
                    checkBox.setImageResource(R.drawable.ic_file_unselect);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }


            try {
                // Encodes the name in the charset that FileUtils.getEncoding reports for it, then
                // decodes those bytes as GBK. If that charset is unsupported, the exception is
                // printed and the view keeps whatever text the recycled row had.
                fileNameText.setText(new String(bean.getFileName().getBytes(FileUtils.getEncoding(bean.getFileName())), "GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            /*
            * 获取子文件数，不为0时才展示
            * */
            try {
                // A zero count hides the field. Any exception is swallowed and leaves the count
                // view as it was.
                int count = bean.getChildCount();
                if (count == 0) {
                    fileCountText.setVisibility(View.GONE);
                } else {
                    fileCountText.setVisibility(View.VISIBLE);
                    fileCountText.setText(count + " ");
                }
            } catch (Exception e) {

            }
            /*
            * 获取文件大小
            * */
            String fileSizemodif;
            // Directories and other files get different prefix strings in front of the same
            // getFileSize value.
            if (bean.getFileType()== FileType.directory) {
                fileSizemodif = holderContext.getString(R.string.model_day) + bean.getFileSize();
            } else {
                fileSizemodif = holderContext.getString(R.string.model_size) + bean.getFileSize();
            }
            fileSizeText.setText(fileSizemodif);
            try {
                // The path goes through the same charset-to-GBK conversion as the name, with the
                // same fallback of keeping the old text.
                filePathText.setText(new String(bean.getFilePath().getBytes(FileUtils.getEncoding(bean.getFilePath())), "GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            typeImageView.setImageResource(holderContext, bean.getFileType());

        }
    }

    /**
     * Returns the live list the adapter draws from. Edits to it show only after a notify call.
     */
    public List<FileBean> getFileBeanList() {
        return fileBeanList;
    }

    /**
     * Fills the existing list in place, so the list given to the constructor and getFileBeanList()
     * see the new items. Nothing is redrawn until the caller notifies the adapter. Given the list
     * it already holds, it keeps it as it is.
     */
    public void setFileBeanList(List<FileBean> mList) {
        if (mList == fileBeanList) {
            return;
        }
        fileBeanList.clear();
        fileBeanList.addAll(mList);
    }

    //监听对象
    public interface IconClickListener {
        void iconClick(RecyclerView.ViewHolder holder, int position);
    }

    public interface MoreClickListener {
        void moreClick(RecyclerView.ViewHolder holder, int position);
    }

    public interface ContentItemClickListener {
        void contentItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public interface ContentItemClickLongLisntener {
        void contentItemLongClick(RecyclerView.ViewHolder holder, int position);
    }

    public interface ShareClickListener {
        void shareClick(String filePath,int position);
    }

    private IconClickListener iconClickListener;
    private MoreClickListener moreClickListener;
    private ContentItemClickListener contentItemClickListener;
    private ContentItemClickLongLisntener contentItemClickLongLisntener;
    private ShareClickListener shareClickListener;

    public void setContentItemClickListener(ContentItemClickListener listener) {
        this.contentItemClickListener = listener;
    }

    public void setMoreClickListener(LocContentAdapter.MoreClickListener listener) {
        this.moreClickListener=listener;
    }


    public void setContentItemClickLongLisntener(ContentItemClickLongLisntener listener) {
        this.contentItemClickLongLisntener = listener;
    }

    public void setIconClickListener(IconClickListener listener) {
        this.iconClickListener = listener;
    }


    public void setShareClickListener(ShareClickListener listener) {
        this.shareClickListener = listener;
    }

    /**
     * Switching mode in either direction clears every bean's select flag before the full redraw,
     * so checkboxes always start unchecked.
     */
    public void setEditModel(boolean editModel) {
        this.editModel = editModel;
        unselectAll();
        notifyDataSetChanged();
    }

    private void unselectAll() {
        // With no list there is nothing to clear, and the mode still changes.
        if (fileBeanList != null) {
            for (FileBean bean : fileBeanList) {
                bean.setSelect(false);
            }
        }
    }

}
