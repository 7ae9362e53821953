package app.addview;

/**
 * Item state.
 */
public final class ItemState {
    /**
     * Null until setTitle is called or the public field is assigned.
     */
    public String title; // title
    public boolean selected; // checked or not
    /**
     * Stays -1 until setPosition assigns a position, so a negative value means none has been set.
     */
    public int position = -1; // pos
    /**
     * Starts true. disable() only ever clears it, and no method here sets it back, though the
     * field is public.
     */
    public boolean enabled = true; // enable

    /**
     * ItemState.
     */
    public ItemState() {
    }

    /**
     * get title.
     *
     * @return String title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * get pos.
     *
     * @return pos
     */
    public final int getPosition() {
        return position;
    }

    /**
     * get result.
     *
     * @return selected or not
     */
    public final boolean isSelected() {
        return selected;
    }

    /**
     * get enable.
     *
     * @return enabled or not
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * set selected.
     *
     * @param boo selected
     */
    public final void setSelected(final boolean boo) {
        selected = boo;
    }

    /**
     * disable.
     */
    public final void disable() {
        enabled = false;
    }

    /**
     * set title.
     *
     * @param title title
     */
    public final void setTitle(final String title) {
        this.title = title;
    }

    /**
     * set item pos.
     *
     * @param num pos
     */
    public final void setPosition(final int num) {
        position = num;
    }
}
