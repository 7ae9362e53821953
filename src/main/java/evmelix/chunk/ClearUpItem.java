/*
 * Describes one cleanup row, with the variant chosen by the type given at construction. Types 0 to
 * 7 have their own cases, and any other value, negatives included, falls to the default. Each
 * getter switches on that type: the icon, title and button text shape the row, and createIntent
 * targets one of several secondary activities with an OpenSecondaryParam. getAlreVanType supplies
 * the code written into that param. Counts for the plural titles and for the statistics event come
 * from the inherited extraSize and size fields.
 */
package evmelix.chunk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import app.stat.StatParams;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AiGridActivity;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppDataActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListAppCacheSetActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.MediaGridActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.RepeatFileActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.UninstalledManageActivity;
import stat.client.NorleLor;

public final class ClearUpItem extends ChunkItem2 {
    /**
     * Fixed at construction and read by every switch in this class. Adding or renumbering a type
     * means checking each switch, since unlisted values silently take the default case.
     */
    public final int type;

    public ClearUpItem(int type) {
        this.type = type;
    }

    /**
     * Types 3 and 6 share one drawable but open different screens. Type 8 and any unlisted value
     * get the app-data icon.
     */
    @Override
    public final int getIconResId() {
        switch (this.type) {
            case 0:
                return R.drawable.ic_clearup_clear;
            case 1:
                return R.drawable.ic_clearup_video;
            case 2:
                return R.drawable.ic_clearup_imageall;
            case 3:
                return R.drawable.ic_clearup_application;
            case 4:
                return R.drawable.ic_clearup_repeat_file;
            case 5:
                return R.drawable.ic_clearup_sdcard;
            case 6:
                return R.drawable.ic_clearup_application;
            case 7:
                return R.drawable.ic_clearup_uninstall;
            default:
                return R.drawable.ic_clearup_app_data;
        }
    }

    /**
     * Types 1, 3, 4 and 5 build plural titles from extraSize, and the other types use fixed
     * strings. getQuantityString takes the count twice: once to pick the plural form and once,
     * boxed, as the format argument. For example, extraSize 3 on type 4 yields the plural string
     * formatted with 3.
     */
    @Override
    public final String getTitle(Context context) {
        Resources resources;
        int titleId;
        switch (this.type) {
            case 0:
                return context.getString(R.string.main_auto_clean_item_title);
            case 1:
                resources = context.getResources();
                titleId = R.plurals.main_cleannable_video_item_title;
                int videoCount = this.extraSize;
                return resources.getQuantityString(titleId, videoCount, Integer.valueOf(videoCount));
            case 2:
                return "";
            case 3:
                resources = context.getResources();
                titleId = R.plurals.main_rarely_used_app_item_title;
                int rarelyUsedCount = this.extraSize;
                return resources.getQuantityString(titleId, rarelyUsedCount, Integer.valueOf(rarelyUsedCount));
            case 4:
                resources = context.getResources();
                titleId = R.plurals.main_repeat_file_item_title;
                int repeatFileCount = this.extraSize;
                return resources.getQuantityString(titleId, repeatFileCount, Integer.valueOf(repeatFileCount));
            case 5:
                resources = context.getResources();
                titleId = R.plurals.main_sdcard_item_title;
                int sdCardCount = this.extraSize;
                // A negative count is shown as 0, so extraSize -1 yields the zero-count form. The
                // other plural cases pass a negative count through unchanged.
                if (sdCardCount < 0) {
                    sdCardCount = 0;
                }
                return resources.getQuantityString(titleId, sdCardCount, Integer.valueOf(sdCardCount));
            case 6:
                return context.getString(R.string.space_spcae_app_specific_deep_title);
            case 7:
                return context.getString(R.string.main_uninstall_residue_trash_item_title);
            default:
                return context.getString(R.string.main_app_data_item_title);
        }
    }

    /**
     * Types 0 and 5 have their own button labels. Every other type, including the default, shares
     * the enter label.
     */
    @Override
    public final int getButtonTextResId() {
        switch (this.type) {
            case 0:
                return R.string.main_auto_clean_switch_item_button;
            case 5:
                return R.string.main_sdcard_item_button;
            default:
                return R.string.main_recommend_chunk_item_enter_button;
        }
    }

