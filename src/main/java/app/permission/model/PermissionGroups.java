/*
 * Groups the single-bit permission types from PermissionBits into masks and answers membership
 * questions about a type. The static block builds the masks in dependency order, the small groups
 * first and then the class masks that OR them together. The fields with initializers that follow
 * run only after it. Each is* test ANDs the given type with one mask or bit and passes the result
 * to compareToZero, so a type counts as a member when it shares at least one bit. Every test
 * returns false for null, and all but isMultiPermissionType also log an error under the tag
 * PermissionClass.
 */
package app.permission.model;

import static app.permission.model.PermissionBits.*;

import java.math.BigInteger;

import app.log2.Logger2;
import permission.PermissionHelper;

public final class PermissionGroups {
    public static final BigInteger groupA;
    public static final BigInteger groupB;
    public static final BigInteger groupC;
    public static final BigInteger calendarMask;
    public static final BigInteger contactsMask;
    public static final BigInteger locationMask;
    public static final BigInteger nearbyDevicesMask;
    public static final BigInteger cameraMask;
    public static final BigInteger storageMask;
    public static final BigInteger classAMask;
    public static final BigInteger classBMask;
    public static final BigInteger classCMask;
    public static final BigInteger dangerousMask;
    public static final BigInteger classEMask;
    public static final BigInteger classFMask;
    public static final BigInteger classGMask;
    public static final BigInteger hwMonitorMask;
    public static final BigInteger fineControlMask;
    public static final BigInteger mediaControlMask;

    static {
        groupA = permissionBit2.or(permissionBit51).or(permissionBit50).or(permissionBit5).or(permissionBit12).or(permissionBit17).or(permissionBit49);
        groupB = permissionBit6.or(permissionBit4).or(permissionBit54).or(permissionBit16).or(permissionBit55).or(permissionBit53).or(permissionBit52).or(permissionBit48);
        groupC = permissionBit0.or(permissionBit14).or(permissionBit9);
        calendarMask = permissionBit11.or(permissionBit28);
        contactsMask = permissionBit1.or(permissionBit15).or(permissionBit33);
        locationMask = permissionBit3.or(permissionBit44).or(permissionBit41);
        nearbyDevicesMask = permissionBit56.or(permissionBit57).or(permissionBit58).or(permissionBit59).or(permissionBit62);
        // Holds bits 56, 57, 58, 59 and 60; it shares four bits with nearbyDevicesMask, so a
        // BLUETOOTH_SCAN type (bit 56) tests true against both.
        cameraMask = permissionBit56.or(permissionBit60).or(permissionBit57).or(permissionBit58).or(permissionBit59);
        // Built through aliases: permissionBit3SecondAlias is bit 3 and permissionBit8Alias is bit
        // 8, so the mask is bits 3, 8, 64, 66 and 69.
        storageMask = permissionBit3SecondAlias.or(permissionBit8Alias).or(permissionBit66).or(permissionBit64).or(permissionBit69);
        // A local rather than a field; it only feeds hwMonitorMask below.
        BigInteger hwMonitorBaseBits = permissionBit23.or(permissionBit21).or(permissionBit22).or(permissionBit22);
        // Must stay after the five masks it reads; moved above them, it would not compile, because
        // a blank static final cannot be read before its assignment.
        classAMask = groupA.or(groupB).or(groupC).or(calendarMask).or(contactsMask).or(permissionBit61).or(permissionBit60);
        // Besides the five bits of nearbyDevicesMask, holds 3, 7, 10, 27, 38, 41, 44, 63, 64, 65,
        // 66 and 69.
        classBMask = permissionBit3.or(permissionBit44).or(permissionBit41).or(permissionBit7).or(permissionBit10).or(permissionBit27).or(permissionBit38).or(permissionBit63).or(permissionBit64)
                .or(permissionBit65).or(permissionBit69).or(permissionBit66).or(nearbyDevicesMask);
        classCMask = permissionBit46.or(permissionBit47).or(permissionBit8Alias).or(permissionBit42Alias);
        // Example: isAndroidDangerousPermission(BigInteger.valueOf(1L << 46)) is true through
        // classCMask, while bit 32 alone (classFMask) gives false.
        dangerousMask = classAMask.or(classBMask).or(classCMask);
        classEMask = permissionBit13.or(permissionBit24).or(permissionBit20).or(permissionBit30);
        classFMask = permissionBit32;
        classGMask = permissionBit29;
        BigInteger hwMonitorExtraBits = permissionBit34.or(permissionBit36).or(permissionBit37).or(permissionBit35);
        // Thirteen bits in all: 21, 22 and 23, the class E bits 13, 20, 24 and 30, bit 32, bit 29,
        // and 34 to 37.
        hwMonitorMask = hwMonitorBaseBits.or(classEMask).or(classFMask).or(classGMask).or(hwMonitorExtraBits);
        fineControlMask = permissionBit11.or(permissionBit28);
        // Bits 47, 64, 65 and 69; bit 66 is not included, so READ_MEDIA_AUDIO alone fails
        // isMediaControl.
        mediaControlMask = permissionBit64.or(permissionBit65).or(permissionBit47).or(permissionBit69);
    }

