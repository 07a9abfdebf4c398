/*
 * Holds the server endpoint addresses as compile-time string constants, each built by appending a
 * path to MAINURL. The path segments group them by area, such as auth, base, shop, pay, essay and
 * ligent. Callers read the fields directly, and UpdateChecker also prefixes MAINURL to the
 * versionUrl from the update reply to form the download address.
 */
package com.app.zhongguying.utils;

/**
 * 网络接口管理
 *
 */
public class UrlManager {

    /**
     * Every other constant is built on this, so changing it retargets all endpoints. Each field is
     * a constant expression, so its value is inlined into callers at compile time, and callers
     * must be recompiled after a change. It must keep no trailing slash, since each path starts
     * with "/".
     */
    public static final String MAINURL = "https://www.mall.example";
    /**
     * The auth/user paths group the account actions: register, login, password recovery and
     * change, real-name check, and child and lower-level users.
     */
    public static final String URL_REGISTER = MAINURL + "/win/mt/auth/user/registerUser"; //注册
    public static final String URL_LOGIN = MAINURL + "/win/mt/auth/user/loginUser";//登录
    public static final String URL_FORGET_PASSWORD = MAINURL + "/win/mt/auth/user/retrievePassword"; //找回密码
    /**
     * The base/upgrade paths (checkUpgrade, insertUpgrade, findByCheck, updateUpgrade, findByUser)
     * share one prefix and are separate from the ligent/apk path used for app version data.
     */
    public static final String URL_CHECK_UPGRADE = MAINURL + "/win/mt/base/upgrade/checkUpgrade";//检查是否可以升级
    public static final String URL_GET_BANK_MSG = MAINURL + "/win/mt/ligent/constant/findByBank";//获取银行信息
    public static final String URL_VERIFY_REAL_NAME = MAINURL + "/win/mt/auth/user/verifyFullName";//实名认证
    public static final String URL_CREATE_UPGRADE = MAINURL + "/win/mt/base/upgrade/insertUpgrade";//创建升级
    public static final String URL_GET_WAIT_CHECK_UPGRADE_LIST = MAINURL + "/win/mt/base/upgrade/findByCheck";//获取待审核的升级信息
    public static final String URL_GET_ROLE_TYPE_LIST = MAINURL + "/win/mt/auth/role/findRole";//获取角色类型信息
    public static final String URL_UPDATE_UPGRADE = MAINURL + "/win/mt/base/upgrade/updateUpgrade";//同意升级
    public static final String URL_GET_LOWER_USER_LIST = MAINURL + "/win/mt/auth/user/findByInferior";//获取下级用户信息列表
    public static final String URL_GET_ALL_PRODUCT_GROUP = MAINURL + "/win/mt/shop/goodstype/findByAll";//获取所有商品分组
    public static final String URL_GET_PUBLIC_KEY = MAINURL + "/win/mt/rsa/getPublicKey";//获取公钥

    /**
     * The shop/goods endpoints differ only in their last segment: findByHome, findBySort, findById
     * and findByType.
     */
    public static final String URL_GET_ALL_PRODUCT_LIST_IN_FIRST_PAGE = MAINURL + "/win/mt/shop/goods/findByHome";//获取首页商品列表
    public static final String URL_GET_HOT_PRODUCT_LIST = MAINURL + "/win/mt/shop/goods/findBySort";//获取热销商品列表
    public static final String URL_CREATE_NEW_ARTICLE = MAINURL + "/win/mt/essay/article/insertArticle";//创建文章

