/*
 * Title-bar button that shows either an image or a text. Each constructor inflates the mybutton
 * layout into this view and keeps its image and text children. setText and setImageResource then
 * switch which child is visible, so only one shows at a time.
 */
package com.mirolix.filecompression.ulity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolix.filecompression.R;

/**
 * A title-bar button that shows either an image or a text. The owner sets the gravity of
 * mTextView and the padding of mImgView itself.
 */
public class MyButton extends RelativeLayout {
    public TextView mTextView;
    public ImageView mImgView;

    public MyButton(Context context) {
        super(context);
        initView(context);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot set to true, the layout's views are added under this RelativeLayout,
        // so the lookups below find them. Every constructor runs this before any setter, or the
        // fields would stay null.
        LayoutInflater.from(context).inflate(R.layout.mybutton, this, true);
        mImgView = (ImageView) findViewById(R.id.mybtn_img);
        mTextView = (TextView) findViewById(R.id.mybtn_text);
    }

    public void setText(String text) {
        // INVISIBLE rather than GONE keeps the hidden child's space in the layout.
        mImgView.setVisibility(INVISIBLE);
        mTextView.setVisibility(VISIBLE);
        mTextView.setText(text);
    }

    public void setImageResource(int resId) {
        mTextView.setVisibility(INVISIBLE);
        mImgView.setVisibility(VISIBLE);
        mImgView.setImageResource(resId);
    }
}
