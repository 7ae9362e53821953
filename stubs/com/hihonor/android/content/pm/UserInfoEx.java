/*
 * Stand-in for com.hihonor.android.content.pm.UserInfoEx (STANDIN).
 */
package com.hihonor.android.content.pm;

public class UserInfoEx {
}
