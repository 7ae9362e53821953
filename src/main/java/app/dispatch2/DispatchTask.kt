/*
 * Runs one small job, picked by an integer code, on an untyped target and payload that the chosen
 * branch casts to the types it needs. Codes 0 to 28 each have their own branch, and any other code
 * plays a preference's bubble highlight. The jobs cover device-change and OTA notification
 * fan-out, hidden-app list and toast updates, notification, app-lock, permission, cache and
 * power-view updates, and voice requests. Code 25 hands off to handleVoiceResult, which reads a
 * target and an action from an intent and routes them through IndexedSettingsController with index
 * 0, 1 or 2. Several branches lock on an object held by the target, so their work cannot
 * interleave with other code holding the same lock.
 */
package app.dispatch2

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.hihonor.devicemanager.ParcelableInteger
import com.hihonor.devicemanager.device.DeviceWatcher
import com.hihonor.devicemanager.notification.DeviceChangeNotification
import com.hihonor.devicemanager.notification.DeviceChangeNotification.DeviceChangeType
import com.hihonor.devicemanager.ota.DeviceVersion
import com.hihonor.hideapp.adapter.UserCardViewNewListAdapter
import com.hihonor.library.component.ToolbarActivity
import com.hihonor.notificationmanager.ui.NotificationListHolder
import com.hihonor.notificationmanager.ui.capsule.CapsuleActivity
import com.hihonor.notificationmanager.ui.supernotification.SuperNotificationBaseFragment
import com.hihonor.securitycenter.antivirus.plugin.FreeScanNotifyManager
import com.hihonor.securitycenter.applock.datacenter.AppLockProvider
import com.hihonor.securitycenter.applock.password.AuthLaunchLockedAppActivity
import com.hihonor.securitycenter.applock.view.PinEditText
import com.hihonor.securitycenter.permission.ui.activity.fragment.PermissionSettingSearchFragment
import com.hihonor.systemmanager.R
import com.hihonor.systemmanager.power.viewmodel.PowerManagerViewModel
import com.hihonor.systemmanager.ui.NotificationBubbleSwitchPreference
import com.hihonor.uikit.hwimageview.widget.HwImageView
import com.hihonor.uikit.hwtextview.widget.HwTextView
import com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager
import java.math.BigInteger
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import app.accessibility.AccessibilityHelper
import app.applock3.BiometricAuthFragment
import app.battery.PowerModeHelper
import app.brain.util.copyToArrayList
import app.brain.util.getStringValueOrDefault
import app.cache.CacheEngine
import app.check.ProfileUtils
import app.cleanup.EvmeLixSPUtils
import app.context.CommonUtils
import app.callback.EnvironmentUtil
import app.event.ScanParams
import app.event.ScanResult2
import app.display.DisplaySizeHelper
import app.helper.LogUtil
import app.helper.SystemHelper
import app.helper2.AppDataHelper
import app.hide.AppHideManager
import app.hide.AppListForwarder
import app.hide.AppListGetTask
import app.hide.HideAppTaskRunner
import hideapp.util.HideAppReporter
import app.hideapp.bean.AppInfo2
import app.hideicon.ApkCacheUpdateTask
import app.hideicon.CallbackRouter
import app.hideicon.HideAppFragment
import app.hideicon.LoadHideAppsTask
import app.checkable.Checkable2
import app.log.HwLog2
import app.log2.Logger2
import app.mdm.bravovia.MdmNetworkPolicyManager
import app.cyvemex.preference.PreferenceHelper
import app.notification2.NotificationAllCfgInfo
import app.notification2.NotificationBackend
import app.permission.data.BigIntConstants
import app.permission.item.PermissionItem
import app.permission.model.PermissionGroups
import app.permission.model.PermissionBits
import app.permission.util.PermissionUtils
import permissionaccess.PermissionAccessAnalyzer
import app.risk.MaliInfoModel
import norlevia.EvmeLixFeatureWrapper
import app.cynerix.BubbleSwitchController
import app.cynerix.BubbleSwitchPresenter
import app.stat.StatParams
import tracing.TaskTracing
import voice.SettingsHolder
import app.voice.control.IndexedSettingsController
import app.voice.control.SettingsController
import app.voice.control.VoiceSceneActions
import applock.password.AbsPasswordFragment
import app.lock.input.PasswordInputController
import applock.util.AppLockLogger
import applock.util.UserProfileUtils
import auth.AuthEvent
import auth.AuthType
import auth.AuthenticatorHandler
import search.ChineseSearchUtils
import space.cleaner.FileRecord
import stat.client.NorleLor
import task2.TaskListener

/**
 * Runnable that runs one of several small tasks, selected by [kind], on [target] with [payload].
 */
