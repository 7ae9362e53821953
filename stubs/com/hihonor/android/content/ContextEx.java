/*
 * Stand-in for com.hihonor.android.content.ContextEx (STANDIN).
 */
package com.hihonor.android.content;

public class ContextEx {
}
