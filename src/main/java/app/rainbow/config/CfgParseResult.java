/*
 * Holds the file entries parsed from a config response plus a message that starts empty.
 */
package app.rainbow.config;

import java.util.ArrayList;

public final class CfgParseResult {
   public final ArrayList files = new ArrayList();
   public String message = "";

   public final ArrayList getFiles() {
      return this.files;
   }

   public final String getMessage() {
      return this.message;
   }
}
