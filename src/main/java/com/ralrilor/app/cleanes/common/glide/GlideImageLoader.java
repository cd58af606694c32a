/*
 * Wraps Glide in a short fluent chain: with picks a RequestManager from a Context or a View, load
 * turns the model into a Drawable request, and placeholder, error and into set it up and start it.
 * An ApkIconModel never reaches Glide as such; load first looks up the installed package's icon
 * and hands Glide that Drawable, or null when the lookup fails.
 */
package com.ralrilor.app.cleanes.common.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.ralrilor.app.cleanes.model.ApkIconModel;

/**
 * The app's image loading entry (the API Glide's annotation processor would generate under this
 * name): with(...).load(model).placeholder(res).error(res).into(imageView). An ApkIconModel loads
 * the icon of that installed package.
 */
public final class GlideImageLoader {

    private GlideImageLoader() {
    }

    public static GlideRequests with(Context context) {
        return new GlideRequests(Glide.with(context), context);
    }

    public static GlideRequests with(View view) {
        return new GlideRequests(Glide.with(view), view.getContext());
    }

    public static class GlideRequests {
        private final RequestManager manager;
        private final Context context;

        GlideRequests(RequestManager manager, Context context) {
            this.manager = manager;
            // The application context is kept so this object never holds on to an activity through
            // its package manager lookups.
            this.context = context.getApplicationContext();
        }

        public GlideRequest load(Object model) {
            if (model instanceof ApkIconModel) {
                Drawable icon = null;
                try {
                    // The lookup runs on the calling thread before Glide is asked, so that thread
                    // waits for the package manager.
                    icon = context.getPackageManager().getApplicationIcon(((ApkIconModel) model).getPkg());
                } catch (Exception ignored) {
                    // not installed: the error drawable shows
                }
                return new GlideRequest(manager.load(icon));
            }
            return new GlideRequest(manager.load(model));
        }
    }

    public static class GlideRequest {
        /**
         * Reassigned by each option call, since the builder that apply returns is the one to keep
         * using.
         */
        private RequestBuilder<Drawable> builder;

        GlideRequest(RequestBuilder<Drawable> builder) {
            this.builder = builder;
        }

        public GlideRequest placeholder(int resId) {
            builder = builder.apply(RequestOptions.placeholderOf(resId));
            return this;
        }

        public GlideRequest error(int resId) {
            builder = builder.apply(RequestOptions.errorOf(resId));
            return this;
        }

        /**
         * Only into starts the load, so placeholder and error must be called before it.
         */
        public void into(ImageView imageView) {
            builder.into(imageView);
        }
    }
}
