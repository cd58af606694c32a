/*
 * Wraps Glide so that the into methods skip a load, log it and never throw when they run off the
 * main thread, with a collected Context, or for an Activity that is gone. Callers build a loader
 * with with(), chain setUrl and optional request options, then call into() with an ImageView or
 * intoTarget() with a Glide target. The Context is held weakly, so a loader kept around does not
 * keep its Activity alive.
 */
package com.talvirio.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;

public class ImageLoader {

    /**
     * Overwritten by each with() call, before the thread check runs.
     */
    private static ImageLoader lastInstance;

    /**
     * Set by the constructor; url and requestOptions are filled by the chained setters, and null
     * options skip the apply step.
     */
    WeakReference<Context> contextRef = null;
    String url = null;
    com.bumptech.glide.request.RequestOptions requestOptions = null;

    public ImageLoader(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * Unlike into(), this throws a RuntimeException when called off the main thread, so the thread
     * rule is already enforced when the loader is created.
     */
    public static ImageLoader with(Context context) {
        lastInstance = new ImageLoader(context);

        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("You can only call this method on main thread!");
        }

        return lastInstance;
    }

    public ImageLoader setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader setRequestOptions(com.bumptech.glide.request.RequestOptions requestOptions) {
        this.requestOptions = requestOptions;
        return this;
    }

    /**
     * Every failure is logged and swallowed, and this loader is still returned, so a skipped load
     * is invisible to the caller. A load starts only on the main thread, the Context is still
     * reachable, and an Activity Context is neither destroyed nor finishing.
     */
    public ImageLoader into(ImageView imageView) {
        try {
            if (Util.isOnMainThread()) {
                if (contextRef == null || contextRef.get() == null) {
                    Log.e("GlideUtils", "For Glide, Context must not be null!");
                    return this;
                }

                if (contextRef.get() instanceof Activity) {
                    // isDestroyed exists only from API 17, so older versions fall back to
                    // isFinishing as the closest test.
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (((Activity) contextRef.get()).isDestroyed()) {
                            Log.e("GlideUtils", "You cannot start a load for a destroyed activity.");
                            return this;
                        }
                    } else {
                        if (((Activity) contextRef.get()).isFinishing()) {
                            Log.e("GlideUtils", "You cannot start a load for a destroyed activity.");
                            return this;
                        }
                    }
                }

                // Without options, Glide's default request settings apply.
                if (requestOptions == null) {
                    Glide.with(contextRef.get()).load(url).into(imageView);
                } else {
                    Glide.with(contextRef.get()).load(url).apply(requestOptions).into(imageView);
                }

            } else {
                Log.e("GlideUtils", "You can not call Glide.with(Context) on background thread");
            }
        } catch (Exception ex) {
            // Every exception lands here; the message names one possible cause, but it is logged
            // whatever the actual reason was.
            Log.e("GlideUtils", "Glide Error maybe is \"You cannot start a load for a destroyed activity.\"");
        }

        return this;
    }


    /**
     * Runs the same checks and fallbacks as into(), but loads into the given target instead of an
     * ImageView.
     */
    @Deprecated
    public ImageLoader intoTarget(Target target) {
        try {
            if (Util.isOnMainThread()) {
                if (contextRef == null || contextRef.get() == null) {
                    Log.e("GlideUtils", "For Glide, Context must not be null!");
                    return this;
                }

                if (contextRef.get() instanceof Activity) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (((Activity) contextRef.get()).isDestroyed()) {
                            Log.e("GlideUtils", "You cannot start a load for a destroyed activity.");
                            return this;
                        }
                    } else {
                        if (((Activity) contextRef.get()).isFinishing()) {
                            Log.e("GlideUtils", "You cannot start a load for a destroyed activity.");
                            return this;
                        }
                    }
                }

                if (requestOptions == null) {
                    Glide.with(contextRef.get()).load(url).into(target);
                } else {
                    Glide.with(contextRef.get()).load(url).apply(requestOptions).into(target);
                }

            } else {
                Log.e("GlideUtils", "You can not call Glide.with(Context) on background thread");
            }
        } catch (Exception ex) {
            Log.e("GlideUtils", "Glide Error maybe is \"You cannot start a load for a destroyed activity.\"");
        }

        return this;
    }

}
