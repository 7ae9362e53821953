package app.netinfo;

public final class TextInfoItem extends BaseInfoItem {
    public String title;
    public String subtitle;

    /**
     * The one-argument form gives an empty subtitle, not the inherited null.
     */
    public TextInfoItem(String str) {
        this.title = str;
        this.subtitle = "";
    }

    public TextInfoItem(String str, String str2) {
        this.title = str;
        this.subtitle = str2;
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
        // Type 2 marks a text row.
        return 2;
    }
}
