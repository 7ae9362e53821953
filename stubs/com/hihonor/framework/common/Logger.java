/*
 * Stand-in for com.hihonor.framework.common.Logger (STANDIN).
 */
package com.hihonor.framework.common;

public class Logger {
}
