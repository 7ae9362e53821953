/*
 * Helpers for a search screen and its toolbar, plus package-list queries and a privacy-agreement
 * launch. adjustToolbarHeight, adjustSearchViewLayout and updateBackImagePosition size and place
 * the toolbar, back image and search view by tablet layout, fold device and orientation.
 * animateSearchViewPadding runs a padding animation alongside a caller's animator, with
 * onPaddingAnimationUpdate as its per-frame step. The three package-list methods share one
 * pattern: ask PackageManager directly when isNotOptb156() holds, else send a bundle to
 * HwPermissionManager and return an empty list if nothing comes back.
 */
package applock.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.ServiceManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.securitycenter.HwPermissionManager;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.SearchView;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.traffic.netnotify.policy.INatTrafficNotifyBinder;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.List;

import app.callback.EnvironmentUtil;
import app.context2.SystemUtils;
import hi.SystemUtilsKt;
import app.feature2.ScreenUtilsKt;
import app.helper.AuthorizeManager;
import app.helper.SystemHelper;
import app.helper2.AppDataHelper;
import app.log.HwLog2;
import app.ui.MultiWindowUtils;
import app.notification2.PhoneUtil;
import app.res.PackageHelper;
public final class SearchUiUtils {
    // -1: not yet known, 0: tablet
    public static byte tabletFlag = -1;

    /**
     * Per-frame step of animateSearchViewPadding: the animated Integer becomes the left padding,
     * while the other sides keep the values captured at the start. A value that is not an Integer
     * skips the frame.
     */
    public static void onPaddingAnimationUpdate(final SearchView searchView, final int paddingTop, final int paddingEnd, final int paddingBottom, final ValueAnimator valueAnimator) {
        Object animatedValue = valueAnimator.getAnimatedValue();
        Integer paddingStart = animatedValue instanceof Integer ? (Integer) animatedValue : null;
        if (paddingStart != null) {
            searchView.setPadding(paddingStart.intValue(), paddingTop, paddingEnd, paddingBottom);
        }
    }

