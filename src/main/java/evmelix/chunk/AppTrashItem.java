/*
 * Describes one app-specific trash row, with the variant picked by the type given at construction.
 * Each getter switches on that type to return a drawable, a code, a title string, or an intent
 * that opens AppListTrashSetActivity with a bundled OpenSecondaryParam. Types 0, 1 and 2 have
 * their own cases, and any other value, negatives included, takes the default case.
 */
package evmelix.chunk;

import android.content.Context;
import android.content.Intent;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppListTrashSetActivity;

public final class AppTrashItem extends TrashChunk {
    /**
     * Fixed at construction and read by every method below, so a value outside 0 to 2 behaves
     * exactly like the default variant.
     */
    public final int type;

    public AppTrashItem(int type) {
        this.type = type;
    }

    @Override
    public final int getIconResId() {
        switch (this.type) {
            case 0:
                return R.drawable.ic_storagecleaner_fbmessenger;
            case 1:
                return R.drawable.ic_storagecleaner_kakaotalk;
            case 2:
                return R.drawable.ic_storagecleaner_line;
            default:
                return R.drawable.ic_storagecleaner_whatsapp;
        }
    }

    /**
     * Returns 80, 90 or 100 for types 0 to 2, and 110 for any other type, such as 3 or -1.
     */
    @Override
    public final int getAlreVanType() {
        switch (this.type) {
            case 0:
                return 80;
            case 1:
                return 90;
            case 2:
                return 100;
            default:
                return 110;
        }
    }

    @Override
    public final String getTitle(Context context) {
        String title;
        switch (this.type) {
            case 0:
                title = context.getString(R.string.space_clean_facebook);
                break;
            case 1:
                title = context.getString(R.string.space_clean_kakao);
                break;
            case 2:
                title = context.getString(R.string.space_clean_line);
                break;
            default:
                title = context.getString(R.string.space_clean_whatsapp);
                break;
        }
        return title;
    }

    /**
     * Each case builds the same intent and param through the inherited buildOpenParam. The cases
     * differ only in the package-name string set as the unique description. Each then wraps the
     * param with putParam under the bundle keys that putParam uses.
     */
    @Override
    public final Intent createIntent(Context context) {
        Intent intent;
        OpenSecondaryParam buildOpenParam;
        switch (this.type) {
            case 0:
                intent = new Intent(context, AppListTrashSetActivity.class);
                buildOpenParam = buildOpenParam(context);
                buildOpenParam.setUniqueDescription("com.facebook.orca");
                putParam(intent, buildOpenParam);
                return intent;
            case 1:
                intent = new Intent(context, AppListTrashSetActivity.class);
                buildOpenParam = buildOpenParam(context);
                buildOpenParam.setUniqueDescription("com.kakao.talk");
                putParam(intent, buildOpenParam);
                return intent;
            case 2:
                intent = new Intent(context, AppListTrashSetActivity.class);
                buildOpenParam = buildOpenParam(context);
                buildOpenParam.setUniqueDescription("jp.naver.line.android");
                putParam(intent, buildOpenParam);
                return intent;
            default:
                intent = new Intent(context, AppListTrashSetActivity.class);
                buildOpenParam = buildOpenParam(context);
                buildOpenParam.setUniqueDescription("com.whatsapp");
                putParam(intent, buildOpenParam);
                return intent;
        }
    }
}
