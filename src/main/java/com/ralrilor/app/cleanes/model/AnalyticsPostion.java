/*
 * Pairs each tracked position with a string key and an integer code, read through getName and
 * getPostion. Codes fall in related runs, e.g. 2 followed by 21 to 25, but declaration order does
 * not follow code order, so ordinal() and values() do not sort by code. Every code in the current
 * list is distinct, yet nothing here enforces that, so a new constant must pick an unused code.
 * Neither field has a setter, so each value stays as its constructor set it.
 */
package com.ralrilor.app.cleanes.model;

public enum AnalyticsPostion {
    /**
     * Single-digit codes 1, 2, 6 and 7 are each followed by two-digit codes that begin with the
     * same digit; here 1 is followed by 11 to 19, while 20 breaks that pattern.
     */
    POSITION_APP_SCAN("app_scan", 1),//清理应用扫描
    POSITION_APP_CLEAN("app_clean", 11),//清理应用列表
    POSITION_APP_CLEAN_SYSTEM_CACHE("app_clean_system_cache", 12),//清理系统缓存
    POSITION_APP_CLEAN_NORMAL_CACHE("app_clean_normal_cache", 13),//清理一般缓存
    POSITION_APP_CLEAN_JUNK("app_clean_junk", 14),//清理垃圾
    POSITION_APP_CLEAN_AD("app_clean_ad", 15),//清理广告
    POSITION_APP_CLEAN_APK("app_clean_apk", 16),//清理安装包
    POSITION_APP_CLEAN_MEMORY("app_clean_memory", 17),//内存
    POSITION_APP_CLEAN_SMART("app_clean_smart", 18),//一键清理
    POSITION_APP_CLEAN_APPCLEAN("app_clean_btn", 19),//图标
    POSITION_APP_CLEAN_PHONEMANAGER("phone_manager_btn", 20),//手机管理
    /**
     * Code 2 opens a run of 21 to 25.
     */
    POSITION_PIC_SCAN("pic_scan", 2),//清理图片扫描
    POSITION_PIC_CLEAN_SIMILAR("pic_clean_similar", 21),//清理相似照片
    POSITION_PIC_CLEAN_BLUR("pic_clean_blur", 22),//清理模糊照片
    POSITION_PIC_CLEAN_LARGE("pic_clean_large", 23),//清理大视频大图片
    POSITION_PIC_CLEAN_SCREENSHOT("pic_clean_screenshot", 24),//清理截屏
    POSITION_PIC_CLEAN_VIDEO("pic_clean_video", 25),//清理视频重复

    /**
     * This constant's identifier begins with POSTION, not POSITION; lookups by valueOf must use it
     * exactly as spelled.
     */
    POSTION_CLEAN_RESULT_SHOW("clean_result_show", 30),//显示清理结果

    /**
     * Codes 50 to 53 are consecutive; 54 to 59 are unused.
     */
    POSITION_HELP("help", 50),//帮助
    POSITION_FEEDBACK("feedback", 51),//反馈
    POSITION_CHECK_UPDATE("check_update", 52),//检查更新
    POSITION_LIKE_US("like_us", 53),//喜欢我们
    /**
     * Code 6 is followed by 61, 62 and 63.
     */
    POSITION_DIALOG_ENJOY("dialog_enjoy", 6),//喜欢我们

    POSITION_DIALOG_ENJOY_RATE_US("dialog_enjoy_rate_us", 61),
    POSITION_DIALOG_ENJOY_CANCEL("dialog_enjoy_cancel", 62),

    POSITION_DIALOG_ENJOY_ADVISE_US("dialog_enjoy_advise_us", 63),
    /**
     * Code 7 is followed by 71 and 73 to 78; no constant uses 72.
     */
    POSITION_SPECIAL_CLEAN("specail_clean", 7),//聊天信息清理

    POSITION_SPECIAL_CLEAN_WHATSAPP("specail_clean_whatsapp", 71),//whatsapp
    POSITION_SPECIAL_CLEAN_WHATSAPP_CACHE("specail_clean_whatsapp_cache", 73),//whatsapp缓存清理
    POSITION_SPECIAL_CLEAN_WHATSAPP_IMAGE("specail_clean_whatsapp_image", 74),//whatsapp图片清理
    POSITION_SPECIAL_CLEAN_WHATSAPP_VIDEO("specail_clean_whatsapp_video", 75),//whatsapp视频清理
    POSITION_SPECIAL_CLEAN_WHATSAPP_AUDIO("specail_clean_whatsapp_audio", 76),//whatsapp音频清理
    POSITION_SPECIAL_CLEAN_WHATSAPP_DOC("specail_clean_whatsapp_doc", 77),//whatsapp文档清理
    POSITION_SPECIAL_CLEAN_WHATSAPP_DATABASE("specail_clean_whatsapp_database", 78),//whatsapp数据库

