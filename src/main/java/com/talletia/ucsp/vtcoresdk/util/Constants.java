/*
 * Groups the plain int codes the SDK uses for login and logout results, call and conference
 * states, SIP registration states, call type, secondary video and network status, matched capture
 * resolutions, and event-bus base ids. Because the groups are plain ints and not separate types,
 * their values overlap (login success, logout success and an idle conference all equal 0), so a
 * code only has meaning alongside the group it came from.
 */
package com.talletia.ucsp.vtcoresdk.util;

public class Constants {
    /** login start */
    // 登录成功
    public static final int STATUS_LOGIN_SUCCESS = 0;
    // 密码错误
    public static final int STATUS_LOGIN_WRONG_PW = 1;
    // 用户名错误
    public static final int STATUS_LOGIN_WRONG_USERNAME = 2;
    // 登录失败
    public static final int STATUS_LOGIN_FAILED = 3;
    // 未知错误
    public static final int STATUS_LOGIN_UNKNOWN_ERROR = 4;
    // 账号禁用
    public static final int STATUS_LOGIN_ACCOUNT_DISABLED = 5;
    // 设备被禁用（账号绑定设备与登录设备不一样）
    public static final int STATUS_LOGIN_DEVICE_AUTH_FAILED = 6;
    // 服务端异常
    public static final int STATUS_LOGIN_SERVER_ERROR = 7;

    /**
     * Logout codes reuse 0 and 1 like the login codes; 2 has no constant here, so kickout is 3.
     */
    public static final int STATUS_LOGOUT_SUCCESS = 0;

    public static final int STATUS_LOGOUT_FAILED = 1;

    public static final int STATUS_LOGOUT_KICKOUT = 3;
    /** login end */

    /** confing start */
    public static final int STATUS_CONF_UNKNOWN = -1;

    /**
     * Conference states run 0 to 9 and then jump to 11; 10, 24 to 30, 35, 36 and 40 to 73 have no
     * constant here, so a received state may match none of these.
     */
    public static final int STATUS_CONF_IDLE = 0;

    public static final int STATUS_CONF_WAITING = 1;

    public static final int STATUS_CONF_RINGING = 2;

    public static final int STATUS_CONF_CONNECTED = 3;

    public static final int STATUS_CONF_BUSY = 4;

    public static final int STATUS_CONF_DISCONNECTED = 5;

    public static final int STATUS_CONF_TIME_OUT = 6;

    public static final int STATUS_CONF_NO_REACHABLE = 7;

    public static final int STATUS_CONF_ROUTE_FAILED = 8;

    public static final int STATUS_CONF_USER_NOT_AVAILABLE = 9;

    public static final int STATUS_CONF_CONNECTING = 11;

    public static final int STATUS_CONF_MUTE = 12;

    public static final int STATUS_CONF_BEGIN = 13;

    public static final int STATUS_CONF_FORWARD = 14;

    public static final int STATUS_CONF_WAIT = 15;

    public static final int STATUS_CONF_HOLD = 16;

    public static final int STATUS_CONF_HOLDING = 17;

    public static final int STATUS_CONF_REECT = 18;

    public static final int STATUS_CONF_CALL_FAIL = 19;

    public static final int STATUS_CONF_EED = 20;

    public static final int STATUS_CONF_CALL_SELF = 21;

    public static final int STATUS_CONF_USER_NO_RIGHT = 22;

    public static final int STATUS_CONF_KEEPLIVE_TIMEOUT = 23;

    public static final int STATUS_CONF_NORMAL_UNSPECISFIED = 31;

    public static final int STATUS_CONF_SERVER_TIMEOUT = 32;

    public static final int STATUS_CONF_UNSUSPPORTED_MEDIA_TYPE = 33;

    public static final int STATUS_CONF_MSG_TOOLARGE = 34;

    public static final int STATUS_CONF_LOCAL_BUSY = 37;

    public static final int STATUS_CONF_FEC_NET_BUSY = 38;

    public static final int STATUS_CONF_VIDEO_TO_AUDIO = 39;

    /**
     * The only conference state above 39.
     */
    public static final int STATUS_CONF_P152 = 74;


    /**
     * Continue and already-online are negative, and success appears twice (1 and 8 with NAT), so
     * testing for a successful registration has to accept both 1 and 8.
     */
    public static final int STATUS_SIP_REGISTER_CONTINUE = -1;
    public static final int STATUS_SIP_REGISTER_ALREADY_ONLINE = -2;
    public static final int STATUS_SIP_REGISTER_START = 0;
    public static final int STATUS_SIP_REGISTER_SUCCESS = 1;
    public static final int STATUS_SIP_REGISTER_FAILED = 2;
    public static final int STATUS_SIP_REGISTER_SUCCESS_NAT = 8;


    /**
     * Call type, secondary video and network status each use only 0 and 1, so values from these
     * groups look alike and must not be mixed up.
     */
    public static final int CALL_TYPE_AUDIO = 0;
    public static final int CALL_TYPE_VIDEO = 1;
    public static final int SECONDARY_VIDEO_STATUS_CLOASE = 0;
    public static final int SECONDARY_VIDEO_STATUS_OPEN = 1;
    public static final int NETWORK_STATUS_NORMAL = 0;
    public static final int NETWORK_STATUS_POOR = 1;
    //本地视频采集到的matched cap分辨率
    public static final int VIDEO_CAP_MATCHED_CIF = 2;
    /**
     * Matched capture codes are not consecutive: CIF is 2, VGA 3, 720P 6, so they cannot be used
     * as array indexes or compared as a range.
     */
    public static final int VIDEO_CAP_MATCHED_VGA = 3;
    public static final int VIDEO_CAP_MATCHED_720P = 6;

    /** confing end */

    /** event bus start */
    public static final int EVENT_LOGIN_ACTIVITY_BASE = 1100;
    /**
     * Bases are 100 apart, so each activity's events can be built as base plus offset, for example
     * 1200 + 5 = 1205, and stay clear of the next base while the offset is at most 99.
     */
    public static final int EVENT_MAIN_ACTIVITY_BASE = 1200;
    public static final int EVENT_CONFING_ACTIVITY_BASE = 1300;

    /** event bus end */
}
