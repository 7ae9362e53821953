package app.permission.model;

import java.math.BigInteger;

/**
 * Each permissionBitN is 2^N. BigInteger is used because indices reach 70, beyond the 63 value
 * bits of a long. Indices 19, 31, 39, 40, 67 and 68 have no field, so those bits appear in no mask
 * built from this class.
 */
public final class PermissionBits {
    public static final BigInteger allPermissionBits;
    public static final BigInteger permissionBit0;
    public static final BigInteger permissionBit1;
    public static final BigInteger permissionBit2;
    public static final BigInteger permissionBit3;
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
        // -1 is all ones in two's complement, so x.and(allPermissionBits) returns x unchanged for
        // any x.
        allPermissionBits = BigInteger.valueOf(-1L);
        // shiftLeft(0) leaves the value at 1, the lowest bit.
        permissionBit0 = BigInteger.valueOf(1L).shiftLeft(0);
        permissionBit1 = BigInteger.valueOf(1L).shiftLeft(1);
        permissionBit2 = BigInteger.valueOf(1L).shiftLeft(2);
        permissionBit3 = BigInteger.valueOf(1L).shiftLeft(3);
        // Aliases are the same object as their source, so ORing an alias with its source adds no
        // bit. Each alias must stay after the line that assigns its source: reading a blank static
        // final before it is assigned does not compile.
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
        // Chains through permissionBit3Alias, so this is still bit 3 (value 8).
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
        permissionBit8Alias = permissionBit8;
        permissionBit47 = BigInteger.valueOf(1L).shiftLeft(47);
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
        // 2^63 = 9223372036854775808. As a long, 1L << 63 would be negative, but the BigInteger
        // stays positive.
        permissionBit63 = BigInteger.valueOf(1L).shiftLeft(63);
        // 2^64 = 18446744073709551616, which no 64-bit type can hold even unsigned.
        permissionBit64 = BigInteger.valueOf(1L).shiftLeft(64);
        permissionBit65 = BigInteger.valueOf(1L).shiftLeft(65);
        permissionBit66 = BigInteger.valueOf(1L).shiftLeft(66);
        BigInteger.valueOf(1L).shiftLeft(67);
        permissionBit69 = BigInteger.valueOf(1L).shiftLeft(69);
        // The highest index here: 2^70 = 1180591620717411303424.
        permissionBit70 = BigInteger.valueOf(1L).shiftLeft(70);
    }
}
