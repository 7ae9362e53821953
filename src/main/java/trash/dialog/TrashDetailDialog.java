/*
 * Builds the detail dialog for one TrashItem, choosing its title, size or path text, cleanup
 * advice and buttons from the item's trash type code. onCreateDialog first derives sizeInfo and
 * cleanInfo, then picks one of three bodies. Type 4 gets a scrolling list of path lines. An item
 * with no advice gets a plain message. Otherwise a custom layout shows rows filled from
 * getAppNameText, getCategoryText and the item's hint. trashItem must be set before the dialog is
 * created; when it is null the dialog shows an empty title, an empty message and no buttons.
 */
package trash.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import app.cleanup.FileUtil;
import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.notification2.PhoneUtil;

import app.trashtype.AppTrashItem;

import com.hihonor.android.widget.ListView;
import com.hihonor.harassmentinterception.ui.DialogClickListener;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import trash.TrashItem;

/**
 * TrashDetailDialog 控件
 */
public final class TrashDetailDialog extends DialogFragment {
    private static final String TAG = "TrashDetailDialog";

    public TrashItem trashItem;

    /**
     * Returns "" when there is no item, the cast fails or the name is empty. It returns null for
     * any type other than 16384, and only that null hides the row in onCreateDialog's fold-device
     * branch.
     */
    public String getAppNameText() {
        if (trashItem == null) {
            return "";
        }
        String appNameText = null;
        if (trashItem.getTrashType() == 16384L) {
            if (!(trashItem instanceof AppTrashItem)) {
                HwLog2.warnLog(TAG, "convert class fail");
                return "";
            }
            String appNameStr = ((AppTrashItem) trashItem).getAppName();
            if (TextUtils.isEmpty(appNameStr)) {
                return "";
            }
            appNameText = SystemUtils.appContext.getString(R.string.space_clean_list_app_name_detail, appNameStr);
        }
        return appNameText;
    }

