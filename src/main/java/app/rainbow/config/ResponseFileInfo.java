/*
 * Holds one file entry from a config response, with a cache path that starts empty and can be set
 * later. Equality, hashing and toString use only the four constructor values, so setting cachePath
 * never changes equality or the hash code.
 */
package app.rainbow.config;

import app.helper.LogUtil;
import kotlin.jvm.internal.Intrinsics;

public final class ResponseFileInfo {
   public final String fileId;
   public final String fileVersion;
   public final String downloadUrl;
   public final String fileSignature;
   public String cachePath;

   /**
    * No null checks are made, yet hashCode calls hashCode on every field, so a null value throws
    * there.
    */
   public ResponseFileInfo(String fileId, String fileVersion, String downloadUrl, String fileSignature) {
      this.fileId = fileId;
      this.fileVersion = fileVersion;
      this.downloadUrl = downloadUrl;
      this.fileSignature = fileSignature;
      this.cachePath = "";
   }

   public final String getCachePath() {
      return this.cachePath;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ResponseFileInfo)) {
         return false;
      } else {
         ResponseFileInfo info = (ResponseFileInfo)other;
         if (!Intrinsics.areEqual(this.fileId, info.fileId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.fileVersion, info.fileVersion)) {
            return false;
         } else if (!Intrinsics.areEqual(this.downloadUrl, info.downloadUrl)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.fileSignature, info.fileSignature);
         }
      }
   }

   @Override
   public final int hashCode() {
      // Combines the four field hashes with the usual multiplier 31, in the same field order as
      // equals.
      return ((this.fileId.hashCode() * 31 + this.fileVersion.hashCode()) * 31 + this.downloadUrl.hashCode()) * 31 + this.fileSignature.hashCode();
   }

   @Override
   public final String toString() {
      // cachePath is left out of the text, matching equals.
      StringBuilder builder = LogUtil.newBuilder("ResponseFileInfo(fileId=").append(this.fileId).append(", fileVersion=");
      builder = builder.append(this.fileVersion).append(", downloadUrl=").append(this.downloadUrl).append(", fileSignature=");
      return builder.append(this.fileSignature).append(')').toString();
   }
}
