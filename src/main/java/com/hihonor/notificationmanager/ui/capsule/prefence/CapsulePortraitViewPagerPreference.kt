/*
 * A preference with no drawing of its own that hands its bound view to the hosting
 * CapsuleActivity, which shows the portrait view pager in it.
 */
package com.hihonor.notificationmanager.ui.capsule.prefence

import android.content.Context
import android.preference.Preference
import android.util.AttributeSet
import android.view.View
import com.hihonor.notificationmanager.ui.capsule.CapsuleActivity

class CapsulePortraitViewPagerPreference : Preference {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(context, attrs, defStyle, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
        context, attrs, defStyle
    )

    override fun onBindView(view: View?) {
        super.onBindView(view)
        var activity = context
        // Runs on every bind, but only when the host is a CapsuleActivity and a view is given; any
        // other host leaves the view as the base class bound it.
        if (activity is CapsuleActivity && view != null) {
            activity.showViewPager(view)
        }
    }
}
