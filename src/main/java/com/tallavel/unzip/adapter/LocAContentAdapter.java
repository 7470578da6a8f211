/*
 * Lists FileBean entries as RecyclerView rows showing name, full path, size text, child count and
 * a type icon, and routes tap, long-press and more-button events to separate listeners the owner
 * sets. An edit mode, switched with setEditModel, shows a per-row check image driven by each
 * bean's own select flag, which is cleared on every mode change. A static needRefresh flag, set
 * from outside, greys the first row once when the unpack path equals the unpack temp path.
 * Listeners receive the holder and the position bound at that time.
 */
package com.tallavel.unzip.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.tallavel.unzip.view.TypeImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class LocAContentAdapter extends RecyclerView.Adapter<LocAContentAdapter.ContentHolder> {
    /**
     * The constructor replaces this list with the caller's list, so setFileBeanList changes that
     * same list in place.
     */
    private List<FileBean> fileBeanList = new ArrayList<>();
    private ContentItemClickListener contentItemClickListener;
    private MoreClickListener moreClickListener;
    private ContentItemClickLongLisntener contentItemClickLongLisntener;
    private Context mContext;
    /**
     * Read on every bind; change it only through setEditModel so selection is reset and rows are
     * redrawn.
     */
    private boolean editModel = false;

    public LocAContentAdapter(Context context, List<FileBean> beanlist) {
        this.mContext = context;
        this.fileBeanList = beanlist;
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ContentHolder(mContext, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_content_new, viewGroup, false));
    }

    /**
     * Static, so it is shared by all adapter instances; it is consumed by the first bind of
     * position 0 that also passes the path test.
     */
    public static boolean needRefresh = false;

    @Override
    public void onBindViewHolder(final ContentHolder holder, final int position) {

        Log.e("LocContentAdapter ", "" + needRefresh);

        // All three conditions must hold: with needRefresh true but the two unpack paths
        // different, row 0 stays transparent and the flag stays set for a later bind.
        if (position == 0 && needRefresh && MyFilePath.unpackPath.equals(MyFilePath.unpackTempPath)) {
            holder.itemView.setBackgroundColor(Color.parseColor("#66DDDDDD"));// 变灰
            // Cleared at once so the grey shows for a single bind; if row 0 scrolls back into view
            // later, it is painted transparent.
            needRefresh = false;
            Log.e("LocContentAdapter ", needRefresh + " position " + position);
        } else {
            // Reset on every other bind because holders are recycled; otherwise a grey background
            // could reappear at another position.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);// 透明
        }

        holder.setData(fileBeanList.get(position), editModel);
        // Visibility is set both ways on each bind, since a reused holder may carry the other
        // state.
        if (moreClickListener == null)
            holder.moreImageView.setVisibility(View.GONE);
        else
            holder.moreImageView.setVisibility(View.VISIBLE);
        holder.moreImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                try {
                    // Listener exceptions are caught and printed so a failing handler does not
                    // propagate out of the click.
                    if (moreClickListener != null)
                        moreClickListener.moreClick(holder, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                try {
                    if (contentItemClickListener != null)
                        contentItemClickListener.contentItemClick(holder, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    if (contentItemClickLongLisntener != null)
                        contentItemClickLongLisntener.contentItemLongClick(holder, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns true to consume the long press so no regular click is delivered after
                // it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileBeanList == null ? 0 : fileBeanList.size();
    }

    public List<FileBean> getFileBeanList() {
        return fileBeanList;
    }

    public void setFileBeanList(List<FileBean> beanlist) {
        // Copies into the existing list rather than replacing it and does not notify, so the
        // caller must call a notify method for the rows to update.
        this.fileBeanList.clear();
        this.fileBeanList.addAll(beanlist);
    }

    public void setContentItemClickListener(ContentItemClickListener contentItemClickListener) {
        this.contentItemClickListener = contentItemClickListener;
    }

    public void setMoreClickListener(MoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public void setContentItemClickLongLisntener(ContentItemClickLongLisntener contentItemClickLongLisntener) {
        this.contentItemClickLongLisntener = contentItemClickLongLisntener;
    }

    public static class ContentHolder extends RecyclerView.ViewHolder {
        private ImageView checkBox;
        private TextView fileNameText;
        private TextView filePathText;//显示完整路径
        private TextView fileSizeText;
        private TextView fileCountText;
        private TypeImageView typeImageView;
        private ImageView moreImageView;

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
            filePathText = (TextView) view.findViewById(R.id.item_path);
        }

        public void setData(FileBean bean, boolean isEditModel) {
            if (isEditModel) {
                checkBox.setVisibility(View.VISIBLE);
                // The image carries the selection: xuanze when the bean is selected, weixuanze
                // when not.
                if (bean.getSelect()) {
                    checkBox.setImageResource(R.mipmap.xuanze);
                } else {
                    checkBox.setImageResource(R.mipmap.weixuanze);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }

            try {
                // Encodes the name with the charset FileUtils.getEncoding picks and reads the
                // bytes back as GBK, as is done for the path below; an unsupported charset leaves
                // this field unset for this bind.
                fileNameText.setText(new String(bean.getFileName().getBytes(FileUtils.getEncoding(bean.getFileName())), "GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Any exception from getChildCount is swallowed, and the count view is left as it was.
            try {
                int subFileCount = bean.getChildCount();
                // A zero count hides the view; otherwise it shows the number followed by a space,
                // e.g. 12 as "12 ".
                if (subFileCount == 0)
                    fileCountText.setVisibility(View.GONE);
                else {
                    fileCountText.setVisibility(View.VISIBLE);
                    fileCountText.setText(subFileCount + " ");
                }
            } catch (Exception e) {

            }


            String temp;
            // Directories get the R.string.model_day prefix and everything else the
            // R.string.model_size prefix, each followed by getFileSize as returned.
            if (bean.getFileType() == FileType.directory)
                temp = holderContext.getString(R.string.model_day) + bean.getFileSize();
            else
                temp = holderContext.getString(R.string.model_size) + bean.getFileSize();

            fileSizeText.setText(temp);
            try {
                filePathText.setText(new String(bean.getFilePath().getBytes(FileUtils.getEncoding(bean.getFilePath())), "GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            typeImageView.setImageResource(holderContext, bean.getFileType());
        }

    }


    public void setEditModel(boolean editModel) {
        this.editModel = editModel;
        // Clears every bean's select flag before redrawing, so entering or leaving edit mode
        // starts with nothing ticked.
        unselectAll();
        notifyDataSetChanged();
    }

    private void unselectAll() {
        if (fileBeanList != null)
            for (FileBean bean : fileBeanList) {
                bean.setSelect(false);
            }
    }


    public interface ContentItemClickListener {
        void contentItemClick(RecyclerView.ViewHolder childHolder, int poisition);
    }

    public interface MoreClickListener {
        void moreClick(RecyclerView.ViewHolder childHolder, int poisition);
    }

    public interface ContentItemClickLongLisntener {
        void contentItemLongClick(RecyclerView.ViewHolder childHolder, int position);
    }
}
