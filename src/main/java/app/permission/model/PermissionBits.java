/*
 * Defines the permission-type bit constants of the permission model. Each permissionBitN is the
 * BigInteger 2^N, and the named constants below give those bits, or OR-ed unions of them, the
 * names callers test with. A permission type is a set of bits, and a test ANDs it with one of
 * these values and compares the result with zero, as PermissionGroups does. The static block must
 * run before the named initializers, which Java ensures here because static initializers run in
 * textual order. Several fields are aliases that hold the very same BigInteger object as another
 * bit.
 */
package app.permission.model;

import java.math.BigInteger;

public final class PermissionBits {
    /**
     * Holds -1, which in BigInteger's two's-complement view has every bit set, so
     * x.and(allPermissionBits) returns x for any x, and any mask test against it is true.
     */
    public static final BigInteger allPermissionBits;
    /**
     * Each permissionBitN field holds exactly one set bit, bit N; the number in the name is the
     * shift used in the static block.
     */
    public static final BigInteger permissionBit0;
    public static final BigInteger permissionBit1;
    public static final BigInteger permissionBit2;
    public static final BigInteger permissionBit3;
    /**
     * Alias fields carry no bit of their own: each is assigned another field's object in the
     * static block, so it equals that field under both equals and ==.
     */
    public static final BigInteger permissionBit3Alias;
    public static final BigInteger permissionBit4;
    public static final BigInteger permissionBit5;
    public static final BigInteger permissionBit6;
    public static final BigInteger permissionBit7;
    public static final BigInteger permissionBit8;
    public static final BigInteger permissionBit9;
    public static final BigInteger permissionBit10;
    public static final BigInteger permissionBit11;
    public static final BigInteger permissionBit12;
    public static final BigInteger permissionBit13;
    public static final BigInteger permissionBit14;
    public static final BigInteger permissionBit15;
    public static final BigInteger permissionBit16;
    public static final BigInteger permissionBit17;
    /**
     * The same object as permissionBit3Alias, and so the same object as permissionBit3.
     */
    public static final BigInteger permissionBit3SecondAlias;
    public static final BigInteger permissionBit18;
    public static final BigInteger permissionBit20;
    public static final BigInteger permissionBit21;
    public static final BigInteger permissionBit22;
    public static final BigInteger permissionBit23;
    public static final BigInteger permissionBit24;
    public static final BigInteger permissionBit25;
    public static final BigInteger permissionBit26;
    public static final BigInteger permissionBit27;
    public static final BigInteger permissionBit28;
    public static final BigInteger permissionBit29;
    public static final BigInteger permissionBit30;
    public static final BigInteger permissionBit32;
    public static final BigInteger permissionBit33;
    public static final BigInteger permissionBit34;
    public static final BigInteger permissionBit35;
    public static final BigInteger permissionBit36;
    public static final BigInteger permissionBit37;
    public static final BigInteger permissionBit38;
    public static final BigInteger permissionBit41;
    public static final BigInteger permissionBit42;
    public static final BigInteger permissionBit43;
    public static final BigInteger permissionBit44;
    public static final BigInteger permissionBit45;
    public static final BigInteger permissionBit46;
    public static final BigInteger permissionBit8Alias;
    public static final BigInteger permissionBit47;
    public static final BigInteger permissionBit42Alias;
    public static final BigInteger permissionBit48;
    public static final BigInteger permissionBit49;
    public static final BigInteger permissionBit50;
    public static final BigInteger permissionBit51;
    public static final BigInteger permissionBit52;
    public static final BigInteger permissionBit53;
    public static final BigInteger permissionBit54;
    public static final BigInteger permissionBit55;
    public static final BigInteger permissionBit56;
    public static final BigInteger permissionBit57;
    public static final BigInteger permissionBit58;
    public static final BigInteger permissionBit59;
    public static final BigInteger permissionBit56Alias;
    public static final BigInteger permissionBit60;
    public static final BigInteger permissionBit61;
    public static final BigInteger permissionBit62;
    public static final BigInteger permissionBit63;
    public static final BigInteger permissionBit64;
    public static final BigInteger permissionBit65;
    public static final BigInteger permissionBit66;
    public static final BigInteger permissionBit69;
    public static final BigInteger permissionBit70;

