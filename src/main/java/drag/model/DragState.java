/*
 * Mutable holder for one drag's previous and next drop slots, dragged view and app.
 */
package drag.model;

import com.hihonor.hideapp.drag.DragView;

import app.hideapp.bean.AppInfo2;

public final class DragState {

    public DropObject previous;
    public DropObject next;
    public DragView dragView;
    public AppInfo2 dropInfo;
}
