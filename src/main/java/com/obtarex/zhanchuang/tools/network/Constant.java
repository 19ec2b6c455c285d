/*
 * Collects the strings and the one number that the network layer shares. These are the HTTP, MQTT
 * and file server roots, endpoint paths grouped by feature (login, devices, sharing, history,
 * account, goods), and the field names and code values placed in request bodies. Every path begins
 * with a slash and the HTTP root has no trailing one, so a full URL comes from plain concatenation
 * of the two. Nothing here is computed or changed at runtime.
 */
package com.obtarex.zhanchuang.tools.network;

public class Constant {

    //正式地址
    public static final String BASE_USERVER = "https://cloud.vendor.example";
    /**
     * The plain MQTT address uses the tcp scheme on port 1883. The secure one uses the ssl scheme
     * on 8883, the registered MQTT ports for unencrypted and TLS connections.
     */
    public static final String MQTT_SERVER = "tcp://cloud.vendor.example:1883";

    public static final String MQTT_SSL_SERVER = "ssl://mqtt.vendor.example:8883";


    /**
     * Unlike the API root, this and UPDATE_SERVER end with a slash, so a file name is appended
     * directly.
     */
    public static final String HTTP_STATIC_IMAGE = "http://files.vendor.example/static/images/jpg/";


    public static final String UPDATE_SERVER = "http://files.vendor.example/app/update/";

    // 有关友盟推送的别名属性
    public static final String UM_ALIAS_TYPE = "zc_android";

    //服务器地址
    public static final String USER_LOGIN = "/v1/user/login/";//用户登陆
    /**
     * This path ends in a slash like USER_LOGIN, while the SMS code endpoint under the same
     * directory names a .php file.
     */
    public static final String USER_REG_GET_IMAGE_CODE = "/v1/user/getAuthCode/";
    /**
     * 通讯协议（POST方式）
     */
    public static final String CMD = "cmd";
    /**
     * CMD through TIME are field names for POST bodies, not paths.
     */
    public static final String DATA = "data";

    public static final String USERID = "userid";
    public static final String SIGN = "sign";
    public static final String TOKEN = "token";
    public static final String TYPE = "type";
    public static final String DEVID = "devid";
    public static final String TIME = "time";


    /**
     * 设备列表
     */
    public static final String SERVER_GETINFO = "/v1/facility/getInfo/";

    /**
     * POST方式的设备列表
     */
    public static final String FAC_GETALL = "/v1/facility/getAll/index.php";
    /**
     * getInfo post 方式的eid
     */
    public static final String FAC_EID = "eid";
    /**
     * POST方式的操作
     */
    public static final String FAC_SENDCOMMAND = "/v1/facility/sendCommand/index.php";
    /**
     * 删除修改分享设备请求
     */
    public static final String FAC_MANAGER = "/v1/facility/manage/index.php";


    /**
     * These are body field keys for renaming and ordering a device.
     */
    public static final String FAC_NAME = "name";
    public static final String FAC_SORT = "sort";


    public static final String FAC_TYPE = "fac_type";//数据传送时分类的类型
    /**
     * 用于表示运行时添加设备url前的标识
     */
    public static final String FAC_TYPE_ONLY_ADD = "201";
    /**
     * 用于表示分享时添加设备url前的标识
     */
    public static final String FAC_TYPE_SHARE_ADD = "202";


    /**
     * 用于表示运行时添加设备url前的标识【设备上应用的命令】
     */
    public static final String FAC_ADD_TYPE = "add_type";
    /**
     * The 101–104 codes are sent under the add_type key and form a separate family from the
     * 201/202 codes sent under fac_type.
     */
    public static final String FAC_ADD_TYPE_ADD_COMMON = "101";//直接添加的通用设备类型
    public static final String FAC_ADD_TYPE_ADD_REPLACE = "102";//用于变相的替换设备或删除设备
    public static final String FAC_ADD_TYPE_DEL_FAC = "103";//用于删除设备类型
    public static final String FAC_ADD_TYPE_FAC_CHANGE_NAME = "104";//应用修改名字命令

    /**
     * 添加设备时使用的地址和端口
     */
    public static final String FAC_ADDRESS = "192.168.4.1";
    /**
     * FAC_PORT is the only int in this class; every other constant is a String.
     */
    public static final int FAC_PORT = 2002;

    /**
     * 添加设备时检查设备类型是否支持的接口
     */
    public static final String HTTP_ADD_CHECK_SUPPORT_DEVICE = "/v1/facility/type/check.php";
    public static final String HTTP_ADD_CHECK_SUPPORT_DEVICE_TYPE = "type";

    /**
     * 运行时获取当前平台支持的设备类型
     */
    public static final String HTTP_ADD_GET_SUPPORT_DEVICES = "/v1/facility/type/";
    /**
     * These fields send a version plus a client field whose value is fixed to the string android.
     */
    public static final String HTTP_ADD_GET_SUPPORT_DEVICES_VERSION_KEY = "version";
    public static final String HTTP_ADD_GET_SUPPORT_DEVICES_CLIENT_KEY = "client";
    public static final String HTTP_ADD_GET_SUPPORT_DEVICES_CLIENT_VALUE = "android";

