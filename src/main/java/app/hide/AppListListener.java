package app.hide;

import app.hideapp.bean.AppInfo2;

import java.util.ArrayList;

/**
 * Receives app info page by page. The final call has isCompleted true, and its list may be empty.
 */
public interface AppListListener {
    /**
     * Called when the list of app data should be updated.
     *
     * @param page the page which the new data belongs to
     * @param appList the list of app info
     * @param isCompleted whether all data have been loaded
     * @param isLanguageChanged whether the language settings are changed
     */
    void onAppsUpdated(int page, ArrayList<AppInfo2> appList, boolean isCompleted,
        boolean isLanguageChanged);
}
