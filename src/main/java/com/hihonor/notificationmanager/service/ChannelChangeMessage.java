/*
 * Builds a log line for a notification-channel change lazily. The package name, modification type
 * and channel are captured at construction. The text is formed only when invoke is called, with
 * the channel rendered by PhoneUtil.channelToString.
 */
package com.hihonor.notificationmanager.service;

import android.app.NotificationChannel;

import kotlin.jvm.functions.Function0;
import app.notification2.PhoneUtil;

public final class ChannelChangeMessage implements Function0 {
   public final NotificationChannel channel;

   public final int modificationType;

   public final String pkgName;

   public ChannelChangeMessage(String pkgName, int modificationType, NotificationChannel channel) {
      this.pkgName = pkgName;
      this.modificationType = modificationType;
      this.channel = channel;
   }

   @Override
   public final Object invoke() {
      String pkgName = this.pkgName;
      int modificationType = this.modificationType;
      NotificationChannel channel = this.channel;
      return "pkg: " + pkgName + ", modificationType: " + modificationType + ", channel: " + PhoneUtil.channelToString(channel);
   }
}
