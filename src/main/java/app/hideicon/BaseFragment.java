package app.hideicon;

import android.app.Fragment;

/**
 * Base of the hide-icon screens' fragments, hosted by framework activities.
 */
public abstract class BaseFragment extends Fragment {
}
