// Stand-in for devlight.io.library.ntb.NavigationTabBar (NavigationTabBar): a bottom bar of equal
// tabs, each an icon over a title, bound to a ViewPager; a tap on a tab selects its page.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabBar extends View implements ViewPager.OnPageChangeListener {
    private final List<Model> mModels = new ArrayList<>();
    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private int mIndex;

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Title size and colours are fixed here; the real bar reads them from its ntb_ attributes
        // and setters.
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setModels(List<Model> models) {
        mModels.clear();
        mModels.addAll(models);
        invalidate();
    }

    public void setViewPager(ViewPager viewPager, int index) {
        mViewPager = viewPager;
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        mIndex = index;
        mViewPager.setCurrentItem(index, false);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mModels.isEmpty() || getWidth() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mViewPager != null) {
            int index = (int) (event.getX() * mModels.size() / getWidth());
            mViewPager.setCurrentItem(Math.max(0, Math.min(index, mModels.size() - 1)), true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No pointer or tab background is drawn, and selection jumps without the real bar's
        // animation.
        super.onDraw(canvas);
        if (mModels.isEmpty()) {
            return;
        }
        int tabWidth = getWidth() / mModels.size();
        int iconSize = getHeight() / 2;
        for (int i = 0; i < mModels.size(); i++) {
            Model model = mModels.get(i);
            boolean selected = i == mIndex;
            Drawable icon = selected && model.mSelectedIcon != null ? model.mSelectedIcon : model.mIcon;
            int left = i * tabWidth + (tabWidth - iconSize) / 2;
            icon.setBounds(left, 0, left + iconSize, iconSize);
            icon.draw(canvas);
            if (model.mTitle != null) {
                mTitlePaint.setColor(selected ? Color.BLACK : Color.GRAY);
                canvas.drawText(model.mTitle, i * tabWidth + tabWidth / 2f, getHeight() - mTitlePaint.descent(), mTitlePaint);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mIndex = position;
        invalidate();
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public static class Model {
        private final Drawable mIcon;
        private Drawable mSelectedIcon;
        private String mTitle;

        Model(Builder builder) {
            mIcon = builder.mIcon;
            mSelectedIcon = builder.mSelectedIcon;
            mTitle = builder.mTitle;
        }

        public static class Builder {
            private final Drawable mIcon;
            private Drawable mSelectedIcon;
            private String mTitle;

            /** The colour tints the real bar's tab background; this stand-in draws none. */
            public Builder(Drawable icon, int color) {
                mIcon = icon;
            }

            public Builder selectedIcon(Drawable selectedIcon) {
                mSelectedIcon = selectedIcon;
                return this;
            }

            public Builder title(String title) {
                mTitle = title;
                return this;
            }

            /** Badges are not drawn by this stand-in. */
            public Builder badgeTitle(String badgeTitle) {
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }
}
