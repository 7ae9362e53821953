/*
 * Supplies the notification screen's loading layout as a fragment. The view is inflated without
 * attaching to the container, because the fragment manager adds the returned view itself.
 */
package app.notification.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;

public final class LoadingFragment extends Fragment {
    @Override
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_notification_loading, viewGroup, false);
    }
}
