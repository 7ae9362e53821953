/*
 * Caches the icon, title, summary and switch views of one list row, looked up once by id so the
 * adapter can reuse them through the view tag.
 */
package app.shortcut;

import android.view.View;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class ShortcutViewHolder {
    public HwImageView imageView;
    public HwTextView summaryView;
    public HwTextView titleView;
    public HwSwitch switchView;

    /**
     * 初始化 HwImageView、HwTextView 和 HwSwitch 控件。
     *
     * @param itemView 控件的父视图，如果为 null，则不初始化
     */
    public ShortcutViewHolder(View itemView) {
        // 如果 itemView 为 null，则直接为相应控件赋值为 null
        imageView = itemView != null ?
                itemView.findViewById(androidx.preference.R.id.image) : null;
        titleView = itemView != null ?
                itemView.findViewById(com.hihonor.systemmanager.R.id.text1) : null;
        summaryView = itemView != null ?
                itemView.findViewById(androidx.media.R.id.text2) : null;
        // Any view not found by id is left null, so callers null-check each field before use.
        switchView = itemView != null ?
                itemView.findViewById(com.hihonor.systemmanager.R.id.switcher) : null;
    }
}
