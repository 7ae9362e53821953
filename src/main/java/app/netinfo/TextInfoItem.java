/*
 * Plain text row reporting type 2. Rows built from a title alone get an empty subtitle rather than
 * BaseInfoItem's null.
 */
package app.netinfo;

public final class TextInfoItem extends BaseInfoItem {
    public String title;
    public String subtitle;

    public TextInfoItem(String title) {
        this.title = title;
        this.subtitle = "";
    }

    public TextInfoItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public String getSubtitle() {
        return this.subtitle;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public int getType() {
        return 2;
    }
}
