/*
 * Bundles the widgets of one list row (icon, title, summary, switch and two badge image views)
 * with the LauncherAppInfo that row shows; it has public fields only and no behavior.
 */
package app.badge;

import app.notification2.LauncherAppInfo;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class AppItemHolder {
    public HwImageView iconView;
    public LauncherAppInfo appConfig;
    public HwTextView titleView;
    public HwTextView summaryView;
    public HwSwitch switchView;
    public HwImageView dotBadgeView;
    public HwImageView numberBadgeView;
}
