/*
 * Button-like view that inflates cut_imgtextbtn and shows either an icon or a text label, not
 * both. Each setter makes its own child visible and the other child INVISIBLE, so the last setter
 * called decides what shows. INVISIBLE keeps the hidden child's layout space, so switching between
 * icon and text does not resize the view.
 */
package com.tallavel.unzip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavel.unzip.R;

/**
 *
 * @description: 图文按钮
 */

public class ImgTextBtn extends RelativeLayout {
    private ImageView mImageView;
    private TextView mTextView;
    private Context mContext;

    public ImgTextBtn(Context context) {
        super(context);
        initView(context);
    }

    public ImgTextBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImgTextBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API level 21.
     */
    public ImgTextBtn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.cut_imgtextbtn,this,true);
        mImageView = (ImageView) findViewById(R.id.itbtn_img);
        mTextView = (TextView) findViewById(R.id.itbtn_text);
    }

    /**
     * Calling setBtnText afterwards hides this image again, and the reverse also holds.
     */
    public void setBtnImageResource(int resId){
        mTextView.setVisibility(INVISIBLE);
        mImageView.setVisibility(VISIBLE);
        mImageView.setImageResource(resId);
    }

    public void setBtnText(String text){
        mImageView.setVisibility(INVISIBLE);
        mTextView.setVisibility(VISIBLE);
        mTextView.setText(text);
    }
}
