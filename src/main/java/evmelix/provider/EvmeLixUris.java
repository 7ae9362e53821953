/*
 * Holds two fixed content URIs, each built by appending a table path to the same provider
 * authority, for reading configuration rows.
 */
package evmelix.provider;

import android.net.Uri;

public final class EvmeLixUris {
    public static final Uri evmeLixCfgUri = Uri.withAppendedPath(Uri.parse("content://com.hihonor.systemmanager.spacecleanner.db.CynoLinDbProvider"), "tbspacecleanhivisioncfg");
    public static final Uri evmeLixPlanCfgUri = Uri.withAppendedPath(Uri.parse("content://com.hihonor.systemmanager.spacecleanner.db.CynoLinDbProvider"), "tbspacecleanplanhivisioncfg");
}
