/*
 * Joins the Trash contract with ApplicationInfoProvider for app-related trash.
 */
package app.trash2;

import app.singleton.ApplicationInfoProvider;

public interface CacheItem extends Trash, ApplicationInfoProvider {}
