/*
 * Settings for MarqueeRecyclerView, created through the nested builder: each builder setter
 * returns the builder so calls chain, and build copies every builder field into a new
 * MarqueeOptions. Some setters check their input and keep the current value when it is rejected,
 * logging the reason with a stack trace. MarqueeRecyclerView.setMarqueeOptions copies these values
 * into its own fields, where they control timing, speed, touch handling and the minimum item
 * count.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.support.v7.widget.LinearLayoutManager;

public class MarqueeOptions {
    private int mode;
    private int direction;
    private long interval;
    private int orientation;
    private long restartDelay;
    private float speed;
    private boolean touchEnabled;
    private long touchResumeDelay;
    private int minItems;

    public MarqueeOptions(MarqueeOptionsBuilder builder) {
        this.direction = builder.direction;
        this.interval = builder.interval;
        this.orientation = builder.orientation;
        this.restartDelay = builder.restartDelay;
        this.speed = builder.speed;
        this.touchEnabled = builder.touchEnabled;
        this.touchResumeDelay = builder.touchResumeDelay;
        this.mode = builder.mode;
        this.minItems = builder.minItems;
    }

    public int getDirection() {
        return direction;
    }

    public long getInterval() {
        return interval;
    }

    public int getOrientation() {
        // Any value other than the two LinearLayoutManager constants falls back to HORIZONTAL;
        // e.g. 5 returns HORIZONTAL.
        if (orientation == LinearLayoutManager.HORIZONTAL || orientation == LinearLayoutManager.VERTICAL) {
            return this.orientation;
        }
        return LinearLayoutManager.HORIZONTAL;
    }

    public long getRestartDelay() {
        return restartDelay;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public long getTouchResumeDelay() {
        return touchResumeDelay;
    }

    public int getMode() {
        return mode;
    }

    public int getMinItems() {
        return minItems;
    }

    static public class MarqueeOptionsBuilder {
        /**
         * Defaults used when a setter is not called or rejects its value; all delays are in
         * milliseconds.
         */
        private int direction = 0;
        private long interval = 1000;
        private int orientation = LinearLayoutManager.HORIZONTAL;
        private long restartDelay = 1000;
        /**
         * Milliseconds per inch for the scroller, so a larger value means slower movement.
         */
        private float speed = 25;
        private boolean touchEnabled = true;
        private long touchResumeDelay = 2000;
        /**
         * Loop mode by default, which makes the adapter report an endless count and the view
         * auto-advance.
         */
        private int mode = MarqueeMode.MODE_LOOP;
        /**
         * Scrolling is scheduled only while the item count exceeds this, so with 0 any non-empty
         * list qualifies.
         */
        private int minItems = 0;

        public MarqueeOptionsBuilder() {
        }

        public MarqueeOptionsBuilder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public MarqueeOptionsBuilder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public MarqueeOptionsBuilder setOrientation(int orientation) {
            // An error is logged first, and the value is stored after it.
            MarqueeLog.logError("当前版本不支持方向设置,此设置无效!");
            this.orientation = orientation;
            return this;
        }

        public MarqueeOptionsBuilder setRestartDelay(long restartDelay) {
            // Values below 1000 are rejected and the previous value kept; e.g. 500 leaves 1000 in
            // place, while exactly 1000 is accepted.
            if (restartDelay < 1000) {
                MarqueeLog.logError("跑马灯开始的延时需大于1000毫秒，当前设置为*"+restartDelay+"*,此设置不生效！");
            } else {
                this.restartDelay = restartDelay;
            }
            return this;
        }

        public MarqueeOptionsBuilder setSpeed(float speed) {
            // Only exactly zero is rejected; every other value, negative included, is stored.
            if (speed == 0) {
                MarqueeLog.logError("闹呢，设置成0咋滑，设置错误，不生效！");
            } else {
                this.speed = speed;
            }
            return this;
        }

        public MarqueeOptionsBuilder setTouchEnabled(boolean touchEnabled) {
            this.touchEnabled = touchEnabled;
            return this;
        }

        public MarqueeOptionsBuilder setTouchResumeDelay(long touchResumeDelay) {
            this.touchResumeDelay = touchResumeDelay;
            return this;
        }

        public MarqueeOptionsBuilder setMode(@MarqueeModeDef int mode) {
            this.mode = mode;
            return this;
        }

        public MarqueeOptionsBuilder setMinItems(int minItems) {
            this.minItems = minItems;
            return this;
        }

        public MarqueeOptions build() {
            return new MarqueeOptions(this);
        }
    }
}
