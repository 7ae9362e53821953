package app.battery;

/**
 * Power draw figures (mA) of one board from the product configuration.
 */
public final class ProductConfig {
    public String board;
    public double dataPower;
    public double fifthGenerationNetwork;
    public double alwaysOnDisplay;
}
