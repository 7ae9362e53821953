/*
 * Stand-in for com.hihonor.framework.common.StringUtils (STANDIN).
 */
package com.hihonor.framework.common;

public class StringUtils {
}
