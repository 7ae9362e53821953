/*
 * Dialog callback that, on confirm, starts a presenter PolicyTask for one app entry. The code
 * passed to it depends on the checkbox state. Cancelling does nothing.
 */
package netapp;

import app.dialog2.DialogCallback;
import app.log.HwLog2;

import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import cyvemex.presenter.NetAppListPresenter;

public final class WifiPolicyClickListener
implements DialogCallback
{

	public final HwCheckBox checkBox;
	public final netapp.cache.NetApp.AbstractInfo item;
	public final NetAppListFragment fragment;
	
	public WifiPolicyClickListener(NetAppListFragment fragment, netapp.cache.NetApp.AbstractInfo item, HwCheckBox checkBox)
	{
		super();
        this.fragment = fragment;
        this.item = item;
        this.checkBox = checkBox;
	}
	
	public final void onConfirm()
	{
		NetAppListFragment fragment = this.fragment;
		// XOR with true negates the value. An unchecked box selects code 205; a checked box
		// selects 207.
		boolean enable = (this.checkBox.isChecked() ^ true);
		HwLog2.warnLog("NetAppListFragment", "handleWifiPolicy");
		NetAppListPresenter presenter = fragment.presenter;
		if (enable)
			presenter.new PolicyTask(this.item, 205).execute(new Void[0]);
		else
			presenter.new PolicyTask(this.item, 207).execute(new Void[0]);
	}
	
	public final void onCancel()
	{}

}
