package com.hihonor.securitycenter.antivirus.utils;

/**
 * DatabaseConstant Util
 *
 */
public class DatabaseConstant {
    /**
     * appname.
     */
    public static final String APP_NAME = "appname";

    /**
     * apppakagename.
     */
    public static final String APP_PACKAGE_NAME = "apppakagename";

    /**
     * appicon.
     */
    public static final String APP_ICON = "appicon";

    /**
     * name.
     */
    public static final String ITEM_NAME = "name";

    /**
     * icon.
     */
    public static final String ITEM_ICON = "icon";

    /**
     * type.
     */
    public static final String ITEM_TYPE = "type";

    /**
     * result.
     */
    public static final String ITEM_RESULT = "result";

}
