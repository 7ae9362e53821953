/*
 * Base for providers of grid layout metrics. Each subclass computes the start margin, icon size
 * and bottom row height from the app context captured in the constructor.
 */
package hideapp.util;

import android.content.Context;

import com.hihonor.android.os.SystemPropertiesEx;

import app.context2.SystemUtils;

public abstract class GridCalculator {
    /**
     * Read once at class load. It is -1 when the device property is unset.
     */
    public static final int appBigIconSize =
            SystemPropertiesEx.getInt("ro.config.app_big_icon_size", -1);
    public Context context;

    public GridCalculator() {
        this.context = SystemUtils.appContext;
    }

    public abstract int getMarginStart();

    public abstract int getIconSize();

    public abstract int getBottomHeight();
}
