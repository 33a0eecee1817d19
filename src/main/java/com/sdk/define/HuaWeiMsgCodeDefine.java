/*
 * Holds shared constants: five string message codes and two integer flags for an adult or a minor
 * user. The fields are public static but not final, so any code can reassign them.
 */
package com.sdk.define;

public class HuaWeiMsgCodeDefine 
{
		public static String HUAWEI_MSG_CODE_ONLINE_TIME_CHECK = "HUAWEI_ONLINE_TIME_CHECK";
		public static String HUAWEI_MSG_CODE_CONSUME_POINT_SUCCESS = "HUAWEI_CONSUME_POINT_SUCCESS";
		public static String HUAWEI_MSG_CODE_CONSUME_POINT_FAILED = "HUAWEI_CONSUME_POINT_FAILED";
		public static String HUAWEI_MSG_CODE_DELIVER = "HUAWEI_DELIVER";
		public static String HUAWEI_MSG_CODE_CANT_CREATE_ORDER_BY_ADULT_FALSE = "HUAWEI_CANT_CREATE_ORDER_BY_ADULT_FALSE";
		
	 	public static int HUAWEI_ISADULT_TRUE = 1;//已成年用户
	 	public static int HUAWEI_ISADULT_FALSE = 0;//未成年用户
}