    public static final String URL_GET_ARTICLE_TYPE_LIST = MAINURL + "/win/mt/essay/type/findByAll";//获取文章分类信息
    public static final String URL_GET_PRODUCT_DETAIL = MAINURL + "/win/mt/shop/goods/findById";//获取商品详情
    public static final String URL_GET_MY_ARTICLE = MAINURL + "/win/mt/essay/article/findByUser";//获取我自己的文章列表
    public static final String URL_GET_ARTICLE_LIST = MAINURL + "/win/mt/essay/article/findByState";//获取文章列表
    public static final String URL_CHANGE_PASSWORD = MAINURL + "/win/mt/auth/user/updatePassword";//修改密码
    public static final String URL_CREATE_INVITE_CODE = MAINURL + "/win/mt/ligent/referral/insertReferral";//创建邀请码
    public static final String URL_UPLOAD_COMPANY_MSG = MAINURL + "/win/mt/base/userinfo/updateFactoryInfo";//提交公司信息
    public static final String URL_PROMO_PIC = MAINURL + "/win/mt/ligent/promo/findByType";//获取广告图
    public static final String URL_GET_PERSONAL_MSG = MAINURL + "/win/mt/base/userinfo/findByUser";//获取个人信息
    public static final String URL_GET_CHILD_USER_LIST = MAINURL + "/win/mt/auth/user/findByChild";//获取子账号列表
    public static final String URL_SEND_VERIFY_CODE = MAINURL + "/win/mt/ligent/sms/sendSmsAsk";//获取短信验证码
    public static final String URL_UPDATE_PERSONAL_MSG = MAINURL + "/win/mt/base/userinfo/updateUserInfo";//更新个人信息
    public static final String URL_UPLOAD_PERSONL_PIC = MAINURL + "/win/mt/base/userinfo/uploadHeadPortrait";//上传头像
    public static final String URL_GET_UPGRADE_MSG = MAINURL + "/win/mt/base/upgrade/findByUser";//获取当前用户的升级信息
    /**
     * The pay group splits into record (offline and WeChat payments), account, bill and item
     * sub-paths.
     */
    public static final String URL_SUMBIT_PAY_MSG = MAINURL + "/win/mt/pay/record/factoryPayAsk";//提交线下付款信息
    public static final String URL_CHECK_USER_MONEY_MSG = MAINURL + "/win/mt/pay/account/findByUser";//查看用户账户信息
    public static final String URL_CREATE_CHILD_USER = MAINURL + "/win/mt/auth/user/insertChildUser";//创建子账号
    public static final String URL_PRODUCT_PAY = MAINURL + "/win/mt/shop/order/confirmPayment";//付款
    public static final String URL_WECHAT_PAY = MAINURL + "/win/mt/pay/record/wechatPayment";//微信支付
    public static final String URL_UPDATE_CHILD_USER_MSG = MAINURL + "/win/mt/auth/user/updateChildUser";//更新子账号信息
    public static final String URL_PUSH_PRODUCT = MAINURL + "/win/mt/shop/order/insertOrder";//下单
    public static final String URL_GET_PRODUCT_LIST = MAINURL + "/win/mt/shop/goods/findByType";//根据商品系列获取商品列表

