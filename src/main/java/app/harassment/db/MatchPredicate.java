package app.harassment.db;

import android.text.TextUtils;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.permission.MaliInfoBean;
import com.hihonor.securitycenter.privacy.present.IminPermissionInterface;

import java.util.function.Predicate;

import app.permission.state.PermissionEntry;
import app.risk.MaliciousAppManager;

/**
 * The meaning of value depends on type. 0 compares it with a BlacklistInfo phone number, 1 with a
 * MaliInfoBean appId, and any other type with a PermissionEntry's permission name. An element of
 * the wrong class throws ClassCastException.
 */
public final class MatchPredicate implements Predicate {
    public final int type;
    public final String value;

    public MatchPredicate(String value, int type) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final boolean test(Object o) {
        switch (type) {
            case 0:
                CommonObject.BlacklistInfo info = (CommonObject.BlacklistInfo) o;
                // A null blacklist entry never matches.
                return info != null && TextUtils.equals(value, info.getPhoneNumber());
            case 1:
                MaliInfoBean bean = (MaliInfoBean) o;
                int[] flagBits = MaliciousAppManager.RISK_FLAGS;
                return TextUtils.equals(bean.appId, value);
            default:
                return TextUtils.equals(((PermissionEntry) o).permissionName, value);
        }
    }
}
