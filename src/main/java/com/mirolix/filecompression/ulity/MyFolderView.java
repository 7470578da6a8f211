/*
 * Compound row view that inflates the folder_view layout into itself, then holds its text label
 * and icon and sets the icon to the xia mipmap. Every constructor repeats the same inflate, lookup
 * and icon steps, so a change to setup must be made in all four to keep views built from code and
 * from XML alike. setText only changes the label.
 */
package com.mirolix.filecompression.ulity;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolix.filecompression.R;

public class MyFolderView extends LinearLayout {
    private TextView mTextView;
    public int tag = 0;
    public String canonicalPath;
    private Context mContext;
    private ImageView mImageView;
    public MyFolderView(Context context) {
        super(context);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and
        // findViewById on this view can find them right after.
        LayoutInflater.from(context).inflate(R.layout.folder_view, this, true);
        mContext = context;
        mTextView = (TextView)findViewById(R.id.fol_textview);
        mImageView = (ImageView)findViewById(R.id.fol_imageview);
        mImageView.setImageResource(R.mipmap.xia);
    }

    public MyFolderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.folder_view, this, true);
        mContext = context;
        mTextView = (TextView)findViewById(R.id.fol_textview);
        mImageView = (ImageView)findViewById(R.id.fol_imageview);
        mImageView.setImageResource(R.mipmap.xia);
    }

    public MyFolderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.folder_view, this, true);
        mContext = context;
        mTextView = (TextView)findViewById(R.id.fol_textview);
        mImageView = (ImageView)findViewById(R.id.fol_imageview);
        mImageView.setImageResource(R.mipmap.xia);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API level 21.
     */
    public MyFolderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.folder_view, this, true);
        mContext = context;
        mTextView = (TextView)findViewById(R.id.fol_textview);
        mImageView = (ImageView)findViewById(R.id.fol_imageview);
        mImageView.setImageResource(R.mipmap.xia);
    }

    public void setText(String str){
        mTextView.setText(str);
    }
}