    /** Hides the soft keyboard shown for the given view's window; a null view does nothing. */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        Object imm = view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm instanceof InputMethodManager) {
            ((InputMethodManager) imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static final void clearSearchText(SearchView searchView) {
        // Resolves the search text field's id at run time from its resource name.
        int searchSrcTextId = AppDataHelper.getResourceId(searchView, "android:id/search_src_text", "id");
        // A null searchView, or no view under that id, leaves the text unchanged.
        TextView textView = searchView == null ? null : (EditText) searchView.findViewById(searchSrcTextId);
        if (textView != null) {
            textView.setText("");
        }
    }

    /**
     * Two sources: a direct PackageManager query when isNotOptb156() holds and a manager is given,
     * otherwise a request to HwPermissionManager. The second path never returns null; a missing
     * reply or missing list yields kotlin.collections.CollectionsKt.emptyList().
     */
    public static final List getPrivacyPackageInfoList(PackageManager packageManager) {
        if (SystemHelper.isNotOptb156() && packageManager != null) {
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            return installedPackages;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_key", "getPrivacyPackageInfoList");
        bundle.putInt("app_option_flags_key", 0);
        // Empty package name and -1 in the position that getInstalledPackagesAsUser fills with a
        // user id; the reply carries the list under privacy_package_info_key.
        Bundle hwPermissionInfo = HwPermissionManager.getInstance().getHwPermissionInfo("", -1, null, bundle);
        if (hwPermissionInfo == null) {
            return kotlin.collections.CollectionsKt.emptyList();
        }
        List list = hwPermissionInfo.getParcelableArrayList("privacy_package_info_key");
        return list == null ? kotlin.collections.CollectionsKt.emptyList() : list;
    }

    /**
     * Same two-path lookup as getPrivacyPackageInfoList, except that the flags reach both paths.
     * On the service path they are ORed with 786432, so flags 0 sends 786432 and flags 1 sends
     * 786433.
     */
    public static final List getPrivacyPackageInfoListByFlag(PackageManager pm, int flags) {
        if (SystemHelper.isNotOptb156() && pm != null) {
            return PackageHelper.getInstalledPackages(pm, flags);
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_key", "getPrivacyPackageInfoList");
        bundle.putInt("app_option_flags_key", flags | 786432);
        Bundle hwPermissionInfo = HwPermissionManager.getInstance().getHwPermissionInfo("", -1, null, bundle);
        if (hwPermissionInfo == null) {
            return kotlin.collections.CollectionsKt.emptyList();
        }
        List list = hwPermissionInfo.getParcelableArrayList("privacy_package_info_key");
        return list == null ? kotlin.collections.CollectionsKt.emptyList() : list;
    }

    /**
     * Argument order differs per path. The direct call passes flags before userId, while the
     * service path sends userId as the second argument of getHwPermissionInfo and flags in the
     * bundle.
     */
    public static final List getInstalledPackagesAsUser(PackageManager pkgManager, int userId, int flags) {
        if (SystemHelper.isNotOptb156() && pkgManager != null) {
            return PackageManagerEx.getInstalledPackagesAsUser(pkgManager, flags, userId);
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_key", "getPrivacyPackageInfoList");
        // Same OR with 786432 as getPrivacyPackageInfoListByFlag, so the two service requests
        // differ only in the user id.
        bundle.putInt("app_option_flags_key", flags | 786432);
        Bundle hwPermissionInfo = HwPermissionManager.getInstance().getHwPermissionInfo("", userId, null, bundle);
        if (hwPermissionInfo == null) {
            return kotlin.collections.CollectionsKt.emptyList();
        }
        List list = hwPermissionInfo.getParcelableArrayList("privacy_package_info_key");
        return list == null ? kotlin.collections.CollectionsKt.emptyList() : list;
    }

    /**
     * Only acts in tablet layout. When isHonorFoldDevice() is false, only the image height
     * changes, by +16 in landscape. Otherwise both toolbar and image get +29 in landscape, so 56
     * becomes 85.
     */
    public static final void adjustToolbarHeight(HwToolbar hwToolbar, HwImageView hwImageView) {
        // Non-tablet layouts and a null toolbar return before anything changes. On the fold path a
        // null image still lets the toolbar be sized first.
        if (!ScreenUtilsKt.isTabletLayout() || hwToolbar == null) {
            return;
        }
        Context context = hwToolbar.getContext();
        if (context != null) {
            int actionBarHeight = EnvironmentUtil.getActionBarHeight(context);
            if (!PhoneUtil.isHonorFoldDevice()) {
                ViewGroup.LayoutParams imageParams = hwImageView == null ? null : hwImageView.getLayoutParams();
                if (imageParams == null) {
                    return;
                }
                if (ScreenUtilsKt.isOrientationLandscape()) {
                    actionBarHeight += 16;
                }
                imageParams.height = actionBarHeight;
                return;
            }
            ViewGroup.LayoutParams toolbarParams = hwToolbar.getLayoutParams();
            if (toolbarParams != null) {
                toolbarParams.height = ScreenUtilsKt.isOrientationLandscape() ? actionBarHeight + 29 : actionBarHeight;
            }
            ViewGroup.LayoutParams imageParams = hwImageView == null ? null : hwImageView.getLayoutParams();
            if (imageParams == null) {
                return;
            }
            if (ScreenUtilsKt.isOrientationLandscape()) {
                actionBarHeight += 29;
            }
            imageParams.height = actionBarHeight;
        }
    }

    /**
     * Delegates to AuthorizeManager's policy status; startUserPrivacyActivity declines to launch
     * while this is true.
     */
    public static final boolean isExternalScreenMode() {
        return AuthorizeManager.getInstance().getPolicyStatus();
    }

    /**
     * Caches only a positive result: tabletFlag becomes 0 when ro.build.characteristics reads
     * tablet, and stays -1 otherwise, so on other devices the property is read on every call.
     */
    public static boolean isTablet() {
        byte flag = tabletFlag;
        if (flag == -1 && "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", "default"))) {
            tabletFlag = 0;
        }

        return tabletFlag == 0;

    }

    /**
     * Runs a left-padding animation in lockstep with animator: same total duration, started
     * together in one AnimatorSet. isEnter goes from originalPadding to searchPadding, else back.
     * A null searchView does nothing.
     */
    public static final void animateSearchViewPadding(final SearchView searchView, Animator animator, boolean isEnter) {
        if (searchView == null) {
            return;
        }
        // originalPadding is the current end padding, and searchPadding is 16 dp plus the left
        // safe inset. For example, if dpToPx(16) is 48 and the inset is 0, entering animates from
        // the end padding to 48.
        kotlin.Pair pair = new kotlin.Pair<>(searchView.getPaddingEnd(), Integer.valueOf(EnvironmentUtil.dpToPx(16.0F) + SystemUtilsKt.safeInsetLeft));
        final int originalPadding = ((Number) pair.getFirst()).intValue();
        final int searchPadding = ((Number) pair.getSecond()).intValue();
        final int startPadding;
        final int endPadding;
        if (isEnter) {
            startPadding = originalPadding;
            endPadding = searchPadding;
        } else {
            startPadding = searchPadding;
            endPadding = originalPadding;
        }
        // Captured once, so every frame keeps these sides fixed while only the left padding moves.
        final int paddingTop = searchView.getPaddingTop();
        final int paddingEnd = searchView.getPaddingEnd();
        final int paddingBottom = searchView.getPaddingBottom();
        final ValueAnimator paddingAnimator = ValueAnimator.ofInt(startPadding, endPadding);
        // Takes the caller animator's total duration, start delay included, so the padding
        // animation ends together with it.
        paddingAnimator.setDuration(animator.getTotalDuration());
        paddingAnimator.setInterpolator(AnimationUtils.loadInterpolator(SystemUtils.getAppContext(), android.R.interpolator.fast_out_slow_in));
        paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                onPaddingAnimationUpdate(searchView, paddingTop, paddingEnd, paddingBottom, valueAnimator);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // with() starts both animators at the same time; the caller's animator is started through
        // this set, not on its own.
        animatorSet.play(animator).with(paddingAnimator);
        animatorSet.start();
    }

    /**
     * Left-to-right: x is the home_up_padding_left dimension plus the left safe inset.
     * Right-to-left: the image is aligned to the toolbar's right edge. Example: toolbar x 0, width
     * 1080, image 96, padding 48, right inset 0 gives 1080 - 96 - 48 = 936.
     */
    public static final void updateBackImagePosition(HwToolbar hwToolbar, HwImageView hwImageView) {
        if (hwToolbar == null || hwImageView == null) {
            HwLog2.warnLog("SearchViewUtil", "hwToolbar is null or backImage is null");
            return;
        }
        int dimensionPixelSize = SystemUtils.appContext.getResources().getDimensionPixelSize(R.dimen.home_up_padding_left);
        hwImageView.setX(hwToolbar.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL ? dimensionPixelSize + SystemUtilsKt.safeInsetLeft : (hwToolbar.getX() + hwToolbar.getWidth()) - hwImageView.getWidth() - dimensionPixelSize - SystemUtilsKt.safeInsetRight);
    }

    /**
     * Limits typed search text to 500 characters; setFilters replaces any filters the field
     * already had.
     */
    public static final void setSearchTextMaxLength(SearchView searchView) {
        TextView textView = null;
        if (searchView != null) {
            textView = searchView.getSearchSrcTextView();
        }
        if (textView == null) {
            return;
        }
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
    }

    /**
     * Returns true only when the launch succeeds, and then also finishes the calling activity. It
     * returns false without launching when isNotOptb156() holds or external-screen mode is on.
     * Split-mode state, from = 5 and targetActivity go along as extras.
     */
    public static final boolean startUserPrivacyActivity(Activity activity, String targetActivity) {
        boolean started = false;
        if (activity == null) {
            HwLog2.errorLog("UserPrivacyUtils", "startUserPrivacyActivity: activity or targetActivity is null!");
            return false;
        }
        if (SystemHelper.isNotOptb156() || isExternalScreenMode()) {
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.systemmanager",
                "com.hihonor.systemmanager.useragreement.UserPrivacyActivity"));
        intent.putExtra("isSplitMode", MultiWindowUtils.isSplitMode(activity));
        intent.putExtra("from", 5);
        intent.putExtra("privacy_target_activity", targetActivity);
        try {
            activity.startActivity(intent);
            activity.finish();
            started = true;
        } catch (ActivityNotFoundException unused) {
            HwLog2.errorLog("UserPrivacyUtils", "startUserPrivacyActivity： activity not found!");
        }
        return started;
    }

    /**
     * Looks up the traffic notify service by name; when no binder comes back the update is
     * dropped. The call passes imsi before type, and a RemoteException from it reaches the caller.
     */
    public static final void updateTrafficBytes(int type, String imsi, long bytes) throws RemoteException {
        INatTrafficNotifyBinder asInterface = INatTrafficNotifyBinder.Stub.asInterface(
                ServiceManagerEx.getService("com.hihonor.systemmanager.cyvemex.netnotify.policy.NatTrafficNotifyService"));
        if (asInterface != null) {
            asInterface.updateBytesFromUser(imsi, type, bytes);
        }
    }

    /**
     * No-op when searchActive is false, or when searchView or its context is null. Shifts the
     * search view up by the action bar height, plus 29 in landscape on the fold path, and sizes
     * toolbar, linearLayout and image to match.
     */
    public static final void adjustSearchViewLayout(boolean searchActive, HwToolbar hwToolbar, SearchView searchView, HwImageView hwImageView, LinearLayout linearLayout) {
        if (!searchActive) {
            return;
        }
        if (searchView != null) {
            Context context = searchView.getContext();
            if (context != null) {
                int actionBarHeight = EnvironmentUtil.getActionBarHeight(context);
                // Phone layout: the toolbar takes the action bar height and the container
                // collapses to 0; the image is left unchanged.
                if (!ScreenUtilsKt.isTabletLayout()) {
                    searchView.setTranslationY(-actionBarHeight);
                    ViewGroup.LayoutParams toolbarParams = hwToolbar == null ? null : hwToolbar.getLayoutParams();
                    if (toolbarParams != null) {
                        toolbarParams.height = actionBarHeight;
                    }
                    ViewGroup.LayoutParams containerParams = linearLayout == null ? null : linearLayout.getLayoutParams();
                    if (containerParams == null) {
                        return;
                    }
                    containerParams.height = 0;
                    return;
                }
                // Tablet, not a fold device: the container is 16 tall in landscape and 0 in
                // portrait, and the image gets the same +16 in landscape as in
                // adjustToolbarHeight.
                if (!PhoneUtil.isHonorFoldDevice()) {
                    searchView.setTranslationY(-(float) actionBarHeight);
                    ViewGroup.LayoutParams toolbarParams = hwToolbar == null ? null : hwToolbar.getLayoutParams();
                    if (toolbarParams != null) {
                        toolbarParams.height = actionBarHeight;
                    }
                    ViewGroup.LayoutParams containerParams = linearLayout == null ? null : linearLayout.getLayoutParams();
                    if (containerParams != null) {
                        containerParams.height = ScreenUtilsKt.isOrientationLandscape() ? 16 : 0;
                    }
                    ViewGroup.LayoutParams imageParams = hwImageView == null ? null : hwImageView.getLayoutParams();
                    if (imageParams == null) {
                        return;
                    }
                    if (ScreenUtilsKt.isOrientationLandscape()) {
                        actionBarHeight += 16;
                    }
                    imageParams.height = actionBarHeight;
                    return;
                }
                // Fold path: toolbar, upward shift and image all use the action bar height plus 29
                // in landscape, so 56 becomes 85. The container is not touched.
                ViewGroup.LayoutParams toolbarParams = hwToolbar == null ? null : hwToolbar.getLayoutParams();
                if (toolbarParams != null) {
                    toolbarParams.height = ScreenUtilsKt.isOrientationLandscape() ? actionBarHeight + 29 : actionBarHeight;
                }
                searchView.setTranslationY(-(float) (ScreenUtilsKt.isOrientationLandscape() ? actionBarHeight + 29 : actionBarHeight));
                ViewGroup.LayoutParams imageParams = hwImageView == null ? null : hwImageView.getLayoutParams();
                if (imageParams == null) {
                    return;
                }
                if (ScreenUtilsKt.isOrientationLandscape()) {
                    actionBarHeight += 29;
                }
                imageParams.height = actionBarHeight;
                return;
            }
        }
    }
}
