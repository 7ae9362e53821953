/*
 * Builds a screen that lists message rows, most of them tied to device features. onCreate fills a
 * string list in a fixed order, and that order is the order the rows appear in. Some entries are
 * always added. Others are added only when a system property, a capability helper, a
 * display-engine feature query or a camera characteristic reports support. It then sets up the
 * toolbar and a header, and inflates one row per string into a vertical container.
 */
package com.hihonor.systemmanager.power.ui

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.hihonor.android.displayengine.DisplayEngineInterface
import com.hihonor.android.os.SystemPropertiesEx
import com.hihonor.android.widget.HwToolbar
import com.hihonor.library.component.HsmActivity
import com.hihonor.systemmanager.R
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView
import app.helper.FragmentUtils
import app.helper.LogBuilder
import app.helper.SystemHelper
import app.hw.DeviceUtils
import app.callback.EnvironmentUtil
import app.log.HwLog2
import device.capability.DeviceCapabilityUtils

class MoreMessageActivity : HsmActivity() {
    private val displayEngine = DisplayEngineInterface()
    /**
     * Vendor key read from each camera's characteristics as a byte array; the scan in onCreate
     * treats an array longer than one element as support.
     */
    private val beautyKey: CameraCharacteristics.Key<ByteArray> = CameraCharacteristics.Key<ByteArray>(
        "com.hihonor.device.capabilities.weChatBeautySupported",
        ByteArray::class.java
    )

    /**
     * Assigned at the start of onCreate before anything reads it, so the lateinit access never
     * fails there.
     */
    private lateinit var mutableListMoreTen: ArrayList<String>

    companion object {
        // Read once when the class is first initialised and defaulting to false, so a property
        // change later in the same process is not seen by new screens.
        private val magicTextSupported =
            SystemPropertiesEx.getBoolean("msc.honorlens.magictext_capability", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_message)
        mutableListMoreTen = arrayListOf()
        val mutableListMoreFive = arrayListOf<String>()
        mutableListMoreTen.add(getString(R.string.dark_mode_more_message))
        val isCloseNR = SystemPropertiesEx.getBoolean("ro.config.feature_power_close_nr", false)
        // The 5G row needs both the property at the line above and this check, so a device with
        // unlimited capability but the property unset gets no row.
        val isSupport5G = !DeviceCapabilityUtils.isCapabilityLimited() && SystemHelper.isNrSupported()
        if (isCloseNR && isSupport5G) {
            mutableListMoreTen.add(getString(R.string.power_low_power_more_title_close_5G))
        }
        if (DeviceUtils.isAodSupported()) {
            mutableListMoreTen.add(getString(R.string.power_low_power_more_message_nine))
        }
        mutableListMoreTen.add(getString(R.string.power_low_power_more_message_five))
        mutableListMoreTen.add(getString(R.string.low_power_feedback_off))
        mutableListMoreTen.add(getString(R.string.low_power_beep_off))

        if (magicTextSupported) {
            mutableListMoreTen.add(getString(R.string.low_power_magictext))
        }
        if (DeviceUtils.isSoundTriggerSupported()) {
            mutableListMoreTen.add(getString(R.string.ai_voice_wakeup_off))
        }
        if (DeviceUtils.isFreeWakeupSupported()) {
            mutableListMoreTen.add(getString(R.string.ai_breath_wakeup_off))
        }

        // Only a return value of exactly 1 counts as supported; 0 or any other code leaves the row
        // out.
        val isSupportSdr2Hdr = displayEngine.getSupported("FEATURE_SDR2HDR") == 1
        LogBuilder.logBoolean("isSupportSDR2HDR : ", isSupportSdr2Hdr, "MoreMessageActivity")
        if (isSupportSdr2Hdr) {
            mutableListMoreTen.add(getString(R.string.sdr_to_hdr_off))
        }

        val isSupportMemc = displayEngine.getSupported("FEATURE_MEMC") == 1
        LogBuilder.logBoolean("isSupportMemc : ", isSupportMemc, "MoreMessageActivity")
        if (isSupportMemc) {
            mutableListMoreTen.add(getString(R.string.memc_enhancement_off))
        }
        var isFrontBeautySupport = false
        // The safe cast yields null if the service is absent or of another type; the camera scan
        // is then skipped and the row is omitted.
        val cameraManager = getSystemService(Context.CAMERA_SERVICE) as? CameraManager
        if (cameraManager == null) {
            HwLog2.infoLog("MoreMessageActivity", "Camera manager is null")
        } else {
            try {
                // Stops at the first camera whose key gives an array of size two or more. A
                // missing key or an array of size 0 or 1 counts as unsupported. An exception ends
                // the scan with the flag still false, because setting it always breaks first.
                for (cameraId in cameraManager.cameraIdList) {
                    val characteristics = cameraManager.getCameraCharacteristics(cameraId)
                    val beautySupported = characteristics[beautyKey]
                    if (beautySupported != null && beautySupported.size > 1) {
                        isFrontBeautySupport = true
                        HwLog2.infoLog("MoreMessageActivity", "support video beauty")
                        break
                    }
                }
            } catch (e: CameraAccessException) {
                HwLog2.errorLog("MoreMessageActivity", "CameraAccessException: " + e.message)
            } catch (e: IllegalArgumentException) {
                HwLog2.errorLog("MoreMessageActivity", "IllegalArgumentException: " + e.message)
            }
        }
        if (isFrontBeautySupport) {
            mutableListMoreTen.add(getString(R.string.video_beauty_off))
        }
        if (DeviceUtils.isHnStandbyInstalled()) {
            mutableListMoreTen.add(getString(R.string.standby_off))
        }
        // These four rows are always appended last, after every conditional one.
        mutableListMoreTen.add(getString(R.string.low_power_visual_off))
        mutableListMoreTen.add(getString(R.string.low_power_sreen_off))
        mutableListMoreTen.add(getString(R.string.power_low_power_more_message_one))
        mutableListMoreTen.add(getString(R.string.power_low_power_more_message_three))

        EnvironmentUtil.setupToolbar(
            this, findViewById<View>(R.id.more_tool_bar) as? HwToolbar,
            R.string.power_save_power_more_activity_title
        )

        // The header shows the message with 10 percent formatted in, for example as the threshold
        // text.
        findViewById<HwTextView>(R.id.tv_description_more_title_one)
            .text = String.format(getString(R.string.low_power_message), FragmentUtils.formatPercent(10.0))
        val moreTendView: LinearLayout = findViewById(R.id.layout_more_ten)
        for (moreTen in mutableListMoreTen) {
            // Inflating with a null parent leaves the row without layout params until addView
            // below supplies LinearLayout defaults. That is why the cast at the params line must
            // come after addView, or it would fail on null.
            val messageRow = layoutInflater.inflate(R.layout.low_mode_message_layout, null)
            messageRow.findViewById<HwTextView>(R.id.tv_low_mode_text).text = moreTen
            moreTendView.addView(messageRow)
            val layoutParams = messageRow.layoutParams as LinearLayout.LayoutParams
            // Adds an 8 dp gap, converted to pixels, under each row; reassigning the params
            // applies it.
            layoutParams.bottomMargin = EnvironmentUtil.dpToPx(8f)
            messageRow.layoutParams = layoutParams
        }
    }
}