    /**
     * Follows the same result rules as getAppNameText. For type 16384 it formats getName into the
     * category string; for other types it returns null.
     */
    public String getCategoryText() {
        if (trashItem == null) {
            return "";
        }
        String categoryText = null;
        if (trashItem.getTrashType() == 16384L) {
            String categoryStr = trashItem.getName();
            if (TextUtils.isEmpty(categoryStr)) {
                return "";
            }
            categoryText = SystemUtils.appContext.getString(R.string.space_clean_list_category_detail, categoryStr);
        }
        return categoryText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // get title
        CharSequence dialogTitle = trashItem != null ? trashItem.getName() : "";

        // 大小信息
        String sizeInfo = "";
        if (trashItem != null) {
            Context context = SystemUtils.appContext;
            // Types 4 and 8192 show the hint as a path on its own line. Type 268435456 gets empty
            // text because its size goes into cleanInfo instead. Every other type shows the
            // formatted total size.
            if (trashItem.getTrashType() == 4L
                    || trashItem.getTrashType() == 8192L) {
                String fileHint = trashItem.getHint();
                sizeInfo = context.getString(R.string.space_clean_list_path_detail, System.lineSeparator() + fileHint);
            } else if (trashItem.getTrashType() != 268435456L) {
                sizeInfo = context.getString(R.string.space_clean_list_size_detail,
                        FileUtil.formatFileSize(trashItem.getTotalSize()));
            } else {
                sizeInfo = "";
            }
        }

        // 清理建议
        CharSequence cleanInfo = null;
        if (trashItem != null) {
            long trashType = trashItem.getTrashType();
            // These seven types show the select text as the advice, unchanged. Type 268435456 gets
            // the select text followed by a size line. Any other type leaves cleanInfo null.
            boolean isCleanAdviceType = trashType == 16384L
                    || trashType == 16L
                    || trashType == 8388608L
                    || trashType == 8192L
                    || trashType == 16777216L;
            boolean isCleanDescriptionType = trashType == 33554432L
                    || trashType == 67108864L;
            if (isCleanAdviceType || isCleanDescriptionType) {
                cleanInfo = trashItem.getSelectText();
            } else if (trashItem.getTrashType() == 268435456L) {
                String cleanTips = trashItem.getSelectText();
                String recommendSize = FileUtil.formatFileSize(trashItem.getTotalSize());
                String duplicateSize = SystemUtils.appContext.getString(R.string.space_clean_list_size_detail, recommendSize);
                cleanInfo = LogUtil.newBuilder(cleanTips)
                        .append(System.lineSeparator())
                        .append(duplicateSize).toString();
            } else {
                HwLog2.infoMessages(TAG, "There is no clean tips for type: ", trashType);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(dialogTitle);

        // 废料的列表
        ArrayAdapter<String> listAdapter = null;
        if (trashItem != null
                && !TextUtils.isEmpty(sizeInfo)
                && trashItem.getTrashType() == 4L) {
            // Because sizeInfo put a line separator before the hint, the split gives one list row
            // per line of the formatted path text.
            String[] listArray = sizeInfo.split(System.lineSeparator());
            listAdapter = new ArrayAdapter<>(getActivity(), R.layout.trash_detail_list_item, listArray);
        }

        boolean hasShowClearList = false;
        if (listAdapter != null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.trash_detail_dialog_listview, null, false);
            // hasShowClearList is set even when the inflated view is not a ListView. In that case
            // the dialog has a title and buttons but no body.
            if (contentView instanceof ListView) {
                ListView scanListView = (ListView) contentView;
                scanListView.setAdapter(listAdapter);
                scanListView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                builder.setView(scanListView);
            }
            hasShowClearList = true;
        }

        // With no advice, the size or path text becomes a plain message. Otherwise the custom
        // layout shows the advice, names, size and path.
        if (!hasShowClearList) {
            if (cleanInfo == null) {
                builder.setMessage(sizeInfo);
            } else {
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.trash_detail_dialog_size_info, null, false);

                HwTextView cleanTipView = contentView.findViewById(R.id.clean_tips);
                // The advice text turns orange when there is no item, or when the type is not
                // 268435456 and needsPrivilege is false.
                if (trashItem == null || (trashItem.getTrashType() != 268435456L && !trashItem.needsPrivilege())) {
                    cleanTipView.setTextColor(SystemUtils.getAppContext().getResources().getColor(R.color.magic_orange_color, null));
                }
                cleanTipView.setText(cleanInfo);

                HwTextView appNameText = contentView.findViewById(R.id.clean_appname);
                appNameText.setText(getAppNameText());
                HwTextView categoryText = contentView.findViewById(R.id.clean_category);
                categoryText.setText(getCategoryText());
                // Only the fold-device branch hides these rows, and only for a null result, so an
                // empty "" still leaves them visible.
                if (PhoneUtil.isHonorFoldDevice()) {
                    if (getAppNameText() == null) {
                        appNameText.setVisibility(View.GONE);
                    }
                    if (getCategoryText() == null) {
                        categoryText.setVisibility(View.GONE);
                    }
                }

                HwTextView cleanSizeView = contentView.findViewById(R.id.clean_size);
                if (TextUtils.isEmpty(sizeInfo)) {
                    cleanSizeView.setVisibility(View.GONE);
                } else {
                    cleanSizeView.setVisibility(View.VISIBLE);
                    cleanSizeView.setText(sizeInfo);
                }

                builder.setView(contentView);
                // path stays "" when there is no item, and for type 16384 with an empty hint. In
                // both cases the row stays visible but blank. Other types set null, which hides
                // the row.
                String path = "";
                if (trashItem != null) {
                    if (trashItem.getTrashType() == 16384L) {
                        String pathStr = trashItem.getHint();
                        if (!TextUtils.isEmpty(pathStr)) {
                            path = SystemUtils.appContext.getString(R.string.space_clean_list_path_detail, pathStr);
                        }
                    } else {
                        path = null;
                    }
                }
                HwTextView pathText = contentView.findViewById(R.id.clean_path);
                if (path == null) {
                    pathText.setVisibility(View.GONE);
                } else {
                    pathText.setVisibility(View.VISIBLE);
                    pathText.setText(path);
                }
            }
        }
        if (trashItem != null) {
            // Type 268435456 gets a view button handled by DialogClickListener with code 12, plus
            // a cancel button. Other types get one button with no listener, which only closes the
            // dialog.
            if (trashItem.getTrashType() == 268435456L) {
                builder.setPositiveButton(R.string.large_file_dialog_btn_text_view, new DialogClickListener(
                        12, this));
                builder.setNegativeButton(R.string.cancel, null);
            } else {
                builder.setPositiveButton(R.string.space_clean_list_detail_button, null);
            }
        }
        return builder.show();
    }
}
