/*
 * Writes log messages only when the SDK debug flag was set at class load, and splits long messages
 * into chunks.
 */
package com.talvirio.sdk.common.log;

import android.util.Log;

import com.talvirio.sdk.constants.SdkConstants;

/**
 * 
 * LogCat 输出控制模块
 * 
 */
public class Logger {

	private static boolean debugEnabled = SdkConstants.DEBUG;

	// true 打印日志
	// false 不打印日志

	public static void logDebug(String tag, String msg) {
		// logDebug writes at error level, the same as logError.
		if (debugEnabled) {
			long msgSize = msg.length();
			if (2048 - msgSize >= 0) {
				Log.e(tag, msg);
			} else {
				int logLength = 2048;
				// A message over 2048 characters is written as 2048-character pieces and then the
				// remainder; 5000 characters log as 2048, 2048 and 904. msg must be non-null while
				// logging is enabled.
				while (msg.length() > logLength) {
					String logContent = msg.substring(0, logLength);
					msg = msg.substring(logLength);
					Log.e(tag, logContent);
				}
				Log.e(tag, msg);

			}

		}

	}

	public static void logError(String tag, String msg) {
		if (debugEnabled) {
			long msgSize = msg.length();
			if (2048 - msgSize >= 0) {

				Log.e(tag, msg);

			} else {
				int logLength = 2048;
				while (msg.length() > logLength) {
					String logContent = msg.substring(0, logLength);
					msg = msg.substring(logLength);
					Log.e(tag, logContent);
				}
				Log.e(tag, msg);

			}
		}
	}

	public static void logInfo(String tag, String msg) {
		if (debugEnabled) {
			long msgSize = msg.length();
			if (2048 - msgSize >= 0) {
				Log.i(tag, msg);
			} else {
				int logLength = 2048;
				while (msg.length() > logLength) {
					String logcontent = msg.substring(0, logLength);
					msg = msg.substring(logLength);
					Log.i(tag, logcontent);
				}
				Log.i(tag, msg);

			}

		}
	}
}