    static {
        // Built from the long -1; BigInteger.valueOf keeps the sign, so this value is negative,
        // unlike every single-bit field.
        allPermissionBits = BigInteger.valueOf(-1L);
        // Worked values: shiftLeft(n) on 1 gives 2^n, so bit 0 is 1, bit 5 is 32 and bit 14 is
        // 16384.
        permissionBit0 = BigInteger.valueOf(1L).shiftLeft(0);
        permissionBit1 = BigInteger.valueOf(1L).shiftLeft(1);
        permissionBit2 = BigInteger.valueOf(1L).shiftLeft(2);
        permissionBit3 = BigInteger.valueOf(1L).shiftLeft(3);
        // Gets the existing object rather than a new shift; the sharing does no harm because
        // BigInteger is immutable and or/and return new values.
        permissionBit3Alias = permissionBit3;
        permissionBit4 = BigInteger.valueOf(1L).shiftLeft(4);
        permissionBit5 = BigInteger.valueOf(1L).shiftLeft(5);
        permissionBit6 = BigInteger.valueOf(1L).shiftLeft(6);
        permissionBit7 = BigInteger.valueOf(1L).shiftLeft(7);
        permissionBit8 = BigInteger.valueOf(1L).shiftLeft(8);
        permissionBit9 = BigInteger.valueOf(1L).shiftLeft(9);
        permissionBit10 = BigInteger.valueOf(1L).shiftLeft(10);
        permissionBit11 = BigInteger.valueOf(1L).shiftLeft(11);
        permissionBit12 = BigInteger.valueOf(1L).shiftLeft(12);
        permissionBit13 = BigInteger.valueOf(1L).shiftLeft(13);
        permissionBit14 = BigInteger.valueOf(1L).shiftLeft(14);
        permissionBit15 = BigInteger.valueOf(1L).shiftLeft(15);
        permissionBit16 = BigInteger.valueOf(1L).shiftLeft(16);
        permissionBit17 = BigInteger.valueOf(1L).shiftLeft(17);
        // Reads permissionBit3Alias, so this line has to stay after that field's assignment: Java
        // rejects reading a blank static final by simple name before it is definitely assigned.
        permissionBit3SecondAlias = permissionBit3Alias;
        permissionBit18 = BigInteger.valueOf(1L).shiftLeft(18);
        BigInteger.valueOf(1L).shiftLeft(19);
        permissionBit20 = BigInteger.valueOf(1L).shiftLeft(20);
        permissionBit21 = BigInteger.valueOf(1L).shiftLeft(21);
        permissionBit22 = BigInteger.valueOf(1L).shiftLeft(22);
        permissionBit23 = BigInteger.valueOf(1L).shiftLeft(23);
        permissionBit24 = BigInteger.valueOf(1L).shiftLeft(24);
        permissionBit25 = BigInteger.valueOf(1L).shiftLeft(25);
        permissionBit26 = BigInteger.valueOf(1L).shiftLeft(26);
        permissionBit27 = BigInteger.valueOf(1L).shiftLeft(27);
        permissionBit28 = BigInteger.valueOf(1L).shiftLeft(28);
        permissionBit29 = BigInteger.valueOf(1L).shiftLeft(29);
        permissionBit30 = BigInteger.valueOf(1L).shiftLeft(30);
        // Bit 32 is 4294967296, already beyond int range; BigInteger keeps it exact.
        permissionBit32 = BigInteger.valueOf(1L).shiftLeft(32);
        permissionBit33 = BigInteger.valueOf(1L).shiftLeft(33);
        permissionBit34 = BigInteger.valueOf(1L).shiftLeft(34);
        permissionBit35 = BigInteger.valueOf(1L).shiftLeft(35);
        permissionBit36 = BigInteger.valueOf(1L).shiftLeft(36);
        permissionBit37 = BigInteger.valueOf(1L).shiftLeft(37);
        permissionBit38 = BigInteger.valueOf(1L).shiftLeft(38);
        BigInteger.valueOf(1L).shiftLeft(39);
        BigInteger.valueOf(1L).shiftLeft(40);
        permissionBit41 = BigInteger.valueOf(1L).shiftLeft(41);
        permissionBit42 = BigInteger.valueOf(1L).shiftLeft(42);
        permissionBit43 = BigInteger.valueOf(1L).shiftLeft(43);
        permissionBit44 = BigInteger.valueOf(1L).shiftLeft(44);
        permissionBit45 = BigInteger.valueOf(1L).shiftLeft(45);
        permissionBit46 = BigInteger.valueOf(1L).shiftLeft(46);
        // Points at permissionBit8's object; PermissionGroups builds storageMask and classCMask
        // from this alias, which gives the same bits as permissionBit8.
        permissionBit8Alias = permissionBit8;
        permissionBit47 = BigInteger.valueOf(1L).shiftLeft(47);
        // The same object as permissionBit42; PermissionGroups uses it in classCMask.
        permissionBit42Alias = permissionBit42;
        permissionBit48 = BigInteger.valueOf(1L).shiftLeft(48);
        permissionBit49 = BigInteger.valueOf(1L).shiftLeft(49);
        permissionBit50 = BigInteger.valueOf(1L).shiftLeft(50);
        permissionBit51 = BigInteger.valueOf(1L).shiftLeft(51);
        permissionBit52 = BigInteger.valueOf(1L).shiftLeft(52);
        permissionBit53 = BigInteger.valueOf(1L).shiftLeft(53);
        permissionBit54 = BigInteger.valueOf(1L).shiftLeft(54);
        permissionBit55 = BigInteger.valueOf(1L).shiftLeft(55);
        permissionBit56 = BigInteger.valueOf(1L).shiftLeft(56);
        permissionBit57 = BigInteger.valueOf(1L).shiftLeft(57);
        permissionBit58 = BigInteger.valueOf(1L).shiftLeft(58);
        permissionBit59 = BigInteger.valueOf(1L).shiftLeft(59);
        permissionBit56Alias = permissionBit56;
        permissionBit60 = BigInteger.valueOf(1L).shiftLeft(60);
        permissionBit61 = BigInteger.valueOf(1L).shiftLeft(61);
        permissionBit62 = BigInteger.valueOf(1L).shiftLeft(62);
        // 2^63 is 9223372036854775808; as a long, 1L << 63 would be negative, but this BigInteger
        // stays positive, so mask tests against zero keep working.
        permissionBit63 = BigInteger.valueOf(1L).shiftLeft(63);
        // From bit 64 on, the value no longer fits in a long at all: in Java 1L << 64 is 1,
        // because long shifts use the count modulo 64, while shiftLeft(64) gives 2^64 =
        // 18446744073709551616.
        permissionBit64 = BigInteger.valueOf(1L).shiftLeft(64);
        permissionBit65 = BigInteger.valueOf(1L).shiftLeft(65);
        permissionBit66 = BigInteger.valueOf(1L).shiftLeft(66);
        BigInteger.valueOf(1L).shiftLeft(67);
        permissionBit69 = BigInteger.valueOf(1L).shiftLeft(69);
        permissionBit70 = BigInteger.valueOf(1L).shiftLeft(70);
    }

