/*
 * Immutable row model for the startup switch list. type is the switch index used by the adapter
 * and listener, and title and description are the row's text. toString formats all three as
 * "[index: … title: … des: …]".
 */
package startup;


import app.helper.LogUtil;

public final class StartupItem {
    public final int type;
    public final String title;
    public final String description;

    public StartupItem(int type, String title, String description) {
        this.type = type;
        this.title = title;
        this.description = description;
    }

    @Override
    public final String toString() {
        StringBuilder builder = LogUtil.newBuilder("[index: ");
        builder.append(this.type);
        builder.append(" title: ");
        builder.append(this.title);
        builder.append(" des: ");
        return builder.append(this.description).append(']').toString();
    }
}
