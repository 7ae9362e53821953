/*
 * Binds each row of a single-choice dialog list: getView reuses or inflates a row, checks the row
 * at selectedIndex, writes its text and sets its minimum height. The first row is taller and may
 * show a summary line, while every other row is shorter with the summary hidden. Heights are kept
 * in dp and converted to pixels by dpToPx.
 */
package app.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.LinearLayout

import com.hihonor.systemmanager.R
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView

class SingleChoiceAdapter(
    context: Context,
    private val items: Array<String>,
    private var selectedIndex: Int
) : ArrayAdapter<String>(context, R.layout.harassment_expand_business_dialog_singlechoice, items) {

    private var inflater: LayoutInflater? = null

    private var normalHeightDp = 48f
    private var firstItemHeightDp = 64f

    init {
        // The inflater stays null unless the service is a LayoutInflater, and getView dereferences
        // it with !! whenever it has to inflate a row.
        if (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) is LayoutInflater) {
            inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // 复用视图时从 tag 中取出已缓存的视图，否则重新加载
        val view = convertView?.tag as? View
            ?: inflater!!.inflate(R.layout.harassment_expand_business_dialog_singlechoice, parent, false)

        val mainText = view.findViewById<HwTextView>(R.id.main_text)!!
        val summaryText = view.findViewById<HwTextView>(R.id.summary_text)!!
        val itemLayout = view.findViewById<LinearLayout>(R.id.item_layout)!!
        val textView = view.findViewById<CheckedTextView?>(R.id.text1)

        textView?.isChecked = (position == selectedIndex)
        mainText.text = items[position]

        val context = context
        // With three items, position 0 shows its summary and gets 64 dp. With exactly two items
        // its summary is hidden. Any later position gets 48 dp.
        val heightDp = if (position == 0) {
            if (items.size == 2) {
                summaryText.visibility = View.GONE
            } else {
                summaryText.visibility = View.VISIBLE
            }
            firstItemHeightDp
        } else {
            summaryText.visibility = View.GONE
            normalHeightDp
        }

        itemLayout.minimumHeight = dpToPx(context, heightDp)

        return view
    }

    companion object {
        private fun dpToPx(context: Context, dp: Float): Int {
            val metrics = context.resources.displayMetrics
            // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 48 dp at density 1.33
            // gives 63.84 + 0.5, so 64 px.
            return (dp * metrics.density + 0.5f).toInt()
        }
    }
}
