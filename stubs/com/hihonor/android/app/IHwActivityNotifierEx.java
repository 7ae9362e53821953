/*
 * Stand-in for com.hihonor.android.app.IHwActivityNotifierEx (STANDIN).
 */
package com.hihonor.android.app;

public class IHwActivityNotifierEx {
}
