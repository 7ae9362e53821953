package app.module;

import android.content.ContentValues;
import android.content.Context;

import app.harassment.db.BlockOptionUtil;

/**
 * What the interception engine is built from: the application context and the blocking switches
 * as they are stored now.
 */
public class BaseManagerInit {
    public final Context context;

    public BaseManagerInit(Context context) {
        this.context = context;
    }

    /** The current switches of both cards. */
    public ContentValues loadOptions() {
        return BlockOptionUtil.getRules(context);
    }
}
