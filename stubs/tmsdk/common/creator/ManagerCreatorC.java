/*
 * Stand-in for tmsdk.common.creator.ManagerCreatorC (the security SDK's factory of its common
 * managers): builds the stand-in manager of the class asked for.
 */
package tmsdk.common.creator;

public class ManagerCreatorC {
    public static <T> T getManager(Class<T> managerClass) {
        try {
            return managerClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
