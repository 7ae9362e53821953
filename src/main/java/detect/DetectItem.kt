/*
 * Checks whether any packages returned by SystemHelper.getGmsPackages are installed and offers to
 * uninstall them from the detect result screen. refreshState queries the package list and sets
 * both the base item state and the local state field to the same value, 1 or 2. refreshToolbar
 * starts the uninstall through the result activity's toolbar fragment. onActivityResult marks the
 * item done for request 10001 with RESULT_OK, without querying the packages again.
 */
package detect

import android.app.Activity
import android.content.Context

import com.hihonor.systemmanager.R
import com.hihonor.systemmanager.mainscreen.normal.DetectResultActivity

import app.helper.SystemHelper
import app.context2.SystemUtils
import app.log.HwLog2
import hi.uninstallPackages
import stat.client.NorleLor

class NoGmsDetectItem : DetectItem() {
    // 1 once no GMS package is left, 2 while some are still installed
    @JvmField
    var state = 2

    override fun getName(): String {
        return "NoGmsDetectItem"
    }

    override fun getTitle(): String {
        return SystemUtils.appContext.getString(R.string.no_gms_to_be_optimize)
    }

    override fun getDescription(context: Context?): String {
        return context?.getString(R.string.no_gms_one_key_optimize_des) ?: ""
    }

    override fun getCategory(): Int {
        return 1
    }

    override fun getSortOrder(): Int {
        return 25
    }

    override fun getType(): Int {
        return 10
    }

    /**
     * Example: the summary is empty when there is no context, or when the item is checked and
     * packages remain (state 2). Unchecked, or checked with state 1, it shows the to-be-optimized
     * text.
     */
    override fun getSummary(context: Context?): String? {
        return if (context == null) {
            ""
        } else if (isChecked() && state != 1) {
            ""
        } else {
            context.getString(R.string.no_gms_to_be_optimize)
        }
    }

    override fun isAvailable(): Boolean {
        return true
    }

    override fun refreshToolbar(context: Context) {
        // Nothing happens for other contexts, a missing toolbar fragment or an empty package list.
        if (context is DetectResultActivity) {
            val fragment = context.fragmentManager.findFragmentByTag("toolbar_activity_fragment_tag")
            if (fragment != null) {
                val uninstallPkgs = SystemHelper.getGmsPackages(context)
                if (uninstallPkgs.isNotEmpty()) {
                    uninstallPackages(fragment, uninstallPkgs.toTypedArray())
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int) {
        // Other request codes and cancelled results leave both states unchanged.
        if (requestCode == 10001
            && resultCode == Activity.RESULT_OK) {
            // apks uninstall successfully, update state.
            HwLog2.infoLog(TAG, "uninstall success!")
            // Both states are set together, as refreshState also does, so getSummary and the base
            // item agree.
            setItemState(1)
            state = 1
        }
    }

    override fun createInstance(): DetectItem {
        return NoGmsDetectItem()
    }

    override fun reportClick() {
        NorleLor.statSingle(2841)
    }

    override fun refresh() {
        refreshState()
    }

    override fun refreshState() {
        // The application context is used, so the query does not need an activity.
        val apps = SystemHelper.getGmsPackages(SystemUtils.appContext)
        val newState = if (apps.isEmpty()) 1 else 2
        setItemState(newState)
        state = newState
    }

    companion object {
        private const val TAG = "NoGmsDetectItem"
    }
}
