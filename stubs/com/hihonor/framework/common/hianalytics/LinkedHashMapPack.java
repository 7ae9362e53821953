/*
 * Stand-in for com.hihonor.framework.common.hianalytics.LinkedHashMapPack (STANDIN).
 */
package com.hihonor.framework.common.hianalytics;

public class LinkedHashMapPack {
}