    /** The SMS, phone and call log groups under the names the permission lists use (the Permissions tab keys
     *  its groups by these masks, the ones a spoken label gives in PermissionHelper). */
    public static final BigInteger smsMask = PermissionHelper.smsMask;
    public static final BigInteger SMS_GROUP = groupA;
    public static final BigInteger phoneMask = PermissionHelper.contactsMask;
    /**
     * Bits 1, 15 and 33, equal in value to contactsMask but a separate object, so compare the two
     * with equals, not ==.
     */
    public static final BigInteger callLogMask = permissionBit1.or(permissionBit15).or(permissionBit33);
    public static final BigInteger LOCATION_BACKGROUND = permissionBit44;
    /** The type a permission screen shows when it is given none: reading sensor data. */
    public static final BigInteger DEFAULT_PERMISSION_TYPE = permissionBit70;
    /** Types that stand for several platform permissions (see PermissionUtils.getSubPermissions). */
    public static final BigInteger multiPermissionMask = permissionBit17.or(permissionBit18);
    /** On restore, location types are changed as a whole group. */
    public static final BigInteger cloneGroupFilterMask = locationMask;
    /** On restore, fine-controlled calendar types keep the target's state when no operation is given. */
    public static final BigInteger cloneFilterMask = fineControlMask;

    /**
     * Returns false for null without logging. Example: a type with bit 17 set ANDs to 2^17 =
     * 131072, which compares above zero, so the result is true.
     */
    public static boolean isMultiPermissionType(BigInteger bigInteger) {
        if (bigInteger == null) {
            return false;
        }
        return compareToZero(bigInteger.and(multiPermissionMask)) != 0;
    }

    /**
     * Returns the sign, -1, 0 or 1, and -1 with an error log for null; every mask here is
     * non-negative, so an AND with one is never negative, and any result other than 0 means a
     * shared bit.
     */
    public static int compareToZero(BigInteger bigInteger) {
        if (bigInteger == null) {
            Logger2.logError("PermissionClass", "getCompareToZero permType is null");
            return -1;
        }
        return bigInteger.compareTo(BigInteger.valueOf(0L));
    }

    /**
     * Passing allPermissionBits (-1) returns true, since -1 AND dangerousMask is dangerousMask
     * itself.
     */
    public static boolean isAndroidDangerousPermission(BigInteger bigInteger) {
        // The null check has to come first in each test: bigInteger.and on null would throw
        // NullPointerException before compareToZero's own null branch is reached.
        if (bigInteger == null) {
            Logger2.logError("PermissionClass", "isAndroidDangerousPermission permType is null");
            return false;
        }
        return compareToZero(bigInteger.and(dangerousMask)) != 0;
    }

    public static boolean isClassAType(BigInteger bigInteger) {
        if (bigInteger == null) {
            Logger2.logError("PermissionClass", "isClassAType permType is null");
            return false;
        }
        return compareToZero(bigInteger.and(classAMask)) != 0;
    }

