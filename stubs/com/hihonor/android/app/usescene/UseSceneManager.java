/*
 * Stand-in for com.hihonor.android.app.usescene.UseSceneManager (STANDIN).
 */
package com.hihonor.android.app.usescene;

public class UseSceneManager {
}
