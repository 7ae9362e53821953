/*
 * Stand-in for com.hihonor.android.content.res.AnimSceneEx (STANDIN).
 */
package com.hihonor.android.content.res;

public class AnimSceneEx {
}