class DispatchTask(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {
    /**
     * A target or payload of the wrong type throws ClassCastException as soon as it is cast,
     * except where an is-check or safe cast is used first. The unchecked-cast suppression covers
     * the generic list, ArrayList and LiveData casts.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Only codes 0 to 28 match a numbered branch, so any other value, including a negative
        // one, reaches the final highlight branch.
        when (kind) {
            0 -> { // device change notification
                val listener = target as DeviceWatcher.NotificationListener
                val notification = payload as DeviceChangeNotification<*>
                // The whole notification is handled under the watcher's lock, so the register,
                // online, profile and OTA handlers for one watcher never interleave with other
                // code holding that lock.
                synchronized(listener.deviceWatcher.lock) {
                    val changeType = notification.changeType
                    // A notification without a change type is logged and dropped, and no observer
                    // is told.
                    if (changeType == null) {
                        CommonUtils.logError("DeviceWatcher", "changType is null, no need to notify.")
                    } else {
                        val watcher = listener.deviceWatcher
                        CommonUtils.logDebug("DeviceWatcher", "dispatch: received device change notification, nodeId: ${CommonUtils.maskString(notification.nodeId)}, changeType: $changeType")
                        // ServiceReady only logs while a connection callback is set. With no
                        // callback it falls into the inner when, matches no case there and writes
                        // only the completion log.
                        if (changeType == DeviceChangeType.ServiceReady && watcher.connectionCallback != null) {
                            CommonUtils.logDebug("DeviceWatcher", "received service ready notification")
                        } else {
                            // Each OTA case first checks the runtime type of notificationInfo, and
                            // a payload of any other type is skipped without a log. The second
                            // argument of OtaValueCallback tells the integer cases apart: status
                            // passes 0, download timeout 1, progress 2 and auto switch 3.
                            // OtaVersionCallback passes 0 for a new version and 1 for a new MCU
                            // version.
                            when (notification.changeType) {
                                DeviceChangeType.DeviceRegisterChange -> DeviceWatcher.handleRegisterNotification(watcher, notification)
                                DeviceChangeType.DeviceUnregisterChange -> DeviceWatcher.handleUnregisterNotification(watcher, notification)
                                DeviceChangeType.DeviceOnlineStatusChange -> DeviceWatcher.handleOnlineStatusChangedNotification(watcher, notification)
                                DeviceChangeType.DeviceProfileChange -> DeviceWatcher.handleProfileChangedNotification(watcher, notification)
                                DeviceChangeType.DeviceOtaStatusChanged -> {
                                    val info = notification.notificationInfo
                                    if (info is ParcelableInteger) {
                                        val statusCode = info.`val`
                                        DeviceWatcher.notifyOtaListenersWithFilter(watcher, notification.nodeId, statusCode, OtaValueCallback(statusCode, 0))
                                    }
                                }
                                DeviceChangeType.DeviceOtaNewVersionChanged -> {
                                    val info = notification.notificationInfo
                                    if (info is DeviceVersion) {
                                        DeviceWatcher.notifyOtaListenersWithFilter(watcher, notification.nodeId, info, OtaVersionCallback(0, info))
                                    }
                                }
                                DeviceChangeType.DeviceOtaMCUNewVersionChanged -> {
                                    val info = notification.notificationInfo
                                    if (info is DeviceVersion) {
                                        DeviceWatcher.notifyOtaListenersWithFilter(watcher, notification.nodeId, info, OtaVersionCallback(1, info))
                                    }
                                }
                                DeviceChangeType.DeviceOtaDownloadTimeoutChanged -> {
                                    val info = notification.notificationInfo
                                    if (info is ParcelableInteger) {
                                        val timeout = info.`val`
                                        DeviceWatcher.notifyOtaListenersWithFilter(watcher, notification.nodeId, timeout, OtaValueCallback(timeout, 1))
                                    }
                                }
                                DeviceChangeType.DeviceOtaProgressChanged -> {
                                    val info = notification.notificationInfo
                                    if (info is ParcelableInteger) {
                                        val progress = info.`val`
                                        DeviceWatcher.notifyOtaListenersWithFilter(watcher, notification.nodeId, progress, OtaValueCallback(progress, 2))
                                    }
                                }
                                DeviceChangeType.DeviceOtaAutoSwitchChanged -> {
                                    val info = notification.notificationInfo
                                    if (info is ParcelableInteger) {
                                        val autoSwitch = info.`val`
                                        DeviceWatcher.notifyOtaListenersWithFilter(watcher, notification.nodeId, autoSwitch, OtaValueCallback(autoSwitch, 3))
                                    }
                                }
                                DeviceChangeType.LocalDeviceNodeIdChange -> DeviceWatcher.handleLocalDeviceNodeIdChange(watcher, notification)
                                DeviceChangeType.DeviceNameChanged -> DeviceWatcher.handleDeviceNameChange(watcher, notification)
                                else -> {}
                            }
                            // This line is reached on every path except the logging ServiceReady
                            // case, including unmatched change types and OTA payloads of the wrong
                            // type, so it does not prove that any observer was called.
                            CommonUtils.logDebug("DeviceWatcher", "on${notification.changeType}, msg send to observers done")
                        }
                    }
                }
            }

            1 -> { // AppHideManager
                val self = this.target as AppHideManager
                val packageName = payload as String
                // The check and the removal happen under the manager's monitor, so no other code
                // locked on the manager can change the list between them. An empty list or an
                // absent package leaves everything unchanged.
                synchronized(self) {
                    val list = self.getHideAppList()
                    if (list.isNotEmpty() && list.contains(packageName)) {
                        self.removeApp(packageName)
                    }
                }
            }

            2 -> { // Toast restore app to desktop
                val fragment = this.target as HideAppFragment
                val appInfo = this.payload as AppInfo2
                // The hidden list is copied, edited, and the copy is passed to updateHiddenList.
                // The fragment's own list is not edited directly here.
                val hiddenList = ArrayList<AppInfo2>()
                hiddenList.addAll(fragment.hiddenAppList)
                Logger2.i("HideAppFragment-1", "indexof = ${hiddenList.indexOf(appInfo)}")
                // Only an app found in the hidden list by equals is marked visible, added to
                // userAppList, queued for a cache update on the shared executor and reported. The
                // toast below is shown whether or not it was found.
                if (hiddenList.indexOf(appInfo) != -1) {
                    hiddenList.remove(appInfo)
                    fragment.updateHiddenList(hiddenList)
                    appInfo.hidden = false
                    fragment.userAppList.add(appInfo)
                    HideAppTaskRunner.getInstance().executor.execute(
                        ApkCacheUpdateTask(appInfo)
                    )
                    HideAppReporter.reportAction(6)
                }
                val resources = fragment.activity.getResources()
                // Locale.ROOT keeps the formatting of the message the same in every device locale,
                // and the app name fills the string's placeholder.
                val text = String.format(
                    Locale.ROOT,
                    resources.getString(R.string.hide_app_restored_desktop),
                    appInfo.appName
                )
                val toast = Toast.makeText(fragment.activity, text, Toast.LENGTH_LONG)
                // The inflated text view replaces the toast's default view only when inflation
                // yields a view. Otherwise the plain toast with the same text is shown.
                val toastView = LayoutInflater.from(fragment.activity).inflate(
                    R.layout.hide_app_simple_textview, null as ViewGroup?, false
                ) as HwTextView?
                if (toastView != null) {
                    toastView.setEllipsize(TextUtils.TruncateAt.MARQUEE)
                    toastView.setClipToOutline(true)
                    toast.setView(toastView)
                    toastView.setText(text)
                    // The size is in pixels, matching getDimension, which already returns pixels.
                    toastView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.magic_text_size_body2))
                    toastView.setTextColor(resources.getColor(R.color.magic_color_text_primary))
                    // getView returns the view set just above, so the non-null assertion holds
                    // inside this branch.
                    toast.getView()!!.setBackground(fragment.activity.getDrawable(R.drawable.hide_app_popup_background))
                }
                // Adding 0.5 before truncation rounds the offset, so 167.6 px becomes 168.
                toast.setGravity(Gravity.BOTTOM, 0, (resources.getDimension(R.dimen.custom_dimen_64dp) + 0.5f).toInt())
                toast.show()
            }

            3 -> { // LoadHideAppsTask callback
                // Runs when the hidden apps have finished loading. A null result leaves the list,
                // adapter and list view as they were, but the header state and the follow-up load
                // below still run.
                val task = this.target as LoadHideAppsTask
                val result = payload as List<*>?
                val fragment = task.fragment
                if (result == null) {
                    Logger2.i("HideAppFragment-1", "ApkInfoManager getAllHideApk launcherAppBeans is null.")
                } else {
                    fragment.hiddenAppList.clear()
                    // The result replaces the contents of hiddenAppList in place, so an adapter
                    // already built over that same list object sees the new entries.
                    fragment.hiddenAppList.addAll(result as List<AppInfo2>)
                    // The adapter is created only once, over the fragment's own hiddenAppList, and
                    // later loads reuse it. The fragment is then set as its callback and its
                    // long-click listener.
                    if (fragment.adapter == null) {
                        fragment.adapter = UserCardViewNewListAdapter(
                            fragment.activity, fragment.hiddenAppList
                        )
                    }
                    val adapter = fragment.adapter
                    if (adapter != null) {
                        adapter.callback = fragment
                    }
                    // updateLayout runs before the adapter is attached to the list view, and
                    // updateList then pushes the refreshed list into the adapter.
                    fragment.updateLayout()
                    fragment.appListView.setAdapter(fragment.adapter)
                    fragment.adapter.updateList(fragment.hiddenAppList)
                    fragment.adapter.longClickListener = fragment
                }
                // showHeader is true only on the initial load with no hidden apps, for example 0
                // apps and isInitialLoad true. It is also copied into isDragging, so any other
                // case sets isDragging to false.
                val showHeader = fragment.hiddenAppList.size == 0 && fragment.isInitialLoad
                fragment.isDragging = showHeader
                if (showHeader) {
                    // The load layout is only ever made visible here. Nothing in this branch hides
                    // it again.
                    val headerView = fragment.activity.loadLayout
                    if (headerView != null) {
                        headerView.visibility = View.VISIBLE
                    }
                }
                // The follow-up load starts only when loadStatus is not 0, and setting loadStatus
                // to 0 before the execute call means a second callback during that load logs and
                // returns instead of queueing another task.
                fragment.showAllApps = false
                val manager = AppHideManager.getInstance()
                val callback = fragment.loadCallback
                if (manager.loadStatus == 0) {
                    Logger2.i("AppHideManager", "updateData status is loading return.")
                } else {
                    manager.loadStatus = 0
                    val runner = HideAppTaskRunner.getInstance()
                    // Task type 0 pages the visible apps to the forwarder, which marks the load
                    // complete on the last page and hands each page to the fragment's callback.
                    runner.executor.execute(AppListGetTask(runner.context, AppListForwarder(manager, callback), 0))
                }
            }

            4 -> { // NotificationListHolder
                val holder = target as NotificationListHolder
                // The holder's list is cleared and refilled in place, so code that keeps a
                // reference to the same list sees the new entries. No lock is taken around the two
                // steps.
                holder.appList.clear()
                (holder.appList as MutableList<Any?>).addAll(payload as List<*>)
            }

            5 -> { // Notification switch center
                // A null or empty list does nothing. Otherwise the list is copied first, and each
                // entry then applies its enabled flag for its own uid and package name.
                val list = payload as List<*>?
                if (!(list == null || list.isEmpty())) {
                    val copy = ArrayList(list)
                    val manager = NotificationBackend.InstanceHolder.INSTANCE
                    for (tmp in copy as ArrayList<NotificationAllCfgInfo>) {
                        val name = tmp.packageName
                        manager.setNotificationsEnabled(tmp.uid, name, tmp.enabled)
                    }
                }
            }

            6 -> { // CapsuleActivity ViewPager margin
                val viewPager = this.target as HwViewPager
                val activity: ToolbarActivity = this.payload as CapsuleActivity
                // Only RelativeLayout parameters are changed. Other parent layouts keep their
                // margin.
                val layoutParams = viewPager.getLayoutParams()
                if (layoutParams is RelativeLayout.LayoutParams) {
                    val toolbar = activity.toolbar
                    // The top margin equals the toolbar's current height, or 0 with no toolbar.
                    // Before the toolbar has been laid out, its height reads as 0.
                    layoutParams.topMargin = if (toolbar != null) toolbar.getHeight() else 0
                    viewPager.setLayoutParams(layoutParams)
                }
            }

            7 -> { // Capsule image size keep 3:2 ratio
                val imageView = this.target as HwImageView
                val params = this.payload as ViewGroup.LayoutParams
                // Acts only when the view's context is the CapsuleActivity itself. A wrapped
                // context fails this check, and the image keeps its size.
                if (imageView.getContext() is CapsuleActivity) {
                    val capsuleActivity = imageView.getContext() as CapsuleActivity
                    val toolbar = capsuleActivity.toolbar
                    // The available height is the screen height minus the toolbar, and minus the
                    // dots indicator's height and top margin when there is an indicator.
                    var screenHeight = EnvironmentUtil.getScreenHeight() - (if (toolbar != null) toolbar.getHeight() else 0)
                    val indicator = capsuleActivity.dotsIndicator
                    if (indicator != null) {
                        val height = indicator.getHeight()
                        val indicatorParams = indicator.getLayoutParams() as? ViewGroup.MarginLayoutParams
                        screenHeight -= height + (if (indicatorParams != null) indicatorParams.topMargin else 0)
                    }
                    // 0.6666667 is two thirds, so a 900 px wide image gets a height of 600. If
                    // that is below the available height, only the height is set. Otherwise the
                    // height becomes the available height and the width becomes height divided by
                    // two thirds, truncated: an available 600 px gives a width of 899, because the
                    // float quotient is just under 900.
                    val scaledHeight = (imageView.getWidth() * 0.6666667f).toInt()
                    if (scaledHeight < screenHeight) {
                        params.height = scaledHeight
                    } else {
                        params.width = (screenHeight / 0.6666667f).toInt()
                        params.height = screenHeight
                    }
                    imageView.setLayoutParams(params)
                }
            }

            8 -> { // SuperNotificationBaseFragment
                val fragment = target as SuperNotificationBaseFragment
                fragment.appList.clear()
                (fragment.appList as MutableList<Any?>).addAll(payload as List<*>)
            }

            9 -> {
                FreeScanNotifyManager.applyControlForPathIds(this.target as String, this.payload as String)
            }

            10 -> {
                // The handler's host must be a BiometricAuthFragment. The cancel is passed on with
                // the auth type taken from the payload.
                val handler = this.target as AuthenticatorHandler
                val type = this.payload as AuthType
                (handler.host as BiometricAuthFragment).onAuthenticateCanceled(type)
            }

            11 -> {
                (target as TaskListener).onAttach((payload as AuthEvent).biometricInfo)
            }

            12 -> { // AuthLaunchLockedAppActivity
                // Two inserts run independently. The unlocked-app row needs a context and a
                // non-empty package name. The auth-success row needs a context and a user id of at
                // least 0.
                val activity = this.target as AuthLaunchLockedAppActivity
                val context = this.payload as Context?
                val packageName = activity.packageName
                val userId = activity.userId
                if (context != null && !TextUtils.isEmpty(packageName)) {
                    try {
                        context.getContentResolver().query(
                            AppLockProvider.AppUnlockedUris.appUnlockedUri,
                            arrayOf("packageName"), null as Bundle?, null
                        )?.use { cursor ->
                            cursor.getCount()
                        }
                    } catch (e: SQLiteException) {
                    }
                    // buildContentValues starts the values with the package name, and userType is
                    // then added for the activity's userId.
                    val cv = ProfileUtils.buildContentValues("packageName", packageName)
                    cv.put("userType", UserProfileUtils.getUserType(userId, context))
                    context.getContentResolver().insert(AppLockProvider.AppUnlockedUris.appUnlockedUri, cv)
                }
                val authPackageName = activity.packageName
                val authUserId = activity.userId
                if (context != null && authUserId >= 0) {
                    val cv = ProfileUtils.buildContentValues("packageName", authPackageName)
                    // The user id becomes the last path segment of the auth-success URI, so user
                    // 10 appends "/10".
                    context.getContentResolver().insert(
                        Uri.withAppendedPath(AppLockProvider.AuthSuccessPackageUris.authSuccessPackageUri, authUserId.toString()), cv
                    )
                }
            }

            13 -> {
                val context = target as Context
                val msg = this.payload as String
                // Sends the payload text as an accessibility announcement through the helper
                // instance for this context.
                AccessibilityHelper.getInstance(context).sendAnnouncementEvent(msg)
            }

            14 -> { // AbsPasswordFragment
                // Fits the lock pattern into the space left in split mode, using the payload
                // configuration's screen width for a minimum size.
                val fragment = this.target as AbsPasswordFragment
                val configuration = this.payload as Configuration
                val patternView = fragment.rootView.findViewById<View>(
                    R.id.applock_input_pwd_pattern
                )
                val errorHint = fragment.rootView.findViewById<View>(
                    R.id.app_lock_pin_auth_errorhint_text_view
                )
                val passwordView = fragment.rootView.findViewById<View>(
                    R.id.ll_app_lock_password_view
                )
                val scrollView = fragment.rootView.findViewById<View>(
                    R.id.applock_password_nested_scrollview
                )
                // All four views must exist, and the pattern view must be visible (0 is
                // View.VISIBLE). Otherwise only a warning is logged and no size changes.
                if (patternView != null && errorHint != null && passwordView != null &&
                    scrollView != null && patternView.visibility == 0
                ) {
                    // getLocationInWindow fills [x, y], so index 1 is the view's top edge in
                    // window coordinates. Both tops use the same coordinate space, so they can be
                    // subtracted.
                    val passwordViewLocation = IntArray(2)
                    passwordView.getLocationInWindow(passwordViewLocation)
                    val passwordViewTop = passwordViewLocation[1]

                    val scrollViewLocation = IntArray(2)
                    scrollView.getLocationInWindow(scrollViewLocation)
                    val scrollViewTop = scrollViewLocation[1]

                    // The scroll view's bottom in window coordinates is its window top plus its
                    // height.
                    val passwordViewBottom = scrollView.getHeight() + scrollViewTop
                    // The error hint needs its height, its top padding, and its top margin when
                    // its parameters are RelativeLayout ones.
                    var errorHintHeight = errorHint.getHeight() + errorHint.getPaddingTop()
                    val layoutParams = errorHint.getLayoutParams()
                    if (layoutParams is RelativeLayout.LayoutParams) {
                        errorHintHeight += layoutParams.topMargin
                    }
                    // This is the room between the password card's top and the scroll view's
                    // bottom, minus the hint. For example, a bottom of 1800, a top of 600 and a
                    // hint of 100 leave 1100.
                    val availableSpace = passwordViewBottom - passwordViewTop - errorHintHeight
                    // The size is also capped by the card's inner width, so the square pattern
                    // fits across. With an inner width of 900, the example above gives 900.
                    val newPatternHeight = Math.min(
                        availableSpace,
                        passwordView.getWidth() - passwordView.getPaddingStart() - passwordView.getPaddingEnd()
                    )
                    val oldPatternHeight = patternView.getHeight()
                    // old minus (old minus new) reduces to newPatternHeight, so the result is the
                    // larger of that and half of dpToPx of the screen width. If dpToPx gives 1440,
                    // the floor is 720, so 900 stays 900 and 500 becomes 720.
                    val finalPatternHeight = Math.max(
                        oldPatternHeight - (oldPatternHeight - newPatternHeight),
                        EnvironmentUtil.dpToPx(configuration.screenWidthDp.toFloat()) / 2
                    )
                    AppLockLogger.logInfo(
                        "AbsPasswordFragment",
                        "setPatternSizeForSplitMode: oldPatternHeight = " +
                            oldPatternHeight + ", newPatternHeight = " + finalPatternHeight
                    )
                    // The pattern becomes a square of the final size, and the password card takes
                    // the same height. The card's width is left as it was.
                    val patternLayoutParams = patternView.getLayoutParams()
                    patternLayoutParams.height = finalPatternHeight
                    patternLayoutParams.width = finalPatternHeight
                    patternView.setLayoutParams(patternLayoutParams)

                    val cardLayoutParams = passwordView.getLayoutParams()
                    cardLayoutParams.height = finalPatternHeight
                    passwordView.setLayoutParams(cardLayoutParams)
                } else {
                    AppLockLogger.logWarn("AbsPasswordFragment", "setPatternSizeForSplitMode: view is null or invisible")
                }
            }

            15 -> {
                (target as InputMethodManager).hideSoftInputFromWindow(
                    (payload as View).getWindowToken(), 0
                )
            }

            16 -> { // PinEditText
                val editText = this.target as PinEditText
                val input = this.payload as CharSequence
                // Input is enabled again before the submit, and also when no callback is set and
                // nothing is submitted.
                editText.setInputEnabled(true)
                // This assumes the pin listener is a CallbackRouter whose target is a
                // PasswordInputController. A null callback skips the submit.
                val endListener = ((editText.pinEnteredListener as CallbackRouter).target as PasswordInputController).callback
                if (endListener != null) {
                    // The entered characters are turned into a String and passed to the callback
                    // as the submitted password.
                    val password = input.toString()
                    endListener.onPasswordSubmitted(password)
                }
            }

            17 -> { // MaliInfoModel listener notification
                val registration = this.target as MaliInfoModel.ListenerRegistration
                val pkg = payload as String
                try {
                    // Only RemoteException from the listener is caught and logged. Any other
                    // exception leaves run and is not handled here.
                    Logger2.i("MaliInfoModel", "Handler Callback for " + registration.hashCode())
                    registration.listener.onMaliAppInfoChanged(pkg)
                } catch (e: RemoteException) {
                    Logger2.w(
                        "MaliInfoModel",
                        LogUtil.newBuilder("MaliAppInfoListener revoke failed : ").append(e.message).toString()
                    )
                }
            }

            18 -> { // PermissionSettingSearchFragment
                val fragment = this.target as PermissionSettingSearchFragment
                val query = payload as String
                // Under the fragment's shared lock, each permission item whose title matches the
                // query is added to searchResults in the order of permissionItems. Items with a
                // null title are skipped.
                synchronized(PermissionSettingSearchFragment.lock) {
                    for (item in fragment.permissionItems as ArrayList<PermissionItem>) {
                        val title = item.getTitle(fragment.activity)
                        if (title != null && ChineseSearchUtils.matchesSearch(query, title)) {
                            fragment.searchResults.add(item)
                        }
                    }
                    // Every entry in searchResults gets the status listener, including any entries
                    // that were already in it before this search.
                    for (item in fragment.searchResults as ArrayList<PermissionItem>) {
                        item.setClickListener(fragment.itemStatusListener)
                    }
                    // The result maps are built while the lock is still held, so they match the
                    // result list just filled in.
                    fragment.buildResultMaps(fragment.searchResults)
                }
                // Removing message 1 before sending it leaves at most one pending message 1 on
                // this handler, even after many quick searches. It is sent after the lock has been
                // released.
                fragment.messageHandler.removeMessages(1)
                fragment.messageHandler.sendEmptyMessage(1)
            }

            19 -> { // permission loading
                val controller = this.target as BigIntConstants
                val permission = payload as BigInteger
                // A code is loaded when its AND with the requested mask is nonzero. A mask of
                // 0b0110 selects the codes 0b0010 and 0b0100 but not 0b0001.
                val permissionCodes = PermissionUtils.getAllPermissionCodes()
                // The time logged at the end is wall-clock milliseconds, and it covers the locked
                // loop and the optional whole-mask refresh.
                val startTime = System.currentTimeMillis()
                Logger2.i("PermissionAppsController", "loadSinglePermission begin for $permission")
                // Records are looked up, created and refreshed under the permissionApps map's own
                // monitor.
                synchronized(controller.permissionApps) {
                    for (code in permissionCodes) {
                        if (PermissionGroups.compareToZero(code.and(permission)) != 0) {
                            // The labeled block decides whether to build a record. Normally an
                            // existing record for the code is kept and the block exits early. When
                            // isNotOptb156() is true and the request equals permissionBit29, a new
                            // record is always built and replaces the old one.
                            run createRecord@{
                                if (!SystemHelper.isNotOptb156() || permission != PermissionBits.permissionBit29) {
                                    if (controller.permissionApps.get(code) != null) {
                                        return@createRecord
                                    }
                                    Logger2.i("PermissionAppsController", "permAppRecord is null, create!")
                                }
                                val permissionApps = controller.createPermissionApps(code)
                                controller.permissionApps.put(code, permissionApps)
                            }
                            // Each selected code is refreshed, whether its record was just created
                            // or already existed.
                            controller.refreshPermission(code)
                        }
                    }
                }
                // Also refresh the requested permission itself when it covers more than one bit.
                if (PermissionGroups.compareToZero(permission) != 0 && PermissionGroups.compareToZero(permission.and(permission.subtract(BigInteger.valueOf(1L)))) != 0) {
                    // x & (x - 1) clears the lowest set bit. 0b0110 gives 0b0100, which is
                    // nonzero, so the whole mask is refreshed. 0b0100 gives 0, so a single-bit
                    // request is not refreshed twice. This call runs outside the permissionApps lock.
                    controller.refreshPermission(permission)
                }
                val endTime = System.currentTimeMillis()
                Logger2.i(
                    "PermissionAppsController",
                    LogUtil.newBuilder("loadSinglePermission times = ").append(endTime - startTime).toString()
                )
            }

            20 -> { // PermRecordBroadcastReceiver
                // A new analyzer is built from the payload context every time this branch runs.
                val reporter = PermissionAccessAnalyzer(this.payload as Context)
                // The message starts as the JSON text, and only an exception of another type
                // replaces it. A load and save that both succeed return before anything is logged.
                // Records are always loaded before they are saved.
                var message = "reportPermissionRecords JSONException. "
                try {
                    reporter.loadPermissionRecords()
                    reporter.saveRecords()
                    return
                } catch (e: JSONException) {
                } catch (e: Exception) {
                    message = "reportPermissionRecords occur unknown Exception. "
                }
                Logger2.e("PermRecordBroadcastReceiver", message)
            }

            21 -> { // FileRecord task
                val record = this.target as FileRecord
                val scanParams = this.payload as ScanParams
                // The debug flag is read once, so the begin and end lines are written together or
                // skipped together. If execute throws, the end line is not written.
                val isDebug = FileRecord.isDebug
                if (isDebug) {
                    val tag = record.logTag()
                    // The tracing is initialised before each of the two log lines, and beginTag or
                    // endTag prefixes the message.
                    TaskTracing.init()
                    HwLog2.infoLog(tag, TaskTracing.beginTag + "do task begin")
                }
                // The record is prepared before it runs with the payload scan parameters.
                record.prepare()
                record.execute(scanParams)
                if (isDebug) {
                    val tag = record.logTag()
                    TaskTracing.init()
                    HwLog2.infoLog(tag, TaskTracing.endTag + "do task end")
                }
            }

            22 -> { // CacheEngine
                val manager = this.target as CacheEngine
                val result = this.payload as ScanResult2
                // A successful save records the scan time. A failed save logs and clears the whole
                // cache. The pending callbacks run in both cases.
                if (manager.saveCache(result)) {
                    EvmeLixSPUtils.saveScanTime()
                } else {
                    HwLog2.errorLog("CacheEngine", "cacheTrashDetail(): cache fail!")
                    CacheEngine.clearCache()
                }
                // The callbacks run from a copy, null entries are skipped, and only then is the
                // real list cleared. A callback added to pendingCallbacks while the copy is
                // running is cleared without being run.
                val queue = copyToArrayList(manager.pendingCallbacks)
                for (callback in queue) {
                    callback?.execute()
                }
                manager.pendingCallbacks.clear()
            }

            23 -> { // BubbleSwitchController
                val controller = this.target as BubbleSwitchController
                val item = this.payload as Checkable2
                // The item is toggled at once, while message 4 is only queued. The controller's
                // handler processes it later on its own thread.
                item.toggle()
                controller.handler.obtainMessage(4).sendToTarget()
            }

            24 -> { // BubbleSwitchPresenter
                val presenter = this.target as BubbleSwitchPresenter
                val item = this.payload as Checkable2
                // The same toggle-then-notify order as code 23, but the presenter's handler
                // receives message 10.
                item.toggle()
                presenter.handler.obtainMessage(10).sendToTarget()
            }

            25 -> {
                // Voice requests are handled in their own method, which reads the same target and
                // payload fields.
                handleVoiceResult()
            }

            26 -> { // MdmNetworkPolicyManager
                val intent = target as Intent
                // The payload is the context and the target is the broadcast intent, so the two
                // are passed to onMdmBroadcast in reverse order.
                MdmNetworkPolicyManager.onMdmBroadcast(payload as Context, intent)
            }

            27 -> { // PreferenceHelper summary
                val helper = this.target as PreferenceHelper
                val summary = this.payload as String
                // The payload text replaces the summary of the preference the helper holds.
                helper.preference.setSummary(summary)
            }

            28 -> { // PowerManagerViewModel
                // LiveData.setValue may only be called on the main thread, so this branch has to
                // run there. A null payload is stored as a null value.
                val viewModel = target as PowerManagerViewModel
                (viewModel.levelHistory as MutableLiveData<Any?>).setValue(payload as ArrayList<*>?)
            }

            else -> { // NotificationBubbleSwitchPreference highlight
                val view = this.target as View
                val pref = this.payload as NotificationBubbleSwitchPreference
                // Without a background on the view, the animation is skipped and only a warning is
                // logged.
                if (view.background == null) {
                    HwLog2.warnLog("NotificationTextArrowPreference", "high light view's background is null!")
                } else {
                    pref.playBubbleAnimation(view)
                }
            }
        }
    }

    /**
     * Parses a HiVoice request and dispatches it by its target and action.
     */
    private fun handleVoiceResult() {
        // A null payload intent returns at once. A request is live when it carries a non-blank
        // JSON recognition_result extra, and then target, action and originalText come from its
        // parsed slots. Otherwise target and action are read from plain extras, and originalText
        // stays null.
        val self = target as SettingsHolder
        val intent = payload as Intent?
        if (intent == null) return
        val recognitionResult = getStringValueOrDefault(intent, "recognition_result", null)
        // A blank or whitespace-only recognition_result counts as not live. Trimming with <= ' '
        // also removes control characters.
        val isLive = recognitionResult != null && !recognitionResult.trim { it <= ' ' }.isEmpty()

        val target: String?
        val action: String?
        val originalText: String?

        if (isLive) {
            val slots = Intent()
            // A JSONException anywhere stops the parsing, and the slots gathered before it are
            // kept. getString throws when originalText is missing, so such a request leaves all
            // three values null and ends at the null check below.
            try {
                val root = JSONObject(recognitionResult)
                val spokenText = root.getString("originalText")
                if (!TextUtils.isEmpty(spokenText)) {
                    slots.putExtra("originalText", spokenText)
                }
                val nlpResults = root.optJSONObject("nlpResults")
                if (nlpResults != null) {
                    val actionList = nlpResults.optJSONArray("actionList")
                    // Only the first action's slots are read. A missing or empty actionList leaves
                    // just originalText in the slots.
                    if (actionList != null && actionList.length() > 0) {
                        // Only the slots of the first action are used.
                        val slotJson = actionList.getJSONObject(0).getJSONObject("slots")
                        val keys = slotJson.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            // optString stores each slot value as text, so a number value such as
                            // 3 becomes "3".
                            slots.putExtra(key, slotJson.optString(key))
                        }
                    }
                }
            } catch (e: JSONException) {
                HwLog2.errorLog("HiVoiceUtils", "parseResult")
            }
            target = getStringValueOrDefault(slots, "target", null)
            action = getStringValueOrDefault(slots, "action", null)
            originalText = getStringValueOrDefault(slots, "originalText", null)
        } else {
            target = getStringValueOrDefault(intent, "target", null)
            action = getStringValueOrDefault(intent, "action", null)
            originalText = null
        }

        // Every path either returns to this label or falls out of the block, so the debug log at
        // the end always runs, including when target or action is null.
        run dispatch@{
            if (target == null || action == null) {
                return@dispatch
            }
            val controller: IndexedSettingsController
            // PowerConsumption and BatteryManager use index 2, Performance and SystemManager are
            // handled inline with index 1, and HarassmentList and HarassmentSettings use index 0.
            // Any other target only logs.
            if ("PowerConsumption" != target && "BatteryManager" != target) {
                if ("Performance" == target || "SystemManager" == target) {
                    val settingsController: SettingsController = IndexedSettingsController(self, 1)
                    if ("Performance" == target) {
                        val launchIntent: Intent
                        // The device analysis runs only when originalText contains one of the two
                        // phone-speed phrases. Any other scan, including every non-live one
                        // because its originalText is null, replies with the space-clean link and
                        // opens the cleaner activity.
                        if ("scan" == action) {
                            if (!TextUtils.isEmpty(originalText) &&
                                (originalText!!.contains(settingsController.getStringResource(R.string.phone_speed1)) ||
                                    originalText.contains(settingsController.getStringResource(R.string.phone_speed2)))
                            ) {
                                val counter = VoiceSceneActions.countRecentTasks(settingsController.service.context)
                                PowerModeHelper.getInstance(settingsController.service.context)
                                // getInstance is called for the service context first, and then
                                // the static getPowerMode is compared with 4.
                                val isExtremePowerMode = PowerModeHelper.getPowerMode() == 4
                                settingsController.sendResult(SettingsController.buildResultBundle(
                                    AppDataHelper.buildVoiceResponse("tipResponse",
                                        settingsController.getStringResource(R.string.help_user_analyse_device), false,
                                        "Performance", null, AppDataHelper.buildSessionJson("text",
                                            settingsController.getStringResource(R.string.help_user_analyse_device),
                                            isLive))))
                                val tipJson: JSONObject
                                // With no recent tasks and a mode other than 4, the reply is the
                                // works-well tip plus a link tip that targets SystemManager.
                                // Otherwise each problem found gets its own tip, followed by an
                                // optimize-now button.
                                if (!isExtremePowerMode && counter <= 0) {
                                    // everything fine
                                    settingsController.sendResult(SettingsController.buildResultBundle(
                                        AppDataHelper.buildVoiceResponse("tipResponse",
                                            settingsController.getStringResource(R.string.device_works_well), false, "Performance",
                                            null, AppDataHelper.buildSessionJson("text",
                                                settingsController.getStringResource(R.string.device_works_well), false))))
                                    tipJson = AppDataHelper.buildVoiceResponse("hyperlink",
                                        settingsController.getStringResource(R.string.suggest_to_further_analysis) +
                                            settingsController.getStringResource(R.string.device_system_manager) +
                                            settingsController.getStringResource(R.string.completely_analysis), true,
                                        "SystemManager", null, AppDataHelper.buildSessionJson("highLightText",
                                            settingsController.getStringResource(R.string.device_system_manager), false))
                                } else {
                                    // More than five recent tasks picks the "more" background-app
                                    // wording, and one to five picks the "less" wording. For
                                    // example, 6 gives "more" and 5 gives "less".
                                    if (counter > 0) {
                                        val tipString = settingsController.getStringResource(
                                            if (counter > 5) R.string.more_cleanup_backgroud_app
                                            else R.string.less_cleanup_backgroud_app)
                                        settingsController.sendResult(SettingsController.buildResultBundle(
                                            AppDataHelper.buildVoiceResponse("tipResponse", tipString, true,
                                                "Performance", null, AppDataHelper.buildSessionJson("text",
                                                    tipString, false))))
                                    }
                                    if (isExtremePowerMode) {
                                        settingsController.sendResult(SettingsController.buildResultBundle(
                                            AppDataHelper.buildVoiceResponse("tipResponse",
                                                settingsController.getStringResource(R.string.suggest_close_power_save_mode), false,
                                                "Performance", null, AppDataHelper.buildSessionJson("text",
                                                    settingsController.getStringResource(R.string.suggest_close_power_save_mode), false))))
                                    }
                                    val tipString = settingsController.getStringResource(R.string.suggest_to_optimize)
                                    tipJson = AppDataHelper.buildVoiceResponse("button", tipString, true,
                                        "Performance", null, AppDataHelper.buildSessionJson("buttonText",
                                            settingsController.getStringResource(R.string.optimize_now), false))
                                }
                                // The closing link or button is always sent last, after the
                                // analysis tips.
                                settingsController.sendResult(SettingsController.buildResultBundle(tipJson))
                                return@dispatch
                            }
                            // Not a phone speed request: open space cleaning instead
                            settingsController.sendResult(SettingsController.buildResultBundle(
                                AppDataHelper.buildVoiceResponse("hyperlink",
                                    settingsController.getStringResource(R.string.open_space_clean_activity), true, null, null,
                                    AppDataHelper.buildSessionJson("highLightText",
                                        settingsController.getStringResource(R.string.open_space_clean_activity), true))))
                            // A scan that is not about phone speed opens the activity built by the
                            // feature wrapper. The launch itself happens after the if-else,
                            // together with the jump case.
                            launchIntent = EvmeLixFeatureWrapper.createActivityIntent(settingsController.service.context)
                        } else {
                            // Optimize sends a waiting tip, reports the scene, leaves power mode 4
                            // if it is set, and then sends the done tip and a cleanup link.
                            if ("optimize" == action) {
                                settingsController.sendResult(SettingsController.buildResultBundle(
                                    AppDataHelper.buildVoiceResponse("tipResponse",
                                        settingsController.getStringResource(R.string.optimizing_and_wait), false,
                                        "Performance", null, AppDataHelper.buildSessionJson("text",
                                            settingsController.getStringResource(R.string.optimizing_and_wait),
                                            isLive))))
                                VoiceSceneActions.reportSceneEvent(settingsController.service.context)
                                PowerModeHelper.getInstance(settingsController.service.context)
                                // Leaving mode 4 also restores the display size and tells it the mode changed for that
                                // context, then records a stat event.
                                if (PowerModeHelper.getPowerMode() == 4) {
                                    val ctx = settingsController.service.context
                                    PowerModeHelper.getInstance(ctx).setPowerMode(1, ctx)
                                    DisplaySizeHelper.restoreSize(ctx)
                                    DisplaySizeHelper.notifyModeChanged(ctx)
                                    NorleLor.statEventValues(1439,
                                        StatParams.constructParams("OP", "0"))
                                }
                                settingsController.sendResult(SettingsController.buildResultBundle(
                                    AppDataHelper.buildVoiceResponse("tipResponse",
                                        settingsController.getStringResource(R.string.perform_optimizing_done), false, "Performance",
                                        null, AppDataHelper.buildSessionJson("text",
                                            settingsController.getStringResource(R.string.perform_optimizing_done), false))))
                                val highlightText = AppDataHelper.buildSessionJson("highLightText",
                                    settingsController.getStringResource(R.string.cleanup_and_speedup), false)
                                val response = AppDataHelper.buildVoiceResponse("hyperlink",
                                    settingsController.getStringResource(R.string.further_inform_in_perform) +
                                        settingsController.getStringResource(R.string.cleanup_and_speedup), true,
                                    "Performance", null, highlightText)
                                settingsController.sendResult(SettingsController.buildResultBundle(response))
                                return@dispatch
                            }
                            // Apart from scan and optimize, only jump is handled: it opens the
                            // storage cleaner action. Any other action logs and stops.
                            if ("jump" != action) {
                                HwLog2.infoLog("StartPerformanceOptimization", "do noting")
                                return@dispatch
                            }
                            launchIntent = Intent("hihonor.intent.action.HSM_STORAGE_CLEANER")
                        }
                        VoiceSceneActions.launchSystemManager(settingsController.service.context, launchIntent)
                        return@dispatch
                    }
                    // For SystemManager, only jump is handled, and it opens the phone manager
                    // action. Any other action reaches the log below.
                    if ("SystemManager" == target && "jump" == action) {
                        val phoneMgrIntent = Intent("hihonor.intent.action.PHONE_MANAGER")
                        VoiceSceneActions.launchSystemManager(settingsController.service.context, phoneMgrIntent)
                        return@dispatch
                    }
                    HwLog2.infoLog("StartPerformanceOptimization", "do noting")
                    return@dispatch
                }
                if ("HarassmentList" != target && "HarassmentSettings" != target) {
                    HwLog2.infoLog("SysManagerController", "do noting")
                    return@dispatch
                }
                // Index 0 selects the harassment handling in the when below.
                controller = IndexedSettingsController(self, 0)
            } else {
                // Index 2 selects the power handling in the when's else branch.
                controller = IndexedSettingsController(self, 2)
            }

            // Index 0 is the harassment path. Every other index, which from the code above can
            // only be 2, is the power path.
            when (controller.index) {
                0 -> { // harassment
                    if ("HarassmentSettings" == target) {
                        val response: JSONObject
                        if ("jump" == action) {
                            // A non-live jump opens the harassment rule settings directly. A live
                            // jump launches nothing here and replies with a redirect response that
                            // names the target and the action.
                            if (!isLive) {
                                val harassmentSettingsIntent = Intent(
                                    "hihonor.intent.action.HSM_HARASS_RULE_SETTING")
                                VoiceSceneActions.launchSystemManager(controller.service.context, harassmentSettingsIntent)
                                return@dispatch
                            }
                            response = AppDataHelper.buildResponseJson(
                                controller.getStringResource(R.string.redirecting_now), true,
                                "HarassmentSettings", action)
                        } else {
                            // Besides jump, only show is answered, with a hyperlink tip. Any other
                            // action logs and stops.
                            if ("show" != action) {
                                HwLog2.infoLog("StartHarassInterception", "do noting")
                                return@dispatch
                            }
                            val highlightText = AppDataHelper.buildSessionJson("highLightText",
                                controller.getStringResource(R.string.harrsment_settings), isLive)
                            response = AppDataHelper.buildVoiceResponse("hyperlink",
                                controller.getStringResource(R.string.guess_your_want) +
                                    controller.getStringResource(R.string.harrsment_settings), true,
                                "HarassmentSettings", null, highlightText)
                        }
                        controller.sendResult(SettingsController.buildResultBundle(response))
                        return@dispatch
                    }
                    if ("HarassmentList" == target) {
                        val response: JSONObject
                        if ("jump" == action) {
                            // As for the settings target, a non-live jump opens the harassment
                            // screen, while a live one only replies with the redirect response.
                            if (!isLive) {
                                val harassmentIntent = Intent("hihonor.intent.action.HSM_HARASSMENT")
                                VoiceSceneActions.launchSystemManager(controller.service.context, harassmentIntent)
                                return@dispatch
                            }
                            response = AppDataHelper.buildResponseJson(
                                controller.getStringResource(R.string.redirecting_now), true,
                                "HarassmentList", action)
                        } else {
                            // Besides jump, only show is answered here, with the spam-interception
                            // hyperlink. Other actions log and stop.
                            if ("show" != action) {
                                HwLog2.infoLog("StartHarassInterception", "do noting")
                                return@dispatch
                            }
                            val highlightText = AppDataHelper.buildSessionJson("highLightText",
                                controller.getStringResource(R.string.spam_msg_interception), isLive)
                            response = AppDataHelper.buildVoiceResponse("hyperlink",
                                controller.getStringResource(R.string.guess_your_wanted) +
                                    controller.getStringResource(R.string.spam_msg_interception), true,
                                "HarassmentList", null, highlightText)
                        }
                        controller.sendResult(SettingsController.buildResultBundle(response))
                        return@dispatch
                    }
                    HwLog2.infoLog("StartHarassInterception", "do noting")
                }
                else -> { // power consumption or battery manager
                    if ("PowerConsumption" == target) {
                        if ("scan" == action) {
                            // The analysing tip is sent first and the result tip second. With no
                            // recent tasks, the second tip carries a null text.
                            val counter = VoiceSceneActions.countRecentTasks(controller.service.context)
                            controller.sendResult(SettingsController.buildResultBundle(
                                AppDataHelper.buildVoiceResponse("tipResponse",
                                    controller.getStringResource(R.string.help_user_analyse_device), false,
                                    "PowerConsumption", null, AppDataHelper.buildSessionJson("text",
                                        controller.getStringResource(R.string.help_user_analyse_device),
                                        isLive))))
                            val tip = if (counter > 0) {
                                controller.getStringResource(
                                    if (counter > 5) R.string.more_multi_app_in_background
                                    else R.string.less_multi_app_in_background)
                            } else null
                            controller.sendResult(SettingsController.buildResultBundle(
                                AppDataHelper.buildVoiceResponse("tipResponse", tip, true,
                                    "PowerConsumption", "scan", AppDataHelper.buildSessionJson("text",
                                        tip, false))))
                            return@dispatch
                        }
                        // For PowerConsumption, optimize only reports the scene event and sends no
                        // reply.
                        if ("optimize" == action) {
                            VoiceSceneActions.reportSceneEvent(controller.service.context)
                            return@dispatch
                        }
                        if ("jump" == action) {
                            val powerConsumeIntent = Intent("com.hihonor.systemmanager.intent.action.POWER_CONSUME_LIST")
                            VoiceSceneActions.launchSystemManager(controller.service.context, powerConsumeIntent)
                            return@dispatch
                        }
                        HwLog2.infoLog("StartPowerOptimization", "do noting")
                        return@dispatch
                    }
                    // For BatteryManager, only jump is handled, and it opens the power manager
                    // action. Any other action only logs.
                    if ("BatteryManager" == target && "jump" == action) {
                        val batteryIntent = Intent("hihonor.intent.action.POWER_MANAGER")
                        VoiceSceneActions.launchSystemManager(controller.service.context, batteryIntent)
                        return@dispatch
                    }
                    HwLog2.infoLog("StartPowerOptimization", "do noting")
                }
            }
        }
        // Logs the resolved target and action for every request that got past the null intent
        // check, whether or not it was handled.
        HwLog2.debugLog("SysManagerController",
            "Handle Event from HiVoice, target: $target action:$action")
    }
}
