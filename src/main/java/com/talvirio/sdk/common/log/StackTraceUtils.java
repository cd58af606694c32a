/*
 * Returns the calling method's name from a fresh stack trace, where frame 1 is the caller.
 */
package com.talvirio.sdk.common.log;

/**
 * 堆栈自省工具
 * 
 * 
 */
public class StackTraceUtils {

	/**
	 * 获取调用该方法的方法名。
	 */
	public static String getCallerMethodName() {
		return new Throwable().fillInStackTrace().getStackTrace()[1]
				.getMethodName();
	}


}
