/*
 * Options dialog with four text rows: the row held in yes (shown or hidden by setVisibilityShare),
 * the row held in no, rename and move. Each setter stores an optional label and a listener before
 * the dialog is shown. onCreate then sets the more_dialog content, finds the rows in initView,
 * applies the stored labels in initData and wires clicks in initEvent, in that order, because the
 * last two use the views initView finds. A click reports to Tracker and then calls the row's
 * listener if one is set. No row dismisses the dialog.
 */
package com.tallavel.unzip.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.tallavel.unzip.R;

/**  dialog更多选择
 *  @description: dialog更多选择
 */

public class MoreDialog extends Dialog {
    TextView  yes;
    TextView  no;
    TextView  rename;
    TextView  move;

    /**
     * A null label keeps the layout's own text. Labels are applied only in initData during
     * onCreate, which Dialog runs on first show, so a label set after that first show does not
     * change the row.
     */
    String yesStr, noStr, renameStr, moveStr;
    String titleStr;
    onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器
    onNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器

    OnMoveClickListener onMoveClickListener;
    onreNameOnclickListener reNameOnclickListener;

    /**
     * 设置取消按钮的显示内容和监听
     * @param str
     * @param onNoOnclickListener
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        // A null str keeps the earlier label, but the listener is always replaced. Passing a null
        // listener disables the row's callback. The other three setters follow the same pattern.
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    /**
     * 设置确定按钮的显示内容和监听
     * @param str
     * @param onYesOnclickListener
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public void setRenameOnclickListener(String str, onreNameOnclickListener onreNameOnclickListener) {
        if (str != null) {
            renameStr = str;
        }
        this.reNameOnclickListener = onreNameOnclickListener;
    }

    public void setOnMoveClickListener(String str, OnMoveClickListener onMoveClickListener) {
        if (str != null) {
            moveStr = str;
        }
        this.onMoveClickListener = onMoveClickListener;
    }

    /**
     * 取消按钮的点击事件的接口
     */
    public interface onNoOnclickListener {
        public void onNoClick();
    }

    /**
     * 确定按钮的点击事件的接口
     */
    public interface onYesOnclickListener {
        public void onYesClick();
    }

    /**
     * 重命名按钮的点击事件的接口
     */
    public interface onreNameOnclickListener {
        public void onreNameClick();
    }

    public interface OnMoveClickListener {
        public void onMoveClick();
    }

    public MoreDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_dialog);
        // Touching outside the dialog dismisses it without calling any listener.
        this.setCanceledOnTouchOutside(true);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                //如果设置的按钮监听不为空
                if (yesOnclickListener != null) {
                    //调用按钮的接口的点击方法
                    yesOnclickListener.onYesClick();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });

        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (reNameOnclickListener != null) {
                    reNameOnclickListener.onreNameClick();
                }
            }
        });

        move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (onMoveClickListener != null) {
                    onMoveClickListener.onMoveClick();
                }
            }
        });
    }

    private void initData() {

        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }
        if (renameStr != null) {
            rename.setText(renameStr);
        }
        if (moveStr != null) {
            move.setText(moveStr);
        }

    }

    private void initView(){
        // The field names do not match the layout ids: yes is the view with id title and no is the
        // view with id title1.
        yes = findViewById(R.id.title);
        no = findViewById(R.id.title1);
        rename = findViewById(R.id.rename);
        move = findViewById(R.id.move);
    }

    /**
     * This method and setRenameView use views that are found only in onCreate. Call them after the
     * dialog has been shown, because before that the fields are still null.
     */
    public void setVisibilityShare(boolean isVisibility){
        if(isVisibility){
            yes.setVisibility(View.VISIBLE);
        }else{
            yes.setVisibility(View.GONE);
        }
    }

    /**
     * This overloads Dialog.setTitle. A String argument binds here and only stores titleStr, while
     * a CharSequence-typed argument goes to Dialog's own method.
     */
    public void setTitle(String title){
        titleStr = title;
    }

    public void setRenameView(boolean isVisibility){
        if(isVisibility){
            rename.setVisibility(View.VISIBLE);
        }else{
            rename.setVisibility(View.GONE);
        }
    }

}