    /**
     * This run uses 81 and 83 to 88, leaving 82 unused. Its last string ends in line_base, not
     * line_database.
     */
    POSITION_SPECIAL_CLEAN_LINE("specail_clean_line", 81),//line清理
    POSITION_SPECIAL_CLEAN_LINE_CACHE("specail_clean_line_cache", 83),//line清理
    POSITION_SPECIAL_CLEAN_LINE_IMAGE("specail_clean_line_image", 84),//line清理
    POSITION_SPECIAL_CLEAN_LINE_VIDEO("specail_clean_line_video", 85),//line清理
    POSITION_SPECIAL_CLEAN_LINE_AUDIO("specail_clean_line_audio", 86),//line清理
    POSITION_SPECIAL_CLEAN_LINE_DOC("specail_clean_line_doc", 87),//line清理
    POSITION_SPECIAL_CLEAN_LINE_DATABASE("specail_clean_line_base", 88),//line清理

    /**
     * Codes 91 to 97 are consecutive across the next two groups.
     */
    POSITION_MEMORY_CLEAN("memory_clean", 91),//内存清理
    POSITION_DEEP_CLEAN("deep_clean", 92),//深度清理
    POSITION_CPU_COOL_CLEAN("cpu_cool_clean", 93),//cpu降温

    POSITION_RESULT_CLEAN_CACHE("result_clean_cache", 94),//小结果界面清理缓存

    POSITION_DUPLICATE_CLEAN_CACHE_AUTH("duplicate_clean_cache_auth",95),//重复消息清理授权
    POSITION_DUPLICATE_CLEAN_CACHE_NO_AUTH("duplicate_clean_cache_no_auth",96),//重复消息清理授权
    POSITION_DUPLICATE_CLEAN_CACHE_CANCEL("duplicate_clean_cache_cancel",97),//重复消息清理授权

    /**
     * Code 100 begins the hundreds; 101 and 102 follow, and 103 is declared further down.
     */
    POSTION_APP_CLEAN_RETURN("app_clean_return", 100),//清理结果-返回桌面

    POSITION_AD_BROWSER("ad_browser", 101),//浏览器
    POSITION_AD_FILEMANAGER("ad_filemanager", 102),//文件管理器
    /**
     * Codes 110 to 119 are consecutive and pair up: each entry from 112 to 115 has a matching
     * delete entry at the same code plus four.
     */
    POSITION_DEEP_CLEAN_TOOL("deep_clean_tool", 110),//清理工具入口
    POSITION_DEEP_CLEAN_TOOL_CARD("deep_clean_tool_card", 111),//小工具列表入口
    POSITION_DEEP_CLEAN_TOOL_LARGEFILE("deep_clean_tool_largefile", 112),//大文件点击
    POSITION_DEEP_CLEAN_TOOL_VIDEO("deep_clean_tool_video", 113),//视频大文件点击
    POSITION_DEEP_CLEAN_TOOL_AUDIO("deep_clean_tool_audio", 114),//音频大文件点击
    POSITION_DEEP_CLEAN_TOOL_DUPLICATEFILE("deep_clean_tool_duplicatefile", 115),//重复文件点击
    POSITION_DEEP_CLEAN_TOOL_LARGEFILE_DELETE("deep_clean_tool_largefile_delete", 116),//大文件删除
    POSITION_DEEP_CLEAN_TOOL_VIDEO_DELETE("deep_clean_tool_video_delete", 117),//视频大文件删除
    POSITION_DEEP_CLEAN_TOOL_AUDIO_DELETE("deep_clean_tool_audio_delete", 118),//音频大文件删除
    POSITION_DEEP_CLEAN_TOOL_DUPLICATEFILE_DELETE("deep_clean_tool_duplicatefile_delete", 119),//重复文件删除


