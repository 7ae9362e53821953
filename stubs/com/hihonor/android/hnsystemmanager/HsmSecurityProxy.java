/*
 * Stand-in for com.hihonor.android.hnsystemmanager.HsmSecurityProxy (STANDIN).
 */
package com.hihonor.android.hnsystemmanager;

public interface HsmSecurityProxy {
}
