/*
 * A content observer whose callbacks run on the main looper and forward each change to an optional
 * listener. Static helpers read a PCO value from the global pco_data setting and test the SIM
 * serial prefix when the activation property is enabled.
 */
package telephony.pco;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.helper.LogBuilder;
import app.helper.LogUtil;
import app.log.HwLog2;

import com.hihonor.android.os.SystemPropertiesEx;

public final class PcoDataObserver extends ContentObserver {

  /**
   * Read once when the class loads. It defaults to false when the property is absent.
   */
  public static final boolean SIM_ACTIVATION_ENABLED =
      SystemPropertiesEx.getBoolean("msc.config.sim_activation", false);

  public Context context;

  public PcoDataChangedListener listener;

  public PcoDataObserver(Context context, PcoDataChangedListener listener) {
    super(new Handler(Looper.getMainLooper()));
    this.context = context;
    this.listener = listener;
  }

  /**
   * Returns -2 on every failure path: null context, empty setting, wrong field count or a bad
   * number.
   */
  public static int getPcoValue(Context context) {
    if (context == null) {
      return -2;
    }
    String pcoData = Settings.Global.getString(context.getContentResolver(), "pco_data");
    if (TextUtils.isEmpty(pcoData)) {
      return -2;
    }
    // Expects exactly two fields and parses the second. For example, "a;5" gives 5, "5" gives -2
    // because it has one field, and "a;x" gives -2 through the parse error. A trailing ";" is
    // dropped by split, so "a;5;" still gives 5.
    String[] fields = pcoData.split(";");
    if (fields.length != 2) {
      return -2;
    }
    try {
      return Integer.parseInt(fields[1]);
    } catch (NumberFormatException unused) {
      HwLog2.errorLog("HwPCODataObserver", "NumberFormatException occurs");
      return -2;
    } catch (Exception e) {
      HwLog2.infoLog(
          "HwPCODataObserver",
          LogUtil.newBuilder("PCO value parse failed, pcoValues[1]:")
              .append(fields[1])
              .toString());
      return -2;
    }
  }

  public static boolean isVerizonCard(Context context) {
    // Returns false when the context is null or the activation property is off, without touching
    // telephony.
    if (context != null && SIM_ACTIVATION_ENABLED) {
      TelephonyManager mTelephonyManager =
          context.getSystemService(TelephonyManager.class);
      if (mTelephonyManager == null) {
        return false;
      }
      // Compares the serial number, as appended to the builder, against a fixed prefix. The result
      // is logged before it is returned.
      boolean startsWith =
          LogUtil.newBuilder("")
              .append(mTelephonyManager.getSimSerialNumber())
              .toString()
              .startsWith("891480");
      LogBuilder.logBoolean("is Verizon Card", startsWith, "HwPCODataObserver");
      return startsWith;
    }
    return false;
  }

  @Override
  public final void onChange(boolean selfChange) {
    super.onChange(selfChange);
    // A null listener is tolerated; the change is then ignored.
    PcoDataChangedListener hwPcoDataChangedListener = this.listener;
    if (hwPcoDataChangedListener != null) {
      hwPcoDataChangedListener.onChanged();
    }
  }

  public interface PcoDataChangedListener {

    void onChanged();
  }
}
