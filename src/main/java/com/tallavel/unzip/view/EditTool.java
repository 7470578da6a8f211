/*
 * Toolbar view that inflates cut_edittool into itself, with five action rows: new, compress,
 * share, move and delete. The view is its own click handler. onClick records the click with
 * Tracker, matches the view id, and forwards through a private helper to the matching method of
 * the OnEditToolClickListener stored by setmEditToolClickListener. The visibility setters switch
 * single rows between VISIBLE and GONE; GONE also frees the row's layout space.
 */
package com.tallavel.unzip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.applog.tracker.Tracker;
import com.tallavel.unzip.R;

/**  编辑工具
 */
public class EditTool extends RelativeLayout implements View.OnClickListener{
    private LinearLayout ll_new;
    private LinearLayout ll_compress;
    private LinearLayout ll_share;
    private LinearLayout ll_move;
    private LinearLayout ll_delete;
    /**
     * Each click helper calls this directly, so it must be set through setmEditToolClickListener
     * before any row can be clicked.
     */
    private OnEditToolClickListener mEditToolClickListener;


    public EditTool(Context context) {
        super(context);
        initView(context);
    }

    public EditTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditTool(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // attachToRoot is true, so the inflated rows become children of this RelativeLayout and
        // the findViewById calls below can reach them. The five ids must exist in that layout.
        LayoutInflater.from(context).inflate(R.layout.cut_edittool,this,true);
        ll_new = (LinearLayout) findViewById(R.id.ll_new);
        ll_compress = (LinearLayout) findViewById(R.id.ll_compress);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_move = (LinearLayout) findViewById(R.id.ll_move);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);

        ll_new.setOnClickListener(this);
        ll_compress.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_move.setOnClickListener(this);
        ll_delete.setOnClickListener(this);

    }

    /**
     * Can only hide the row: false leaves the current visibility as it is. Use
     * setVisibilityCompress(true) to show the row again.
     */
    public void setCompressHide(boolean isHide){
        if(isHide){
            if(ll_compress != null){
                ll_compress.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // A click from any view other than the five rows matches no branch and triggers no
        // callback.
        int i = v.getId();
        if (i == R.id.ll_new) {
            clicknewll();

        } else if (i == R.id.ll_compress) {
            clickcompress();

        } else if (i == R.id.ll_share) {
            clickshare();

        } else if (i == R.id.ll_move) {
            clickmove();

        } else if (i == R.id.ll_delete) {
            clickdelete();

        }
    }

    private void clicknewll() {
        mEditToolClickListener.newllClick();
    }

    private void clickcompress() {
        mEditToolClickListener.compressClick();
    }

    private void clickshare() {
        mEditToolClickListener.shareClick();
    }

    private void clickmove() {
        mEditToolClickListener.moveClick();
    }

    private void clickdelete() {
        mEditToolClickListener.deleteClick();
    }

    public void setmEditToolClickListener(OnEditToolClickListener listener){
        this.mEditToolClickListener = listener;
    }

    /**
     * One callback per toolbar row, each called from onClick on the UI thread.
     */
    public interface OnEditToolClickListener{
        void newllClick();
        void compressClick();
        void shareClick();
        void moveClick();
        void deleteClick();
    }

    /**
     * Each of these setters maps true to VISIBLE and false to GONE for exactly one row.
     */
    public void setVisibilityDelete(boolean isVisibility){
        if(isVisibility){
            ll_delete.setVisibility(VISIBLE);
        }else{
            ll_delete.setVisibility(GONE);
        }
    }
    public void setVisibilityMove(boolean isVisibility){
        if(isVisibility){
            ll_move.setVisibility(VISIBLE);
        }else{
            ll_move.setVisibility(GONE);
        }
    }
    public void setVisibilityNew(boolean isVisibility){
        if(isVisibility){
            ll_new.setVisibility(VISIBLE);
        }else{
            ll_new.setVisibility(GONE);
        }
    }
    public void setVisibilityShare(boolean isVisibility){
        if(isVisibility){
            ll_share.setVisibility(VISIBLE);
        }else{
            ll_share.setVisibility(GONE);
        }
    }
    public void setVisibilityCompress(boolean isVisibility){
        if(isVisibility){
            ll_compress.setVisibility(VISIBLE);
        }else{
            ll_compress.setVisibility(GONE);
        }
    }
}
