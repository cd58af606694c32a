package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

public class MarqueeMode {
    /**
     * 跑马灯标志常量 关闭
     */
    public static final int MODE_OFF = 0x0;

    /**
     * 跑马灯标志常量 开启
     */
    public static final int MODE_LOOP = 0x1;
    /**
     * 跑马灯标志常量 重复
     */
    public static final int MODE_ALTERNATE = 0x2;
}
