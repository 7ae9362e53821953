/*
 * Binds a list row to its switch. The constructor makes a tap anywhere on the row toggle the
 * switch, and applies a themed item background only when its resource id resolves to non-zero.
 * setCheckedListener keeps the listener and attaches it to the switch when one is present.
 */
package switches;

import android.view.ViewGroup;
import android.widget.CompoundButton;

import app.helper2.AppDataHelper;

import com.hihonor.harassmentinterception.ui.CheckedChangeListener;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

public final class SwitchItemHolder
{
	public HwSwitch switchView;
	public CompoundButton.OnCheckedChangeListener checkedListener;

	public SwitchItemHolder(ViewGroup itemView, HwSwitch hwSwitch)
	{
		switchView = hwSwitch;
		itemView.setOnClickListener(new SwitchClickListener(this));
		int resourceId = AppDataHelper.getResourceId(itemView, "@*androidhnext:drawable/item_background_magic", null);
		if (resourceId != 0)
		{
			itemView.setBackgroundResource(resourceId);
		}
	}

	public final void setCheckedListener(CheckedChangeListener checkedChangeListener)
	{
		this.checkedListener = checkedChangeListener;
		CompoundButton button = switchView;
		if (button != null)
		{
			button.setOnCheckedChangeListener(checkedChangeListener);
		}
	}
}