    /**
     * This run uses 121 and 123 to 128; no constant uses 122, and the last string ends in
     * wechat_base.
     */
    POSITION_SPECIAL_CLEAN_WECHAT("specail_clean_wechat", 121),//wechat
    POSITION_SPECIAL_CLEAN_WECHAT_CACHE("specail_clean_wechat_cache", 123),//wechat缓存清理
    POSITION_SPECIAL_CLEAN_WECHAT_IMAGE("specail_clean_wechat_image", 124),//wechat图片
    POSITION_SPECIAL_CLEAN_WECHAT_VIDEO("specail_clean_wechat_video", 125),//wechat视频
    POSITION_SPECIAL_CLEAN_WECHAT_AUDIO("specail_clean_wechat_audio", 126),//wechat音频
    POSITION_SPECIAL_CLEAN_WECHAT_DOC("specail_clean_wechat_doc", 127),//wechat文档
    POSITION_SPECIAL_CLEAN_WECHAT_DATABASE("specail_clean_wechat_base", 128),//wechat数据库


    /**
     * Declared after 128 even though its code is 103, which is why declaration order and code
     * order differ.
     */
    POSITION_APP_MANAGE("app_manage", 103),//应用管理

    /**
     * From 130 on, codes run without gaps up to 195.
     */
    POSITION_SUPER_BATTERY("super_battery", 130),//超级省电
    POSITION_BTN_SAVEBATTERYNOW("btn_savebatterynow", 131),//省电按钮
    POSITION_BTN_DEEP_SAVEBATTERY("btn_deep_savebattery", 132),//深度省电按钮
    POSITION_BTN_OPEN_WINDOW("btn_open_window", 133),//开启悬浮窗按钮
    POSITION_APP_LOCK("app_lock", 134),//应用锁
    POSITION_LOCK_APP_TIMES("lock_app_times", 135),//应用锁上锁数次

    POSITION_APP_LOCK_BINDEMAIL("app_lock_bindemail", 136),//邮箱绑定

    POSITION_APP_LOCK_FINDPWD("app_lock_findpwd", 137),//找回密码

    POSITION_APP_LOCK_FINDPWD_SUC("app_lock_findpwd_suc", 138),//找回密码成功

    POSITION_VIP_TITLE_RIGHT("vip_title_right", 139),//标题条上进去VIP界面

    POSITION_VIP_MAIN_LEFT("vip_main_left", 140),//首页进去VIP界面

    POSITION_VIP_CUSTOMER("vip_customer", 141),//VIP页点击consumer按钮的次数


    POSITION_VIP_PRLOAD_FAIL("vip_prload_fail", 142),//VIP页预加载失败

    POSITION_SPLASH_AD_CLICK("splash_ad_click", 143),//开屏广告点击次数

    POSITION_SPLASH_EXPOSURE("splash_exposure", 144),//splash曝光

    POSITION_KILL_VIRUS("kill_virus", 145),//进入查杀页面

    POSITION_CLEAN_VIRUS("clean_virus", 146),//清除病毒

    POSITION_CLEAN_VIRUS_SUC("clean_virus_suc", 147),//清除病毒成功

    POSITION_CLEAN_FLAW("clean_flaw", 148),//清除漏洞

    POSITION_CLEAN_FLAW_SUC("clean_flaw_suc", 149),//清除漏洞成功

    POSITION_CLEAN_SECRECY("clean_secrecy", 150),//清除隐私

    POSITION_CLEAN_SECRECY_SUC("clean_secrecy_suc", 151),//清除隐私成功
    POSITION_CLEAN_ADS("clean_ads", 152),//清除广告

    POSITION_CLEAN_ADS_SUC("clean_ads_suc", 153),//清除广告成功


    POSITION_VIRUS_ONEKEY_CLEAN("virus_onekey_clean", 154), //一键查杀清理

