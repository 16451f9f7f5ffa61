/*
 * Holds shared keys and integer codes: string keys, a message code, three clear-type codes and a
 * root type whose value can be reassigned at runtime.
 */
package com.zalrezo.elfin.constant;

public class Constants {
    public static final String RED_DOT_FLAG = "red_dot_flag";
    public static final int MESSAGE_WHAT_GET_ROOT_LEAD_URL_SUCCEED = 1;
    public static final int CLEAR_RED_DOT_TYPE = 1001;
    /**
     * Chained from 1001, so the three clear types are 1001, 1002 and 1003 and stay distinct.
     */
    public static final int CLEAR_MSG_NOTIFY_INTERFACE_TYPE = CLEAR_RED_DOT_TYPE + 1;
    public static final int CLEAR_MSG_NOTIFY_ALL_TYPE = CLEAR_MSG_NOTIFY_INTERFACE_TYPE + 1;
    public static final String SMALL_RED_DOT = "small_red_dot";
    public static final int ROOT_TYPE_ELFIN = 2;
    /**
     * Not final, so any code can reassign it; it starts as ROOT_TYPE_ELFIN, which is 2.
     */
    public static int ROOT_TYPE = ROOT_TYPE_ELFIN;
    public static final String DATABASE_TABLE_MSG = "Message";

    public static final String MSG_DATA = "msg_data";

}
