package netinfo;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.ui.items.CardItem;

import app.context2.SystemUtils;
import app.netinfo.InfoItem;

/**
 * The switch in an app's network details that keeps the app's data on this card out of the plan
 * count: the app is one of the card's apps without traffic.
 */
public final class ImsiInfoItem implements InfoItem {
    public final String imsi;
    public final int uid;
    public final String packageName;
    public boolean checked;

    public ImsiInfoItem(String imsi, int uid) {
        this.imsi = imsi;
        this.uid = uid;
        Context context = SystemUtils.appContext;
        String[] packages = context == null ? null : context.getPackageManager().getPackagesForUid(uid);
        this.packageName = packages == null || packages.length == 0 ? null : packages[0];
        this.checked = isEnable() && new CardItem(imsi).isNoTrafficApp(packageName);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public String getKey() {
        return "8";
    }

    @Override
    public String getTitle() {
        return SystemUtils.getStringRes(R.string.no_traffic_app);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * Only an app with a package, on a known card, can be switched.
     */
    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(imsi) && packageName != null;
    }

    @Override
    public void setChecked(boolean check) {
        if (!isEnable()) {
            return;
        }
        checked = check;
        new CardItem(imsi).setNoTrafficApp(packageName, check);
    }

    @Override
    public void refresh() {
        checked = isEnable() && new CardItem(imsi).isNoTrafficApp(packageName);
    }
}