    POSITION_VIRUS_ONEKEY_CLEAN_SUC("virus_onekey_clean_suc", 155), //一键查杀清理成功
    POSITION_KILL_VIRUS_SUC("kill_virus_suc", 156), //查杀成功
    POSITION_DRAWER_LAYOUT("main_drawer_layout", 157), //侧滑点击成功
    POSITION_COMMON_REQEST_AD("common_request_ad", 158), //公共请求广告
    POSITION_HOT_MAIN_LEFT("hot_main_left", 159), //公共入口热的侧滑展示该次数/用户活跃度
    POSITION_RESULT_REQEST_AD("result_request_ad", 160), //报告页请求广告
    POSITION_LOCK_REQEST_AD("lock_request_ad", 161), //锁屏页请求广告
    POSITION_FEED_AD_UP("feed_scroll_up", 162), //下滑切换广告位
    POSITION_FEED_WRONG("feed_show_wrong", 163), //投放feed广告
    POSITION_FEED_FIRST_SHOW("feed_frist_show", 164), //投放feed广告
    POSITION_COMMON_CLICK("common_click", 165), //公共广告点击率
    POSITION_RESULT_CLICK("result_click", 166), //公共result广告点击率
    /**
     * The string key, lock_enter, does not echo the constant name, so analytics data must be
     * matched by getName, not by identifier.
     */
    POSITION_LOCK_ERROR("lock_enter", 167), //公共锁屏广告点击率
    POSITION_SHOW_COMMON_CLICK("common_will_show", 168),      //公共页的即将展示
    POSITION_SHOW_RESULT_CLICK("result_will_show", 169),      //报告页页的即将展示
    POSITION_SHOW_LOCK_CLICK("lock_will_show", 170),          //锁屏页的即将展示
    POSITION_NO_SHOW_COMMON("no_show_common", 171),        //公共广告页没有展示
    POSITION_NO_SHOE_RESULT("no_show_result", 172),        //报告页没有展示
    POSITION_NO_SHOW_LOCK("no_show_lock", 173),            //锁屏页没有展示
    POSITION_COMMON_CLOSE("common_has_close",174),       //公共广告页关闭
    POSITION_RESLUT_CLOSE("result_has_close",175),       //报告页关闭
    POSITION_LOCK_CLOSE("lock_has_close",176),           //锁屏页关闭
    POSITION_FILE_SLIDE_CLICK("file_manager_slide_click", 177), //文件管理进入后侧滑展示数量
    POSITION_FILE_RESULT_CLICK("file_manager_result_click",178), //文件管理结果页展示

    POSITION_MEMORY_CLEAN_MAIN("memory_clean_main", 179), //内存清理主页面
    POSITION_KILL_VIRUS_MAIN("kill_virus_main", 180), //查杀主页面

    POSITION_SHOW_GAME("show_instant_game", 181), //立即游戏展示数
    POSITION_ACCLERATE_GAME("acclerate_game", 182), //游戏加速次数

    POSITION_LAUNCHER_ACC("shortcut_to_accactivity", 183), //通过快捷方式到达加速界面
    POSITION_COMMON_ACC("common_to_accactivity", 184), //正常流程到达加速界面

    POSITION_ACC_COUNT("acc_game_count", 185), //加速次数
    POSITION_ADD_GAME("add_acc_game_count", 186), //添加次数


    POSITION_OPEN_NOTIFY("open_notification_count", 187), //打开通知次数

    POSITION_NOTIFY_FORBID_SUCCESS("notification_forbid_success", 188), //通知栏屏蔽成功

    POSITION_CREATE_SHORTCUT_CLICK("create_shortcut_count", 189), //点击创建快捷方式弹窗
    POSITION_CREATE_SHORTCUT_SUCCESS("create_short_cut_success", 190), //快捷方式创建成功
    POSITION_CLICK_SYSTEM_CACHE("click_system_cache", 191), //系统缓存点击次数
    POSITION_CLICK_SYSTEM_CACHE_LEFT("click_system_cache_left", 192), //系统缓存点击次数
    POSITION_CLICK_SYSTEM_CACHE_RIGHT("click_system_cache_right", 193), //系统缓存点击次数
    POSITION_PATTERN_UNLOCK("pattern_unlock", 194), //加锁手势密码点击
    /**
     * The semicolon ends the constant list. Because the codes run to 195, the next unused code
     * after this run is 196.
     */
    POSITION_NUMBER_UNLOCK("number_unlock", 195 ); //加锁数字密码点击

    /**
     * This string differs from Enum.name(): for POSITION_APP_SCAN, name() returns
     * POSITION_APP_SCAN while getName() returns app_scan.
     */
    private String name;
    private int postion;

    /**
     * Enum constructors are implicitly private, so only the constants above can supply a key and
     * code.
     */
    AnalyticsPostion(String name, int postion) {
        this.name = name;
        this.postion = postion;
    }

    public String getName() {
        return name;
    }

    public int getPostion() {
        return postion;
    }
}
