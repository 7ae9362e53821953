/*
 * Stand-in for com.hihonor.android.securitydiagnose.HwSecurityDiagnoseManager (STANDIN).
 */
package com.hihonor.android.securitydiagnose;

public class HwSecurityDiagnoseManager {
}
