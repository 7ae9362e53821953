/*
 * Detect item for automatic virus-library updates; it is never visible and never needs action. Its
 * status text comes from a customization object when the ro.product.custom property contains a
 * particular marker. Otherwise the text follows the inherited isSafe. getStatus is fixed at 3.
 * refresh and doScan store 1 in the inherited status, onContextChanged stores 3, and copy passes
 * the stored value on to a new instance.
 */
package detect;

import android.content.Context;

import app.context2.SystemUtils;
import app.log.HwLog2;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.detector.item.HwCustVirusUpdateItem;

public final class VirusUpdateItem extends DetectItem {
    public final HwCustVirusUpdateItem custItem;
    public final boolean isDocomo;

    public VirusUpdateItem() {
        // The default "NULL" means a missing property never matches the marker. The null check
        // still guards the returned string.
        String custom = SystemPropertiesEx.get("ro.product.custom", "NULL");
        this.isDocomo = custom != null && custom.contains("docomo");
        // createObj may return nothing or an object of another type. In either case custItem stays
        // null, and the status text then falls back to an empty string.
        Object custObject = HwCustUtils.createObj(HwCustVirusUpdateItem.class, new Object[0]);
        this.custItem = custObject instanceof HwCustVirusUpdateItem ? (HwCustVirusUpdateItem) custObject : null;
    }

    @Override
    public final String getTag() {
        return "VirusUpdateItem";
    }

    @Override
    public final int getItemType() {
        return 12;
    }

    @Override
    public final int getPriority() {
        return 1;
    }

    @Override
    public final String getTitle() {
        String title = SystemUtils.appContext.getString(R.string.title_auto_update_virus_lib);
        return title;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final boolean needsAction() {
        return false;
    }

    @Override
    public final String getStatusText(Context context) {
        String title;
        String fallback = "";
        // The customized branch takes its text only from custItem and passes the context to it
        // unchecked. The other branches choose the open or closed string by isSafe, and any null
        // result becomes an empty string.
        if (this.isDocomo) {
            HwCustVirusUpdateItem hwCustVirusUpdateItem = this.custItem;
            if (hwCustVirusUpdateItem == null || (title = hwCustVirusUpdateItem.custVirusGetTitle(context)) == null) {
                return fallback;
            }
        } else if (isSafe()) {
            if (context == null || (title = context.getString(R.string.virus_depot_open)) == null) {
                return fallback;
            }
        } else if (context == null || (title = context.getString(R.string.virus_depot_close)) == null) {
            return fallback;
        }
        return title;
    }

    @Override
    public final int getStatus() {
        return 3;
    }

    @Override
    public final void refresh() {
        HwLog2.infoLog("VirusUpdateItem", "refresh called");
        setStatus(1);
    }

    @Override
    public final void doScan() {
        setStatus(1);
    }

    @Override
    public final void onContextChanged(Context context) {
        setStatus(3);
    }

    @Override
    public final DetectItem copy() {
        DetectItem virusUpdateItem = new VirusUpdateItem();
        // Copies the stored status through super, not the constant 3 that this class's getStatus
        // returns.
        virusUpdateItem.setStatus(super.getStatus());
        return virusUpdateItem;
    }
}
