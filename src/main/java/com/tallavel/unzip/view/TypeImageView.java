/*
 * An image view that shows an icon for a FileType, loading the matching drawable or mipmap through
 * Glide into itself.
 */
package com.tallavel.unzip.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.tallavel.unzip.R;
import com.tallavel.unzip.util.FileType;

public class TypeImageView extends AppCompatImageView {

    public TypeImageView(Context context) {
        super(context);
    }

    public TypeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads asynchronously through Glide, bound to the given context, so the icon may appear after
     * this returns and the request follows that context's lifecycle. The type must not be null,
     * since a switch on a null enum throws NullPointerException.
     */
    public void setImageResource(Context context, FileType type) {
        switch (type) {
            case directory:
                Glide.with(context).load(R.drawable.ic_file).into(this);
                break;
            case zip:
                Glide.with(context).load(R.drawable.ic_zip).into(this);
                break;
            case image:
                Glide.with(context).load(R.drawable.ic_img).into(this);
                break;
            case video:
                Glide.with(context).load(R.drawable.ic_video).into(this);
                break;
            case music:
                Glide.with(context).load(R.drawable.ic_music).into(this);
                break;
            case txt:
                Glide.with(context).load(R.drawable.ic_txt).into(this);
                break;
            // other, and any constant not listed, fall back to the same unknown icon.
            case other:
                Glide.with(context).load(R.drawable.ic_unknown).into(this);
                break;
            // apk is the only type whose icon comes from mipmap resources rather than drawables.
            case apk:
                Glide.with(context).load(R.mipmap.apk).into(this);
                break;
            case doc:
                Glide.with(context).load(R.drawable.ic_doc).into(this);
                break;
            case xls:
                Glide.with(context).load(R.drawable.ic_xls).into(this);
                break;
            default:
                Glide.with(context).load(R.drawable.ic_unknown).into(this);
                break;
        }
    }
}
