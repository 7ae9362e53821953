/*
 * Writes a downloaded config stream into a cache file and accepts it only when a digest of the
 * written file matches the signature from the server. The caller must set dir and fileName before
 * calling saveStream, since both start empty and an empty value makes the call return false. The
 * file path is dir, the platform separator, then fileName, and any existing file there is
 * replaced. saved turns true only when the copy and the signature check both succeed.
 */
package app.rainbow.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import digest.FileDigest;
import app.utils.CommonHelper;
import app.hsm.SmartHelper;
import kotlin.io.FilesKt;
import app.log.HwLog2;
import kotlin.jvm.internal.Intrinsics;

public final class CfgFileDownloader {
   public final String url;
   public final String serverVer;
   public final String serSignature;
   /**
    * Set once a save passes verification and never reset here.
    */
   public boolean saved;
   public String dir;
   public String fileName;

   public CfgFileDownloader(String url, String serverVer, String serSignature) {
      Intrinsics.checkNotNullParameter(url, "url");
      Intrinsics.checkNotNullParameter(serverVer, "serverVer");
      Intrinsics.checkNotNullParameter(serSignature, "serSignature");
      this.url = url;
      this.serverVer = serverVer;
      this.serSignature = serSignature;
      this.dir = "";
      this.fileName = "";
   }

   /**
    * Returns false for null input, an empty dir or file name, a failure to create the directory or
    * file, an IOException while copying, an empty server signature, or a digest mismatch; it
    * returns true only after all of these pass.
    */
   public final boolean saveStream(InputStream input) {
      if (input != null) {
         HwLog2.infoLog("RainbowSDK_ProtocolCfgFileDownload", "parseResponseAndPost inputStream ");
         String dirPath = this.dir;
         String name = this.fileName;
         Intrinsics.checkNotNullParameter(dirPath, "dir");
         Intrinsics.checkNotNullParameter(name, "fileName");
         boolean empty;
         if (dirPath.length() == 0) {
            empty = true;
         } else {
            empty = false;
         }

         File cacheFile = null;
         if (!empty) {
            if (name.length() == 0) {
               empty = true;
            } else {
               empty = false;
            }

            if (!empty) {
               File dirFile = new File(dirPath);

               try {
                  if (!dirFile.exists()) {
                     boolean dirCreated = dirFile.mkdirs();
                     HwLog2.infoLog("RainbowSDK_ProtocolCfgFileDownload", "create dir result is " + dirCreated);
                  }

                  // Checked again after mkdirs, so a path that exists as a regular file fails here
                  // instead of later.
                  if (dirFile.exists() && dirFile.isDirectory()) {
                     StringBuilder pathBuilder = new StringBuilder();
                     pathBuilder.append(dirPath);
                     pathBuilder.append(File.separator);
                     pathBuilder.append(name);
                     File target = new File(pathBuilder.toString());
                     if (target.exists()) {
                        HwLog2.infoLog("RainbowSDK_ProtocolCfgFileDownload", "The cached file has been existed! Delete it.");
                        // The recursive delete also removes a directory sitting at the target
                        // path.
                        FilesKt.deleteRecursively(target);
                     }

                     // Re-checked because deletion can fail, in which case the save gives up.
                     if (!target.exists()) {
                        boolean fileCreated = target.createNewFile();
                        HwLog2.errorLog("RainbowSDK_ProtocolCfgFileDownload", "Create cached file result is " + fileCreated);
                        if (fileCreated) {
                           cacheFile = target;
                        }
                     } else {
                        HwLog2.errorLog("RainbowSDK_ProtocolCfgFileDownload", "The file can not be deleted.");
                     }
                  } else {
                     HwLog2.errorLog("RainbowSDK_ProtocolCfgFileDownload", "Create cached dir fail!");
                  }
               } catch (IOException e) {
                  HwLog2.errorLog("RainbowSDK_ProtocolCfgFileDownload", "create file but occurs io exception.");
                  HwLog2.errorLog("RainbowSDK_ProtocolCfgFileDownload", "create new file fail");
                  // Any IOException while creating the file leaves cacheFile null, which makes the
                  // method return false below.
                  cacheFile = null;
               }
            }
         }

         if (cacheFile != null) {
            try {
               FileOutputStream output = new FileOutputStream(cacheFile);
               long copied;

               // the stream is closed with the failure attached before it is rethrown
               try {
                  copied = SmartHelper.copyStream(input, output);
               } catch (Throwable failure) {
                  CommonHelper.closeFinally(output, failure);
                  throw failure;
               }

               // On success the output is closed with no pending failure; an IOException from the
               // copy or the close is caught below.
               CommonHelper.closeFinally(output, (Throwable)null);
               HwLog2.infoLog("RainbowSDK_ProtocolCfgFileDownload", "save to cache has copy byte " + copied);
            } catch (IOException e) {
               HwLog2.errorLog("RainbowSDK_ProtocolCfgFileDownload", "save to cathe but occurs io exception.");
               return false;
            }

            // The signature check runs only after the bytes are written, so an empty server
            // signature still costs a full copy.
            if (this.serSignature.length() == 0) {
               HwLog2.warnLog("RainbowSDK_ProtocolCfgFileDownload", "the server signature is empty.");
               return false;
            }

            // The digest helper receives serverVer along with the file, and its result must equal
            // serSignature exactly.
            String localSignature = CommonHelper.getSha256ContentsDigest(cacheFile, this.serverVer);
            if (!Intrinsics.areEqual(this.serSignature, localSignature)) {
               HwLog2.warnLog("RainbowSDK_ProtocolCfgFileDownload", "local signature is not equals to the server signature.");
               return false;
            }

            this.saved = true;
            return true;
         }
      }

      return false;
   }
}
