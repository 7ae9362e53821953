/*
 * Holder for a Context and the current settings-service callback. VoiceSettingsBinder updates the
 * callback.
 */
package voice;

import android.content.Context;

import com.hihonor.hivoice.ISettingsServiceCallback;

public final class SettingsHolder
{

	public Context context;
	public ISettingsServiceCallback callback;
	public SettingsHolder(Context context)
	{
		super();
	    this.context = context;
	}

}
