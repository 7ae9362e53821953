package app.analytics;

import com.hihonor.framework.common.hianalytics.HianalyticsBaseData;

/*
 * A {@link HianalyticsBaseData} carrying the SDK version.
 */
public final class SdkInfoData extends HianalyticsBaseData {
	public SdkInfoData() {
		// Every instance reports the same fixed version under sdk_version.
		put("sdk_version", "5.0.1.420");
	}
}
