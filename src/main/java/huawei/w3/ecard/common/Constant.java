/*
 * Holds app-wide constants: string keys and tags, integer status codes for request outcomes, order
 * type values and preset recharge amounts. Every member is a static final primitive or String set
 * to a literal, so each is a compile-time constant that referencing classes copy in. Changing a
 * value therefore means recompiling those classes, not just this one.
 */
package huawei.w3.ecard.common;

/**
 * @Desc 系统常量
 */
public final class Constant {

    /**
     * Because this is a constant true, any branch on it is fixed when the referencing code is
     * compiled.
     */
    public final static boolean isBaseEnv = true;
    public static final String ECARD_PACKAGENAME = "com.huawei.works.ecard";
    public static final String CONTACT_PACKAGENAME = "com.huawei.works.contact";
    // 应用名ecard
    public static final String TAG = "huawei.w3.ecard   ";
    /**
     * TAG and TAG_LUYG differ only in trailing spaces, and both strings keep those spaces when
     * concatenated.
     */
    public static final String TAG_LUYG = "huawei.w3.ecard  ";

    public static final String SUCCESS_DKEY = "dkey";
    public static final String SUCCESS_SESSIONID = "sessionId";
    // 用户信息cachekey
    public static final String USERINFO = "userinfo";
    // 是否是华为员工的cachekey
    public static final String IS_HUAWEI_EMPLOYEE = "ecard_huawei_employee";
    public static final String SP_ECARD = "ecard";
    // 本地已经存在一卡通号码、
    public static final String SP_HAS_ONE_CARD = "ecard_has_one_card";
    public static final String SP_ONE_CARD_BALANCE = "sp_one_card_balance";
    // 上次用户选择的充值的类型
    public static final String LAST_RECHARGE_TYPE = "last_recharge_type";
    // 一卡通卡号
    public static final String LAST_CONSUMER_CARD_NUMBER = "last_consumer_card_number";
    public static final String CB_STATUS = "cbstatus";
    // 接口返回错误的信息
    public static final String LOGINFO_INVALID_MSG = "非法登录";
    public static final String SESSIONID_INVALID_MSG = "获取对称秘钥失败";
    // 获取密钥成功
    public static final int GET_DKEY_SUCCESS = 23;
    /**
     * Status codes in this class are distinct across 21–49, 61–63 and 100–104; a new code should
     * take an unused number so it cannot be mistaken for another outcome.
     */
    public static final int GET_DKEY_FAILED = 62;
    // 获取dKey出现错误
    public static final int GET_DKEY_ERROR = 22;
    // 超时
    public static final int SOCKET_TIMEOUT = 21;
    // 登陆成功
    public static final int LOGIN_SUCCESS = 24;
    /**
     * LOGIN_SUCCESS_OTHER 100 and LOGIN_FAILED_OTHER 101 sit apart from LOGIN_SUCCESS 24 and
     * LOGIN_FAILED 61.
     */
    public static final int LOGIN_SUCCESS_OTHER = 100;
    public static final int LOGIN_FAILED = 61;
    public static final int LOGIN_FAILED_OTHER = 101;
    /**
     * SESSIONID_INVALID 63 completes the 61–63 group with LOGIN_FAILED 61 and GET_DKEY_FAILED 62.
     */
    public static final int SESSIONID_INVALID = 63;
    // 获取充值记录成功
    public static final int GET_CHARGERECORDS_SUCCESS = 25;
    public static final int GET_CHARGERECORDS_LOADMORE = 31;
    // 获取消费订单成功
    public static final int GET_SPENDRECORDS_SUCCESS = 26;
    public static final int GET_SPENDRECORDS_LOADMORE = 32;
    // 获取订单号
    public static final int GET_ORDERNUMBER_SUCCESS = 27;
    /**
     * The 100-range codes interleave: the order-number codes take 102 and 104, while
     * APP_WEIXIN_PAY_SUCCESS takes 103.
     */
    public static final int GET_WEIXIN_ORDERNUMBER_SUCCESS = 102;
    public static final int GET_JUHE_ORDERNUMBER_SUCCESS =104;
    public static final int CHARGE_BY_ALIPAY_SUCCESS = 28;
    //微信支付成功
    public static final int APP_WEIXIN_PAY_SUCCESS = 103;
    // 检查充值结果
    public static final int CHECK_CHARGE_STATUS_SUCCESS = 29;
    public static final int APP_PAY_SUCCESS = 30;
    // 查询余额
    public static final int QUERY_REMAINBALANCE_SUCCESS = 33;
    // 查询未领清的余额
    public static final int QUERY_UNRECEIVEBALANCE_SUCCESS = 34;
    /**
     * Failure codes do not follow their success codes in order: APP_PAY_FAILED 36 pairs with
     * APP_PAY_SUCCESS 30, and GET_ORDERNUMBER_FAILED 35 pairs with GET_ORDERNUMBER_SUCCESS 27.
     */
    public static final int APP_PAY_FAILED = 36;
    public static final int CHECK_CHARGE_STATUS_FAILED = 37;
    public static final int QUERY_REMAINBALANCE_FAILED = 38;
    public static final int QUERY_UNRECEIVEBALANCE_FAILED = 39;
    public static final int GET_ORDERNUMBER_FAILED = 35;
    // 获取充值记录失败
    public static final int GET_CHARGERECORDS_FAILED = 40;
    // 获取消费订单失败
    public static final int GET_SPENDRECORDS_FAILED = 41;
    public static final int NETWORK_ERROR = 42;
    public static final int CHECK_EMPLOYEENUM_CORRECT=43;
    public static final int CHECK_EMPLOYEENUM_INCORRECT=44;

