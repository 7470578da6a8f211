/*
 * A popup panel that inflates its layout into itself and turns taps on its three images and its
 * container into calls on one OnPopClickListener. The host registers that listener through
 * setOnPopClickListener. Until it does, taps are only reported to Tracker and otherwise ignored.
 * The confirm image maps to popEva, the cancel image to goFeedback, and both the close image and
 * the container map to dimiss.
 */
package com.tallavel.unzip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.applog.tracker.Tracker;
import com.tallavel.unzip.R;

public class PopEvaView extends LinearLayout {

    private OnPopClickListener onPopClickListener;

    private LinearLayout ll_main;
    private ImageView iv_yes;
    private ImageView iv_no;
    private ImageView iv_close;

    public PopEvaView(Context context) {
        super(context);
    }

    /**
     * Constructor used when the view is inflated from XML; passing this as the parent attaches the
     * layout's children directly under this LinearLayout, so the returned view is this object.
     */
    public PopEvaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.main_pop_eva, this);
        ll_main = (LinearLayout) view.findViewById(R.id.main_pop_eva_ll);
        iv_yes = (ImageView) view.findViewById(R.id.main_pop_eva_ok_img);
        iv_no = (ImageView) view.findViewById(R.id.main_pop_eva_cancel_img);
        iv_close = (ImageView) view.findViewById(R.id.main_pop_eva_close_img);

        iv_yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (onPopClickListener!=null){
                    onPopClickListener.popEva();
                }
            }
        });

        iv_no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (onPopClickListener!=null){
                    onPopClickListener.goFeedback();
                }
            }
        });

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (onPopClickListener!=null){
                    onPopClickListener.dimiss();

                }
            }
        });

        // A tap on the container away from the three images, which handle their own taps, also
        // dismisses.
        ll_main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (onPopClickListener!=null){
                    onPopClickListener.dimiss();
                }
            }
        });
    }

    public void setOnPopClickListener(OnPopClickListener onPopClickListener) {
        this.onPopClickListener = onPopClickListener;
    }

    /**
     * Callbacks a host implements; each one is invoked on the main thread from a click handler.
     */
    public interface OnPopClickListener{
        void popEva();

        void goFeedback();

        void dimiss();
    }
}