    /**
     * Returns null for types 0 and 2, so callers must handle a null intent. Every other type
     * bundles an OpenSecondaryParam through putParam, with scan type 256 and the code from
     * getAlreVanType.
     */
    @Override
    public final Intent createIntent(Context context) {
        Intent intent;
        OpenSecondaryParam openSecondaryParam;
        switch (this.type) {
            case 0:
                return null;
            case 1:
                // Type 1 takes its title from getTitle, so the screen shows the same plural text
                // and count as the row. The other cases set a fixed string.
                intent = new Intent(context, AiGridActivity.class);
                openSecondaryParam = new OpenSecondaryParam();
                openSecondaryParam.setScanType(256);
                openSecondaryParam.setTitleStr(getTitle(context));
                openSecondaryParam.setEmptyTextID(R.string.chat_app_clean_empty_description);
                openSecondaryParam.setEmptyIconID(R.drawable.ic_no_apps);
                openSecondaryParam.setOperationResId(R.string.common_delete);
                // setDialogTitleId receives a plurals id while setAllDialogTitleId receives a
                // plain string id. The two must not be swapped here or in the cases below.
                openSecondaryParam.setDialogTitleId(R.plurals.space_clean_any_data_delete_title);
                openSecondaryParam.setAllDialogTitleId(R.string.space_clean_all_data_delete_title);
                openSecondaryParam.setDialogContentId(R.string.space_clean_data_delete_message);
                openSecondaryParam.setDialogPositiveButtonId(R.string.common_delete);
                openSecondaryParam.setAlreVanType(getAlreVanType());
                putParam(intent, openSecondaryParam);
                return intent;
            case 2:
                return null;
            case 3:
                // Type 3 targets ListTrashSetActivity with uninstall wording for its operation,
                // dialog titles and positive button, and it sets no dialog content text. The other
                // list screens use delete wording.
                intent = new Intent(context, ListTrashSetActivity.class);
                openSecondaryParam = new OpenSecondaryParam();
                openSecondaryParam.setScanType(256);
                openSecondaryParam.setTitleStr(context.getString(R.string.space_clean_unused_app));
                openSecondaryParam.setEmptyTextID(R.string.no_application);
                openSecondaryParam.setOperationResId(R.string.common_uninstall);
                openSecondaryParam.setEmptyIconID(R.drawable.ic_no_apps);
                openSecondaryParam.setEmptyTextID(R.string.evmelix_no_unused_app_trash_tip);
                openSecondaryParam.setDialogTitleId(R.plurals.space_clean_any_app_uninstall_title);
                openSecondaryParam.setAllDialogTitleId(R.string.space_clean_all_app_uninstall_title);
                openSecondaryParam.setDialogPositiveButtonId(R.string.common_uninstall);
                openSecondaryParam.setAlreVanType(getAlreVanType());
                putParam(intent, openSecondaryParam);
                return intent;
            case 4:
                // Type 4 opens RepeatFileActivity with file-deletion empty state and dialog
                // strings.
                intent = new Intent(context, RepeatFileActivity.class);
                openSecondaryParam = new OpenSecondaryParam();
                openSecondaryParam.setScanType(256);
                openSecondaryParam.setTitleStr(context.getString(R.string.space_clean_repeat_file));
                openSecondaryParam.setEmptyTextID(R.string.no_file_trash_tip);
                openSecondaryParam.setEmptyIconID(R.drawable.ic_no_repeat_file);
                openSecondaryParam.setOperationResId(R.string.common_delete);
                openSecondaryParam.setDialogTitleId(R.plurals.space_clean_any_file_delete_title);
                openSecondaryParam.setAllDialogTitleId(R.string.space_clean_all_file_delete_title);
                openSecondaryParam.setDialogContentId(R.string.space_clean_file_delete_message);
                openSecondaryParam.setDialogPositiveButtonId(R.string.common_delete);
                openSecondaryParam.setAlreVanType(getAlreVanType());
                putParam(intent, openSecondaryParam);
                return intent;
            case 5:
                // Type 5 sets only the scan type, the code and the title, and leaves every other
                // param field unset here.
                Intent sdCardIntent = new Intent(context, MediaGridActivity.class);
                OpenSecondaryParam sdCardParam = new OpenSecondaryParam();
                sdCardParam.setScanType(256);
                sdCardParam.setAlreVanType(getAlreVanType());
                sdCardParam.setTitleStr(context.getString(R.string.tile_move_memory_card));
                putParam(sdCardIntent, sdCardParam);
                return sdCardIntent;
            case 6:
                // Types 6, 7 and the default share the same operation, empty text and dialog ids.
                // They differ in target activity, empty icon and title.
                Intent appCacheIntent = new Intent(context, ListAppCacheSetActivity.class);
                OpenSecondaryParam appCacheParam = new OpenSecondaryParam();
                appCacheParam.setScanType(256);
                appCacheParam.setOperationResId(R.string.common_delete);
                appCacheParam.setEmptyTextID(R.string.no_file_trash_tip);
                appCacheParam.setEmptyIconID(R.drawable.ic_no_folder);
                appCacheParam.setDialogTitleId(R.plurals.space_clean_any_data_delete_title);
                appCacheParam.setAllDialogTitleId(R.string.space_clean_all_data_delete_title);
                appCacheParam.setDialogContentId(R.string.space_clean_data_delete_message);
                appCacheParam.setDialogPositiveButtonId(R.string.common_delete);
                appCacheParam.setTitleStr(context.getString(R.string.space_clean_app_data));
                appCacheParam.setAlreVanType(getAlreVanType());
                putParam(appCacheIntent, appCacheParam);
                return appCacheIntent;
            case 7:
                Intent residueIntent = new Intent(context, UninstalledManageActivity.class);
                OpenSecondaryParam residueParam = new OpenSecondaryParam();
                residueParam.setScanType(256);
                residueParam.setOperationResId(R.string.common_delete);
                residueParam.setEmptyTextID(R.string.no_file_trash_tip);
                residueParam.setEmptyIconID(R.drawable.ic_no_apps);
                residueParam.setDialogTitleId(R.plurals.space_clean_any_data_delete_title);
                residueParam.setAllDialogTitleId(R.string.space_clean_all_data_delete_title);
                residueParam.setDialogContentId(R.string.space_clean_data_delete_message);
                residueParam.setDialogPositiveButtonId(R.string.common_delete);
                residueParam.setTitleStr(context.getString(R.string.main_uninstall_residue_trash_item_title));
                residueParam.setAlreVanType(getAlreVanType());
                putParam(residueIntent, residueParam);
                return residueIntent;
            default:
                // Reached for type 8 and for any value outside 0 to 7, negatives included.
                Intent appDataIntent = new Intent(context, AppDataActivity.class);
                OpenSecondaryParam appDataParam = new OpenSecondaryParam();
                appDataParam.setScanType(256);
                appDataParam.setOperationResId(R.string.common_delete);
                appDataParam.setEmptyTextID(R.string.no_file_trash_tip);
                appDataParam.setEmptyIconID(R.drawable.ic_no_apps);
                appDataParam.setDialogTitleId(R.plurals.space_clean_any_data_delete_title);
                appDataParam.setAllDialogTitleId(R.string.space_clean_all_data_delete_title);
                appDataParam.setDialogContentId(R.string.space_clean_data_delete_message);
                appDataParam.setDialogPositiveButtonId(R.string.common_delete);
                appDataParam.setTitleStr(context.getString(R.string.main_app_data_item_title));
                appDataParam.setAlreVanType(getAlreVanType());
                putParam(appDataIntent, appDataParam);
                return appDataIntent;
        }
    }

