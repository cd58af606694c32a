package com.talvirio.sdk.export;

/**
 * 错误码定义
 */
public class ErrorCode {

    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * 数据异常
     */
    public static final int DATA_ERROR = 1;

    /**
     * 服务端异常
     */
    public static final int SERVER_ERROR = -1;

    /**
     * 网络异常
     */
    public static final int NETWORK_ERROR = 1001;
    /**
     * sdk未初始化
     */
    public static final int NOT_INIT = 1003;
    /**
     * sdk正在初始化过程中
     */
    public static final int INITING = 1004;

    /**
     * ok
     */
    public static final int OK = 0;
    /**
     * 初始化失败
     */
    public static final int INIT_FAILED = 1005;

    /**
     * 重定向次数超过最大重定向次数
     */
    public static final int MAX_REDIRECT_EXCEED = 2004;
    /**
     * 上报链接格式错误
     */
    public static final int TRACKER_LINK_ILLEGAL = 2003;
    /**
     * 广告打开成功
     */
    public static final int AD_OPEN_SUCCESS = 2031;
    /**
     * 广告打开失败
     */
    public static final int AD_OPEN_FAIL = 2032;
    /**
     * 广告已经安装，打开成功
     */
    public static final int AD_ALREADY_INSTALLED_OPEN_SUCCESS = 2011;
    /**
     * 广告已经安装，打开失败
     */
    public static final int AD_ALREADY_INSTALLED_OPEN_FAIL = 2012;
    /**
     * 广告 link 为网页形式
     */
    public static final int AD_LINK_OPEN_SUCCESS = 2021;
    /**
     * 广告 link 为网页失败
     */
    public static final int AD_LINK_OPEN_FAIL = 2022;
    /**
     * google play 不可用
     */
    public static final int GOOGLE_PLAY_UNAVAILABLE = 2051;
    /**
     * 广告安装成功
     */
    public static final int AD_INSTALL_SUCCESS = 2041;

    /**
     * 广告位ID无效
     */
    public static final int AD_PLACEMENT_ID_ILLEGAL = 2001;
    /**
     * 广告不存在，广告已下架
     */
    public static final int AD_NOT_EXIST = 2002;

    /**
     * 权限拒绝
     */
    public static final int PERMISSION_DENIED = 3001;
    /**
     * 永久拒绝权限
     */
    public static final int PERMISSION_DENIED_FOREVER = 3002;
    /**
     * SDK内部错误
     */
    public static final int SDK_INNER_ERROR = 1010;

    /**
     * 获取广告异常
     */
    public static final int AD_GET_ERROR = 2005;
    /**
     * 播放广告异常
     */
    public static final int AD_PLAY_ERROR = 2006;
    /**
     * 没有找到下级广告
     */
    public static final int AD_NO_ADAPTER = 2007;
    /**
     * 广告位未激活
     */
    public static final int AD_PLACEMENT_UNAVAILABLE = 2008;
    /**
     * 广告位㻝封顶
     */
    public static final int AD_PLACEMENT_CAPPING_OVER = 2009;


}