    public static final String URL_GET_CUSTOM_SERVICE_TALK_LIST = MAINURL + "/win/mt/base/consult/findByUser";//获取客服聊天信息
    public static final String URL_GET_PRODUCT_ORDER = MAINURL + "/win/mt/shop/order/findByState";//根据订单状态获取订单
    public static final String URL_UPDATE_ARTICLE = MAINURL + "/win/mt/essay/article/updateArticle";//更新文章
    /**
     * The ordershop paths act on settled order entries, while the shop/order paths place, look up
     * and pay for orders.
     */
    public static final String URL_CANCEL_WAIT_PAY_ORDER = MAINURL + "/win/mt/shop/ordershop/deleteOrdershop";//取消待支付订单
    public static final String URL_GET_CONSULT = MAINURL + "/win/mt/base/consult/insertConsult";//发送留言
    public static final String URL_CONFIRMATION_ORDER = MAINURL + "/win/mt/shop/ordershop/updateSettleState";//确认订单
    public static final String URL_DELETE_CONSULT = MAINURL + "/win/mt/base/consult/deleteConsult";//删除留言
    public static final String URL_PRODUCTS_PAY = MAINURL + "/win/mt/shop/order/mergePayment";//批量付款
    /**
     * All shopping-cart actions share the shop/shopcart prefix: insert, update count, delete and
     * list.
     */
    public static final String URL_DELETE_SHOPPING_CAR_PRODUCT = MAINURL + "/win/mt/shop/shopcart/deleteShopCart";//删除购物车商品
    public static final String URL_BILL_LIST = MAINURL + "/win/mt/pay/bill/findByUser";//获取账单
    public static final String URL_GET_MY_ADDRESS_LIST = MAINURL + "/win/mt/base/site/findByUser";//获取我的地址列表
    public static final String URL_DELETE_MY_ADDRESS = MAINURL + "/win/mt/base/site/deleteSite";//删除地址
    public static final String URL_CREATE_DEMAND = MAINURL + "/win/mt/shop/demand/insertDemand";//创建信息
    public static final String URL_UPDATE_MY_ADDRESS = MAINURL + "/win/mt/base/site/updateSite";//修改地址
    public static final String URL_CREATE_MY_ADDRESS = MAINURL + "/win/mt/base/site/insertSite";//创建地址
    public static final String URL_GET_MY_INTEGRAL_DETAIL = MAINURL + "/win/mt/shop/convert/findById";//获取我的积分兑换详情
    public static final String URL_GET_MY_INTEGRAL_LIST = MAINURL + "/win/mt/shop/convert/findByUser";//获取账号所有的积分兑换列表
    public static final String URL_GET_ORDER_DETAIL = MAINURL + "/win/mt/shop/order/findById";//获取订单详情
    public static final String URL_DELETE_COLLECT = MAINURL + "/win/mt/shop/collect/deleteCollects";//删除收藏
    public static final String URL_ADD_COLLECT = MAINURL + "/win/mt/shop/collect/insertCollects";//添加收藏
    public static final String URL_GET_EXPRESS_TRACK_LIST = MAINURL + "/win/mt/base/express/findExpressTrack";//获取物流信息
    public static final String URL_GET_DEMAND_LIST = MAINURL + "/win/mt/shop/demand/findByUser";//获取信息列表
    public static final String URL_BUY_INTEGRAL_GOODS = MAINURL + "/win/mt/shop/convert/insertConvert";//购买积分物品
    public static final String URL_GET_VIP_PAY_ITEM = MAINURL + "/win/mt/pay/item/findByUser";//获取VIP套餐
    /**
     * Sits under ligent/apk rather than base/upgrade, and serves as the app version endpoint.
     */
    public static final String URL_UPDATE_APK = MAINURL + "/win/mt/ligent/apk/findByLast";//版本更新接口
    public static final String URL_GET_PRODUCT_COLLECT_LIST = MAINURL + "/win/mt/shop/collect/findByType";//我的收藏统一接口
    public static final String URL_HANDLE_COLLECT = MAINURL + "/win/mt/shop/collect/handleCollect";//收藏
    public static final String URL_CHANGE_PRODUCT_COUNT_IN_SHOPPING_CAR = MAINURL + "/win/mt/shop/shopcart/updateOrderCount";//更改购物车商品数量
    public static final String URL_DELETE_APPRAISE = MAINURL + "/win/mt/shop/orderdiscuss/deleteDiscuss";//删除评论
    public static final String URL_GET_PRODUCT_AGREEMENT_DETAIL = MAINURL + "/win/mt/shop/contract/findById";//获取协议详情
    public static final String URL_GET_PRODUCTS_SIZE = MAINURL + "/win/mt/shop/shopspecs/findBySpecs";//获取商品规格
    public static final String URL_CREATE_APPRAISE = MAINURL + "/win/mt/shop/orderdiscuss/insertDiscuss";//创建评论
    public static final String URL_GET_EXPRESS_DELIVERY = MAINURL + "/win/mt/base/express/findByLocus";//获取物流路径
    public static final String URL_GET_APPRAISE_LIST = MAINURL + "/win/mt/shop/orderdiscuss/findByRank";//获取评论列表
    public static final String URL_ADD_PRODUCT_TO_SHOPPING_CAR = MAINURL + "/win/mt/shop/shopcart/insertShopCart";//添加到购物车
    public static final String URL_GET_PRODUCT_AGREEMENT_LIST = MAINURL + "/win/mt/shop/contract/findByUser";//获取协议列表
    public static final String URL_GET_SHOPPING_CAR_LIST = MAINURL + "/win/mt/shop/shopcart/findByUser";//获取购物车信息
    /**
     * This is the only path under /win/main rather than /win/mt.
     */
    public static final String URL_AGREEMENT = MAINURL + "/win/main/agreement";//注册协议

}
