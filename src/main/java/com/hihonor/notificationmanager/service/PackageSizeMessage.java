/*
 * Builds a log line lazily from a package name and an int. messageType 0 labels the int as a flag,
 * as NotificationManagerService logs it; any other type labels it as a size.
 */
package com.hihonor.notificationmanager.service;

import kotlin.jvm.functions.Function0;

public final class PackageSizeMessage implements Function0 {
   public final int messageType;

   public final String packageName;

   public final int value;

   public PackageSizeMessage(String packageName, int value, int messageType) {
       this.messageType = messageType;
      this.packageName = packageName;
      this.value = value;
   }

   @Override
   public final Object invoke() {
       if (messageType == 0) {
           return "pkgName: " + packageName + ", flag:" + value;
       } else {
           return "packageName is: " + packageName + ", and size is: " + value;
       }
   }
}
