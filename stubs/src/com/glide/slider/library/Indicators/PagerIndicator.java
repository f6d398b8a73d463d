// Stand-in for the Glide slider's PagerIndicator: one dot a slide, the current one in the
// selected colour.
package com.glide.slider.library.Indicators;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

public class PagerIndicator extends LinearLayout {
    private int selected_color = Color.WHITE;
    private int unselected_color = Color.GRAY;
    private int current_position;

    public PagerIndicator(Context context) {
        super(context);
    }

    public void setDefaultIndicatorColor(int selectedColor, int unselectedColor) {
        selected_color = selectedColor;
        unselected_color = unselectedColor;
        update(getChildCount(), current_position);
    }

    public void update(int count, int position) {
        current_position = position;
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        while (getChildCount() < count) {
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(getContext()), params);
        }
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            // The dots here are plain square colour blocks, while the library's indicator draws
            // shaped dot drawables.
            getChildAt(i).setBackgroundColor(i == position ? selected_color : unselected_color);
        }
    }

    public void setViewPager(final ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                update(getChildCount(), position);
            }
        });
    }
}
