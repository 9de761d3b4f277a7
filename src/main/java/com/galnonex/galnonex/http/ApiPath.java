/*
 * Names each server endpoint of the app and stores its path relative to the API host. Each path
 * begins with a slash and contains no query string. This matches APIService.commonPost, whose path
 * parameter is marked encoded so the slashes reach the URL unescaped. Callers pick a constant and
 * read its path through path(); the enum does not build full URLs or add parameters. Paths are not
 * unique: WX_PAY_VIP and WX_PAY_ACTIVITY hold the same string, so a lookup from path back to a
 * constant could not tell those two apart.
 */
package com.galnonex.galnonex.http;

/**
 * 功能: API枚举
 *
 */
public enum ApiPath {

    /**
     * 获取注册验证码
     */
    GET_REGISTER_CODE("/app/dysmsSender/sendRegisteredVerificationCode"),
    /**
     * 获取验证码
     */
    GET_SMS_CODE("/app/dysmsSender/sendSmsLoginVerificationCode"),

    /**
     * 获取微信验证码
     */
    GET_WX_SMS_CODE("/app/dysmsSender/sendWeChatLoginVerificationCode"),

    /**
     * 获取新浪验证码
     */
    GET_SINA_SMS_CODE("/app/dysmsSender/sendWeiboLoginVerificationCode"),

    /**
     * 登录
     */
    LOGIN("/app/login/regularLogin"),

    /**
     * 微信登录
     */
    LOGIN_WX("/app/login/weChatLogin"),
    /**
     * 新浪登录
     */
    LOGIN_SINA("/app/login/weboLogin"),
    /**
     * 短信登录
     */
    LOGIN_SMS("/app/login/smsLogin"),
    /**
     * 绑定微信
     */
    BIND_WX("/app/bind/weChartBind"),
    /**
     * 查询Banner
     */
    QUERY_BANNER("/app/banner/queryBanner"),
    /**
     * 查询精品课程
     */
    QUERY_PREVIEWS_COURSE("/app/course/queryPreviewCourses"),
    /**
     * 根据类型查询专栏
     */
    QUERY_ALL_COLUMN("/app/column/all_column"),
    /**
     * 查询专栏是否已经付款购买
     */
    PLAY_BACK("/app/column/play_back"),
    /**
     * 获取音频信息
     */
    QUERY_AUDIO("/app/column/query_audio"),
    /**
     * 添加用户留言
     */
    ADD_MESSAGE("/app/article_message/add"),
    /**
     * 根据类型为 1 专栏关注
     */
    FOCUS("/app/focus/focus"),
    /**
     * 获取文章详情
     */
    QUERY_ARTICLE_DETAILS("/app/column/query_article_details"),
    /**
     * 获取音频详情
     */
    QUERY_AUDIO_DETAILS("/app/column/query_audio_details"),
    /**
     * 查询用户是否已经购买
     */
    QUERY_USER_PURCHASED("/app/column/query_user_purchased"),
    /**
     * 专栏查询详情
     */
    QUERY_COLUMN_DETAIL("/app/column/column_detail"),
    /**
     * 查询所有课程
     */
    QUERY_ALL_COURSE("/app/course/queryALlCourses"),
    /**
     * 查询最佳课程
     */
    QUERY_BEST_COURSE("/app/course/queryBoutqueCourses"),

    /**
     * 查询首页课程标签
     */
    QUERY_TABS_HOME("/app/course/queryCateorys"),

    /**
     * 查询全部课程标签
     */
    QUERY_TABS_ALL("/app/course/queryAllCateorys"),
    /**
     * 查询首页推荐活动
     */
    QUERY_RECOMMEND_ACTIVITY("/app/activities/queryRecommdActivities"),

    /**
     * 查询首页即将开始活动
     */
    QUERY_COMING_ACTIVITY("/app/activities/queryComingEndActivities"),

    /**
     * 查询首页已结束活动
     */
    QUERY_EXPIRE_ACTIVITY("/app/activities/queryOverActivities"),

    /**
     * 查询课程详情
     */
    QUERY_COURSE_DETAIL("/app/course/queryCourseDetail"),


    /**
     * 查询该系列课程下面的其他课程
     */
    QUERY_COURSE_RECOMMEND("/app/course/queryCourseRecommd"),

    /**
     * 查询课程详情下面的视频列表
     */
    QUERY_COURSE_VIDEOS("/app/course/queryCourseVedios"),


    /**
     * 绑定新浪
     */
    BIND_SINA("/app/bind/weboBind"),

    /**
     * 刷新token
     */
    REFRESH_TOKEN("/app/refreshToken/refreshToken"),


    /**
     * 微信 VIP开通
     */
    WX_PAY_VIP("/app/wxpay/vipMemberPay"),

    /**
     * 微信 VIP月卡
     */
    WX_PAY_VIP_CART("/app/wxpay/vipCardPay"),

    /**
     * 微信 VIP活动支付
     */
    WX_PAY_ACTIVITY("/app/wxpay/vipMemberPay"),

