/*
 * Stand-in for com.hihonor.framework.common.ContextHolder (STANDIN).
 */
package com.hihonor.framework.common;

public class ContextHolder {
}
