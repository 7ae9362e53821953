/*
 * Stand-in for tmsdk.fg.creator.ManagerCreatorF (the security SDK's factory of its foreground
 * managers): builds the stand-in manager of the class asked for.
 */
package tmsdk.fg.creator;

public class ManagerCreatorF {
    public static <T> T getManager(Class<T> managerClass) {
        try {
            return managerClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
