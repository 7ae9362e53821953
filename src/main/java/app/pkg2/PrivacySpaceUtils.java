/*
 * Answers two questions about users: whether the calling process runs as user 0, taken from its
 * own uid, and whether a given user id is a hidden space, looked up through the user service of
 * the given context.
 */
package app.pkg2;

import android.os.Process;
import android.os.UserManager;

import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.securitycenter.privacymoment.PrivacyMomentTileService;

public final class PrivacySpaceUtils
{
    static
    {
        SystemPropertiesEx.getBoolean("msc.config.privacySpace", true);
    }

    public static boolean isOwner()
    {
        return 0 == UserHandleEx.getUserId(Process.myUid());
    }

    public static boolean isHiddenSpace(int userid, PrivacyMomentTileService ctx)
    {
        // A null context yields false rather than an exception.
        if (ctx == null)
        {
            return false;
        }
        UserManager userManager = (UserManager)ctx.getSystemService("user");
        UserInfoEx userInfoEx = UserManagerEx.getUserInfoEx(userManager, userid);
        return UserManagerEx.isHwHiddenSpace(userInfoEx);
    }
}
