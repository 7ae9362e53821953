/*
 * Resolves and caches root URLs of named services through the GRS SDK. initHost must run for a
 * service before getHostUrl, which only reads the cache and returns null for unknown names. GRS is
 * set up once with a service country: CN when not overseas, otherwise from the first line of
 * /data/custom.bin, mapped through the vendor table or split on the slash, with the first system
 * locale's country as fallback. The URL map and the initialized flag are shared static state.
 */
package rainbow.host;

import app.helper.LogBuilder;
import app.log.HwLog2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.util.ArrayMap;

import com.hihonor.framework.network.grs.GrsApi;
import com.hihonor.framework.network.grs.GrsBaseInfo;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import kotlin.Pair;
import kotlin.Unit;

import collections.impl.CollectionUtils2;
import collections.impl.MapUtils;
import kotlin.io.FilesKt;

public final class HostManager {
  public static final HostManager instance = new HostManager();

  /**
   * ArrayMap is not thread safe. Reads in getHostUrl and writes in initHost synchronise on the
   * map itself.
   */
  public static final ArrayMap<String, String> hostUrls = new ArrayMap<>();

  /**
   * Set only after grsSdkInit ran; a missing country or a null context leaves it false, so the
   * next call tries again.
   */
  public static boolean initialized;

  /**
   * The {@link Map} of countryVendorName to country
   */
  public static final Map<String, String> vendorCountries = MapUtils.mapOf(
          new Pair<>("tef_normal", "DE"),
          new Pair<>("orange_all", "FR"),
          new Pair<>("orange_btob", "FR"),
          new Pair<>("dt_tr", "AT"),
          new Pair<>("def_eu", "DE"),
          new Pair<>("il_cellcom", "IL"),
          new Pair<>("il_openmarket", "IL"),
          new Pair<>("il_hotmobile", "IL"),
          new Pair<>("il_partner", "IL"),
          new Pair<>("il_pelephone", "IL"),
          new Pair<>("altice_all", "FR"),
          new Pair<>("claro_la", "AR"),
          new Pair<>("telefonica_la", "MX"),
          new Pair<>("tigo_la", "CO"),
          new Pair<>("def_la", "CO"),
          new Pair<>("entel_la", "PE"),
          new Pair<>("def_spcseas", "SG"),
          new Pair<>("def_meafnaf", "SG"),
          new Pair<>("def_usa", "US"),
          new Pair<>("def_spcseas", "SG"),
          new Pair<>("def_normal", ""),
          new Pair<>("porsche_normal", ""),
          new Pair<>("orange_eu", "FR"),
          new Pair<>("def_eea", "DE"),
          new Pair<>("opr_eea", "DE"),
          new Pair<>("def_cea", "SG"));

  public static final String getHostUrl(String host) {
		String url;
		synchronized (hostUrls) {
			url = hostUrls.get(host);
		}
		// Logs only the URL's length, or null when none is cached.
		HwLog2.infoLog("RainbowSDK_HostManager", LogBuilder.newBuilder("The host url of ", host, " length is ").append(url != null ? Integer.valueOf(url.length()) : null).toString());
		return url;
	}

  /**
   * Initialises GRS if needed, then resolves the root URL of the given service and caches it.
   */
  public static void initHost(Context context, boolean isOverseas, String serviceName) {
    // Serializes GRS setup and lookup across callers of initHost, so two of them cannot both run
    // the setup.
    synchronized (HostManager.class) {
      initGrs(context, isOverseas);
      // A null result is still stored, so getHostUrl then returns null for this service.
      String synGetGrsUrl = GrsApi.synGetGrsUrl(serviceName, "ROOT");
      HwLog2.infoLog("RainbowSDK_HostManager", "Host init url  of " + serviceName + " length is " + (synGetGrsUrl != null ? Integer.valueOf(synGetGrsUrl.length()) : null));
      ArrayMap<String, String> arrayMap = hostUrls;
      synchronized (arrayMap) {
        arrayMap.put(serviceName, synGetGrsUrl);
      }
    }
  }

