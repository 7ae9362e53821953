/*
 * Holds the context and item list that each subclass builds and fills.
 */
package security.permission.factory;

import android.content.Context;

import app.permission.item.PermissionItem;

import java.util.ArrayList;

public abstract class ItemFactory {
    public Context context;
    public ArrayList<PermissionItem> items;
}
