/*
 * Adds no members to AbsRecordFilter; PermissionConfigDefaults extends it.
 */
package permissionconfig;

import app.userfilter.AbsRecordFilter;

public class PermissionConfigBase extends AbsRecordFilter {
}
