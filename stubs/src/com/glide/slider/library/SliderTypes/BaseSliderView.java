// Stand-in for the Glide slider's BaseSliderView: a slide with its bundle and click listener.
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseSliderView {
    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context context;
    private Bundle bundle;
    private OnSliderClickListener on_slider_click_listener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        on_slider_click_listener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** Builds the slide's view; a tap on it goes to the click listener. */
    public View getView() {
        View view = createView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (on_slider_click_listener != null) {
                    on_slider_click_listener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        return view;
    }

    protected abstract View createView();
}
