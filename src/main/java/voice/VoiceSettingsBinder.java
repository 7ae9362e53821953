/*
 * Binder implementing ISettingsService. Every incoming call first checks that the caller holds the
 * required permission; if not, it returns silently. handleEvent hands the intent and the shared
 * SettingsHolder to a dispatch task run on an executor. Callback registration writes to both this
 * binder and the holder, so tasks get the current callback through the holder.
 */
package voice;

import android.content.Context;
import android.content.Intent;

import com.hihonor.hivoice.ISettingsService;
import com.hihonor.hivoice.ISettingsServiceCallback;

import app.concurrent.HsmExecutor;
import app.dispatch2.DispatchTask;
import app.log.HwLog2;

public final class VoiceSettingsBinder extends ISettingsService.Stub
{
	public Context context;
	public SettingsHolder handler;
	public ISettingsServiceCallback callback;
	
	public VoiceSettingsBinder(Context context)
	{
		super();
	    this.context = context;
	    
	    this.handler = new SettingsHolder(this.context);
	}
	
	public final boolean isPermissionDenied()
	{
		boolean result;
		Context context;
		
		context = this.context;
		// A missing context counts as denied. Only a result of -1
		// (PackageManager.PERMISSION_DENIED) from checkCallingPermission rejects the caller.
		if(context == null)
			result = true;
		else
			if(context.checkCallingPermission("hihonor.android.permission.ABILITY_FOR_HIVOICE") != -1)
				result = false;
			else
				result = true;
		
		return result;
	}
	
	@Override
	public final void handleEvent(Intent intent)
	{
		SettingsHolder handler;
		DispatchTask newtask;
		
		if(isPermissionDenied())
			return;
		
		HwLog2.infoLog("SysManagerBinder", "handleEvent");
		
		handler = this.handler;
		// The event is queued instead of handled on the binder thread. The task gets the shared
		// holder, not a copy of the callback.
		newtask = new DispatchTask(25, handler, intent);
		
		HsmExecutor.executeTask(newtask, "SysManagerController");
	}

	@Override
	public final void registerCallback(ISettingsServiceCallback cb)
	{
		if(isPermissionDenied())
			return;
	
		HwLog2.infoLog("SysManagerBinder", "registerCallback");
		// One callback slot is held, so a new registration replaces the previous one.
		this.callback = cb;
		this.handler.callback = cb;
	}
	
	@Override
	public final void unregisterCallback(ISettingsServiceCallback cb)
	{
		if(isPermissionDenied())
			return;
	
		HwLog2.infoLog("SysManagerBinder", "unregisterCallback");
		// Both slots are cleared whatever callback is passed in.
		this.callback = null;
		this.handler.callback = null;
	}

}
