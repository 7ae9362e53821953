/*
 * Applies one action, chosen by the constructor's type, to the held PathIdProcessor. Types 0 and 1
 * pass a String item to kill-process or path id handling, and type 2 applies an update config from
 * a MaliAppInfo.
 */
package com.hihonor.securitycenter.antivirus.behavior;

import java.util.function.Consumer;

import app.risk.MaliAppInfo;

public final class PathIdConsumer implements Consumer {
    public final int type;
    public final PathIdProcessor receiver;

    public PathIdConsumer(PathIdProcessor pathIdProcessor, int type) {
        this.type = type;
        this.receiver = pathIdProcessor;
    }

    @Override
    public final void accept(Object item) {
        switch (this.type) {
            case 0:
                PathIdProcessor.PathIdDelayTask.accessKillProcessOf(this.receiver, (String) item);
                break;
            case 1:
                PathIdProcessor.accessRunKillAppPathIdProcess(this.receiver, (String) item);
                break;
            case 2:
                PathIdProcessor.accessApplyUpdateConfig(this.receiver, (MaliAppInfo) item);
                break;
            // Every type other than 0, 1 and 2 lands here and deletes the item's malicious data,
            // so the item must be a MaliAppInfo.
            default:
                this.receiver.deleteMaliciousData((MaliAppInfo) item);
                break;
        }
    }
}
