/*
 * Joins the elements of an iterator with a fixed separator; mode only changes what toString
 * returns.
 */
package app.helper;

import java.util.Iterator;

public final class Joiner {
    public final int mode;
    public String separator;

    public Joiner(String separator, int mode) {
        this.mode = mode;
        this.separator = separator;
    }

    /**
     * join string.
     *
     * @param it string Iterator
     * @return the joined string
     */
    public String join(Iterator<?> it) {
        if (null == it) {
            return "";
        }
        if (!it.hasNext()) {
            return "";
        }
        // The first element goes in without a separator, so separators fall only between elements:
        // a, b, c with ", " gives "a, b, c".
        StringBuilder sb = new StringBuilder();
        sb.append(it.next());
        while (it.hasNext()) {
            sb.append(separator);
            sb.append(it.next());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        // Mode 1 returns the separator itself; any other mode falls back to Object's
        // class-and-hash form.
        switch (mode) {
            case 1:
                return this.separator;
            case 0:
            default:
                return super.toString();
        }
    }
}
