/*
 * Stand-in for com.hihonor.android.content.ContentResolverEx (STANDIN).
 */
package com.hihonor.android.content;

public class ContentResolverEx {
}
