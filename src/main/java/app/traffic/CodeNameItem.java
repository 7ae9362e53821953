/*
 * Code and name pair implementing CodeItem, whose equality and hash depend on the code alone.
 */
package app.traffic;

public final class CodeNameItem implements CodeItem {

    public int code;
    public String name;

    public CodeNameItem(int code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public final int getCode() {
        return this.code;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality requires the exact same class and compares only code, so items with code 5 but
        // different names are equal.
        if (obj != null && CodeNameItem.class == obj.getClass()) {
            return this.code == ((CodeNameItem) obj).code;
        }
        return false;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    public final int hashCode() {
        // Integer hashes to its own value, so code 5 hashes to 5, consistent with equals.
        return Integer.valueOf(this.code).hashCode();
    }
}
