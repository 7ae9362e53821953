package app.power;

/**
 * Told when the power kit service connection comes up or goes away.
 */
public interface ConnectionListener {
    void onConnected();

    void onDisconnected();
}
