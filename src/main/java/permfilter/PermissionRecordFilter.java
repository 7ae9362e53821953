package permfilter;

import app.userfilter.AbsRecordFilter;

/**
 * The record filter for permission-use records: the users and apps come from AbsRecordFilter,
 * and only the op types listed here are kept.
 */
public final class PermissionRecordFilter extends AbsRecordFilter {
    /** The op types a permission record may have to be kept (the ones the location check reads). */
    public static final int[] ALLOWED_OP_TYPES = {1, 3};
}
