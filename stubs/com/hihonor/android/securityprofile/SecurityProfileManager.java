/*
 * Stand-in for com.hihonor.android.securityprofile.SecurityProfileManager (STANDIN).
 */
package com.hihonor.android.securityprofile;

public class SecurityProfileManager {
}
