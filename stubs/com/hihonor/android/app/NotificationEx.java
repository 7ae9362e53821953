/*
 * Stand-in for com.hihonor.android.app.NotificationEx (STANDIN).
 */
package com.hihonor.android.app;

public class NotificationEx {
}
