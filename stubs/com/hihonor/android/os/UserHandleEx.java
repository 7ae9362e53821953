/*
 * Stand-in for com.hihonor.android.os.UserHandleEx (STANDIN).
 */
package com.hihonor.android.os;

public class UserHandleEx {
}
