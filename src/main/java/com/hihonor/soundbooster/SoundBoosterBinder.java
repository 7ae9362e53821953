/*
 * Binder stub whose release logs and then sets the helper service's static released flag, which
 * stops the restart in onDestroy.
 */
package com.hihonor.soundbooster;

import com.hihonor.systemmanager.SoundBooster;

import app.log.HwLog2;

public final class SoundBoosterBinder extends SoundBooster.Stub {
    @Override
    public void release() {
        HwLog2.infoLog("SoundBoosterHelperService", "release the binder");
        SoundBoosterHelperService.released.set(true);
    }
}