    /**
     * 微信 专栏支付
     */
    WX_PAY_COLUMN("/app/wxpay/column_pay"),

    /**
     * 支付宝 VIP开通
     */
    ALI_PAY_VIP("/app/alipay/vipMemberPay"),

    /**
     * 支付宝 VIP月卡
     */
    ALI_PAY_VIP_CART("/app/alipay/vipCardMemberPay"),

    /**
     * 支付宝 活动支付
     */
    ALI_PAY_ACTIVITY("/app/alipay/activitiesAliyPay"),

    /**
     * 支付宝 专栏支付
     */
    ALI_PAY_COLUMN("/app/alipay/column_pay"),

    /**
     * 注册
     */
    REGISTER("/app/registered/galnonex-registered"),

    /**
     * 智能推荐
     */
    QUERY_COURSE_BY_LABLE("/app/course/queryCoursesByLable"),

    /**
     * 视频播放
     */
    GET_PLAY_VIDEO_URL("/app/course/palyVideo"),

    /**
     * 修改密码-获取验证码
     */
    SEND_VERIFICATION_CODE("/app/dysmsSender/sendUpdatePwdVerificationCode"),


    /**
     * 修改密码
     */
    UPDATE_PWD("/app/pwd/updatePwd"),
    /**
     * 获取VIP会员数据
     */
    QUERY_VIP_BASE("/app/vipbase/queryVipBase"),


    /**
     * 意见反馈
     */
    FEED_BACK("/app/feedback/feedback"),

    /**
     * 查询关注
     */
    QUERY_FOCUS("/app/focus/queryFoucs"),

    /**
     * 活动上报
     */
    ACTIVITY_BROWSING("/app/activities/activitiesBrowsing"),

    /**
     * 课程上报
     */
    PLAY_BROWSING("/app/course/playBackReport"),

    /**
     * 查询闪屏
     */
    QUERY_SCREEN("/app/banner/queryOpenScreenBanner"),

    /**
     * 月卡兑换
     */
    VIP_CARD_EXCHANGE("/app/vipcard/vipCardExchange"),

    /**
     * 查询月卡信息
     */
    VIP_CARD_QUERY("/app/vipcard/vipCardQuery"),

    /**
     * 查询用户基本信息
     */
    QUERY_USER_INFO("/app/userinfo/queryUserInfo"),

    /**
     * 查询活动详情
     */
    QUERY_ACTIVITY_DETAIL("/app/activities/queryActivitiesDetail"),

    /**
     * 活动预约
     */
    ACTIVITY_RESERVATION("/app/activities/activitiesReservation"),

    /**
     * 热门搜索
     */
    HOT_SEARCH("/app/hotSearch/hotSearchQuery"),

    /**
     * 站内搜索
     */
    HOT_SEARCH_SITE("/app/hotSearch/siteSearch"),

    /**
     * 获取七牛上传token
     */
    GET_QINIU("/app/qn/getUptoken"),

    /**
     * 更新个人资料
     */
    UPDATE_USER("/app/userinfo/updateUser"),

    /**
     * 获取用户消息
     */
    MESSAGE_INDEX_QUERY("/app/message/messageIndexQuery"),

    /**
     * 查询用户消息
     */
    MESSAGE_QUERY("/app/message/messageQuery"),

    /**
     * 我的活动记录
     */
    ACTIVITY_RECORDS("/app/activities/myActivityRecords"),
    /**
     * 获取当前活动报名信息
     */
    ACTIVITY_ORDER("/app/activities/activitiesRegistrationInfo"),

    /**
     * 查询用户活动记录
     */
    QUERY_USER_ACTIVITY_RECORD("/app/activities/query_user_activity_record"),
    /**
     * 解锁活动资源
     */
    UNLOCK_ACTIVITY("/app/activities/activeUnlockResources"),
    /**
     * 有赞登录获取token
     */
    YOUZAN_LOGIN("/app/login/youzanLogin"),

    /**
     * 有赞退出登录
     */
    YOUZAN_LOGIN_OUT("/app/login/youzanLoginOut"),

    /**
     * 月卡额度查询
     */
    QUERY_VIP_CART_BASE("/app/vipcardbase/queryVipCardBase");

    /**
     * Set once by the constructor. No shown method writes it afterwards, so each constant keeps
     * the path it was declared with.
     */
    private String path;

    /**
     * Enum constructors can only be called by the constant declarations above, so every path value
     * is fixed at class load and none can be created at run time.
     */
    private ApiPath(String path) {
        // The string is stored exactly as written. A trailing slash, spaces or percent-encoding
        // would reach the request unchanged, because commonPost takes the path as already encoded.
        this.path = path;
    }

    /**
     * 获取路径url
     *
     * @return api path
     */
    public String path() {
        // Returns the stored path with no base URL, so the caller must combine it with the
        // service's base address. For example, LOGIN.path() yields "/app/login/regularLogin".
        return path;
    }
}
