/*
 * Stand-in for com.hihonor.framework.common.IoUtils (STANDIN).
 */
package com.hihonor.framework.common;

public class IoUtils {
}
