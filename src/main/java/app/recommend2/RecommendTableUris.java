/*
 * Three content URIs for tables of one provider authority, parsed once and shared as constants so
 * every caller addresses the same tables.
 */
package app.recommend2;

import android.net.Uri;

public final class RecommendTableUris {
    public static final Uri permissionListUri = Uri.parse("content://com.hihonor.securitycenter.permission.service.recommend.db.PermCloudDBProvider/PermissionListTable");
    public static final Uri permissionOuterUri = Uri.parse("content://com.hihonor.securitycenter.permission.service.recommend.db.PermCloudDBProvider/PermissionOuterTable");
    public static final Uri superListUri = Uri.parse("content://com.hihonor.securitycenter.permission.service.recommend.db.PermCloudDBProvider/SupperListTable");
}
