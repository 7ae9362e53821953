/*
 * Shows a battery consumption detail screen: a history chart, a bar chart with a bubble, a list of
 * usage items and today's screen-on time text. onCreate gets a PowerManagerViewModel and calls
 * refreshData, which runs LevelListLoadTask on HsmExecutor and ScreenOnTimeTask on a named
 * executor. onCreateView binds the views, picks a list adapter and subscribes four
 * ConsumeDetailObserver instances to view-model LiveData, so data loaded early is delivered once
 * the view exists. ScreenOnTimeTask sums today's screen-on intervals from a content provider plus
 * the span since a timestamp saved in PowerPrefs, then posts the formatted text to the main-thread
 * handler. Row clicks open hardware or software detail activities with time extras.
 */
package com.hihonor.systemmanager.power.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.context2.SystemUtils
import app.cyvemex.battery.SiliconCarbonBatteryFactory
import app.context.TimeRangeFormatter.ToggleListener
import com.hihonor.systemmanager.R
import com.hihonor.systemmanager.power.batterychart.BatteryBarChart
import com.hihonor.systemmanager.power.batterychart.BatteryHistoryOnlyChart
import com.hihonor.systemmanager.power.provider.SmartProvider
import com.hihonor.systemmanager.power.viewmodel.PowerManagerViewModel
import com.hihonor.systemmanager.power.viewmodel.ViewModelFactory
import com.hihonor.uikit.hnbubble.widget.HnBubbleFrameLayout
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView
import app.power2.ConsumeDetailClickListener
import app.power2.ConsumeDetailObserver
import app.power2.ConsumeLevelHardwareInfo
import app.power2.DispatcherProvider
import app.concurrent.HsmExecutor
import app.hw.DeviceUtils.isHardwarePowerRankEnabled
import app.consume.ConsumeDetailModel
import stat.client.NorleLor
import app.layoutdir.LocaleUtils
import app.helper.LogUtil
import app.log.HwLog2
import app.ui3.GenericHandler
import prefs.PowerPrefs
import app.stat.StatParams
import power.task.LevelListLoadTask
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ConsumeDetailFragment : Fragment(), GenericHandler.MessageCallback {
    /**
     * Bound to the main looper so onMessage can touch views; ScreenOnTimeTask holds it only
     * weakly, and onDestroy removes queued messages from it.
     */
    private val handler = GenericHandler(this, Looper.getMainLooper())

    @JvmField
    var slideListener: ToggleListener? = null

    @JvmField
    var historyChart: BatteryHistoryOnlyChart? = null

    @JvmField
    var barChart: BatteryBarChart? = null

    @JvmField
    var bubbleLayout: HnBubbleFrameLayout? = null

    @JvmField
    var viewModel: PowerManagerViewModel? = null

    @JvmField
    var histogramAdapter: HistogramAdapter? = null

    @JvmField
    var consumeLevelAdapter: ConsumeLevelAdapter? = null

    @JvmField
    var recyclerView: HwRecyclerView? = null

    @JvmField
    var activity: FragmentActivity? = null

    var rootView: View? = null

    /**
     * Set in onCreate to the host activity's application context, or null when there is no
     * activity; used for detail intents and the list layout manager.
     */
    @JvmField
    var context: Context? = null
    /**
     * Read once when the fragment is constructed; onCreateView uses it to mirror the bar chart.
     */
    private val isRtl = LocaleUtils.isRtlLayout()

    /**
     * Fixed for the fragment's lifetime; it picks ConsumeLevelAdapter or HistogramAdapter and the
     * matching click path in HistogramClickListener.
     */
    private val useLevelAdapter = isHardwarePowerRankEnabled()


    @JvmField
    var screenOnTimeView: HwTextView? = null

    @JvmField
    var loadingLayout: LinearLayout? = null

    @JvmField
    var historyCardLayout: HnListCardLayout? = null

    @JvmField
    var rankingView: HwTextView? = null

    @JvmField
    var consumeLayout: LinearLayout? = null

    @JvmField
    var chargeTimeLayout: LinearLayout? = null

    @JvmField
    var bottomCardLayout: HnListCardLayout? = null

    @JvmField
    var appListMoreLayout: HnListCardLayout? = null

    @JvmField
    var appListMoreView: HwTextView? = null

    @JvmField
    var appListCollapseView: HwTextView? = null

    /**
     * Counts onResume calls so the first resume, which directly follows the refresh in onCreate,
     * does not load the data a second time.
     */
    private var resumeCount = 0
    @JvmField
    var screenOnFlag = false

    /**
     * The four observers differ only by their index, 0 to 3, and each is bound to a different
     * view-model LiveData in onCreateView.
     */
    private val dataObserver = ConsumeDetailObserver(this, 0)
    private val screenOnObserver = ConsumeDetailObserver(this, 1)
    private val chargeObserver = ConsumeDetailObserver(this, 2)
    private val statusObserver = ConsumeDetailObserver(this, 3)
    private var cache = LinkedHashMap<Any, Any>()

    /**
     * Returns the children of the second consumeResult entry; a null result, or a list with fewer
     * than two entries, yields null.
     */
    val usageList: List<ConsumeLevelHardwareInfo>?
        get() = viewModel?.consumeResult?.value?.takeIf { it.size > 1 }?.get(1)
            ?.children

    /**
     * Runs on the main looper; only SCREEN_ON_MESSAGE is handled, and a message whose obj is not a
     * String is ignored.
     */
    override fun onMessage(msg:Message) {
        when (msg.what) {
            SCREEN_ON_MESSAGE -> {
                val screenOnTimeStr: String = msg.obj as? String ?: return
                HwLog2.debugLog(TAG, "screenOnTimeLog handleMessage $screenOnTimeStr")
                screenOnTimeView?.text = screenOnTimeStr
            }
        }
    }

    /**
     * The level list task needs both activity and viewModel and is skipped without them, while the
     * screen-on task runs regardless; both work off the main thread.
     */
    private fun refreshData() {
        if (activity != null && viewModel != null) {
            val levelTask = LevelListLoadTask(viewModel!!, activity!!, null)
            HsmExecutor.execute(Runnable { levelTask.invokeSuspend(Unit) })
        }
        HsmExecutor.namedExecutor.execute(ScreenOnTimeTask(handler))
    }

    /**
     * Handles row clicks for both adapters: the level-adapter path reads the item from
     * consumeLevelAdapter, the other path indexes the view model's second result entry by
     * position.
     */
    inner class HistogramClickListener : HistogramAdapter.OnItemClickListener {
        override fun onItemClick(position: Int, view: View) {
            if (useLevelAdapter) {
                HwLog2.debugLog(TAG, "doGroupChildClick $position")
                // With no adapter the count falls back to 0, so every position fails this check
                // and the click does nothing.
                if (position >= 0 && position < consumeLevelAdapter?.getItemCount() ?: 0) {
                    val item = consumeLevelAdapter?.getItem(position)
                    if (item is ConsumeLevelHardwareInfo) {
                        val appConsumeItem = item
                        // Items whose package name is one of the hardware names open the hardware
                        // detail screen; any other item goes to openSoftwareDetail.
                        if (ConsumeDetailModel.hardwareNames
                                .contains(appConsumeItem.pkgName)
                        ) {
                            val intent = Intent()
                            val bundle = Bundle()
                            // The item's foreground and background times are passed as the
                            // selected and end time extras; a null time becomes 0.
                            bundle.putLong(
                                "enter_into_selected_time",
                                appConsumeItem.foregroundTime ?: 0
                            )
                            bundle.putLong(
                                "enter_into_end_time",
                                appConsumeItem.backgroundTime ?: 0
                            )
                            // Falls back to an empty string when usageState or its name is null,
                            // so the extra is never null.
                            val name = if (appConsumeItem.usageState?.name != null) appConsumeItem.usageState?.name else ""
                            bundle.putString("ext_hardware_type", name)
                            bundle.putLong(
                                "ext_cpu_fg_time",
                                appConsumeItem.usageState?.fgTime ?: 0
                            )
                            bundle.putLong(
                                "ext_cpu_bg_time",
                                appConsumeItem.usageState?.bgTime ?: 0
                            )
                            intent.putExtras(bundle)
                            if (context != null) {
                                intent.setClass(
                                    context as Context,
                                    DetailOfHardConsumptionActivity::class.java
                                )
                            }
                            // Records stat event 1417 with the item's package name under OP before
                            // the activity starts.
                            NorleLor.statEventValues(
                                1417, StatParams.constructParams(
                                    "OP",
                                    appConsumeItem.pkgName
                                )
                            )
                            startActivity(intent)
                        } else {
                            openSoftwareDetail(appConsumeItem)
                        }
                    }
                }
            } else {
                HwLog2.debugLog(TAG, "doSoftwareOnlyClick $position")
                // Requires at least two result entries and a position inside the second entry's
                // children; for example, with three children a click at position 5 is ignored.
                if ((viewModel?.consumeResult?.value?.size ?: 0) >= 2 && position >= 0 && position < viewModel?.consumeResult?.value?.get(
                        1
                    )?.children?.size ?: 0
                ) {
                    val hardInfo =
                        viewModel?.consumeResult?.value?.get(1)?.children?.get(position)
                    if (hardInfo != null) {
                        openSoftwareDetail(hardInfo)
                    }
                }
            }
        }
    }

    /**
     * Opens the software detail screen for an item. Whitelist membership of the package is passed
     * to createDetailBundle as a boolean, and a null whitelist counts as not listed.
     */
    private fun openSoftwareDetail(hardInfo: ConsumeLevelHardwareInfo) {
        val inWhiteList = viewModel?.whitelist?.contains(hardInfo.pkgName) ?: false
        val intent = Intent()
        if (!inWhiteList) {
            intent.putExtras(DispatcherProvider.createDetailBundle(hardInfo.usageState, false))
        } else {
            intent.putExtras(DispatcherProvider.createDetailBundle(hardInfo.usageState, true))
        }
        val bundle = Bundle()
        // Detail type 2 is sent with the same time extras as the hardware path.
        bundle.putInt(
            "enter_into_detail_type",
            2
        )
        bundle.putLong(
            "enter_into_selected_time",
            hardInfo.foregroundTime ?: 0
        )
        bundle.putLong(
            "enter_into_end_time",
            hardInfo.backgroundTime ?: 0
        )
        // Intent.putExtras adds to the extras already set from createDetailBundle, so any matching
        // key in this bundle overrides it.
        intent.putExtras(bundle)
        if (context != null) {
            intent.setClass(context as Context, DetailOfSoftConsumptionActivity::class.java)
        }
        // Records stat event 1418 with the package name under OP before the activity starts.
        NorleLor.statEventValues(
            1418, StatParams.constructParams(
                "OP",
                hardInfo.pkgName
            )
        )
        startActivity(intent)
    }

    /**
     * Runs before the view exists; the refresh started here reports back through LiveData, which
     * hands its latest value to the observers registered later in onCreateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.activity = getActivity()
        this.context = if (this.activity != null) activity!!.applicationContext else null

        // Reuses the static ViewModelFactory.instance, creating and storing it on first use; the
        // view model itself is scoped to this fragment through ViewModelProvider(this, ...).
        val powerManagerViewModelFactory =
            ViewModelFactory.instance
                ?: ViewModelFactory(SystemUtils.application).also {
                    ViewModelFactory.instance = it
                }
        this.viewModel = ViewModelProvider(
            this,
            powerManagerViewModelFactory
        )[PowerManagerViewModel::class.java]
        if (viewModel == null) {
            HwLog2.warnLog(
                TAG,
                "view model is null! data cannot update"
            )
        }
        refreshData()
    }


    @SuppressLint("RestrictedApi")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent view; the fragment manager attaches the returned root.
        this.rootView = inflater.inflate(R.layout.battery_history_chart, null)
        this.historyCardLayout =
            rootView?.findViewById<HnListCardLayout>(R.id.battery_history_card_layout)
        (rootView?.findViewById<View>(R.id.battery_history_upper_layout) as? LinearLayout)?.also {
            it
        }
        this.loadingLayout =
            rootView?.findViewById<LinearLayout>(R.id.history_loading_layout)
        this.rankingView = rootView?.findViewById<HwTextView>(R.id.consume_ranking)
        this.consumeLayout = rootView?.findViewById<LinearLayout>(R.id.consume_layout)
        this.chargeTimeLayout =
            rootView?.findViewById<LinearLayout>(R.id.layout_power_charge_time)
        // The bottom card and the more-apps list views are looked up only with silicon-carbon
        // support, so without it those fields stay null.
        if (SiliconCarbonBatteryFactory.isSupportSiliconCarbonBattery()) {
            HwLog2.infoLog(
                TAG,
                "initBottomDes() isSupportSiliconCarbonBattery = " + SiliconCarbonBatteryFactory.isSupportSiliconCarbonBattery()
            )
            bottomCardLayout = rootView?.findViewById<HnListCardLayout>(R.id.battery_bottom)
            appListMoreLayout =
                rootView?.findViewById<HnListCardLayout>(R.id.power_app_list_more_layout)
            appListMoreView =
                rootView?.findViewById<HwTextView>(R.id.power_app_list_more)
            appListCollapseView =
                rootView?.findViewById<HwTextView>(R.id.power_app_list_collapse)
            HwLog2.infoLog(
                "SiliconCarbonBatteryFactory",
                "buildSiliconCarbonBatteryInfo(): generation = " + SiliconCarbonBatteryFactory.generation
            )
            // Generation 1 uses the g1 texts and icon, generation 2 the g2 ones
            when (SiliconCarbonBatteryFactory.generation) {
                // Any generation other than 1 or 2 keeps the layout's default title, description
                // and icon.
                1 -> {
                    rootView?.findViewById<HwTextView>(
                        R.id.tv_silicon_carbon_battery_title
                    )?.text =
                        resources.getString(R.string.g1_silicon_carbon_battery_title)
                    rootView?.findViewById<HwTextView>(
                        R.id.tv_silicon_carbon_battery_des
                    )?.text =
                        resources.getString(R.string.g1_silicon_carbon_battery_des)

                    rootView?.findViewById<HwImageView>(
                        R.id.ic_battery_power_manager
                    )?.setImageResource(R.drawable.ic_battery_power_manager_v1)
                }

                2 -> {
                    rootView?.findViewById<HwTextView>(
                        R.id.tv_silicon_carbon_battery_title
                    )?.text =
                        resources.getString(R.string.g2_silicon_carbon_battery_title)
                    rootView?.findViewById<HwTextView>(
                        R.id.tv_silicon_carbon_battery_des
                    )?.text =
                        resources.getString(R.string.g2_silicon_carbon_battery_des)

                    rootView?.findViewById<HwImageView>(
                        R.id.ic_battery_power_manager
                    )?.setImageResource(R.drawable.ic_battery_power_manager_v2)
                }
            }

            // Only the more-apps card gets a click listener, created with index 0 and this
            // fragment.
            appListMoreLayout?.setOnClickListener(ConsumeDetailClickListener(0, this))
        }

        SystemClock.elapsedRealtime()
        this.screenOnTimeView =
            rootView?.findViewById<HwTextView>(R.id.screen_on_time)
        this.historyChart =
            rootView?.findViewById<BatteryHistoryOnlyChart>(R.id.battery_stack_chart)
        this.barChart = rootView?.findViewById<BatteryBarChart>(R.id.battery_stack_bar)
        this.bubbleLayout =
            rootView?.findViewById<HnBubbleFrameLayout>(R.id.bubble_layout_top)
        val bubbleText = bubbleLayout?.findViewById<HwTextView>(R.id.data_textview)
        // The bubble is set up only when both the layout and its text view exist, with zero
        // minimum height and spacing, then both are handed to the bar chart.
        if (bubbleLayout != null && bubbleText != null) {
            bubbleLayout?.setMinHeight(0)
            bubbleLayout?.setArrowPointSpace(0)
            bubbleLayout?.setHorizontalArrowThreshold(0)
            bubbleLayout?.setBubbleEdgeSpace(0)
            bubbleLayout?.setSupportRTL(true)
            barChart?.bubbleLayout = bubbleLayout
            barChart?.bubbleTextView = bubbleText
        }
        // slideListener is read here once, so it must be assigned before the view is created for
        // the chart to receive it.
        barChart?.setSlideListener(slideListener)
        if (isRtl) {
            // A 180-degree Y rotation mirrors the chart horizontally for right-to-left layouts.
            barChart?.rotationY = 180.0f
        }


        // The fragment itself is the lifecycle owner, so these observers stay registered until
        // onDestroy; re-observing with the same observer and owner after the view is recreated
        // adds no duplicate.
        viewModel?.consumeResult?.observe(this, dataObserver)
        viewModel?.levelHistory?.observe(this, screenOnObserver)
        viewModel?.loadingState?.observe(this, chargeObserver)
        viewModel?.refreshTime?.observe(this, statusObserver)
        recyclerView = rootView?.findViewById<HwRecyclerView>(R.id.recycler_view)

        if (recyclerView != null) {
            // The recycled view pool is emptied before an adapter is attached so no views from an
            // earlier adapter are reused.
            this.recyclerView?.layoutManager = RecyclerViewLayout(context)
            this.recyclerView?.recycledViewPool?.clear()
            // The adapter built here is also stored in its field, so HistogramClickListener reads
            // the same instance the list shows.
            val adapter = if (useLevelAdapter) {
                consumeLevelAdapter =
                    ConsumeLevelAdapter(getContext()!!).apply {
                        clickListener = HistogramClickListener()
                    }
                consumeLevelAdapter
            } else {
                histogramAdapter =
                    HistogramAdapter(
                        this,
                        SiliconCarbonBatteryFactory.isSupportSiliconCarbonBattery()
                    ).apply {
                        itemClickListener = HistogramClickListener()
                    }
                histogramAdapter
            }
            this.recyclerView?.adapter = adapter
        }
        return rootView
    }

    /**
     * Detaches the adapter, drops view and view-model references, clears the bar chart callback
     * and removes queued handler messages.
     */
    override fun onDestroy() {
        super.onDestroy()
        HwLog2.infoLog(TAG, "onDestroy")
        if (recyclerView != null) {
            if (recyclerView?.recycledViewPool != null) {
                recyclerView?.recycledViewPool?.clear()
            }
            recyclerView?.adapter = null
        }

        recyclerView = null
        viewModel = null
        barChart?.setMCallBack(null)
        loadingLayout = null
        histogramAdapter = null
        historyChart = null
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view teardown, before onDestroy.
        cache.clear()
    }

    override fun onResume() {
        super.onResume()
        resumeCount += 1
        // Every resume after the first triggers a full refresh of the list and the screen-on text.
        if (resumeCount > 1) {
            refreshData()
        }
    }

    /**
     * Computes today's screen-on time on a worker thread and posts the text as SCREEN_ON_MESSAGE;
     * the weak reference keeps the task from holding the handler alive.
     */
    internal class ScreenOnTimeTask(handler: GenericHandler) : Runnable {
        private val handlerRef = WeakReference<GenericHandler>(handler)
        override fun run() {
            val curTime = System.currentTimeMillis()
            val queryTime = System.currentTimeMillis()
            // Truncates the current time to local midnight, the start of the query window.
            val zeroCal = Calendar.getInstance()
            zeroCal.setTimeInMillis(queryTime)
            zeroCal.set(Calendar.HOUR_OF_DAY, 0)
            zeroCal.set(Calendar.MINUTE, 0)
            zeroCal.set(Calendar.SECOND, 0)
            zeroCal.set(Calendar.MILLISECOND, 0)
            val zeroClockTime = zeroCal.getTimeInMillis()
            HwLog2.infoLog(
                SCREEN_ON_TAG,
                "screenOnTimeLog queryScreenOnTimeToday currentTime is " + queryTime + "-- " + Date(
                    queryTime
                ) + " , zeroClockTime is " + zeroClockTime + "-- " + Date(zeroClockTime)
            )

            val context = SystemUtils.getAppContext()
            // Gets the on/off intervals overlapping the span from midnight to now, keyed by on
            // time.
            val onOffMap = queryAllTime(context, zeroClockTime, queryTime)

            // 待计算的屏幕开启时间
            val historyScreenOnTime = calculateValidTime(queryTime, zeroClockTime, onOffMap)

            val prefsContext = SystemUtils.getAppContext()
            // A saved value of 0, or one later than now after the clock moved back, is replaced by
            // now, which makes the current interval zero.
            val savedScreenOnTime = (PowerPrefs.getValue(
                prefsContext, POWER_TABLE_NAME, POWER_COLUMN_SCREEN_ON_TIME, 0L
            ) as Number).toLong()
            val screenOnTime = if (savedScreenOnTime == 0L || curTime < savedScreenOnTime) {
                PowerPrefs.putValue(
                    prefsContext,
                    POWER_TABLE_NAME,
                    POWER_COLUMN_SCREEN_ON_TIME, curTime
                )
                curTime
            } else {
                savedScreenOnTime
            }

            // 记录到当前时间为非息屏状态，把间隔的时长累加到屏幕开启时间
            val curScreenOnTime = curTime - screenOnTime
            HwLog2.infoLog(
                SCREEN_ON_TAG,
                "screenOnTimeLog curTime：" + curTime + ", ontime：" + screenOnTime + ", curScreenOn:" + curScreenOnTime + " ms"
            )

            // Recomputes midnight from curTime, which is read separately from queryTime, to cap
            // the total at the time elapsed today.
            val cal = Calendar.getInstance()
            cal.setTimeInMillis(curTime)
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            val zeroTodayTime = cal.getTimeInMillis()
            // Example: 7,200,000 ms of history plus 1,800,000 ms current gives 9,000,000 ms, but
            // at 01:00 the cap is 3,600,000 ms, so 3,600,000 ms is shown.
            val finallySreenOnTime = historyScreenOnTime + curScreenOnTime
            val maxScreenOnTime = curTime - zeroTodayTime
            val showScreenOnTime = minOf(finallySreenOnTime, maxScreenOnTime)
            val helper = SystemUtils.getAppContext()
            // A negative total is clamped to zero; for example 5,430 seconds gives hour 1 and
            // minute 30 (1,830 / 60).
            val totalSeconds = if (showScreenOnTime < 0) 0 else (showScreenOnTime / 1000)
            val hour = totalSeconds / 3600
            val minute = (totalSeconds % 3600) / 60
            // With at least one hour, the hour and minute plurals are combined through a format
            // string; otherwise only minutes are shown, so under a minute reads as 0 minutes.
            val ret =
                if (hour > 0) {
                    String.format(
                        Locale.ENGLISH, helper.getResources()
                            .getString(R.string.text_homepage_batterytips), helper.getResources()
                            .getQuantityString(
                                R.plurals.power_screen_opening_h, hour.toInt(),
                                *arrayOf<Any>(java.lang.Long.valueOf(hour))
                            ), helper.getResources()
                            .getQuantityString(
                                R.plurals.power_screen_opening_m, minute.toInt(),
                                *arrayOf<Any>(java.lang.Long.valueOf(minute))
                            )
                    )
                } else {
                    helper.getResources().getQuantityString(
                        R.plurals.power_screen_opening_m, minute.toInt(),
                        *arrayOf<Any>(java.lang.Long.valueOf(minute))
                    )
                }
            HwLog2.infoLog(
                SCREEN_ON_TAG,
                "screenOnTimeLog history：" + historyScreenOnTime + ", cur：" + curScreenOnTime + ", finallySreenOnTime:" + ret
            )
            // A collected handler means the fragment is gone, and the computed text is discarded.
            val fragmentHandler = handlerRef.get()
            if (fragmentHandler != null) {
                val msg = fragmentHandler.obtainMessage() ?: return
                msg.obj = ret
                msg.what = SCREEN_ON_MESSAGE
                // The reference is read again here, so if the handler was collected after the
                // check the message is silently dropped.
                handlerRef.get()?.sendMessage(msg)
                HwLog2.infoLog(
                    TAG,
                    "screenOnTimeLog sendMessage"
                )
            }
        }

        companion object {
            /**
             * 获取查询的开关屏数据库
             * @param context    context
             * @return LinkedHashMap
             */
            private fun queryAllTime(context: Context, time24hAgo: Long, endTime: Long): LinkedHashMap<Long, Long> {
                // Returns an empty map when the query yields no cursor, and on SQLiteException
                // returns only the rows read before the error; the cursor is always closed in
                // finally.
                var timeMap = LinkedHashMap<Long, Long>()
                var cursor: Cursor? = null
                HwLog2.infoLog(
                    SCREEN_ON_TAG,
                    "screenOnTimeLog queryAllTime time24hAgo is " + time24hAgo + " --> " + Date(
                        time24hAgo
                    )
                )
                // Selects intervals that end after the window start and begin before its end, so
                // an interval that started before midnight is included and clipped later.
                val innerSelection = "offtime >= " + time24hAgo + " and ontime <= " + endTime
                try {
                    cursor = context.contentResolver.query(
                        SmartProvider.SCREEN_ON_OFF_URI,
                        LEVEL_SCREEN_ON_OFF_PROJECTION,
                        innerSelection,  /* selectionArgs */null,  /* orderBy */"ontime asc"
                    )
                    if (cursor != null) {
                        while (cursor!!.moveToNext()) {
                            val onTime = cursor.getLong(cursor.getColumnIndex(POWER_COLUMN_ON_TIME))
                            val offTime = cursor.getLong(cursor.getColumnIndex(POWER_COLUMN_OFF_TIME))
                            // Keys are on times, so two rows with the same on time keep the later
                            // row's off time; insertion order follows the ascending sort.
                            timeMap[onTime] = offTime
                        }
                    }
                } catch (e: SQLiteException) {
                    HwLog2.errorLog(SCREEN_ON_TAG, "query:SQLiteException")
                } finally {
                    if (cursor != null) {
                        cursor.close()
                    }
                }
                return timeMap
            }

            /**
             * 计算开关屏时间段中的有效值
             * @param curTime     当前时间戳
             * @param timeInZero  零点的时间戳
             * @param onOffMap    开关屏时间片
             * @return 时间片中有效值和
             */
            private fun calculateValidTime(
                curTime: Long,
                timeInZero: Long,
                onOffMap: LinkedHashMap<Long, Long>?
            ): Long {
                HwLog2.infoLog(
                    SCREEN_ON_TAG,
                    "screenOnTimeLog calculateValidTime onTime begin, data size:" + onOffMap!!.size
                )
                // Clips each interval to start no earlier than midnight; intervals ending after
                // curTime add nothing. Example with midnight 00:00: 23:30 to 00:20 adds 20 min and
                // 08:00 to 08:45 adds 45 min. The map must be non-null because of the !! in the
                // log call.
                var totalDuration = 0L
                for ((key, value) in onOffMap) {
                    val onTime = key
                    val offTime = value
                    var duration = 0L
                    if (curTime >= offTime) {
                        duration =
                            if (timeInZero <= onTime) offTime - onTime else offTime - timeInZero
                    }
                    HwLog2.infoLog(
                        SCREEN_ON_TAG, "on:" + onTime + ", off:" + offTime + ',' + duration + " ms"
                    )
                    totalDuration += duration
                }
                HwLog2.infoLog(
                    SCREEN_ON_TAG,
                    "screenOnTimeLog screenOnTime all in db is " + totalDuration + " ms"
                )
                return totalDuration
            }

            /**
             * Column order matches the two columns read by name in queryAllTime.
             */
            private val LEVEL_SCREEN_ON_OFF_PROJECTION: Array<String?> =
                arrayOf<String?>(POWER_COLUMN_ON_TIME, POWER_COLUMN_OFF_TIME)
        }
    }

    companion object {
        const val defaultType: Int = 0 //设置默认类型

        private const val TAG = "ConsumeDetailFragment"
        private const val SCREEN_ON_TAG = "ScreenOnTimeHelper"
        private const val SCREEN_ON_MESSAGE = 1
        /**
         * Used as the PowerPrefs table that stores the start of the current screen-on span under
         * POWER_COLUMN_SCREEN_ON_TIME.
         */
        const val POWER_TABLE_NAME: String = "screen_settings"
        /**
         * These column names serve both as the query projection and as the names read from the
         * cursor.
         */
        const val POWER_COLUMN_ON_TIME: String = "ontime"
        const val POWER_COLUMN_OFF_TIME: String = "offtime"
        const val POWER_COLUMN_SCREEN_ON_TIME: String = "screen_on_time"
    }
}
