/*
 * Builds and binds rows for repeated-file entries in the expandable list. One inflated layout
 * holds both a group section and an item section, and bindView shows exactly one of them depending
 * on whether the bound item is an ItemGroup. A group row shows a plural count title, the group
 * size, a checkbox, and an icon picked from its children's file types. An item row shows name,
 * size, and a description ending with a cleaning suggestion that is highlighted in some cases. In
 * both sections the checkbox is tagged with the bound item so the shared check listener can tell
 * which item was toggled.
 */
package app.expandlist;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

import app.context2.SystemUtils;
import app.cleanup.MediaFileTypes;
import app.cleanup.TrashUtils;
import format.SizeFormatter;
import app.icon2.BaseDetectTask;
import app.log.HwLog2;
import app.cynerix.LongClickListener;
import trash.ItemGroup;
import trash.TrashItem;
import app.callback.EnvironmentUtil;

public final class RepeatFileChildType extends BaseChildAdapter {
    /**
     * These codes are compared against MediaFileTypes.getMediaFileType results when choosing a
     * group icon.
     */
    private static final int REPEAT_FILE_AUDIO = 1;

    private static final int REPEAT_FILE_IMAGE = 2;

    private static final int REPEAT_FILE_VIDEO = 3;

    private static final int REPEAT_FILE_APK = 5;

    private static final int REPEAT_FILE_RAR = 6;

    private static final String TAG = "RepeatFileChildTypeCheck";

    public View.OnLongClickListener itemLongClickListener;

    public View.OnClickListener checkListener;

    public View.OnClickListener itemClickListener;

    public Activity activity;