    /*
     * Names for the bits above, as the permission tables and the callers use them. Each name
     * stands for the bit (or, for a group, the bits) that PermissionGroups gives that
     * permission's group: contacts 0/14/9, call log 1/15/33, SMS 2/5/12/17/49/50/51, phone
     * 4/6/16/48/52-55, calendar 11/28, location 3 (coarse)/41 (fine)/44 (background) and 43 (approximate), camera 10, microphone 7, nearby devices
     * 56-59/62, media 64-66/69, class E 13/20/24/30, class F 32, class G 29.
     */
    public static final BigInteger READ_CONTACTS = permissionBit0;
    /**
     * These initializers run after the static block because they follow it in the text; placed
     * above it, they would read null and the .or calls would throw NullPointerException.
     */
    public static final BigInteger WRITE_CONTACTS = permissionBit14;
    public static final BigInteger GET_ACCOUNTS = permissionBit9;
    /**
     * Union of bits 0, 14 and 9: 1 + 16384 + 512 = 16897, the same bits as groupC in
     * PermissionGroups.
     */
    public static final BigInteger CONTACTS = READ_CONTACTS.or(WRITE_CONTACTS).or(GET_ACCOUNTS);
    public static final BigInteger READ_CALL_LOG = permissionBit1;
    public static final BigInteger WRITE_CALL_LOG = permissionBit15;
    public static final BigInteger PROCESS_OUTGOING_CALLS = permissionBit33;
    public static final BigInteger READ_SMS = permissionBit2;
    public static final BigInteger SEND_SMS = permissionBit5;
    public static final BigInteger RECEIVE_SMS = permissionBit12;
    public static final BigInteger WAP_PUSH_MMS = permissionBit17;
    public static final BigInteger RECEIVE_WAP_PUSH = permissionBit49;
    public static final BigInteger RECEIVE_MMS = permissionBit50;
    public static final BigInteger READ_CELL_BROADCASTS = permissionBit51;
    public static final BigInteger CALL_PHONE = permissionBit4;
    public static final BigInteger READ_PHONE_STATE = permissionBit6;
    /**
     * Bit 18 is not part of PHONE_BACKGROUND; in PermissionGroups it appears only in
     * multiPermissionMask.
     */
    public static final BigInteger SIP_CALLS = permissionBit18;
    public static final BigInteger ACCEPT_HANDOVER = permissionBit48;
    public static final BigInteger ADD_VOICEMAIL = permissionBit52;
    public static final BigInteger USE_SIP = permissionBit53;
    public static final BigInteger READ_PHONE_NUMBERS = permissionBit54;
    public static final BigInteger ANSWER_PHONE_CALLS = permissionBit55;
    /**
     * The same eight bits that PermissionGroups ORs into groupB, so a type tests alike against
     * either; bit 16 comes in through permissionBit16, since no named constant here holds it.
     */
    public static final BigInteger PHONE_BACKGROUND = CALL_PHONE.or(READ_PHONE_STATE).or(permissionBit16)
            .or(ACCEPT_HANDOVER).or(ADD_VOICEMAIL).or(USE_SIP).or(READ_PHONE_NUMBERS).or(ANSWER_PHONE_CALLS);
    public static final BigInteger READ_CALENDAR = permissionBit11;
    public static final BigInteger WRITE_CALENDAR = permissionBit28;
    /**
     * Bits 11 and 28: 2048 + 268435456 = 268437504, equal in value to calendarMask and
     * fineControlMask in PermissionGroups.
     */
    public static final BigInteger CALENDAR = READ_CALENDAR.or(WRITE_CALENDAR);
    public static final BigInteger LOCATION = permissionBit3;
    public static final BigInteger FUDGE_LOCATION = permissionBit43;
    /**
     * Pairs such as ACCESS_FUDGE_LOCATION and FUDGE_LOCATION hold one object under two names, so
     * either name tests the same bit.
     */
    public static final BigInteger ACCESS_FUDGE_LOCATION = FUDGE_LOCATION;
    public static final BigInteger BACKGROUND_LOCATION = permissionBit44;
    public static final BigInteger ACCESS_BACKGROUND_LOCATION = BACKGROUND_LOCATION;
    public static final BigInteger ACCESS_FINE_LOCATION = permissionBit41;
    public static final BigInteger ACCESS_COARSE_LOCATION = LOCATION;
    /**
     * Bits 41 and 3 together, 2^41 + 8 = 2199023255560; a type with only coarse or only fine
     * location still shares a bit with it.
     */
    public static final BigInteger OVERSEA_FINE_LOCATION_COARSE_LOCATION_CLONE = ACCESS_FINE_LOCATION.or(ACCESS_COARSE_LOCATION);
    public static final BigInteger RECORD_AUDIO = permissionBit7;
    public static final BigInteger MICROPHONE_BACKGROUND = RECORD_AUDIO;
    public static final BigInteger CAMERA = permissionBit10;
    public static final BigInteger BODY_SENSORS = permissionBit27;
    /**
     * Background body sensors get a bit of their own, 63, separate from BODY_SENSORS at 27, while
     * MICROPHONE_BACKGROUND above reuses bit 7.
     */
    public static final BigInteger BODY_SENSORS_BACKGROUND = permissionBit63;
    public static final BigInteger ACTIVITY_RECOGNITION = permissionBit38;
    public static final BigInteger SPORT_DATA = ACTIVITY_RECOGNITION;
    /**
     * STORAGE and WRITE_EXTERNAL_STORAGE are bit 8, while READ_EXTERNAL_STORAGE is bit 46, so a
     * test for one does not match the other.
     */
    public static final BigInteger STORAGE = permissionBit8;
    public static final BigInteger WRITE_EXTERNAL_STORAGE = STORAGE;
    public static final BigInteger READ_EXTERNAL_STORAGE = permissionBit46;
    public static final BigInteger ACCESS_MEDIA_LOCATION = permissionBit47;
    public static final BigInteger MANAGE_EXTERNAL_STORAGE = permissionBit42;
    public static final BigInteger MANAGE_STORAGE_SPECIAL = MANAGE_EXTERNAL_STORAGE;
    public static final BigInteger READ_MEDIA_IMAGES = permissionBit64;
    public static final BigInteger PERMISSION_IMAGES = READ_MEDIA_IMAGES;
    public static final BigInteger READ_MEDIA_VIDEO = permissionBit65;
    public static final BigInteger PERMISSION_VIDEO = READ_MEDIA_VIDEO;
    public static final BigInteger READ_MEDIA_AUDIO = permissionBit66;
    public static final BigInteger PERMISSION_AUDIO = READ_MEDIA_AUDIO;
    /**
     * READ_MEDIA_AURAL is just bit 66, while READ_MEDIA_VISUAL below ORs together three bits.
     */
    public static final BigInteger READ_MEDIA_AURAL = READ_MEDIA_AUDIO;
    public static final BigInteger READ_MEDIA_VISUAL_USER_SELECTED = permissionBit69;
    /**
     * Bits 64, 65 and 69: (1 + 2 + 32) × 2^64 = 35 × 18446744073709551616 = 645636042579834306560,
     * a value no long can hold.
     */
    public static final BigInteger READ_MEDIA_VISUAL = READ_MEDIA_IMAGES.or(READ_MEDIA_VIDEO).or(READ_MEDIA_VISUAL_USER_SELECTED);
    public static final BigInteger BLUETOOTH_SCAN = permissionBit56;
    public static final BigInteger NEARBY_DEVICES = BLUETOOTH_SCAN;
    public static final BigInteger BLUETOOTH_CONNECT = permissionBit57;
    public static final BigInteger BLUETOOTH_ADVERTISE = permissionBit58;
    public static final BigInteger UWB_RANGING = permissionBit59;
    public static final BigInteger NEARBY_WIFI_DEVICES = permissionBit62;
    /**
     * Five bits, 56, 57, 58, 59 and 62, the same set as nearbyDevicesMask in PermissionGroups;
     * NEARBY_DEVICES above is only bit 56.
     */
    public static final BigInteger NEARBYDEVICES = BLUETOOTH_SCAN.or(BLUETOOTH_CONNECT).or(BLUETOOTH_ADVERTISE)
            .or(UWB_RANGING).or(NEARBY_WIFI_DEVICES);
    public static final BigInteger GET_INSTALLED_APPS = permissionBit60;
    public static final BigInteger GET_APP_LIST = GET_INSTALLED_APPS;
    public static final BigInteger POST_NOTIFICATIONS = permissionBit61;
    public static final BigInteger SEND_MMS = permissionBit13;
    public static final BigInteger CALL_FORWARD = permissionBit20;
    public static final BigInteger INSTALL_SHORTCUT = permissionBit24;
    public static final BigInteger BROWSER_HISTORY = permissionBit30;
    public static final BigInteger CHANGE_WIFI_STATE = permissionBit21;
    public static final BigInteger BLUETOOTH_ADMIN = permissionBit22;
    public static final BigInteger MODIFY_PHONE_STATE = permissionBit23;
    public static final BigInteger SYSTEM_ALERT_WINDOW = permissionBit29;
    public static final BigInteger REQUEST_INSTALL_PACKAGES = permissionBit32;
    /**
     * REQUEST_INSTALL_PACKAGES under another name, the single bit 32 that PermissionGroups uses as
     * classFMask.
     */
    public static final BigInteger PERMISSION_BIT_32 = REQUEST_INSTALL_PACKAGES;
    public static final BigInteger READ_SENSOR_DATA = permissionBit70;
    /**
     * Bit 70, the highest bit defined here; PermissionGroups uses it as DEFAULT_PERMISSION_TYPE.
     */
    public static final BigInteger PERMISSION_70 = READ_SENSOR_DATA;
}
