/*
 * Dialog callback for confirming a checkbox change on one app entry. Only confirming has an
 * effect; cancelling leaves the item and the checkbox alone.
 */
package netapp;

import app.dialog2.DialogCallback;

import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

public final class ItemCheckListener
implements DialogCallback
{

	public final HwCheckBox checkBox;
	public final netapp.cache.NetApp.AbstractInfo item;
	public final NetAppListFragment fragment;
	public ItemCheckListener(NetAppListFragment fragment, netapp.cache.NetApp.AbstractInfo item, HwCheckBox checkBox)
	{
		super();
	    this.fragment = fragment;
	    this.item = item;
	    this.checkBox = checkBox;
	}
	
	public final void onConfirm()
	{
		// XOR with true negates the value, so the item is set to the opposite of the box's current
		// checked state.
		this.fragment.setItemChecked(this.item, (this.checkBox.isChecked() ^ true));
	}
	
	public final void onCancel()
	{}

}
