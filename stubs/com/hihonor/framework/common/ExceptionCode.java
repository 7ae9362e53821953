/*
 * Stand-in for com.hihonor.framework.common.ExceptionCode (STANDIN).
 */
package com.hihonor.framework.common;

public class ExceptionCode {
}
