/*
 * Abstract base for a cleanable row, which supplies its icon, title, code and the intent that
 * opens its detail screen.
 */
package evmelix.chunk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;

public abstract class CleanItem {
    public abstract int getIconResId();

    public abstract Intent createIntent(@NonNull Context context);

    public abstract String getTitle(@NonNull Context context);

    public abstract int getAlreVanType();

    public boolean onItemClick(@NonNull Context context, @NonNull View view) {
        return false;
    }

    /**
     * Stores the param under key_param inside a new Bundle, which then goes into the intent under
     * key_bundle. A receiver must read both keys, in that order.
     */
    public void putParam(Intent intent, OpenSecondaryParam openSecondaryParam) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_param", openSecondaryParam);
        bundle.setClassLoader(getClass().getClassLoader());
        intent.putExtra("key_bundle", bundle);
    }
}
