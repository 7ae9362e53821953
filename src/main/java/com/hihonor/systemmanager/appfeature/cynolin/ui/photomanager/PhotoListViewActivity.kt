/*
 * Shows a photo list in a fragment under a toolbar. A checkbox in the toolbar follows the checked
 * state of whichever photo is selected. The companion start checks the path, then opens this
 * screen for a result from an Activity. createFragment looks up the PhotoPage registered under the
 * intent's operator id and passes that id to the fragment. onPhotoSelected moves the selection and
 * updates the checkbox, a checkbox click writes the state back to the selected photo, and leaving
 * through back sets result 1.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager

import android.app.Activity
import android.app.Fragment
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.widget.Toast
import androidx.annotation.RequiresApi
import app.callback.EnvironmentUtil
import app.brain.util.getLongValueOrDefault
import app.context2.SystemUtils.appContext
import app.log.HwLog2
import app.photo.PhotoBean
import app.photo.PhotoPage
import app.photo.PhotoSelectListener
import app.singleton.SingletonContainer
import com.hihonor.library.component.ToolbarActivity
import com.hihonor.systemmanager.R
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox
import java.io.File

@RequiresApi(33)
class PhotoListViewActivity :  ToolbarActivity(), PhotoSelectListener {

    companion object {
        /**
         * The screen opens only when photoPath is non-empty and the file exists. An empty path
         * only logs, and a missing file shows a toast naming the path. Of the three extras, this
         * class reads back only operator_id, in createFragment.
         */
        fun start(trashType: Long, operatorId: Long, context: Context, photoPath : String) {
            if (TextUtils.isEmpty(photoPath)) {
                HwLog2.errorLog("PhotoListViewActivity", "photoPath is null")
                return
            }
            val file = File(photoPath)
            if (file.exists()) {
                val intent = Intent()
                intent.setClass(appContext, PhotoListViewActivity::class.java)
                intent.putExtra("trash_type", trashType)
                intent.putExtra("photo_trash_path", photoPath)
                intent.putExtra("operator_id", operatorId)
                try {
                    // startActivityForResult returns Unit, so the elvis branch runs only when
                    // context is not an Activity; then nothing starts and the call is only logged.
                    // The caller gets request code 1000 back.
                    val activity : Activity? = context as? Activity
                    activity?.startActivityForResult(intent, 1000)
                        ?: HwLog2.infoMessages("PhotoListViewActivity",
                            "start activity but context is not activity:",
                            context)
                } catch (e: ActivityNotFoundException) {
                    HwLog2.errorLog("PhotoListViewActivity", "start activity but not found activity!")
                }
            } else {
                Toast.makeText(appContext, appContext.getString(R.string.space_clean_photo_not_exits_tip, photoPath), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Stays null when the registry has no PhotoPage for the id. The checkbox then always shows
     * unchecked and clicks change nothing.
     */
    @JvmField var operator: PhotoPage? = null

    private var checkBox : HwCheckBox? = null
    /**
     * Stays -1 until onPhotoSelected reports a photo. It is the index handed to operator.getPhoto
     * when the checkbox state is read or written.
     */
    @JvmField var selectedPosition  = -1

    /** replace your code in setupActivity() */
    override fun setupActivity(state: Bundle?) {
        HwLog2.infoLog("PhotoListViewActivity",  "ToolbarActivity protected open fun onCreated")

        // step 1, setContentView(layout).
        setContentView(getLayoutId())

        // step 2, down to create toolbar if need.
        initToolbar()

        // step 3,  add fragment into container
        val fragment = createFragment()
        // Replacing instead of adding leaves only one fragment in the container, even if
        // setupActivity runs again.
        fragmentManager.beginTransaction()
            .replace(getContentViewId(), fragment, "toolbar_activity_fragment_tag")
            .commit()
        EnvironmentUtil.setNavigationBarColor(this)
    }

    override fun createFragment(): Fragment {
		val fragment= PhotoListViewFragment()
        intent?.also {
            // With no operator_id extra the id falls back to 0L, and the fragment still receives
            // that id in its arguments.
            val operatorId = getLongValueOrDefault(it, "operator_id", 0L)
            operator = operatorId?.run{
				SingletonContainer.SingletonRegistry.getSingleton(this) as PhotoPage?
			}
            fragment.arguments= Bundle().also { bundle ->
                bundle.putLong("operator_id", operatorId)
            }
        }
        return fragment
    }

    override fun getContentViewId(): Int {
        return R.id.photo_list_view_content
    }

    override fun getLayoutId(): Int = R.layout.photo_list_viewer

    override fun initToolbar() {
        super.initToolbar()
        // Toolbar navigation goes through onBackInvoked so that result 1 is set on that path as
        // well.
        toolbar?.setNavigationOnClickListener { onBackInvoked() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EnvironmentUtil.initWideGamut(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            menuInflater.inflate(R.menu.evmelix_photo_list, menu)
            // The menu can be built after a photo is already selected, so the box starts from that
            // photo's state. It is false when there is no operator or no photo at
            // selectedPosition.
            val box = menu.findItem(R.id.list_item_checkbox).actionView as HwCheckBox
            checkBox = box
            box.isChecked = operator?.getPhoto(selectedPosition)?.photo?.isChecked ?: false
            // The click reads box.isChecked after the widget has toggled, which copies the new
            // state onto the photo.
            box.setOnClickListener { operator?.getPhoto(selectedPosition)?.photo?.isChecked = box.isChecked }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onBackInvoked() {
        // The result is set before super finishes the screen, so the caller receives 1.
        setResult(1)
        super.onBackInvoked()
    }

    override fun onPhotoSelected(photo: PhotoBean) {
        // The checkbox is null until the menu is created; until then only the position is stored.
        selectedPosition = photo.index
        checkBox?.isChecked = photo.photo.isChecked
    }

}
