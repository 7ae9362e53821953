/*
 * Lazily creates one shared holder under a class lock with a double null check. Callers store a
 * GridCalculator in its field and read it back later.
 */
package hideapp.util;

public final class CalculatorHolder {
    public static CalculatorHolder instance;

    public static CalculatorHolder getInstance() {
        if (instance == null) {
            synchronized (CalculatorHolder.class) {
                if (instance == null) {
                    instance = new CalculatorHolder();
                }
            }
        }
        return instance;

    }

    public GridCalculator calculator;
}