    public RepeatFileChildType(Activity activity, LayoutInflater inflater, View.OnClickListener checkBoxClickListener,
                        View.OnClickListener itemClickListener, LongClickListener itemLongClickListener) {
        super(inflater);
        this.activity = activity;
        this.checkListener = checkBoxClickListener;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Leaves the row unchanged when its tag is not this type's holder or when the item or
     * application context is null.
     */
    @Override
    public final void bindView(View view, TrashItem item) {
        Object tagHolder = view.getTag();
        if (!(tagHolder instanceof RepeatFileChildViewHolder)) {
            HwLog2.errorLog(TAG, "The tag is not ViewHolder instance");
            return;
        }
        Context context = SystemUtils.appContext;
        if (context == null || item == null) {
            HwLog2.errorLog(TAG, "The context or item is null");
            return;
        }
        RepeatFileChildViewHolder holder = (RepeatFileChildViewHolder) tagHolder;
        // The item is stored under a separate tag key, so the holder stays in the default tag for
        // reuse.
        view.setTag(R.id.convertview_tag_item, item);
        // ItemGroup items are duplicate-file groups; any other TrashItem is a single file inside
        // one.
        if (item instanceof ItemGroup) {
            holder.itemLayout.setVisibility(View.GONE);
            holder.groupLayout.setVisibility(View.VISIBLE);
            ItemGroup group = (ItemGroup) item;
            // The child count picks the plural form and also fills the number, for example three
            // children select the form for three.
            holder.groupTitle.setText(context.getResources().
                    getQuantityString(R.plurals.repeat_file_expand_group_item_title, group.getChildCount(),
                            group.getChildCount()));
            holder.groupSize.setText(SizeFormatter.formatSize(group.getSize(false)));
            holder.groupCheckBox.setOnClickListener(checkListener);
            // The checkbox is hidden while its checked state is set and then shown again.
            holder.groupCheckBox.setVisibility(View.INVISIBLE);
            holder.groupCheckBox.setChecked(item.isChecked(), false);
            holder.groupCheckBox.setVisibility(View.VISIBLE);
            // Tagging the checkbox with the item lets checkListener find the item it toggles.
            holder.groupCheckBox.setTag(item);
            HwImageView groupIcon = holder.groupIcon;
            List<TrashItem> trashItems = group.getChildren();
            if (groupIcon == null || activity == null) {
                HwLog2.errorLog(TAG, "The groupIcon or mActivity is null.");
            } else {
                // The generic icon is set first, so a group whose children match no listed type
                // keeps it.
                groupIcon.setImageResource(R.drawable.ic_download_file_type_unknown);
                EnvironmentUtil.setRoundedBackground(groupIcon);
                // Every child is checked in order and each match overrides the icon, so the last
                // child with a recognised type decides; for children [audio, image] the image load
                // wins.
                for (TrashItem trashItem : trashItems) {
                    switch (MediaFileTypes.getMediaFileType(trashItem.getHint())) {
                        case REPEAT_FILE_AUDIO:
                            groupIcon.setImageResource(R.drawable.ic_repeat_file_audio);
                            break;
                        case REPEAT_FILE_IMAGE:
                        case REPEAT_FILE_VIDEO:
                            // Image and video children load a thumbnail from the file path, with a
                            // placeholder picture.
                            new BaseDetectTask().loadImage(activity,
                                    TrashUtils.toFileUrl(trashItem.getHint()), groupIcon,
                                    R.drawable.bg_empty_picture);
                            break;
                        case REPEAT_FILE_APK:
                            groupIcon.setImageResource(R.drawable.ic_download_file_type_unknown);
                            break;
                        case REPEAT_FILE_RAR:
                            groupIcon.setImageResource(R.drawable.ic_repeat_file_archive);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            // Click listeners are attached only for item rows; group rows get none here.
            view.setOnClickListener(itemClickListener);
            view.setOnLongClickListener(itemLongClickListener);
            holder.groupLayout.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.title.setText(item.getName());
            holder.subtitle.setText(item.getSizeText(context));
            // Items that need privilege get the suggest text; all others get the not-suggest text.
            String cleanSuggestHint = context.getString(item.needsPrivilege() ? R.string.space_clean_suggest_desc
                    : R.string.space_clean_not_suggest_desc);
            String allString = context.getString(R.string.repeat_file_source_and_clean_suggestion,
                    item.getSelectText(), cleanSuggestHint);
            boolean isCheckBoxHintVisible = item.isChecked();
            TextView textDesc = holder.descText;
            SpannableString span = new SpannableString(allString);
            // Highlighting happens only for checked items that do not need privilege.
            if (!item.needsPrivilege() && isCheckBoxHintVisible) {
                // Highlight the suggestion text at the end of the description
                int start = allString.length() - cleanSuggestHint.length() - 2;
                int end = allString.length();
                span.setSpan(new ForegroundColorSpan(context.getColor(R.color.magic_orange_color)), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textDesc.setText(span);
            // Long descriptions are cut in the middle, so the suggestion at the end stays visible.
            holder.descText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            holder.checkBox.setOnClickListener(checkListener);
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(item.isChecked(), false);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setTag(item);
        }
        // The divider is hidden for both row kinds.
        holder.divider.setVisibility(View.GONE);
    }

    @Override
    public final View createView(ViewGroup parent) {
        // The holder is created with this adapter as owner, which the expand adapter later uses
        // for binding.
        View view = inflater.inflate(R.layout.space_clean_repeat_file_item, parent, false);
        view.setTag(new RepeatFileChildViewHolder(this, view));
        return view;
    }

    /**
     * Holds views from both the group and the item sections of the shared layout.
     */
    public static final class RepeatFileChildViewHolder extends AdapterHolder {
        public final HwCheckBox checkBox;

        public final HwTextView groupTitle;

        public final HwTextView groupSize;

        public HwImageView groupIcon;

        public final View divider;

        public final View groupLayout;

        public final HwCheckBox groupCheckBox;

        public final View itemLayout;

        public final TextView subtitle;

        public final TextView title;

        public final TextView descText;

        public RepeatFileChildViewHolder(BaseChildAdapter owner, View view) {
            super(owner);
            title = (TextView) view.findViewById(R.id.title);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
            descText = (TextView) view.findViewById(R.id.desc_text);
            checkBox = view.findViewById(R.id.list_item_checkbox);
            groupTitle = view.findViewById(R.id.text1);
            groupSize = view.findViewById(R.id.group_size);
            // The icon view is looked up with an id from the androidx.preference resources.
            groupIcon = view.findViewById(androidx.preference.R.id.image);
            divider = view.findViewById(R.id.divider);
            groupLayout = view.findViewById(R.id.group);
            groupCheckBox = view.findViewById(R.id.list_group_item_checkbox);
            itemLayout = view.findViewById(R.id.item);
            // The group checkbox is made non-focusable so it does not take focus away from the
            // list row.
            if (groupCheckBox != null) {
                boolean focusInTouch = groupCheckBox.isFocusableInTouchMode();
                if (groupCheckBox.isFocusable() || focusInTouch) {
                    groupCheckBox.setFocusableInTouchMode(false);
                    groupCheckBox.setFocusable(false);
                }
            }
        }
    }
}