    /**
     * Returns true for types 1, 4 and 5. For any other type, the result rests on the instanceof
     * check.
     */
    @Override
    public final boolean isCleaningRow() {
        int rowType = this.type;
        return rowType == 1 || rowType == 4 || rowType == 5 || ((Object) this instanceof TrashFileChunk);
    }

    /**
     * The code handed to the secondary screen through setAlreVanType. It must stay in step with
     * that screen. These values do not overlap AppTrashItem's 80 to 110.
     */
    @Override
    public final int getAlreVanType() {
        switch (this.type) {
            case 0:
                return 0;
            case 1:
                return 20;
            case 2:
                return 50;
            case 3:
                return 40;
            case 4:
                return 130;
            case 5:
                return 70;
            case 6:
                return 120;
            case 7:
                return 60;
            // Types outside 0 to 7 return 34, so type 8 and type -1 both map to 34.
            default:
                return 34;
        }
    }

    /**
     * Type 0 replaces the size text with a fixed subtitle, and all other types use the inherited
     * text.
     */
    @Override
    public final String getSizeText(Context context) {
        if (this.type == 0) {
            return context.getString(R.string.main_auto_clean_switch_item_subtitle);
        }
        return super.getSizeText(context);
    }

    /**
     * Only type 4 records a statistics event, with id 1969 and the current extraSize and size as
     * strings. For example, extraSize 12 and size 2048 send count "12" and size "2048". Every type
     * returns false, as CleanItem.onItemClick does.
     */
    @Override
    public final boolean onItemClick(Context context, View view) {
        if (this.type == 4) {
            NorleLor.statEventValues(1969, StatParams.constructParams("count", String.valueOf(this.extraSize), "size", String.valueOf(this.size)));
        }
        return false;
    }
}
