/*
 * Stand-in for com.hihonor.android.app.usescene.UseSceneConfiguration (STANDIN).
 */
package com.hihonor.android.app.usescene;

public class UseSceneConfiguration {
}
