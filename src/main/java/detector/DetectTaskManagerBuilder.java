package detector;

import app.singleton.SingletonContainer;

/**
 * Creates DetectTaskManagers under fresh ids and registers them, so they can be found again by
 * id (SingletonContainer.SingletonRegistry.getSingleton).
 */
public final class DetectTaskManagerBuilder extends SingletonContainer<DetectTaskManager> {
    @Override
    public DetectTaskManager instantiate(long id) {
        return new DetectTaskManager(id);
    }

    public DetectTaskManager build() {
        return createSingleton();
    }
}
