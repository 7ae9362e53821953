/*
 * Stand-in for com.hihonor.android.util.NoExtAPIException (STANDIN).
 */
package com.hihonor.android.util;

public class NoExtAPIException {
}