    /**
     * With ORDERTYPE_NORMAL 0 and ORDERTYPE_OTHERS 2 further down, the order type values run from
     * 0 to 2.
     */
    public static final int ORDERTYPE_CONTINUE = 1;
    public static final String FIRST_START_APP = "firststartapp";
    public static final String IS_FIRST_OPEN = "isfirstopen";
    // 查看充值订单详情intent
    public static final String INTENT_SPEND_DETAILS = "intent_spend_details";
    public static final String INTENT_CHARGE_DETAILS = "intent_charge_details";
    public static final String PASSAORD = "password";
    public static final String JOB_NUMBER = "jobnum";

    // 订单信息
    public static final String ORDER_NUMBER_INFO = "ordernumberinfo";

    /**
     * These hold only lookup names, not key material.
     */
    public static final String RSA_PRIVATE_KEY = "rsaprivatekey";
    public static final String RSA_PUBLIC_KEY = "rsapublickey";

    public static final int ORDERTYPE_NORMAL = 0;
    public static final int ORDERTYPE_OTHERS = 2;

    /**
     * Card loss and cancel codes come in success/failure pairs, 46/47 and 48/49; REQUEST_ERROR
     * takes 45 just below them.
     */
    public static final int LOST_CARD_SUCCESS = 46;
    public static final int LOST_CARD_FAILED = 47;
    public static final int CANCEL_LOST_SUCCESS = 48;
    public static final int CANCEL_LOST_FAILED = 49;
    public static final int REQUEST_ERROR = 45;

    public static final String SP_SAVED_EMPNO = "saved_empno";

    public static final String KEY_ECARD_WECHAT_MAIN_ACTIVITY ="wechat";
    /**
     * 在首页和充值成功页面跳转之间传值标示
     */
    public static final String KEY_ECARD_FROM_MAIN_ACTIVITY = "key_ecard_from_main_activity";
    /**
     * This value is the uppercase constant name itself, while KEY_ECARD_FROM_MAIN_ACTIVITY is
     * lowercase; each key matches only its exact string.
     */
    public static final String KEY_ECARD_FROM_CHARGESUCCESSFUL_ACTIVITY = "KEY_ECARD_FROM_CHARGESUCCESSFUL_ACTIVITY";
    //一卡通500元金额
    public static final int AMOUNT_FIVE_HUNDRED =500;
    //一卡通200元金额
    public static final int AMOUNT_TWO_HUNDRED =200;
    //一卡通100元金额
    public static final int AMOUNT_ONE_HUNDRED =100;
    //一卡通2000元金额
    public static final int AMOUNT_TWO_THOUSAND =2000;
    //一卡通1000元金额
    public static final int AMOUNT_ONE_THOUSAND =1000;
    //一卡通5000元金额
    public static final int AMOUNT_FIVE_THOUSAND =5000;

}
