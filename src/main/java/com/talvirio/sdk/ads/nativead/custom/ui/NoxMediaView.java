/*
 * Fills this FrameLayout with a native ad's media according to the ad's source type. bindAd checks
 * the ad, stores the listener and dispatches. Facebook and AdMob ads each get their SDK's
 * MediaView. A Noxmobi ad gets either a cached MP4 player, with a white mask, a cover image and a
 * play button stacked above it, or an auto-scrolling carousel of its image URLs. The listener
 * hears of failure, of the ad being shown, and of taps as onInterstitialClosed. The aspect ratio
 * taken from the video's size later drives the height chosen in onMeasure.
 */
package com.talvirio.sdk.ads.nativead.custom.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.cache.FileDownloadManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.InterstitialListener;
import com.talvirio.sdk.ads.nativead.custom.ui.marqueeview.MarqueeAdapter;
import com.talvirio.sdk.ads.nativead.custom.ui.marqueeview.MarqueeOptions;
import com.talvirio.sdk.ads.nativead.custom.ui.marqueeview.MarqueeRecyclerView;
import com.talvirio.sdk.ads.nativead.custom.ui.marqueeview.MarqueeViewHolder;
import com.talvirio.sdk.ads.videoplay.media.VideoFrameUtils;
import com.talvirio.sdk.ads.videoplay.media.VideoPlayCallback;
import com.talvirio.sdk.ads.videoplay.media.VideoPlayView;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.utils.ImageLoader;
import com.facebook.ads.MediaView;

import java.util.ArrayList;
import java.util.List;

/**
 * Media View,用于展现原生广告内容
 * 1. 如果是视频，则需要能够播放视频
 * 2. 如果是图文，则需要能够播放图文
 */
public class NoxMediaView extends FrameLayout {
    private final static String TAG = "NoxMediaView";

    /**
     * Created only on the video path by setupVideo and stays null otherwise, which is why the play
     * button checks it before calling play().
     */
    private VideoPlayView videoPlayView;
    /**
     * coverImage, coverMask and playButton are created only on the video path, right after
     * setupVideo, and the video callbacks set up there use them directly.
     */
    private ImageView coverImage;
    private View coverMask;
    private ImageView playButton;
    private Context context;

    /**
     * Width divided by height of the video, for example 1280/720 ≈ 1.78. A value of 0 means
     * unknown, and onMeasure then keeps the size given by FrameLayout.
     */
    private float aspectRatio = 0; // 宽高比

    /**
     * Local path returned by FileDownloadManager for the ad's video URL, and the source handed to
     * the player.
     */
    private String finalVideoUrl;
    /**
     * Replaced by the ad's list in fillNoxmobiView. Its first entry is the fallback cover when the
     * video reports a ready frame or an error.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Set true when the video path is chosen, and back to false in onVideoFrameReady and
     * onVideoError.
     */
    private boolean videoActive = false;
    private boolean adLoaded = false;
    /**
     * Stored by bindAd only after the ad and its source type pass the checks.
     */
    private InterstitialListener listener;

    /**
     * Each constructor keeps the context so that child views can be created later while the ad is
     * bound.
     */
    public NoxMediaView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public NoxMediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NoxMediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * A null ad or an empty source type reports code -1 to the listener that was passed in and
     * returns before that listener is stored. An unrecognised source type gets no callback and
     * leaves the current children in place.
     */
    public void bindAd(NativeAd ad, InterstitialListener listener) {
        if (ad == null) {
            if (listener != null) {
                listener.onInterstitialFailed(-1, "ad source error");
            }
            return;
        }

        String sourceType = ad.getSourceType();
        if (TextUtils.isEmpty(sourceType)) {
            if (listener != null) {
                listener.onInterstitialFailed(-1, "ad source type error");
            }
            return;
        }

        this.listener = listener;

        // Exact, case-sensitive string match, so "facebook" falls through to default and nothing
        // is done.
        switch (sourceType) {
            case "Noxmobi":
                fillNoxmobiView(ad, listener);
                break;
            case "AdMob":
                fillAdMobView(ad, listener);
                break;
            case "Facebook":
                fillFacebookView(ad, listener);
                break;
            default:
                break;
        }
    }

    /**
     * 用于填充Fackbook平台的View
     *
     * @param ad       广告源,从SDK取回的数据
     * @param listener 交互监听
     */
    private void fillFacebookView(NativeAd ad, InterstitialListener listener) {
        // Replaces all children with a new Facebook MediaView that fills this layout. No listener
        // callback is made on this path.
        MediaView view = new MediaView(context);
        FrameLayout.LayoutParams v=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        removeAllViews();
        addView(view, v);
    }

    /**
     * 用于填充AdMob平台的View
     *
     * @param ad       广告源，从SDK取回的数据
     * @param listener 交互监听
     */
    private void fillAdMobView(NativeAd ad, InterstitialListener listener) {
        // Same as the Facebook path but with the AdMob MediaView. It also makes no listener
        // callback.
        com.google.android.gms.ads.formats.MediaView view = new com.google.android.gms.ads.formats.MediaView(context);
        FrameLayout.LayoutParams v=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        removeAllViews();
        addView(view, v);
    }

