/*
 * Dialog callback that, on confirm, starts a presenter PolicyTask for one app entry. The code
 * passed to it depends on the checkbox state. Cancelling does nothing.
 */
package netapp;

import app.dialog2.DialogCallback;
import app.log.HwLog2;

import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import cyvemex.presenter.NetAppListPresenter;

public final class RoamingPolicyClickListener
implements DialogCallback
{
	public final NetAppListFragment fragment;
	public final netapp.cache.NetApp.AbstractInfo item;
	public final HwCheckBox checkBox;

	public RoamingPolicyClickListener(NetAppListFragment fragment, netapp.cache.NetApp.AbstractInfo item,
									  HwCheckBox checkBox)
	{
		super();
		this.fragment = fragment;
		this.item = item;
		this.checkBox = checkBox;
	}

	@Override
	public final void onConfirm()
	{
		NetAppListFragment fragment = this.fragment;
		// XOR with true negates the value. A checked box gives false, which selects code 211; an
		// unchecked box selects 209.
		boolean enable = checkBox.isChecked() ^ true;
		HwLog2.warnLog("NetAppListFragment", "handleRoamingPolicy");
		// Tasks are built as inner instances of this presenter, so each one is bound to it.
		NetAppListPresenter presenter = fragment.presenter;
		if (enable)
			presenter.new PolicyTask(this.item, 209).execute(new Void[0]);
		else
			presenter.new PolicyTask(this.item, 211).execute(new Void[0]);
	}
	
	@Override
	public final void onCancel()
	{}
}
