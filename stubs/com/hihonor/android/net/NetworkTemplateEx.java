/*
 * Stand-in for com.hihonor.android.net.NetworkTemplateEx (STANDIN).
 */
package com.hihonor.android.net;

public class NetworkTemplateEx {
}