    /**
     * 用于填充NoxMobi平台的View
     *
     * @param ad       广告源，从SDK取回的数据
     * @param listener 交互监听
     */
    private void fillNoxmobiView(NativeAd ad, InterstitialListener listener) {
        String videoUrl = ad.getVideoUrl();
        imageUrls = ad.getImageUrls();

        Logger.logError(TAG, "video url : " + videoUrl);

        int videoWidth = ad.getVideoWidth();
        int videoHeight = ad.getVideoHeight();

        // Only logged. These are 0 if bindAd runs before the first measure pass.
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        // Guards against dividing by zero. If either size is 0, aspectRatio keeps its previous
        // value, which starts at 0.
        if (videoWidth != 0 && videoHeight != 0) {
            aspectRatio = (float) videoWidth / videoHeight;
        }

        Logger.logError(TAG, "fillNoxmobiView===scale:" + aspectRatio);

        Logger.logError(TAG, "video params:videoWidth:" + videoWidth + "---videoHeight:" + videoHeight + "---viewWidth:" + viewWidth + "---viewHeight:" + viewHeight + "---width:" + getWidth() + "---height:" + getHeight());

        //查找本地缓存的地址
        finalVideoUrl = FileDownloadManager.getInstance().getCachedPath(context, videoUrl);
        Logger.logError(TAG, "video final url : " + finalVideoUrl);

        // 判断是否应该展示视频广告
        if (isMp4Url(videoUrl) && !videoUrl.equals(finalVideoUrl)) {
            Logger.logError(TAG, "video setup");
            // Order matters: setupVideo clears all children and adds the player first. The mask,
            // the cover and the play button are then added in that order, so each is drawn above
            // the one before.
            videoActive = true;
            setupVideo(finalVideoUrl);
            addCoverMask();
            addCoverImage();
            addPlayButton();

            // Setting a click listener makes the cover clickable. Tapping it reports
            // onInterstitialClosed until onVideoTimeUpdate turns clicking off.
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.logError(TAG, "NoxMediaView === click");
                    if (listener != null) {
                        listener.onInterstitialClosed();
                    }
                }
            });
        } else {
            videoActive = false;

            // With no images there is nothing to show, so failure is reported and the existing
            // children stay.
            if (imageUrls == null || imageUrls.size() == 0) {
                if (this.listener != null) {
                    this.listener.onInterstitialFailed(-1, "ad source error");
                }
            } else {
                MarqueeRecyclerView mediaImageView = new MarqueeRecyclerView(this.context);
                // The carousel cannot be touched, needs at least one item, and uses 3000 ms for
                // both its interval and its restart delay.
                MarqueeOptions options = new MarqueeOptions.MarqueeOptionsBuilder()
                        .setMode(1)
                        .setTouchEnabled(false)
                        .setMinItems(1)
                        .setInterval(3 * 1000L)
                        .setRestartDelay(3000L)
                        .build();

                mediaImageView.setMarqueeOptions(options);
                mediaImageView.setOnMarqueeItemClickListener(new MarqueeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object data, int position) {
                        Logger.logError(TAG, "NoxMediaView === click");
                        if (listener != null) {
                            listener.onInterstitialClosed();
                        }
                    }
                });

                // Each item inflates nox_media_image_item and loads its URL into item_media_image.
                // The cast holds because the items are the String URLs passed in.
                mediaImageView.setMarqueeAdapter(new MarqueeAdapter(context, imageUrls) {
                    @Override
                    public int getLayoutId() {
                        return R.layout.nox_media_image_item;
                    }

                    @Override
                    public void bindItemView(@NonNull MarqueeViewHolder itemView, int position) {
                        String data = (String) this.getItems().get(position);
                        itemView.loadImage(R.id.item_media_image, data);
                    }
                });

                FrameLayout.LayoutParams v=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // The carousel replaces whatever was shown before, and onInterstitialShown is
                // reported at once rather than after the images load.
                removeAllViews();
                addView(mediaImageView, v);

                if (this.listener != null) {
                    this.listener.onInterstitialShown();
                }
            }
        }

    }

    /**
     * 增加播放按钮
     */
    private void addPlayButton() {
        // The button is centred at its natural size and added hidden. It becomes visible only when
        // onVideoTimeUpdate fires.
        playButton = new ImageView(this.context);
        playButton.setImageResource(R.drawable.play_img);
        FrameLayout.LayoutParams v = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.gravity = Gravity.CENTER;

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayView != null) {
                    videoPlayView.play();
                }

                playButton.setVisibility(GONE);

                // The Handler uses the looper of the clicking thread. The cover and the mask are
                // hidden 100 ms after play() is called, so they stay visible for that short time
                // after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        coverImage.setVisibility(View.GONE);
                        coverMask.setVisibility(View.GONE);
                    }
                }, 100);
            }
        });

        addView(playButton, v);
        playButton.setVisibility(View.GONE);
    }


    /**
     * 装载视频资源
     *
     * @param videoPath 缓存路径
     */
    private void setupVideo(String videoPath) {
        // The player is made non-clickable and added to fill the layout after all earlier children
        // are removed.
        videoPlayView = new VideoPlayView(this.context);
        videoPlayView.setClickable(false);
        ViewGroup.LayoutParams v = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        removeAllViews();
        addView(videoPlayView, v);

        videoPlayView.setOnVideoPlayListener(new VideoPlayCallback() {
            @Override
            public void onVideoStart() {
                // When playback starts the overlay is hidden and the ad is reported as shown.
                coverImage.setVisibility(GONE);
                coverMask.setVisibility(GONE);
                Logger.logError(TAG, "video start");
                if (listener != null) {
                    listener.onInterstitialShown();
                }
            }

            @Override
            public void onVideoPaused() {

            }

            public void onVideoResumed() {

            }

            @Override
            public void onVideoProgress(float progress, float duration) {
            }

            @Override
            public void onVideoTimeUpdate(final String videoPath, final float currentPosition) {
                // The position is truncated to a long before the frame lookup. The play button
                // appears and the cover stops taking clicks, so tapping it no longer reports
                // closed.
                showFrameAt(videoPath, (long) currentPosition);
                playButton.setVisibility(VISIBLE);
                coverImage.setClickable(false);
            }

            public void onVideoStopped() {

            }

            @Override
            public void onVideoFrameReady(final String videoPath, final float currentPosition, Bitmap bitmap) {

                //使用服务器提供的默认图
                if (imageUrls != null && imageUrls.size() > 0) {
                    ImageLoader.with(context).setUrl(imageUrls.get(0)).into(coverImage);
                    coverImage.setVisibility(VISIBLE);
                    coverMask.setVisibility(VISIBLE);
                    coverImage.setClickable(true);
                }

                videoActive = false;
            }

            @Override
            public void onVideoError(int what, String extra) {
                //使用服务器提供的默认图
                if (imageUrls != null && imageUrls.size() > 0) {
                    ImageLoader.with(context).setUrl(imageUrls.get(0)).into(coverImage);
                    coverImage.setVisibility(VISIBLE);
                    coverMask.setVisibility(VISIBLE);
                    coverImage.setClickable(true);
                }

                videoActive = false;
            }
        });

        videoPlayView.loadVideo(videoPath, 2);
    }

    /**
     * 增加封面图
     */
    private void addCoverImage() {
        // The cover fills the layout above the mask, which is why the mask only shows where the
        // cover image leaves space.
        coverImage = new ImageView(this.context);
        FrameLayout.LayoutParams v = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        v.gravity = Gravity.CENTER;
        addView(coverImage, v);
    }

    /**
     * 增加遮罩
     */
    private void addCoverMask() {
        // A plain white view under the cover, shown and hidden together with it.
        coverMask = new View(this.context);
        FrameLayout.LayoutParams v = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        v.gravity = Gravity.CENTER;
        coverMask.setBackgroundColor(Color.WHITE);
        addView(coverMask, v);
    }

    /**
     * 制定时间显示视频帧
     */
    private void showFrameAt(String videoPath, long second) {
        // Gets a frame from VideoFrameUtils for the given position and shows it with the mask. A
        // null bitmap clears the cover image.
        Bitmap temp = VideoFrameUtils.getVideoFrameAtTime(videoPath, second);
        coverImage.setImageBitmap(temp);
        coverImage.setVisibility(VISIBLE);
        coverMask.setVisibility(VISIBLE);
    }

    /**
     * 首帧
     */
    private void showFrame(String videoPath) {
        // Same as showFrameAt but uses the first frame of the video.
        Bitmap temp = VideoFrameUtils.getVideoFirstFrame(videoPath);
        coverImage.setImageBitmap(temp);
        coverImage.setVisibility(VISIBLE);
        coverMask.setVisibility(VISIBLE);
    }

    /**
     * 判断是否为Mp4的广告
     */
    private boolean isMp4Url(String url) {
        boolean res = !TextUtils.isEmpty(url) && url.startsWith("http") && url.endsWith(".mp4");
        return res;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so that children are measured. The height is replaced only when the
        // width is EXACTLY, the height is AT_MOST and a ratio is known. For example, a width of
        // 1080 with a ratio of 1.78 gives int(1080 / 1.7778) = 607. This height is not limited to
        // sizeHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        Logger.logError(TAG, "onMeasure----widthMode:" + widthMode + "---heightMode:" + heightMode);

        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.AT_MOST && aspectRatio != 0) {
            int height = (int) (sizeWidth / aspectRatio);
            Logger.logError(TAG, "scale -------" + aspectRatio);
            Logger.logError(TAG, "onMeasure---exactly:::::width:" + getWidth() + "---height::" + getHeight() + "---measureWidth:" + getMeasuredWidth() + "----measureHeight:" + getMeasuredHeight() + "----sizeWidth:" + sizeWidth + "---sizeHeight:" + height);
            setMeasuredDimension(sizeWidth, height);
        }
    }
}
