/*
 * Holds the views of one photo list row together with the context and scan result. Each view is
 * looked up once in the constructor, so binding code can use the fields directly. viewType is the
 * constant 0.
 */
package app.photo;

import android.content.Context;
import android.view.View;

import androidx.preference.R;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.event.ScanResult2;

public final class PhotoViewHolder extends RecyclerView.ViewHolder {
    public static final int viewType;
    public final ScanResult2 trashInfo;
    public final Context context;
    public final HwImageView imageView;
    public final HwTextView titleView;
    public final HwTextView subtitleView;
    public final View arrowView;
    public final HwTextView descriptionView;
    public final HwProgressBar progressBar;

    static {
        viewType = 0;
    }

    public PhotoViewHolder(Context context, ScanResult2 trashInfo, View itemView) {
        super(itemView);
        this.context = context;
        this.trashInfo = trashInfo;
        // The ids come from several R classes: image from androidx.preference, text2 from
        // androidx.media, and the rest from the app's own R. Each lookup gives null if the row
        // layout lacks that id.
        View found = itemView.findViewById(R.id.image);
        // Each cast throws ClassCastException if the view found has a different type.
        this.imageView = (HwImageView) found;
        found = itemView.findViewById(com.hihonor.systemmanager.R.id.text1);
        this.titleView = (HwTextView) found;
        found = itemView.findViewById(androidx.media.R.id.text2);
        this.subtitleView = (HwTextView) found;
        found = itemView.findViewById(com.hihonor.systemmanager.R.id.arrow);
        this.arrowView = found;
        found = itemView.findViewById(com.hihonor.systemmanager.R.id.tv_extra_description);
        this.descriptionView = (HwTextView) found;
        found = itemView.findViewById(com.hihonor.systemmanager.R.id.progress_bar);
        this.progressBar = (HwProgressBar) found;
    }

}
