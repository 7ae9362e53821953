/*
 * Builds the key-value map behind XmlConfig by parsing ConfigFileReader.CONFIG_FILE with an
 * XmlPullParser, with ConfigFileReader.parseConfig filling the map. A missing file gives an empty
 * map. Parse, IO and other exceptions are logged, and the map is returned holding whatever entries
 * were added before the failure.
 */
package app.helper;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import app.log.HwLog2;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlConfigLoader extends Lambda implements Function0 {
   public static final XmlConfigLoader INSTANCE = new XmlConfigLoader();

   public XmlConfigLoader() {
      super(0);
   }

   @Override
   public final Object invoke() {
      HashMap map = new HashMap<>();

      try {
         File file = new File(ConfigFileReader.CONFIG_FILE);
         if (!file.exists()) {
            file = null;
         }

         if (file == null) {
            return map;
         }

         FileInputStream stream = new FileInputStream(file);
         try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser determine the encoding from the document itself.
            parser.setInput(stream, null);
            ConfigFileReader.parseConfig(map, parser);
         } catch (Throwable e) {
            // Closes the stream and keeps any close failure attached to e. Rethrowing sends the
            // error to the logging catches below.
            CloseableKt.closeFinally(stream, e);
            throw e;
         }
         // The normal path closes the stream here, after parsing completes.
         CloseableKt.closeFinally(stream, null);
         return map;
      } catch (XmlPullParserException e) {
         HwLog2.errorLog("XmlConfigParser", "get value from xml but it occurs XmlPullParserException");
      } catch (IOException e) {
         HwLog2.errorLog("XmlConfigParser", "get value from xml but it occurs IO exception.");
      } catch (Exception e) {
         HwLog2.errorLog("XmlConfigParser", "get value from xml but it occurs unknown exception.");
      }

      return map;
   }
}
