/*
 * Adds nothing to ListGridActivity. It gives that behavior a distinct class, which
 * ClickAction.getFavoriteOrApkIntent uses as its target.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

public class ListSubTrashSetActivity extends ListGridActivity {

}