  /**
   * Initialises the GRS SDK once.
   * @param isOverseas : the service country is taken from /data/custom.bin or the locale instead of CN
   */
  public static void initGrs(Context context, boolean isOverseas) {
    // Later calls skip the file and locale lookup entirely.
    if (initialized) {
      return;
    }

    GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
    grsBaseInfo.setAppName("systemmanagerHonor");

    String SerCountry;

    if (isOverseas) {
      SerCountry = null;
      String customCountry = null;
      boolean hasContents = true;
      Object customResult;
      try {
        // lets the encoding exception below be caught
        if (false) {
          throw (UnsupportedEncodingException) null;
        }
        String content = readCustomBin();
        if (content == null) {
          HwLog2.errorLog("RainbowSDK_HostManager", "The /data/custom.bin has no contents");
          // With no contents, the country log and the String check below are skipped.
          hasContents = false;
          customResult = null;
        } else if (isNotEmpty(content)) {
          Locale locale = Locale.US;
          String lowerCase = content.toLowerCase(locale);
          // Example: the line "Orange/All" becomes "orange_all", which the table maps to FR.
          String vendorCountryName = StringsKt.replace(StringsKt.trim(lowerCase).toString(), "/", "_", false);
          HwLog2.infoLog("RainbowSDK_HostManager", "vendor/country = " + vendorCountryName);

          customResult = vendorCountries.get(vendorCountryName);
          if (customResult == null) {
            // When the table has no match, this takes the element at index 1 of the original
            // trimmed line split on "/", keeping its case.
            customResult = (String) CollectionUtils2.getOrNull(1, StringsKt.split(StringsKt.trim(content).toString(), new String[]{ "/" }, false, 0));
          }
        } else {
          customResult = null;
        }
      } catch (UnsupportedEncodingException e) {
        HwLog2.errorLog("RainbowSDK_HostManager", "get country but occurs encoding exception.");
        // Each catch stores Unit and keeps hasContents true, so Unit is what the country line
        // below logs.
        customResult = Unit.INSTANCE;
      } catch (PatternSyntaxException e) {
        HwLog2.errorLog("RainbowSDK_HostManager", "get country but occurs pattern exception.");
        customResult = Unit.INSTANCE;
      } catch (FileNotFoundException e) {
        HwLog2.errorLog("RainbowSDK_HostManager", "get country but file not found.");
        customResult = Unit.INSTANCE;
      }
      if (hasContents) {
        HwLog2.infoLog("RainbowSDK_HostManager", "country = " + customResult);

        // customResult is an Object, so a value that is not a String is dropped and the locale decides.
        if (customResult instanceof String) {
          customCountry = (String) customResult;
        }
      }

      // An empty table value, as for def_normal, also falls back to the locale.
      if ((customCountry == null) || (!isNotEmpty(customCountry))) {
        HwLog2.errorLog("RainbowSDK_HostManager", "get the country from custom.bin is empty.");

        if (context != null) {
          Resources resources = context.getResources();
          if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null) {
              LocaleList locales = configuration.getLocales();

              // An empty locale list is treated like a missing one.
              if ((locales != null) && (locales.isEmpty())) {
                locales = null;
              }
              if (locales != null) {
                Locale locale = locales.get(0);
                if (locale != null) {
                  String country = locale.getCountry();
                  if (country != null) {
                    // Upper-casing with Locale.US keeps the result free of the default locale's
                    // case rules.
                    SerCountry = country.toUpperCase(Locale.US);
                  }
                }
              }
            }
          }
        }
      } else {
        SerCountry = customCountry;
      }
      // Without a country, GRS is not set up and initialized stays false.
      if ((SerCountry == null) || (!isNotEmpty(SerCountry))) {
        HwLog2.errorLog("RainbowSDK_HostManager", "cannot get valid serCountry!");
        return;
      }
    } else {
      HwLog2.infoLog("RainbowSDK_HostManager", "fix country is CN");
      SerCountry = "CN";
    }

    grsBaseInfo.setSerCountry(SerCountry);
    HwLog2.infoLog("RainbowSDK_HostManager", "fix grs country is " + grsBaseInfo.getSerCountry());

    // The country is worked out and logged even without a context, but GRS is only set up when one
    // is given.
    if (context == null) {
      return;
    }
    GrsApi.grsSdkInit(context, grsBaseInfo);
    initialized = true;
    grsBaseInfo.getSerCountry();
  }

  private static boolean isNotEmpty(String value) {
  	return value != null && !value.isEmpty();
  }

  /**
   * Reads the first line of /data/custom.bin.
   * @return the trimmed line, or null if the file has none
   */
  public static String readCustomBin() throws FileNotFoundException {
    // A missing file makes readLines throw FileNotFoundException, which initGrs catches; the whole
    // file is read though only the first line is used.
    File aFile = new File("/data/custom.bin");
    Charset charset = Charsets.UTF_8;
    ArrayList<String> local = new ArrayList<>();
    local.addAll(FilesKt.readLines(aFile, charset));
    String aBuffer = CollectionUtils2.firstOrNull(local);
    if (aBuffer != null) {
      return StringsKt.trim(aBuffer).toString();
    }
    // An empty file has no first line and gives null.
    return null;
  }
}
