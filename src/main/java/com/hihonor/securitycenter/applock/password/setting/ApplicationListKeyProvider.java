/*
 * Gives the sort key for an application list entry by joining its package name and user ID with no
 * separator, e.g. package "com.example" with user 10 yields "com.example10".
 */
package com.hihonor.securitycenter.applock.password.setting;

import app.sort.SortKeyProvider;

public final class ApplicationListKeyProvider
  extends SortKeyProvider {
  public ApplicationListKeyProvider() {
    super();
  }

  @Override
  public final String getStringKey(Object item) {
    return ((ApplicationListActivity.AppItem)item).packageName + ((ApplicationListActivity.AppItem)item).userId;
  }
}
