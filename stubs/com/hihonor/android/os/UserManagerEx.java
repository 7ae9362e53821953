/*
 * Stand-in for com.hihonor.android.os.UserManagerEx (STANDIN).
 */
package com.hihonor.android.os;

public class UserManagerEx {
}
