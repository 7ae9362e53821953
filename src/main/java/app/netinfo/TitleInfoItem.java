/*
 * Heading row reporting type 0. Its title is either given directly or read once from a string
 * resource id when the row is built.
 */
package app.netinfo;

import app.context2.SystemUtils;

public final class TitleInfoItem extends BaseInfoItem {
    public String title;

    public TitleInfoItem(int titleResId) {
        this.title = SystemUtils.getStringRes(titleResId);
    }

    public TitleInfoItem(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public int getType() {
        return 0;
    }
}
