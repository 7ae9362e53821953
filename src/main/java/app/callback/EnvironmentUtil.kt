/*
 * Gathers stateless helpers that screens call directly: toolbar, status and navigation bar
 * styling, window flags and theme, view visibility and margins, display size lookups, charge-type
 * mapping and labels, cloud table-name lookup, device and profile owner lookup, a pull-parser walk
 * that collects second-level XML elements, and a manual resume of a coroutine continuation.
 * Several helpers take the application context from SystemUtils.getAppContext() instead of a
 * parameter, so that context must be available before they run. The object also implements
 * HostManagerProxy by forwarding to HostManager. Only getDeviceAdminPackages and getCloudTableName
 * take a lock.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.callback

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import android.util.SparseArray
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import app.context2.SystemUtils
import app.feature2.ScreenUtilsKt
import app.helper.Joiner
import app.helper.LogBuilder
import app.log.HwLog2
import app.photo.PhotoHeaderObserver
import app.photo.PhotoRecommendBuilder
import app.photo.PhotoScanningCallback
import app.context.CommonUtils
import app.utils.CommonHelper
import com.hihonor.android.widget.HwToolbar
import com.hihonor.securitycentersdk.proxy.HostManagerProxy
import com.hihonor.systemmanager.R
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.Job
import kotlinx.coroutines.ThreadLocalEventLoop
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlin.coroutines.Continuation
import rainbow.host.HostManager
import app.hsm.SmartHelper
import xml.tag.XmlTag
import java.io.IOException
import java.io.InputStream
import kotlin.math.max
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

object EnvironmentUtil : HostManagerProxy {

    // 接口默认值常量
    const val DEFAULT_VALUE = 0

    /**
     * Set up the common properties of a toolbar
     *
     * @param activity activity
     * @param toolbar the toolbar to set up
     * @param title module title.
     */
    @JvmStatic
    fun setupToolbar(activity: Activity?, toolbar: HwToolbar?, title: Int) {
        if (activity == null) {
            return
        }
        if (toolbar == null) {
            return
        }

        // The card background color is applied first and then read back from the toolbar's
        // background, so the status bar gets the color the toolbar draws; if that background is
        // not a ColorDrawable the status bar color is left unchanged.
        toolbar.setBackgroundColor(activity.getColor(R.color.magic_color_bg_cardview))
        val toolbarColorDrawable: ColorDrawable? = toolbar.background as? ColorDrawable
        val colorDrawable = toolbarColorDrawable?.mutate() as? ColorDrawable
        if (colorDrawable != null) {
            val toolbarColor = colorDrawable.color
            activity.window?.statusBarColor = toolbarColor
        }

        // Installing the toolbar as the action bar is what makes actionBar non-null for the next
        // calls; the home button then shows the up arrow.
        activity.setActionBar(toolbar)
        activity.actionBar?.setDisplayHomeAsUpEnabled(true)
        // A title of 0 means no resource id, so the action bar keeps whatever title it already
        // had.
        if (title != 0) {
            activity.actionBar?.setTitle(title)
        }
    }

    /**
     * setMenuGroupVisible
     *
     * @param actionBar 工具栏
     * @param flag 菜单组是否可见
     */
    @JvmStatic
    fun setMenuGroupVisible(actionBar: HwToolbar?, flag: Boolean) {
        if (actionBar == null) {
            return
        }

        // Each item's group is set in turn, so a group with several items is set more than once
        // with the same flag; items without a group share group id 0 and are switched together.
        val menu = actionBar.menu ?: return

        val size = menu.size()
        for (index in 0 until size) {
            val item = menu.getItem(index) ?: continue
            menu.setGroupVisible(item.groupId, flag)
        }
    }

    /**
     * closeStream
     *
     * @param stream stream
     */
    @JvmStatic
    fun closeStream(stream: InputStream?) {
        // A null stream is logged as a warning, not an error; an IOException from close() is
        // logged and swallowed, so callers never see a close failure.
        if (stream == null) {
            HwLog2.warnLog("a", "close inputsteam is null!")
            return
        }
        try {
            stream.close()
        } catch (e: IOException) {
            HwLog2.errorLog("a", "close catch IOException")
        }
    }

    /**
     * Convert dp to px
     *
     * @param dpValue dpValue
     * @return result px
     */
    @JvmStatic
    fun dpToPx(dpValue: Float): Int {
        // Density comes from the application context, not an activity; adding 0.5 before
        // truncation rounds to the nearest pixel for non-negative input, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, so 28 px, while -1dp at density 2 gives -1.5, truncated to -1.
        val scale = (SystemUtils.getAppContext().getApplicationContext().resources
            .displayMetrics.density)
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 获取ActionBar高度
     *
     * @param context 上下文
     * @return ActionBar高度
     */
    @JvmStatic
    fun getActionBarHeight(context: Context?): Int {

        if (context == null) {
            return 0
        }
        // The size is resolved from the context's theme; if the theme does not define it,
        // getDimensionPixelSize falls back to 0. The typed array is recycled in finally so it is
        // released even when the lookup throws.
        val tv = context.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize)) ?: return 0
        try {
            return tv.getDimensionPixelSize(0, 0)
        } finally {
            tv.recycle()
        }
    }

    /**
     * create PhotoScanningCallback
     *
     * @param builderType builderType
     * @return PhotoScanningCallback
     */
    @JvmStatic
    fun createPhotoBuilder(builderType: Int): PhotoScanningCallback? {
        var photoBuilder: PhotoScanningCallback? = null
        // A new builder is created on every call; any type other than 1 or 2 is logged and yields
        // null, so callers must handle null.
        when (builderType) {
            1 -> photoBuilder = PhotoHeaderObserver()
            2 -> photoBuilder = PhotoRecommendBuilder()
            else -> HwLog2.warnLog("PhotoBuilderFactory", "Invalid builderType: " + builderType +
                " for getting photo builder")
        }
        return photoBuilder
    }

    /**
     * mapChargeType
     *
     * @param status status
     * @param typeStr typeStr
     * @return Int
     */
    @JvmStatic
    fun mapChargeType(status: Int, typeStr: String): Int {
        // Starts at 4, which survives only for status 1 with a type string other than "1", "2" or
        // "3". Traces: (1, "2") gives 1; (1, "9") gives 4; (2, any) gives 6; (4, "5") gives 9; (4,
        // "x") gives 8; (0 or 3, any) gives 7. Comparison is exact, so " 3" or "03" do not match.
        var mapType = 4
        when (status) {
            1 -> {
                if (typeStr == "3") { // 超级快充
                    mapType = 5
                } else if (typeStr == "2") { // 普通快充
                    mapType = 1
                } else if (typeStr == "1") {
                    mapType = 3
                }
            }
            2 -> mapType = 6
            4 -> {
                if (typeStr == "5") {
                    mapType = 9
                } else if (typeStr == "6") {
                    mapType = 10
                } else {
                    mapType = 8
                }
            }
            else -> {
                mapType = 7
            }
        }
        return mapType
    }

    /**
     * 获取设备所有者
     *
     * @return  设备所有者
     */
    @Synchronized
    @JvmStatic
    fun getDeviceAdminPackages(): Array<String> {
        // Slot 0 receives the first active admin that is device owner and slot 1 the first that is
        // profile owner; a slot with no match stays an empty string, and one package may fill both
        // slots. The counters allow one assignment per slot so later matches never overwrite the
        // first.
        val result = arrayOf("", "")
        var findDevice = 0
        var findProfile = 0

        // 获取机主信息，若有多个机主，找到一个即可
        val devicePolicyManager = SystemUtils.getAppContext()
            .getSystemService(Context.DEVICE_POLICY_SERVICE) as? DevicePolicyManager ?: return result
        // If the policy service or its admin list is unavailable, the two-empty-string result is
        // returned unchanged.
        val list = devicePolicyManager.activeAdmins ?: return result

        for (admin in list) {
            val adminApp = admin.packageName
            // 获取机主
            if (devicePolicyManager.isDeviceOwnerApp(adminApp) && findDevice < 1) {
                result[0] = adminApp
                findDevice++
            }

            if (devicePolicyManager.isProfileOwnerApp(adminApp) && findProfile < 1) {
                result[1] = adminApp
                findProfile++
            }

            if (findDevice + findProfile > 2) {
                // 为2时两个机主信息均赋值
                break
            }
        }
        return result
    }

    /**
     * 初始化getDisplayMetrics
     *
     * @return DisplayMetrics
     */
    @JvmStatic
    fun getDisplayMetrics(): DisplayMetrics {
        val display: Display?
        val dm = DisplayMetrics()
        // A fresh DisplayMetrics has every field at 0, so a missing window manager or display
        // gives zeros rather than an exception. getMetrics reports the area available to the app,
        // which can be smaller than the real panel size read by getRealMetrics below.
        val localObject = SystemUtils.getAppContext().getSystemService(Context.WINDOW_SERVICE) as? WindowManager

        if (localObject != null) {
            display = (localObject as WindowManager).defaultDisplay
            if (display != null) {
                display.getMetrics(dm)
            }
        }
        return dm
    }

    /**
     * 获取对应指标的云端数据库表名
     *
     * @param serviceCode 指标
     * @return 表名
     */
    fun getCloudTableName(serviceCode: Int): String {
        val tableMap: SparseArray<String>
        // The whole map is rebuilt on every call while holding the CommonHelper monitor, so
        // concurrent callers wait on that lock. Example: 33 gives "networkOuterView"; a code with
        // no entry, such as 14, gives an empty string.
        synchronized(CommonHelper) {
            tableMap = CommonUtils.toSparseArray(*arrayOf(Pair(12,
                "notificationTipTable"),
                Pair(13,
                    "CloudPermission"),
                Pair(15, "PermissionOuterView"),
                Pair(16,
                    "PermissionOuterTable"),
                Pair(20, "addviewOuterView"),
                Pair(21,
                    "addviewOuterTable"),
                Pair(22,
                    "sendNotificationOuterView"),
                Pair(23,
                    "notificationOuterTable"),
                Pair(24,
                    "notificationSignalOuterView"),
                Pair(25,
                    "notificationExOuterTable"),
                Pair(26,
                    "getapplistOuterView"),
                Pair(27,
                    "getapplistOuterTable"),
                Pair(32, "phoneNumberTable"),
                Pair(33, "networkOuterView"),
                Pair(34,
                    "networkOuterTable"),
                Pair(35,
                    "notificationConfigTable"),
                Pair(37,
                    "unifiedPowerAppsConfigTable"),
                Pair(39,
                    "messageSafeNumberConfigTable"),
                Pair(40,
                    "messageSafeLinkConfigTable"),
                Pair(41, "vMessageSafe"),
                Pair(42,
                    "smartAppsControlCloudTable"),
                Pair(43,
                    "policyFileCloudTableV2"),
                Pair(44,
                    "trafficBaselineConfigTable"),
                Pair(45,
                    "CustomPermissionOuterTable"),
                Pair(46,
                    "addviewConfigOuterTable"),
                Pair(47,
                    "hwmarketWBFileCloudTable")))
        }

        return tableMap.get(serviceCode, "")
    }

    /**
     * get real max screen size
     *
     * @param context context
     * @return max size
     */
    fun getRealMaxScreenSize(context: Context?): Int {
        // Without a context the fresh metrics are returned, so the result is 0. getRealMetrics
        // includes system decoration areas, and taking the larger side makes the result
        // independent of orientation: 1080 x 2340 in portrait and 2340 x 1080 in landscape both
        // give 2340.
        val metrics = DisplayMetrics()
        if (context == null) {
            return metrics.heightPixels
        }

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (windowManager != null) {
            val display = windowManager.defaultDisplay
            if (display != null) {
                display.getRealMetrics(metrics)
            }
        }
        return max(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * get real screen height
     *
     * @param context context
     * @return height
     */
    @JvmStatic
    fun getRealScreenHeight(context: Context?): Int {
        // Same lookup as getRealMaxScreenSize but returns only the current height, so it changes
        // with rotation; a null context or missing display gives 0.
        val metrics = DisplayMetrics()
        if (context == null) {
            return metrics.heightPixels
        }

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (windowManager != null) {
            val display = windowManager.defaultDisplay
            if (display != null) {
                display.getRealMetrics(metrics)
            }
        }
        return metrics.heightPixels
    }

    /**
     * getScreenHeight
     *
     * @return Int
     */
    @JvmStatic
    fun getScreenHeight(): Int {
        // This and getScreenWidth build new metrics on each call through getDisplayMetrics, so
        // they follow the current orientation and app area and return 0 when the display is
        // unavailable.
        return getDisplayMetrics().heightPixels
    }

    /**
     * getScreenWidth
     *
     * @return Int
     */
    @JvmStatic
    fun getScreenWidth(): Int {
        return getDisplayMetrics().widthPixels
    }

    /**
     * getChargeLabel
     *
     * @param context context
     * @param type type
     * @return String
     */
    fun getChargeLabel(context: Context, type: String): String {
        HwLog2.infoLog("ChargeHelper", "charge type = $type")

        // Types "3" and "6" select the super-charging label, "2" and "5" the fast-charging label,
        // and any other value, empty included, the generic charging label.
        val isSuperCharge = type == "3" || type == "6"
        val chargeStatus = if (isSuperCharge) {
            context.resources.getString(R.string.power_battery_super_charing)
        } else if ((type == "2" || type == "5")) {
            context.resources.getString(R.string.power_battery_fast_charing)
        } else {
            context.resources.getString(R.string.Other_SystemManager_Charging)
        }
        return chargeStatus
    }

    /**
     * initWideGamut
     *
     * @param activity activity
     */
    fun initWideGamut(activity: Activity?) {
        // initWideGamut
        if (activity == null) {
            return
        }

        // Support is read from the application context's configuration, not the activity's; when
        // it is false or the context is null the window's color mode is left as it was.
        val context = SystemUtils.getAppContext()
        val supportWideGamut: Boolean
        if (context == null) {
            HwLog2.errorLog("EnvironmentUtil", "context is null, WideGamut not init.")
            supportWideGamut = false
        } else {
            supportWideGamut = context.resources.configuration.isScreenWideColorGamut
            LogBuilder.logBoolean("initWideGamut: ", supportWideGamut, "EnvironmentUtil")
        }
        if (supportWideGamut) {
            activity.window.setColorMode(ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT)
        }
    }

    /**
     * parseXmlAttributes
     *
     * @param list list
     * @param parser parser
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun parseXmlAttributes(list: ArrayList<XmlTag>, parser: XmlPullParser) {
        // Walks from the parser's current event to END_DOCUMENT (1). A START_TAG (2) at depth 2, a
        // direct child of the root, builds a new XmlTag with all its attributes; the matching
        // END_TAG (3), also at depth 2, appends it to list, which is never cleared. Deeper
        // elements are skipped without resetting tag, so <root><a x="1"><b/></a></root> adds one
        // tag a with x=1. The parser is left at the end of the document.
        var event = parser.eventType
        var tag: XmlTag? = null
        while (event != 1) {
            when (event) {
                2 -> {
                    if (parser.depth == 2) {
                        val name = parser.name
                        tag = XmlTag(name)
                        val attrCount = parser.attributeCount
                        for (i in 0 until attrCount) {
                            val key = parser.getAttributeName(i)
                            val value = parser.getAttributeValue(i)
                            tag.attributes.put(key, value)
                        }
                    }
                }
                else -> {
                    if (event == 3 && parser.depth == 2 && tag != null) {
                        list.add(tag)
                    }
                }
            }
            event = parser.next()
        }
    }

    /**
     * 协程分发
     *
     * @param cont 续体
     * @param value 值
     * @param onCancellation 取消
     */
    fun dispatchResume(
        cont: Continuation<Any?>, value: Result<Any?>, onCancellation: ((Throwable) -> Unit)?
    ) {
        // Only DispatchedContinuation continuations take the dispatcher path. Any other continuation is resumed
        // directly with value.
        if (cont is DispatchedContinuation<Any?>) {
            // From here the continuation is resumed one of three ways: handed to its dispatcher
            // when that dispatcher requires a dispatch, queued on this thread's event loop when an
            // unconfined loop is already running there, or run inline on the current thread.
            val exception = value.exceptionOrNull()
            // A failure in value is wrapped as CompletedExceptionally. The coroutines library in use takes the
            // cancellation callback on the CancellableContinuation itself, so onCancellation is not stored.
            val resumeValue: Any? = if (exception == null) {
                value.getOrNull()
            } else {
                CompletedExceptionally(exception, false)
            }
            // In both queued paths the result is written to _state and resumeMode is set before
            // the continuation is handed over, so they are in place whenever the task runs,
            // possibly on another thread.
            if (cont.dispatcher.isDispatchNeeded(cont.context)) {
                cont._state = resumeValue
                (cont as kotlinx.coroutines.DispatchedTask<*>).resumeMode = 1
                cont.dispatcher.dispatch(cont.context, cont)
            } else {
                // When an unconfined loop is already running on this thread, the task is queued
                // instead of resumed inline, and that outer loop runs it after its current event.
                val eventLoop = ThreadLocalEventLoop.eventLoop
                if (eventLoop.isUnconfinedLoopActive) {
                    // 事件循环已在非受限执行中，直接入队
                    cont._state = resumeValue
                    (cont as kotlinx.coroutines.DispatchedTask<*>).resumeMode = 1
                    eventLoop.dispatchUnconfined(cont)
                } else {
                    // Paired with decrementUseCount(true). Every path below calls it exactly once, including the
                    // rethrow path.
                    eventLoop.incrementUseCount(true)
                    try {
                        var cancelled = false
                        // The job comes from the continuation's own context; with no job there is
                        // no cancellation check and the value is delivered.
                        val job = cont.context.get(Job)
                        // When the job is present and not active, cont is resumed with a failure
                        // built from getCancellationException() instead of value.
                        if (job != null && !job.isActive) {
                            val cause = job.getCancellationException()
                            // The pending resumeValue is passed to cancelCompletedResult together
                            // with the cause, and the coroutine then receives
                            // Result.failure(cause) through the DispatchedContinuation, never
                            // value.
                            cont.cancelCompletedResult(resumeValue, cause)
                            cont.resumeWith(Result.failure(cause))
                            cancelled = true
                        }
                        if (!cancelled) {
                            val context = cont.context
                            // The value saved by updateThreadContext is restored in finally, so it is put back
                            // even if resumeWith throws.
                            val oldValue = updateThreadContext(context, cont.countOrElement)
                            try {
                                // The raw Result is passed to the wrapped continuation, not
                                // resumeValue, so a failure arrives as Result.failure rather than
                                // as CompletedExceptionally; countOrElement supplies the thread
                                // context elements installed around the call.
                                cont.continuation.resumeWith(value)
                            } finally {
                                restoreThreadContext(context, oldValue)
                            }
                        }
                        // Runs queued work until processUnconfinedEvent() reports nothing left.
                        while (eventLoop.processUnconfinedEvent()) {
                        }
                    } catch (e: Throwable) {
                        // Throwables from the resume or the event loop go to handleFatalException
                        // instead of propagating; only an exception thrown by that handler escapes
                        // the method.
                        try {
                            cont.handleFatalException(e)
                        } catch (fatal: Throwable) {
                            eventLoop.decrementUseCount(true)
                            throw fatal
                        }
                    }
                    eventLoop.decrementUseCount(true)
                }
            }
        } else {
            // 非分发续体，直接恢复
            cont.resumeWith(value)
        }
    }

    /**
     * 设置背景圆角
     *
     * @param view 视图信息
     */
    @JvmStatic
    fun setRoundedBackground(view: HwImageView) {
        // The radius is 8dp converted with the application density, e.g. 8 * 3.0 = 24 px. The new
        // GradientDrawable has no fill color set and replaces whatever background the view had.
        val density = SystemUtils.getAppContext().resources.displayMetrics.density
        val cornerRadius = density * 8.0f
        val drawable = GradientDrawable().apply {
            this.cornerRadius = cornerRadius
        }
        view.background = drawable
    }

    /**
     * 设置边界
     *
     * @param marginEnd 右边界值
     * @param view 视图信息
     */
    @JvmStatic
    fun setMarginEnd(marginEnd: Int, view: View) {
        // The cast requires the view's params to be RelativeLayout.LayoutParams; any other type
        // throws ClassCastException. Assigning them back through setLayoutParams requests a new
        // layout so the margin takes effect.
        val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
        layoutParams.marginEnd = marginEnd
        view.layoutParams = layoutParams
    }

    /**
     * 设置系统的下部导航栏颜色
     *
     * @param activity Activity对象
     */
    @JvmStatic
    fun setNavigationBarColor(activity: Activity?) {
        if (activity != null) {
            // Uses the same card background color that setupToolbar applies to the toolbar and
            // status bar, so the bars match; a null activity or window is skipped.
            activity.window?.navigationBarColor = activity.getColor(R.color.magic_color_bg_cardview)
        }
    }

    /**
     * 设置根据设备信息适配横竖屏
     *
     * @param activity Activity对象
     */
    @JvmStatic
    fun setAutoOrientation(activity: Activity?) {
        // A null activity is skipped by the safe call; otherwise orientation is left unspecified
        // when ScreenUtilsKt.supportsOrientation() is true and locked to portrait when it is
        // false.
        activity?.requestedOrientation = if (ScreenUtilsKt.supportsOrientation()) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * 设置全屏标识
     *
     * @param activity Activity对象
     * @param isFullScreen 是否全屏
     */
    @JvmStatic
    fun setFullscreenFlag(activity: Activity?, isFullScreen: Boolean) {
        // Only the FLAG_FULLSCREEN bit is set or cleared, other flags keep their bits; assigning
        // the attributes back through setAttributes is what applies the change to the window.
        val layoutParams = activity?.window?.attributes ?: return
        layoutParams.flags = if (isFullScreen) {
            layoutParams.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
        } else {
            layoutParams.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
        }
        activity?.window?.attributes = layoutParams
    }

    /**
     * 设置主题
     *
     * @param activity Activity对象
     * @param theme 主题，为0时使用默认沉浸式主题
     */
    @JvmStatic
    fun applyTheme(activity: Activity?, theme: Int) {
        // When the IsSupportSystemTheme resource is true the activity keeps its current theme and
        // the theme argument is ignored; otherwise 0 selects HsmImmersionTheme and any other value
        // is used directly as a style id.
        val supportsSystemTheme = SystemUtils.getAppContext().resources.getBoolean(R.bool.IsSupportSystemTheme)
        // 使用默认的主题，不再做处理
        if (supportsSystemTheme) {
            return
        }

        val formattedTheme = if (theme == 0) {
            R.style.HsmImmersionTheme
        } else {
            theme
        }
        activity?.setTheme(formattedTheme)
    }

    /**
     * 是否设置导航栏透明
     *
     * @param activity Activity对象
     * @param transparent 是否透明
     */
    @JvmStatic
    fun setNavigationTransparent(activity: Activity?, transparent: Boolean) {
        // Only FLAG_TRANSLUCENT_NAVIGATION is added or cleared; a null activity or window makes
        // this a no-op.
        if (transparent) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    /**
     * 设置状态栏透明
     *
     * @param activity Activity对象
     */
    @JvmStatic
    fun setStatusBarTransparent(activity: Activity?) {
        // Clearing both translucent flags and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // window draw the bar backgrounds itself, which statusBarColor and navigationBarColor, as
        // set by setupToolbar and setNavigationBarColor, need in order to show.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }

    /**
     * 设置视图可见性
     *
     * @param visibility 可见性
     * @param view 视图
     */
    @JvmStatic
    fun setVisibility(visibility: Int, view: View?) {
        view?.visibility = visibility
    }

    /**
     * 设置视图是否可见
     *
     * @param view 视图
     * @param visible 是否可见
     */
    @JvmStatic
    fun setViewVisible(view: View?, visible: Boolean) {
        // false maps to GONE rather than INVISIBLE, so a hidden view also gives up its layout
        // space.
        setVisibility(if (visible) View.VISIBLE else View.GONE, view)
    }

    /**
     * The HostManagerProxy overrides forward straight to HostManager with no caching or checks of
     * their own.
     */
    override fun initHostUrl(context: Context, delay: Boolean, pkgName: String) {
        HostManager.initHost(context, delay, pkgName)
    }

    override fun getHostUrl(serverType: String): String? {
        return HostManager.getHostUrl(serverType)
    }

    override fun setInTestMode() {
    }

    // 已移除任务标记值
    val REMOVED_TASK_MARKER = Joiner("REMOVED_TASK", 1)

    // 已关闭并清空标记值
    val CLOSED_EMPTY_MARKER = Joiner("CLOSED_EMPTY", 1)

    // 未定义标记值
    val UNDEFINED_MARKER = Joiner("UNDEFINED", 1)

    // 可重用的申领标记值
    val REUSABLE_CLAIMED_MARKER = Joiner("REUSABLE_CLAIMED", 1)

    @Volatile
    var instance: EnvironmentUtil? = null

    
}