    /**
     * 等待分享的设备
     */
    public static final String FAC_SHARE_GET_LIST = "/v1/facility/share/getShareList.php";

    /**
     * 主动向服务器获取ID进行分享
     */
    public static final String FAC_SHARE_UP_SHARE_ID = "/v1/facility/share/share.php";
    /**
     * 用于获取分享ID之后向来访者分享
     */
    public static final String FAC_SHARE_ADD_SHARE_FAC_FOR_ID = "/v1/facility/share/shareAdd.php";
    public static final String FAC_SHARE_TO_USER = "touser";

    /**
     * 删除分享设备
     */
    public static final String FAC_SHARE_DEL_SHARE_FAC = "/v1/facility/share/delShare.php";

    /**
     * 查询历史数据
     */
    public static final String FAC_QUERY_HISTORY_DATA = "/v1/facility/record/query.php";
    /**
     * This holds the same text as FAC_EID, just as FAC_QUERY_HISTORY_DATA_TYPE, TYPE and
     * HTTP_ADD_CHECK_SUPPORT_DEVICE_TYPE all hold type, so editing one constant does not change
     * the others.
     */
    public static final String FAC_QUERY_HISTORY_DATA_EID = "eid";//查询哪个设备
    /**
     * The start and stop fields bound the time range of the history query.
     */
    public static final String FAC_QUERY_HISTORY_DATA_START_TIME = "start";
    public static final String FAC_QUERY_HISTORY_DATA_STOP_TIME = "stop";
    /**
     * 查询历史数据的类型
     */
    public static final String FAC_QUERY_HISTORY_DATA_TYPE = "type";
    /**
     * The out and mail keys go with the export requests to the report endpoints.
     */
    public static final String FAC_EXPORT_HISTORY_DATA_OUT_TYPE = "out";
    public static final String FAC_EXPORT_HISTORY_DATA_TO_EMAIL = "mail";

    /**
     * 查看操作日志
     */
    public static final String FAC_QUERY_HISTORY_LOG = "/v1/facility/record/log.php";

    /**
     * 查询历史日志，只有URL不一样
     */
    public static final String HTTP_DEVICE_QUERY_ALARM_LOG = "/v1/facility/record/alarm.php";
    public static final String HTTP_DEVICE_QUERY_OPERATING_LOG = "/v1/facility/record/control.php";

    /**
     * 历史数据请求用户填写的电子邮箱
     */
    public static final String FAC_EXPORT_HISTORY_EMAIL_ADDRESS = "/v1/facility/report/email.php";

    /**
     * 导出历史数据 传输到邮箱中的命令
     */
    public static final String FAC_EXPORT_HISTORY_LOG_TO_EMAIL = "/v1/facility/report/index.php";

    /**
     * 获取ICCID
     */
    public static final String FAC_GET_ICCID = "/v1/devices/info/iccid.php";

    /**
     * 获取设置子设备名称和位置名称
     */
    public static final String FAC_GET_SET_CHILD_NAME = "/v1/devices/child/name.php";

    /**
     * 修改账户的用户名、头像、设置登陆密码
     */
    public static final String USER_CHECK_USERID_AND_TOKEN = "/v1/user/check/index.php";
    /**
     * Reset and change use separate paths, and the change request carries the current and new
     * password under the two keys below.
     */
    public static final String USER_RESET_PASSWORD = "/v1/user/changePassWord/reset.php";
    public static final String CHANGE_PASSWORD = "/v1/user/changePassWord/index.php";
    public static final String CHANGE_PASS_OLD_PASS = "old_pass";
    public static final String CHANGE_PASS_NEW_PASS = "new_pass";

    /**
     * These values match the username and password column names of the local user table created by
     * DBHelper.
     */
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";

    /**
     * 获取余额信息
     */
    public static final String USER_GET_BALANCE = "/v1/user/info/index.php";

    /**
     * 获取短信验证码，注册
     */
    public static final String USER_REG_GET_SMSAUTHCODE = "/v1/user/getAuthCode/smscode.php";
    /**
     * 使用手机号注册
     */
    public static final String USER_REG_WITH_PHONENUMBER = "/v1/user/register/smsreg.php";

    /**
     * 消息推送
     */
    public static final String HTTP_DEVICE_PUSH_MESSAGE = "/v1/facility/mqtt/push.php";

    /**
     * 设置用户的通知方式和提示音
     */
    public static final String HTTP_GET_SET_USER_DEVICE_ALARM_INFO = "/v1/user/notify/userAlarm.php";
    /**
     * 获取用户自己设备的发生异常之后通知方式和提示音等
     */
    public static final String HTTP_GET_SET_DEVICE_ALARM_INFO = "/v1/user/notify/deviceAlarm.php";

    /**
     * 获取设备购买信息
     */
    public static final String HTTP_GET_GOODS_INFO = "/v1/goods/info/index.php";

    /**
     * 发送订单信息生成订单
     */
    public static final String HTTP_ORDER_MANAGER = "/v1/goods/order/index.php";

    /**
     * 卡续费
     */
    public static final String HTTP_GET_IOT_CARD_RENEW_INFO = "/v1/goods/info/iot_renew.php";

}
