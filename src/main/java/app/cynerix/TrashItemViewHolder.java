/*
 * Holds the views of one app trash row, looked up once from the row view so binding can reuse them
 * without searching again.
 */
package app.cynerix;

import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.icon2.IconLoader;

public final class TrashItemViewHolder {

    public HwImageView appIcon;

    public HwTextView appName;

    public HwTextView appDescription;

    public HwButton uninstallButton;

    public HwTextView lineText;

    public IconLoader selection;

    public View.OnClickListener clickListener;

    public TrashItemViewHolder(@NonNull View view) {
        appIcon = view.findViewById(R.id.app_icon);
        appName = view.findViewById(R.id.app_name);
        appDescription = view.findViewById(R.id.app_describe);
        uninstallButton = view.findViewById(R.id.uninstall_button);
        // Any id missing from the row layout leaves its field null.
        lineText = view.findViewById(R.id.tv_line);
        // Each holder gets its own IconLoader; clickListener is not set here and stays null until
        // assigned.
        selection = new IconLoader();
    }
}
