/*
 * Validates IPv4 addresses, colon-separated MAC addresses and subnet masks by whole-string regex
 * matches, converts IPv4 text to and from packed numbers, and tests whether an address and a
 * gateway share a network under a mask. ipInt and ipString(int) put the first octet in the low
 * byte, while ipLong and ipString(long) put it in the high byte, so a value made by one pair does
 * not decode with the other.
 */
package com.talletia.ucsp.framework.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SocketUtil {
    /*
     * 函数名：checkIp
     * 功能说明：检查ip地址是否合法
     */
    public static boolean checkIp(String ipStr_) {
        if (null == ipStr_) {
            return false;
        }

        final String match = "((?:(?:25[0-5]|2[0-4]\\d|[01]?\\d?\\d)\\.){3}(?:25[0-5]|2[0-4]\\d|[01]?\\d?\\d))";

        Pattern p = Pattern.compile(match);
        Matcher m = p.matcher(ipStr_);

        return m.matches();
    }

    /*
     * 函数名：checkMacAddr
     * 功能说明：检查mac地址是否合法
     */
    public static boolean checkMacAddr(String macAddr_) {
        if (null == macAddr_) {
            return false;
        }

        // Exactly six two-digit hex groups in either letter case, joined only by colons, so hyphen
        // separators fail.
        final String match = "^[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}$";

        Pattern pa = Pattern.compile(match);
        Matcher m = pa.matcher(macAddr_);

        return m.matches();
    }

    /*
     * 函数名：checkSubMask
     * 功能说明：检查子网掩码是否合法
     */
    public static boolean checkSubMask(String subMask_) {
        if (null == subMask_) {
            return false;
        }

        final String match = "(254|252|248|240|224|192|128|0)\\.0\\.0\\.0|255\\.(254|252|248|240|224|192|128|0)\\.0\\.0|255\\.255\\.(254|252|248|240|224|192|128|0)\\.0|255\\.255\\.255\\.(254|252|248|240|224|192|128|0)";

        Pattern p = Pattern.compile(match);
        Matcher m = p.matcher(subMask_);

        return m.matches();
    }

    /*
     * 函数名：ipInt
     * 功能说明：根据ip字符串得到相对应的在socket通信中使用的int型的数据
     * 如192.168.1.10对应int型为167880896
     */
    public static int ipInt(String ipString_) {

        int ipInt = 0;

        if (SocketUtil.checkIp(ipString_)) {
            // ipStrings存放分隔后的IP地址字符串
            String[] ipStrings = ipString_.split("\\.");

            if (4 == ipStrings.length) {
                // ip0,ip1,ip2,ip3分别存放IP的四个字段
                short ip0 = Short.valueOf(ipStrings[0]);
                short ip1 = Short.valueOf(ipStrings[1]);
                short ip2 = Short.valueOf(ipStrings[2]);
                short ip3 = Short.valueOf(ipStrings[3]);

                // ipInt为IP地址对应在socket通信中使用的int型数据
                ipInt += ip0;
                ipInt += ip1 << 8;
                ipInt += ip2 << 16;
                ipInt += ip3 << 24;
            }
        }

        return ipInt;
    }

    /**
     * @param ipStr_
     *            : IP字符串
     * @return long类型的ip地址
     */
    public static long ipLong(String ipStr_) {

        // ipAddress 存放IP四个字段的整型数据
        long[] ipAddress = new long[4];
        // No validation here: a null string, fewer than three dots or a non-numeric field throws a
        // RuntimeException, and an octet above 255 carries into the next byte.
        int position1 = ipStr_.indexOf(".");
        int position2 = ipStr_.indexOf(".", position1 + 1);
        int position3 = ipStr_.indexOf(".", position2 + 1);
        ipAddress[0] = Long.parseLong(ipStr_.substring(0, position1));
        ipAddress[1] = Long.parseLong(ipStr_
                .substring(position1 + 1, position2));
        ipAddress[2] = Long.parseLong(ipStr_.substring(position2 + 1,
                position3));
        ipAddress[3] = Long.parseLong(ipStr_.substring(position3 + 1));

        // ipLong为IP地址所对应的整数
        long ipLong = (ipAddress[0] << 24) + (ipAddress[1] << 16)
                + (ipAddress[2] << 8) + ipAddress[3];

        return ipLong;
    }

    /*
     * 函数名：ipString
     * 功能说明：根据socket通信中的整型数据ipInt_,得到相对应的ip字符串
     * 如167880896对应ip字符串为192.168.1.10
     */
    public static String ipString(int ipInt_) {
        // Reverses ipInt by reading the low byte first; & 0xFF removes the sign bits that >>
        // copies in for negative values.
        return (ipInt_ & 0xFF) + "." + ((ipInt_ >> 8) & 0xFF) + "."
                + ((ipInt_ >> 16) & 0xFF) + "." + ((ipInt_ >> 24) & 0xFF);
    }

    /*
     * 函数名：ipString
     * 功能说明：根据long型数据,得到相对应的ip字符串
     * 如3232235786对应ip字符串为192.168.1.10
     */
    public static String ipString(long ipLong_) {
        StringBuffer sb = new StringBuffer("");

        // The top field is not masked, so inputs above 4294967295 print a first field over 255;
        // 3232235786 gives 192.168.1.10.
        sb.append(String.valueOf((ipLong_ >>> 24)));
        sb.append(".");

        sb.append(String.valueOf((ipLong_ & 0x00FFFFFF) >>> 16));
        sb.append(".");

        sb.append(String.valueOf((ipLong_ & 0x0000FFFF) >>> 8));
        sb.append(".");

        sb.append(String.valueOf((ipLong_ & 0x000000FF)));

        return sb.toString();
    }

    /*
     * 函数名：matchIpAndGateway
     * 功能说明：检查IP地址和子网掩码是否与网关匹配
     */
    public static boolean matchIpAndGateway(String ipAddr_, String subMask_,
            String gateway_) {
        if (null == ipAddr_ || null == subMask_ || null == gateway_) {
            return false;
        }

        long ipAddress = 0; // IP地址
        long subNetMask = 0; // 子网掩码
        long gateway = 0; // 网关

        try {
            ipAddress = SocketUtil.ipLong(ipAddr_);
            subNetMask = SocketUtil.ipLong(subMask_);
            gateway = SocketUtil.ipLong(gateway_);
        } catch (RuntimeException e) {
            // An empty or malformed string does not match, as null does not.
            return false;
        }

        // 网关为0时视为不匹配
        if (0 == gateway) {
            return false;
        }

        if ((ipAddress & subNetMask) != (gateway & subNetMask)) {
            return false;
        }

        return true;
    }
}
