/*
 * Click listener that calls onBackInvoked on the stored NetAppListActivity.
 */
package netapp;

import android.view.View;

import com.hihonor.systemmanager.cyvemex.netapp.ui.NetAppListActivity;
import com.hihonor.systemmanager.netassistant.view.SearchViewBaseActivity;

public final class BackClickListener
implements android.view.View.OnClickListener
{

	public final int index;
	public final NetAppListActivity activity;
	  
	public BackClickListener(NetAppListActivity activity, int index)
	{
	    this.index = index;
	    this.activity = activity;
	}
	
	
	public final void onClick(View view)
	{
		SearchViewBaseActivity activity;
		// Every value of index leads to the same call. The field assigned to a
		// SearchViewBaseActivity variable shows that NetAppListActivity is a subtype of it.
		switch(this.index)
		{
			case 0:
				activity = this.activity;
				activity.onBackInvoked();
				break;
			default:
				activity = this.activity;
				activity.onBackInvoked();
				break;
	    }
	}
}
