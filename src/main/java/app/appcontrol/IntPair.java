package app.appcontrol;

/**
 * Int pair
 */
public final class IntPair {


    /**
     * 数字1
     */
    public final int first;
    /**
     * 数字2
     */
    public final int second;

    /**
     * 构造器
     * @param first 数字1
     * @param second 数字2
     */
    public IntPair(int first, int second) {
        // Both values are final, so a pair never changes once built.
        this.first = first;
        this.second = second;
    }
}
