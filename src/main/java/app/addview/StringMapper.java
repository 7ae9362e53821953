/*
 * Maps a package name string to the op value that AddViewAppManager.extractOpValue derives from
 * the permission codes the manager's opsStore holds for that package.
 */
package app.addview;

import java.util.function.Function;

/**
 * Maps a key to its op value.
 */
public final class StringMapper implements Function {
    /**
     * manager instance.
     */
    public final AddViewAppManager manager;

    /**
     * type
     */
    public final int type;

    /**
     *
     * @param appManager manager instance
     * @param type type
     */
    public StringMapper(final AddViewAppManager appManager, final int type) {
        this.type = type;
        manager = appManager;
    }

    @Override
    public Object apply(final Object packageName) {
        // The type only picks a branch, and case 0 and every other value run the same lookup, so
        // the result does not depend on type.
        switch (type) {
            case 0:{
                return AddViewAppManager.extractOpValue(manager.opsStore.getPermissionCodesByPkg((String) packageName));

            }
            default:{
                return AddViewAppManager.extractOpValue(manager.opsStore.getPermissionCodesByPkg((String) packageName));
            }
        }
    }
}
