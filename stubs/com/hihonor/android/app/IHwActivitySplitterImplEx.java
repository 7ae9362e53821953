/*
 * Stand-in for com.hihonor.android.app.IHwActivitySplitterImplEx (STANDIN).
 */
package com.hihonor.android.app;

public interface IHwActivitySplitterImplEx {
}
