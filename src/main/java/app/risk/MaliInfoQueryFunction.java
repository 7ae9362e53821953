/*
 * Maps a package name to its stored MaliInfoModel beans for a fixed flag value, for the stream in
 * getMaliInfoBeans. It returns an empty list when the model is disabled. Otherwise it queries
 * under the dbHelper lock, so each package takes the lock separately.
 */
package app.risk;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public final class MaliInfoQueryFunction implements Function {
    public final MaliInfoModel cache;

    public final int flags;

    public MaliInfoQueryFunction(MaliInfoModel cache, int flags) {
        this.cache = cache;
        this.flags = flags;
    }

    @Override
    public final Object apply(Object input) {
        MaliInfoModel cache = this.cache;
        int flags = this.flags;
        String packageName = (String) input;
        List list;
        if (cache.disabled) {
            list = Collections.emptyList();
        } else {
            synchronized (cache.dbHelper) {
                list = cache.dbHelper.queryMaliInfoByFlags(flags, packageName);
            }
        }
        return list;
    }
}
