/*
 * Row click handler that toggles its holder's switch. The switch is read at click time and skipped
 * when null, and the switch's own checked listener reacts to the change.
 */
package switches;

import android.view.View;
import android.widget.CompoundButton;

public final class SwitchClickListener implements View.OnClickListener
{
	public final SwitchItemHolder owner;

	public SwitchClickListener(SwitchItemHolder switchItemHolder)
	{
		this.owner = switchItemHolder;
	}

	@Override
	public final void onClick(View view)
	{
		CompoundButton switchView = owner.switchView;
		if (switchView != null)
		{
			switchView.toggle();
		}
	}
}
