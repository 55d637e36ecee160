/*
 * Groups service codes as string constants, each named after the digits it holds, so callers can
 * send a code without repeating the literal.
 */
package com.selnono.orangecredit.net2;

/**
 * 服务编码
 */

public class ServiceCodes {

    public static final String SERVICE_1003 = "1003";

    public static final String SERVICE_1108 = "1108";

    public static final String SERVICE_1109 = "1109";

    /**
     * final static and static final mean the same in Java; the modifier order here has no effect.
     */
    public final static String SERVICE_1111 = "1111";

    public final static String SERVICE_1117 = "1117";

    public final static String SERVICE_1118 = "1118";

    public final static String SERVICE_1125 = "1125";

    public final static String SERVICE_1119 = "1119";

    public final static String SERVICE_1121 = "1121";

    public final static String SERVICE_1126 = "1126";

    public final static String SERVICE_1127 = "1127";

}
