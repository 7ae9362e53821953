/*
 * Opens the file behind a tapped grid cell in an outside viewer app. A click reads the TrashItem
 * stored on the view under the R.id.tvTagName tag and takes its hint string. It looks up a MIME
 * type for that hint and builds a view intent through FileUtil. It then starts that intent from
 * the owning AbroadGridFragment. When no app can handle the intent, a toast shows a message with
 * the hint inserted.
 */
package app.cynerix;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.BaseExpandGridAdapter;

import app.cleanup.MimeTypeHelper;
import app.cleanup.FileUtil;
import app.log.HwLog2;
import app.toast.ToastUtil;
import trash.TrashItem;

public final class AbroadGridAdapter extends BaseExpandGridAdapter {
    /**
     * The owning fragment supplies the activity for building the intent, starts the activity, and
     * provides the context and string resources for the toast.
     */
    public final AbroadGridFragment abroadGridFragment;

    public AbroadGridAdapter(AbroadGridFragment abroadGridFragment, Activity activity, BubbleSwitchController.ItemCallback callback, Fragment fragment) {
        super(activity, callback, fragment);
        this.abroadGridFragment = abroadGridFragment;
    }

    @Override
    public final void onViewClick(View view) {
        if (view == null) {
            HwLog2.warnLog("AbroadGridFragment", "view is null");
            return;
        }
        // Only a TrashItem stored under this tag key is acted on; a view tagged with anything
        // else, or with nothing, just logs a warning.
        Object tag = view.getTag(R.id.tvTagName);
        if (!(tag instanceof TrashItem)) {
            HwLog2.warnLog("AbroadGridFragment", "item is not ITrashItem instance!");
            return;
        }
        TrashItem item = (TrashItem) tag;
        String hint = item.getHint();
        item.getNode();
        try {
            String type = MimeTypeHelper.getInstance().getMimeType(hint);
            Intent intent = FileUtil.buildViewFileIntent(abroadGridFragment.getActivity(), hint, type);
            // A null intent from FileUtil ends the click after an error log, without starting
            // anything or showing a toast.
            if (intent == null) {
                HwLog2.errorLog("AbroadGridFragment", "item click: the intent is null, return");
                return;
            }
            this.abroadGridFragment.startActivity(intent);
            HwLog2.infoMessages("AbroadGridFragment", "item click: view media: type: ", type);
        } catch (ActivityNotFoundException e) {
            HwLog2.infoLog("AbroadGridFragment", "item click, exception");
            ToastUtil.showToast(this.abroadGridFragment.getContext(), this.abroadGridFragment.getString(R.string.space_clean_photo_not_exits_tip, hint));
        }
    }
}
