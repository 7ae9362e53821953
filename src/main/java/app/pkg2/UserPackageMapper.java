/*
 * Adapts PackageUtils.queryInstalledPackages to a Function, so a stream of user ids maps each id
 * to that user's packages using a fixed flags value and the captured hwApi choice.
 */
package app.pkg2;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;
import java.util.function.Function;

public final class UserPackageMapper implements Function<Integer, List<PackageInfo>>
{
    public final boolean hwApi;

    public final Context context;

    public UserPackageMapper(Context context, boolean hwApi)
    {
        this.hwApi = hwApi;
        this.context = context;
    }

    @Override
    public List<PackageInfo> apply(Integer userId)
    {
        return PackageUtils.queryInstalledPackages(hwApi, context, 134221824, userId);
    }
}
