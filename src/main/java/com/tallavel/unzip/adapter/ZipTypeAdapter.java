/*
 * Lists the compression type names from ZipType as selectable rows and remembers the chosen index
 * in selPosition, which starts at 0. Members, as checked through CheckUtils.checkVip, can pick any
 * row. Others can pick only positions 0 and 1; later rows are drawn with a VIP marker, and tapping
 * one opens a dialog leading to VipActivity. The VIP check runs on every bind and every click, so
 * a change of status shows on the next redraw.
 */
package com.tallavel.unzip.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.tallavel.unzip.R;
import com.tallavel.unzip.ui.archive.SelCompressTypeActivity;
import com.tallavel.unzip.util.CheckUtils;
import com.tallavel.unzip.util.ZipType;
import com.tallavel.unzip.vip.VipActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 压缩类型选择适配器
 */
public class ZipTypeAdapter extends RecyclerView.Adapter<ZipTypeAdapter.SelTypeHolder> {


    private SelTypeListener selTypeListener;
    /**
     * The constructor replaces this with ZipType's list; the empty list is only the initial value.
     */
    private List<String> typeList = new ArrayList<String>();
    private Context mContext;
    private AlertDialog vipdialog;

    /**
     * Index of the chosen type. The click handler updates it but does not redraw, so the listener
     * must notify the adapter for the highlight to move.
     */
    private int selPosition=0;



    public ZipTypeAdapter(Context context){
        mContext=context;

        ZipType zipType=new ZipType();
        typeList=zipType.getTypeList();
    }




    public  List<String> getTypeList(){
        return typeList;
    }

    public int getSelPosition() {
        return selPosition;
    }

    @Override
    public SelTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelTypeHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_seltype, parent, false),mContext);
    }

    @Override
    public void onBindViewHolder(final SelTypeHolder holder, final int position) {
        if(CheckUtils.checkVip(mContext)){

            holder.setData(typeList, position,selPosition);
        }else {
            // For a non-member, position 2 gets the VIP icon and plain text colour. It never gets
            // the selected look, even if selPosition were 2.
            if (position>1){

                holder.selectedImg.setImageResource(R.drawable.weixuanzhong_vip);
                holder.selectText.setTextColor(mContext.getResources().getColor(R.color.intput_selectColor));
                holder.selectText.setText(typeList.get(position));
                Log.d("111",typeList.get(position));
            }else {

                holder.setData(typeList, position,selPosition);
                Log.d("111",typeList.get(position));

            }
        }




        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if(CheckUtils.checkVip(mContext)){
                     selPosition=position;
                    // selTypeListener is called without a null check, so it must be set before
                    // rows are tapped.
                    selTypeListener.selTypeViewClick(position);
                }else {
                    if (position>1){
                        // A locked row leaves selPosition unchanged and only shows the upgrade
                        // dialog.
                        creatvipdialog();
                    }else {
                        selPosition=position;
                        selTypeListener.selTypeViewClick(position);
                    }

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return typeList == null ? 0 : typeList.size();
    }


    /*
     * ---------------------------------SelTypeHolder开始----------------------------------
     * */
    static class SelTypeHolder extends RecyclerView.ViewHolder {
        private ImageView selectedImg;
        private TextView selectText;

        private Context context;

        public SelTypeHolder(View itemView,Context mcontext) {
            super(itemView);

            context=mcontext;

            selectedImg = (ImageView) itemView.findViewById(R.id.seltype_backimg);

            selectText = (TextView) itemView.findViewById(R.id.seltype_backtext);
        }


        /**
         * Gives the row whose index equals selPosition white text and the selected icon, and gives
         * every other row the plain look. Setting both cases also resets recycled views.
         */
        public void setData(List<String> list, int position,int selPosition) {

            selectText.setText(list.get(position));
            if (position==selPosition){
                selectText.setTextColor(ContextCompat.getColor(context,R.color.white_back));
                selectedImg.setImageResource(R.mipmap.xuanzhong);
            }else {
                selectText.setTextColor(ContextCompat.getColor(context,R.color.intput_selectColor));
                selectedImg.setImageResource(R.mipmap.weixuanzhong);
            }



        }

    }

    /*
     * SelTypeListener的事件监听
     * */
    public interface SelTypeListener {
        void selTypeViewClick(int position);
    }

    //SelTypeListener的赋值
    public void setSelTypeListener(SelTypeListener listener) {

        this.selTypeListener = listener;
    }

    //创建会员的dialog
    private void creatvipdialog(){
        // mContext must be an Activity, because the button below casts it to start VipActivity for
        // a result.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);// 创建对话框
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.vipdialogitem,null);
        builder.setView(layout);
        Button btn_start = (Button) layout.findViewById(R.id.btn_start_vip);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                Intent intent = new Intent();
                intent.setClass( mContext, VipActivity.class);
                // The extra istanchuang=true goes to VipActivity, and request code 110 identifies
                // the result returned to the calling Activity.
                intent.putExtra("istanchuang",true);
                ((android.app.Activity) mContext).startActivityForResult ( intent,110 );
                vipdialog.dismiss();
            }
        });
        // vipdialog holds only the latest dialog, and the button dismisses that one after starting
        // the activity.
        vipdialog = builder.create();
        vipdialog.show();
    }

}
