package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host stand-in: on the device the vendor framework's preference screens list their preferences in
 * the vendor ListView (com.hihonor.android.widget.ListView), which the app casts to; Robolectric's
 * framework layout has a plain ListView, so it is swapped for the vendor one (same id and place).
 */
@Implements(PreferenceFragment.class)
public class ShadowVendorPreferenceFragment {
    @RealObject
    private PreferenceFragment real;

    @Implementation
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = reflector(FragmentReflector.class, real).onCreateView(inflater, container, savedInstanceState);
        View list = root == null ? null : root.findViewById(android.R.id.list);
        if (list != null && list.getClass() == ListView.class && list.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) list.getParent();
            int index = parent.indexOfChild(list);
            ListView vendorList = new com.hihonor.android.widget.ListView(list.getContext());
            vendorList.setId(android.R.id.list);
            parent.removeViewAt(index);
            parent.addView(vendorList, index, list.getLayoutParams());
        }
        return root;
    }

    @ForType(PreferenceFragment.class)
    interface FragmentReflector {
        @Direct
        View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    }
}
