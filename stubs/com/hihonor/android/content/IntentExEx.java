/*
 * Stand-in for com.hihonor.android.content.IntentExEx (STANDIN).
 */
package com.hihonor.android.content;

public class IntentExEx {
}
