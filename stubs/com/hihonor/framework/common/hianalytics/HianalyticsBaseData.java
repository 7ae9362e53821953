/*
 * Stand-in for com.hihonor.framework.common.hianalytics.HianalyticsBaseData (STANDIN).
 */
package com.hihonor.framework.common.hianalytics;

public class HianalyticsBaseData {
}
