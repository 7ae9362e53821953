/*
 * Sends any click on a photo header view to the owning PhotoHeaderObserver2's onPhotoHeaderClick.
 * mode picks a switch branch, but both branches make the same call, so the mode value does not
 * change the outcome.
 */
package app.photo;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderClickListener implements View.OnClickListener {
    public final int mode;

    public final PhotoHeaderObserver2 owner;

    public HeaderClickListener(PhotoHeaderObserver2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                PhotoHeaderObserver2 header = this.owner;
                // A null owner fails here with an exception naming this$0, before
                // onPhotoHeaderClick is reached.
                Intrinsics.checkNotNullParameter(header, "this$0");
                header.onPhotoHeaderClick();
                return;
            default:
                PhotoHeaderObserver2 photoHeader = this.owner;
                Intrinsics.checkNotNullParameter(photoHeader, "this$0");
                photoHeader.onPhotoHeaderClick();
                return;
        }
    }
}
