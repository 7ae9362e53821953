/*
 * Writes tagged log lines through HiLog with the process and package names unless logging is
 * suppressed.
 */
package app.utils;

import com.hihonor.android.app.HiLog;
import com.hihonor.android.app.HiLogConstString;
import com.hihonor.android.app.HiLogLabel;

public final class SystemManagerLog {

	/**
	 * Set once when the class loads; while true, print returns without logging.
	 */
	public static boolean logSuppressed = SmsInterceptHelper.isReleaseVersion();

	public static HiLogLabel label = new HiLogLabel(0, 218119396, "HnSystemManager");

	public static void print(String key, @HiLogConstString String msg, Object... args) {
		if (!logSuppressed) {
			String processName = SmsInterceptHelper.getProcessName();
			HiLog.authPrintf(label, "系统管家", SmsInterceptHelper.getAppPackageName(),
					processName, key, msg, args);
		}
	}
}
