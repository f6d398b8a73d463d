// Stand-in for the Glide slider's TextSliderView: an image loaded by Glide under its description
// and time, with an optional play icon and a progress bar until the image arrives.
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.glide.slider.library.svg.GlideApp;

public class TextSliderView extends BaseSliderView {
    private String image_url;
    private String description;
    private String timeago;
    private boolean is_play_icon_visible;
    private boolean is_progress_bar_visible;
    private int background_color = Color.BLACK;

    public TextSliderView(Context context) {
        super(context);
    }

    public TextSliderView image(String url) {
        image_url = url;
        return this;
    }

    public TextSliderView description(String description) {
        this.description = description;
        return this;
    }

    public TextSliderView timeago(String timeago) {
        this.timeago = timeago;
        return this;
    }

    public TextSliderView setIVVideoPlayVisible(boolean visible) {
        is_play_icon_visible = visible;
        return this;
    }

    public TextSliderView setBackgroundColor(int color) {
        background_color = color;
        return this;
    }

    public TextSliderView setProgressBarVisible(boolean visible) {
        is_progress_bar_visible = visible;
        return this;
    }

    @Override
    protected View createView() {
        // The slide is built in code here, while the library inflates it from its own layout
        // resource, so its look here is not the library's.
        FrameLayout slide = new FrameLayout(context);
        slide.setBackgroundColor(background_color);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        slide.addView(image, new FrameLayout.LayoutParams(-1, -1));

        final ProgressBar progress_bar = new ProgressBar(context);
        progress_bar.setVisibility(is_progress_bar_visible ? View.VISIBLE : View.GONE);
        slide.addView(progress_bar, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

        if (is_play_icon_visible) {
            ImageView play_icon = new ImageView(context);
            play_icon.setImageResource(android.R.drawable.ic_media_play);
            slide.addView(play_icon, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        }

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setBackgroundColor(0x99000000);
        texts.setPadding(16, 8, 16, 8);
        for (String text : new String[]{description, timeago}) {
            TextView label = new TextView(context);
            label.setTextColor(Color.WHITE);
            label.setText(text);
            texts.addView(label);
        }
        slide.addView(texts, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));

        GlideApp.with(context).load(image_url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progress_bar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progress_bar.setVisibility(View.GONE);
                return false;
            }
        }).into(image);
        return slide;
    }
}
