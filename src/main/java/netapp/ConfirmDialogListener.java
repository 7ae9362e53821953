/*
 * Dialog click handler that asks the fragment's presenter to restrict the held app entry in the
 * background. It ignores which button was pressed.
 */
package netapp;

import android.content.DialogInterface;

public final class ConfirmDialogListener
implements android.content.DialogInterface.OnClickListener
{
	public final netapp.cache.NetApp.AbstractInfo item;
	public final NetAppListFragment fragment;
	
	public ConfirmDialogListener(NetAppListFragment fragment, netapp.cache.NetApp.AbstractInfo item)
	{
		super();
		this.fragment = fragment;
		this.item = item;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
	    this.fragment.presenter.restrictItemInBackground(this.item);
	}
}
