// Stand-in for the Glide slider's SliderLayout: its slides in a ViewPager with a pager indicator,
// a preset page transformer and auto-cycle.
package com.glide.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderTypes.BaseSliderView;
import com.glide.slider.library.Tricks.ViewPagerEx;
import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends RelativeLayout {
    public enum Transformer { Accordion, Tablet }

    public enum PresetIndicators { Right_Bottom }

    private final List<BaseSliderView> slides = new ArrayList<>();
    private final ViewPagerEx pager;
    private final PagerIndicator pager_indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long duration = 4000;
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (slides.size() > 0) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size(), true);
            }
            handler.postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPagerEx(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = slides.get(position).getView();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager_indicator = new PagerIndicator(context);
        pager_indicator.setViewPager(pager);
        addView(pager_indicator);
        setPresetIndicator(PresetIndicators.Right_Bottom);
        startAutoCycle();
    }

    public void addSlider(BaseSliderView slider) {
        slides.add(slider);
        pager.getAdapter().notifyDataSetChanged();
        pager_indicator.update(slides.size(), pager.getCurrentItem());
    }

    public void setPresetTransformer(final Transformer transformer) {
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Only Accordion and Tablet exist here, done with a simple scale or rotation,
                // while the library offers many more preset transformers.
                if (transformer == Transformer.Accordion) {
                    page.setPivotX(position < 0 ? 0 : page.getWidth());
                    page.setScaleX(position < 0 ? 1f + position : 1f - position);
                } else {
                    page.setPivotX(position < 0 ? page.getWidth() : 0);
                    page.setRotationY(30f * position);
                }
            }
        });
    }

    public void setPresetIndicator(PresetIndicators presetIndicator) {
        // The argument is not read, so the indicator always sits bottom right, while the library
        // places each preset indicator at its own position.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 16, 16);
        pager_indicator.setLayoutParams(params);
    }

    public PagerIndicator getPagerIndicator() {
        return pager_indicator;
    }

    public void setDuration(long period) {
        duration = period;
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void startAutoCycle() {
        stopAutoCycle();
        handler.postDelayed(cycle, duration);
    }

    public void stopAutoCycle() {
        handler.removeCallbacks(cycle);
    }
}
