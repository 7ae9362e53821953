/*
 * Binds one group row of an expandable list. It sets the title and icon, shows the selected size,
 * sets the expand arrow, colours the description by how many children are checked, and adds a
 * checkbox whose tag holds the group for the shared click listener. TitleTextCheckChildType binds
 * the child rows: createView inflates a row and stores a ViewHolder in its tag, and bindView later
 * reads that holder back. ViewHolderFactory supplies this holder, its layout and view type 1.
 */
package app.expandlist

import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.hihonor.systemmanager.R
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView
import app.context2.SystemUtils
import app.cleanup.FileUtil
import app.icon2.IconLoader
import trash.ItemGroup
import trash.TrashItem
import app.trashtype.AppTrashItem

class IconExpandGroupType(view: View) : GroupViewHolder(view) {
    /**
     * With !!, a layout that lacks any of these ids fails when the holder is built, not later
     * during binding.
     */
    val titleText = view.findViewById<HwTextView>(R.id.text1)!!
    val descText = view.findViewById<HwTextView>(androidx.media.R.id.text2)!!
    val appIconImageView = view.findViewById<HwImageView>(R.id.iv_icon)!!
    val sizeText = view.findViewById<HwTextView>(R.id.select_size)!!
    val arrowView = view.findViewById<ImageView>(R.id.arrow)!!
    val checkBox = view.findViewById<HwCheckBox>(R.id.list_item_checkbox)!!
    val divider = view.findViewById<View>(R.id.list_divider)!!
    val iconLoader = IconLoader()

    override fun bindGroup(activity: Activity, expanded: Boolean, item: ItemGroup?, listener: View.OnClickListener?) {
        titleText.text = item?.name

        val children = item?.children
        // child0 is null when children is null or empty; only an AppTrashItem first child gets its
        // app icon loaded, and every other case falls back to the group's own icon.
        val child0 = children?.let { if (it.size > 0) it else null }?.getOrNull(0)
        if (child0 is AppTrashItem) {
            iconLoader.loadAppIcon(appIconImageView, child0.packageName)
        } else {
            appIconImageView.setImageDrawable(item?.getIcon())
        }

        // INVISIBLE keeps the row's space while hiding a zero size; a null item counts as 0, so
        // its size stays hidden.
        sizeText.visibility = if ((item?.sumSelectedSize() ?: 0L) > 0L) View.VISIBLE else View.INVISIBLE
        sizeText.text = FileUtil.formatFileSize(item?.sumSelectedSize() ?: 0L)
        arrowView.setImageResource(
            if (expanded) R.drawable.cynolin_expander_arrow_close
            else R.drawable.cynolin_expander_arrow_open
        )

        // The description is cleared for a null item so a recycled row shows no stale text.
        descText.text = if (item != null) SystemUtils.appContext.getString(R.string.space_clean_not_suggest_desc) else null
        // The numeric attribute is used once at least one child is checked; a null item or zero
        // checked children uses the theme's secondary text colour.
        val textColorAttr = if ((item?.getCheckedCount() ?: 0) > 0) {
            33620153
        } else {
            android.R.attr.textColorSecondary
        }
        descText.setTextColor(resolveThemeColor(textColorAttr))

        refreshCheckState(item, listener)
        divider.visibility = View.GONE
    }

    private fun refreshCheckState(item: ItemGroup?, listener: View.OnClickListener?) {
        val checked = item?.isChecked ?: false
        checkBox.visibility = View.INVISIBLE
        checkBox.setChecked(checked, false)
        checkBox.visibility = View.VISIBLE
        checkBox.setOnClickListener(listener)
        // Tagging the checkbox with the group lets the one listener shared by all rows tell which
        // group was clicked.
        checkBox.tag = item
    }

    companion object {
        @JvmField
        val FACTORY = ViewHolderFactory()

        @JvmStatic
        fun resolveThemeColor(attr: Int): Int {
            val typedValue = TypedValue()
            SystemUtils.appContext.theme.resolveAttribute(attr, typedValue, true)
            val color = typedValue.resourceId
            return SystemUtils.appContext.resources.getColor(color, SystemUtils.appContext.theme)
        }
    }

    class TitleTextCheckChildType(inflater: LayoutInflater, checkListener: View.OnClickListener, itemListener: View.OnClickListener
    ) : BaseChildAdapter(inflater) {

        private val checkClickListener: View.OnClickListener = checkListener
        private val itemClickListener: View.OnClickListener = itemListener

        override fun bindView(view: View, item: TrashItem?) {
            // A null item, or a view whose tag is not this ViewHolder (one not made by
            // createView), is left unbound.
            val currentItem = item ?: return
            if (view.tag !is ViewHolder) return
            val viewHolder = view.tag as ViewHolder
            viewHolder.titleText.text = currentItem.name
            viewHolder.descriptionText.text = FileUtil.formatFileSize(currentItem.totalSize)
            viewHolder.checkBox.visibility = View.INVISIBLE
            viewHolder.checkBox.setChecked(currentItem.isChecked(), false)
            viewHolder.checkBox.visibility = View.VISIBLE
            // The checkbox tag and the row's convertview_tag_item tag both carry the item, so the
            // check listener and the item listener can each recover the clicked child.
            viewHolder.checkBox.tag = currentItem
            viewHolder.checkBox.setOnClickListener(checkClickListener)
            view.setOnClickListener(itemClickListener)
            view.setTag(R.id.convertview_tag_item, currentItem)
            viewHolder.divider.visibility = View.GONE
        }

        override fun createView(group: ViewGroup): View? {
            // attachToRoot is false, so the list attaches the row itself; the !! needs
            // BaseChildAdapter's inflater to be set.
            val view = inflater!!.inflate(
                R.layout.expand_child_title_text_checkbox, group, false)
            // bindView depends on this tag to find its views without calling findViewById again.
            view.tag = ViewHolder(this, view)
            return view
        }

        class ViewHolder(type: BaseChildAdapter, convertView: View)
            : BaseChildAdapter.AdapterHolder(type) {

            val titleText: HwTextView = convertView.findViewById<HwTextView>(R.id.tv_expand_child_title)!!
            val descriptionText: HwTextView = convertView.findViewById<HwTextView>(R.id.tv_expand_child_description)!!
            val checkBox: HwCheckBox = convertView.findViewById<HwCheckBox>(R.id.list_item_checkbox)!!
            val divider: View = convertView.findViewById<View>(R.id.list_divider)!!
        }
    }

    class ViewHolderFactory : GroupHolderFactory() {
        override fun createHolder(view: View): GroupViewHolder {
            return IconExpandGroupType(view)
        }

        override fun getLayoutRes(): Int {
            return R.layout.expand_group_icon_common_item_text_checkbox
        }

        override fun getViewType(): Int {
            return 1
        }
    }
}
