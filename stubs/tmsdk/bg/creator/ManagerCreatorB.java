/*
 * Stand-in for tmsdk.bg.creator.ManagerCreatorB (the security SDK's factory of its background
 * managers): builds the stand-in manager of the class asked for.
 */
package tmsdk.bg.creator;

public class ManagerCreatorB {
    public static <T> T getManager(Class<T> managerClass) {
        try {
            return managerClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
