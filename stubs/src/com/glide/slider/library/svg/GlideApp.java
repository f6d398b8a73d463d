// Stand-in for the Glide slider's generated GlideApp: hands each load on to the served Glide 4.8.
package com.glide.slider.library.svg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public final class GlideApp {
    private final Context context;
    private RequestBuilder<Drawable> request;
    private RequestOptions options = new RequestOptions();

    private GlideApp(Context context) {
        this.context = context;
    }

    /**
     * This returns a fresh builder, unlike Glide's generated GlideApp, whose with() returns a
     * GlideRequests manager.
     */
    public static GlideApp with(Context context) {
        return new GlideApp(context);
    }

    public GlideApp load(String url) {
        request = Glide.with(context).load(url);
        return this;
    }

    public GlideApp override(int size) {
        options = options.override(size);
        return this;
    }

    public GlideApp transform(Transformation<Bitmap> transformation) {
        options = options.transform(transformation);
        return this;
    }

    public GlideApp listener(RequestListener<Drawable> listener) {
        request = request.listener(listener);
        return this;
    }

    public void into(ImageView view) {
        request.apply(options).into(view);
    }
}
