package model;

import android.content.Context;

/**
 * One scene event of the system manager (such as a voice "optimize" request): when it happened,
 * whether the receiver should reload its config and clear its model, and the package concerned.
 */
public final class ReportEvent {
    public Context context;
    public boolean initConfig;
    public long reportTime;
    public boolean clearModel;
    public String packageName = "";
}
