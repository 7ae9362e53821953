/*
 * Describes one trash category from an integer code, supplying its title, icon, type number,
 * target screen and cleanability to the cleanable-item base. Codes 0 to 4 each have their own
 * branch in every switch, and any other code falls to the default branch, which describes video
 * trash. createIntent fills an OpenSecondaryParam with the labels and delete-dialog strings for
 * the category, attaches it with putParam and targets the matching list or manager activity.
 */
package evmelix.chunk;

import android.content.Context;
import android.content.Intent;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager.PhotoManagerActivity;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManageActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListAppCacheSetActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;

public final class TrashCategorySpec extends CleanableItemBase {
    /**
     * Category code fixed at construction; every getter below switches on it.
     */
    public final int type;

    public TrashCategorySpec(int type) {
        this.type = type;
    }

    @Override
    public String getTitle(Context context) {
        // Type 3 gives the photo title, and any unlisted code such as 9 gives the video title.
        switch (type) {
            case 0:
                return context.getString(R.string.space_clean_large_file);
            case 1:
                return context.getString(R.string.main_application_trash_item_title);
            case 2:
                return context.getString(R.string.main_audio_trash_item_title);
            case 3:
                return context.getString(R.string.main_photo_trash_item_title);
            case 4:
                return context.getString(R.string.space_clean_file_apk_trashs);
            default:
                return context.getString(R.string.main_video_trash_item_title);
        }
    }

    @Override
    public int getIconResId() {
        switch (type) {
            case 0:
                return R.drawable.ic_document_file;
            case 1:
                return R.drawable.ic_public_application;
            case 2:
                return R.drawable.ic_public_music;
            case 3:
                return R.drawable.ic_public_image;
            case 4:
                return R.drawable.ic_public_install_package;
            default:
                return R.drawable.ic_public_video;
        }
    }

    @Override
    public int getAlreVanType() {
        // Each branch returns a distinct number, and createIntent copies it into the param; type 0
        // gives 31, any unlisted code gives 11.
        switch (type) {
            case 0:
                return 31;
            case 1:
                return 41;
            case 2:
                return 21;
            case 3:
                return 1;
            case 4:
                return 51;
            default:
                return 11;
        }
    }

    @Override
    public Intent createIntent(Context context) {
        // Every branch sets scan type 256 and the category's type number; all but the photo branch
        // also set the delete operation, empty-state text and icon and the delete dialog strings.
        switch (type) {
            case 0: {
                OpenSecondaryParam param = new OpenSecondaryParam();
                param.setScanType(256);
                param.setOperationResId(R.string.common_delete);
                param.setEmptyTextID(R.string.no_file_big_file_trash_text_tip);
                param.setEmptyIconID(R.drawable.ic_no_file);
                // File categories 0, 2 and 4 use the file-delete dialog strings, while the
                // app-data and video branches use the data-delete ones.
                param.setDialogTitleId(R.plurals.space_clean_any_file_delete_title);
                param.setAllDialogTitleId(R.string.space_clean_all_file_delete_title);
                param.setDialogContentId(R.string.space_clean_file_delete_message);
                param.setDialogPositiveButtonId(R.string.common_delete);
                param.setTitleStr(context.getString(R.string.space_clean_large_file));
                param.setAlreVanType(this.getAlreVanType());
                // Large files open the app cache list screen, as the default video branch does.
                Intent intent = new Intent(context, ListAppCacheSetActivity.class);
                putParam(intent, param);
                return intent;
            }
            case 1: {
                OpenSecondaryParam param = new OpenSecondaryParam();
                param.setScanType(256);
                param.setOperationResId(R.string.common_delete);
                param.setEmptyTextID(R.string.no_file_trash_tip);
                param.setEmptyIconID(R.drawable.ic_no_apps);
                param.setDialogTitleId(R.plurals.space_clean_any_data_delete_title);
                param.setAllDialogTitleId(R.string.space_clean_all_data_delete_title);
                param.setDialogContentId(R.string.space_clean_data_delete_message);
                param.setDialogPositiveButtonId(R.string.common_delete);
                // getTitle yields the same string as the application trash title for this code.
                param.setTitleStr(this.getTitle(context));
                param.setAlreVanType(this.getAlreVanType());
                Intent intent = new Intent(context, AppManageActivity.class);
                putParam(intent, param);
                return intent;
            }
            case 2: {
                OpenSecondaryParam param = new OpenSecondaryParam();
                param.setScanType(256);
                param.setOperationResId(R.string.common_delete);
                param.setEmptyTextID(R.string.no_file_audio_trash_text_tip);
                param.setEmptyIconID(R.drawable.ic_no_music);
                param.setDialogTitleId(R.plurals.space_clean_any_file_delete_title);
                param.setAllDialogTitleId(R.string.space_clean_all_file_delete_title);
                param.setDialogContentId(R.string.space_clean_file_delete_message);
                param.setDialogPositiveButtonId(R.string.common_delete);
                param.setTitleStr(context.getString(R.string.main_audio_trash_item_title));
                param.setAlreVanType(this.getAlreVanType());
                Intent intent = new Intent(context, ListTrashSetActivity.class);
                putParam(intent, param);
                return intent;
            }
            // Photos open the photo manager with only scan type and type number, so none of the
            // empty-state or dialog fields are set.
            case 3: {
                OpenSecondaryParam param = new OpenSecondaryParam();
                param.setScanType(256);
                param.setAlreVanType(this.getAlreVanType());
                Intent intent = new Intent(context, PhotoManagerActivity.class);
                putParam(intent, param);
                return intent;
            }
            case 4: {
                OpenSecondaryParam param = new OpenSecondaryParam();
                param.setScanType(256);
                param.setTitleStr(this.getTitle(context));
                param.setOperationResId(R.string.common_delete);
                param.setEmptyIconID(R.drawable.ic_no_package);
                param.setEmptyTextID(R.string.no_file_apk_trash_text_tip);
                param.setDialogTitleId(R.plurals.space_clean_any_file_delete_title);
                param.setAllDialogTitleId(R.string.space_clean_all_file_delete_title);
                param.setDialogPositiveButtonId(R.string.common_delete);
                param.setDialogContentId(R.string.space_clean_file_delete_message);
                param.setAlreVanType(this.getAlreVanType());
                // APK packages share ListTrashSetActivity with the audio branch.
                Intent intent = new Intent(context, ListTrashSetActivity.class);
                putParam(intent, param);
                return intent;
            }
            default: {
                OpenSecondaryParam param = new OpenSecondaryParam();
                param.setScanType(256);
                param.setOperationResId(R.string.common_delete);
                param.setEmptyTextID(R.string.no_file_video_trash_text_tip);
                param.setEmptyIconID(R.drawable.ic_no_video);
                param.setDialogTitleId(R.plurals.space_clean_any_data_delete_title);
                param.setAllDialogTitleId(R.string.space_clean_all_data_delete_title);
                param.setDialogContentId(R.string.space_clean_data_delete_message);
                param.setDialogPositiveButtonId(R.string.common_delete);
                param.setTitleStr(context.getString(R.string.main_video_trash_item_title));
                param.setAlreVanType(this.getAlreVanType());
                Intent intent = new Intent(context, ListAppCacheSetActivity.class);
                putParam(intent, param);
                return intent;
            }
        }
    }

    @Override
    public boolean isCleanable() {
        // Only codes 0 and 5 report cleanable; 5 takes the default video branch in every other
        // getter, so code 7 matches 5 everywhere else yet returns false here.
        switch (type) {
            case 0:
            case 5:
                return true;
            default:
                return false;
        }
    }
}
