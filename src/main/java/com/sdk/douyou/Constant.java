/*
 * Holds the SDK's process-wide settings and runtime state as static fields: the server base
 * address and a game address built from it, plugin type codes, login and feature flags, device
 * identifiers and string keys for stored values. Several fields start empty or false and are
 * filled at runtime by DouYouManage from server responses. Nothing guards concurrent access.
 */
package com.sdk.douyou;

public class Constant {
    public static final String BASE_URL = "https://h5api.sdkhost.example/";


    public static final int PLUGIN_TYPE_USER = 1;//插件类型-用户登录
    public static final int PLUGIN_TYPE_PAY = 2;//插件类型-支付

    public static final Integer OS = 1;
    public static String UA = "";
    /**
     * Set true by DouYouManage.register and reset to false by homeBefore, together with isLogin.
     */
    public static boolean is_register = false;
    public static boolean isLogin = false;
    public static boolean isSimulator = false;

    public static String DY_GROMORE_NAME;
    public static String DY_GROMORE_APPID;

    public static String ADadUnitIdVERTICAL;
    public static String ADadUnitIdHORIZONTAL;


    /**
     * Built once when the class loads, so it is BASE_URL followed by "v2/".
     */
    public static String GAME_URL = BASE_URL + "v2/";

    public static String androidId = "";
    public static String imei = "";
    public static String oaid = "";

    /**
     * Gates the ad setup in enterBefore and the ad teardown in homeBefore.
     */
    public static boolean openAD = false;
    public static boolean isInitShanYan = false;
    public static final String CONTACT_WAY_VIP = "https://wpa1.qq.com/YOUR_QIDIAN_ID?_type=wpa&qidian=true";

    public static final Integer CONN_TIMEOUT = 3;
    public static final String USER_INFO = "dy_user_info";
    public static final String ORDER_INFO = "dy_order_info";

    public static String CONTACT_WAY = "https://wpa1.qq.com/YOUR_QIDIAN_ID?_type=wpa&qidian=true";
    /**
     * ballGetConfig only ever sets this to true, so once enabled it stays enabled for the process.
     */
    public static boolean openMoreGame = false;
    public static  String MoreGameUrl = "";

    public static final String SHANYAN_LOGIN_TIME = "shanyan_login_tiem";
    public static final String SHANYAN_LOGIN_ACCOUNT = "shanyan_login_account";
    public static final String SHANYAN_LOGIN_PASSWORD = "shanyan_login_password";
    public static final String FORGET_PHONE_ACCOUNT = "forget_phone_account";
    public static final String FORGET_PHONE_NUMBER = "forget_phone_number";
    public static final String FORGET_PHONE_CODE = "forget_phone_code";
    /**
     * Used as a key with SpUtil.putInt; enterBefore stores 1 under it on every login.
     */
    public static final String USER_LOGIN_TIME = "user_login_time";
    public static final String MEMBER_LOGIN_HABITUATION = "phone_login_habituation";
    public static final String REMEMBER_PHONE_LOGIN_NUMBER = "phone_login_number";
    public static final String NOOPENPOWER = "no_open_power";//不开启权限提示
   /**
    * kf_type, kf_link and kf_info are overwritten by each ballGetConfig response, falling back to
    * 0 or "" when a key is absent; kf_link is the address JustContactSetvice opens.
    */
   public static int kf_type = 0;
    public static String kf_link = "";
    public static String kf_info = "";
    /**
     * These three fields take the en_phone, en_id_name and en_id_card values from ballGetUserInfo
     * and stay "" until that succeeds.
     */
    public static  String user_info_phone = "";
    public static  String user_info_idname = "";
    public static  String user_info_idcard = "";
    public  static String douyou_notice_title ="";
    /**
     * Holds the id of the last notice fetched; getShielNotice sends it to hide that notice.
     */
    public  static String douyou_notice_id ="";
    public  static String douyou_notice_content ="";
    /**
     * Holds the raw, unparsed response body from getGameNotice.
     */
    public  static String douyou_more_notice_msg ="";//多窗口消息集合
    public  static String third_platform_sdk_config ="";

    public static boolean fromQieUser = false;

    public static String IsFirstTTAgree = "IsTTAgree";


    public static Boolean IsFirstTBall = false;
    public  static String sdkBan = "3.5.6";
    public  static String DOUYOU_UUID = "douyou_uuid";

    public static final int STORAGE_USER_NUM = 3;
    public static boolean HeartbeatService = false;
}