    public static boolean isClassBType(BigInteger bigInteger) {
        if (bigInteger == null) {
            Logger2.logError("PermissionClass", "isClassBType permType is null");
            return false;
        }
        return compareToZero(bigInteger.and(classBMask)) != 0;
    }

    public static boolean isClassCType(BigInteger bigInteger) {
        if (bigInteger == null) {
            Logger2.logError("PermissionClass", "isClassCType permType is null");
            return false;
        }
        return compareToZero(bigInteger.and(classCMask)) != 0;
    }

    public static boolean isClassEType(BigInteger bigInteger) {
        if (bigInteger == null) {
            Logger2.logError("PermissionClass", "isClassEType permType is null");
            return false;
        }
        return compareToZero(bigInteger.and(classEMask)) != 0;
    }

    /**
     * classFMask is the single bit 32, so this is true exactly when bit 32 is set, whatever else
     * the type holds.
     */
    public static boolean isClassFType(BigInteger bigInteger) {
        if (bigInteger == null) {
            Logger2.logError("PermissionClass", "isClassFType permType is null");
            return false;
        }
        return compareToZero(bigInteger.and(classFMask)) != 0;
    }

    public static boolean isClassGType(BigInteger bigInteger) {
        if (bigInteger == null) {
            Logger2.logError("PermissionClass", "isClassGType permType is null");
            return false;
        }
        return compareToZero(bigInteger.and(classGMask)) != 0;
    }

    /**
     * Example: bit 28 alone, 268435456, ANDs to itself and returns true; bit 11 alone does too.
     */
    public static boolean isFineControl(BigInteger bigInteger) {
        if (bigInteger == null) {
            Logger2.logError("PermissionClass", "isFineControl permType is null");
            return false;
        }
        return compareToZero(bigInteger.and(fineControlMask)) != 0;
    }

    public static boolean isHwMonitorPermission(BigInteger bigInteger) {
        if (bigInteger == null) {
            Logger2.logError("PermissionClass", "isHwMonitorPermission permType is null");
            return false;
        }
        return compareToZero(bigInteger.and(hwMonitorMask)) != 0;
    }

    public static boolean isMediaControl(BigInteger bigInteger) {
        if (bigInteger == null) {
            Logger2.logError("PermissionClass", "isMediaControl permType is null");
            return false;
        }
        return compareToZero(bigInteger.and(mediaControlMask)) != 0;
    }

    public static boolean isNearbyDevicesGroup(BigInteger bigInteger) {
        if (bigInteger == null) {
            Logger2.logError("PermissionClass", "isNearbyDevicesGroup permType is null");
            return false;
        }
        return compareToZero(bigInteger.and(nearbyDevicesMask)) != 0;
    }

    public static boolean isReadCalendar(BigInteger bigInteger) {
        if (bigInteger == null) {
            Logger2.logError("PermissionClass", "isReadCalendar permType is null");
            return false;
        }
        return compareToZero(bigInteger.and(permissionBit11)) != 0;
    }

    /**
     * Tests bits 16 and 17 one by one; the result matches a single test against both bits OR-ed,
     * so 2^16 + 2^17 = 196608 passes on the first check.
     */
    public static boolean isUnControlledClassAType(BigInteger bigInteger) {
        if (bigInteger == null) {
            Logger2.logError("PermissionClass", "isUnControlledClassAType permType is null");
            return false;
        }
        return compareToZero(bigInteger.and(permissionBit16)) != 0 || compareToZero(bigInteger.and(permissionBit17)) != 0;
    }

    /**
     * Matches bit 28 only; together with isReadCalendar, it splits the two bits that isFineControl
     * tests as one.
     */
    public static boolean isWriteCalendar(BigInteger bigInteger) {
        if (bigInteger == null) {
            Logger2.logError("PermissionClass", "isWriteCalendar permType is null");
            return false;
        }
        return compareToZero(bigInteger.and(permissionBit28)) != 0;
    }
}
