package com.hihonor.library.grule.rules.xml;

import android.content.Context;

import java.util.ArrayList;

/**
 * A rule list read from XML: an optional file on disk, named by the subclass, merged with a source
 * bundled in the app. Subclasses say where the bundled source is and how the two are merged.
 */
public abstract class BaseXmlRule {
    /**
     * Path of the rule file on disk; an empty path means there is none.
     */
    public abstract String getDiskPath();

    /**
     * The rule entries, read afresh on each call.
     */
    public abstract ArrayList loadRules(Context context);
}
