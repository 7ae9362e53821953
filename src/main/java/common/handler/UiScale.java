/*
 * Holds a scale factor fixed at class load: 1 for the system user type and 0.5 for any other.
 */
package common.handler;

import hi.SystemUtilsKt;

public final class UiScale {
    
    public static final float UI_SCALE = SystemUtilsKt.isSystemUserType() ? 1f : 0.5f;
}
