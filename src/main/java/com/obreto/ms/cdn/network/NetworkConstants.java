/*
 * Collects the integer codes, timeouts and message texts that the network package shares, plus one
 * lookup that turns a code from 20 to 29 into a small index. Most int fields are compile-time
 * constants that callers copy in. The String fields and netPort are filled while the class
 * initializes, from Messages.getMessage calls run in declaration order. configUrl, configHost,
 * isEnabled and isActive are mutable state that other code sets and reads. mapResultCode compares
 * its argument against the public constants code20B through code29.
 */
package com.obreto.ms.cdn.network;

/**
 * Every static final int here with a literal or constant-expression initializer is a compile-time
 * constant, and javac copies its value into the classes that use it. Changing a value means
 * recompiling those classes as well. The fields without public are visible only inside
 * com.obreto.ms.cdn.network.
 */
public class NetworkConstants {

     /**
      * mapResultCode returns this value for any input it does not match. Because it is
      * package-private, only classes in com.obreto.ms.cdn.network can name it.
      */
     static final int codeNeg1 = -1;

     static final int code0 = 0;
     static final int code1 = 1;

     /**
      * These package-private values only need to be distinct when they share a switch or a
      * comparison. Equal values under different names cannot be told apart at run time.
      */
     static final int code10 = 10;
     static final int code11 = 11;
     static final int code12 = 12;
     static final int code15 = 15;
     static final int code20 = 20;
     static final int code21 = 21;
     static final int code22 = 22;
     static final int code23 = 23;
     static final int code24 = 24;
     static final int code25 = 25;
     static final int code26 = 26;
     static final int code27 = 27;
     static final int code30 = 30;
     static final int code31 = 31;
     static final int code32 = 32;
     static final int code37 = 37;
     static final int code38 = 38;
     static final int code39 = 39;
     static final int code40 = 40;
     static final int code41 = 41;
     static final int code42 = 42;
     static final int code43 = 43;
     static final int code44 = 44;
     static final int code84 = 84;
     static final int code90 = 90;
     static final int code91 = 91;
     static final int code92 = 92;
     static final int code93 = 93;
     static final int code94 = 94;
     static final int code95 = 95;
     static final int code96 = 96;
     static final int code97 = 97;
     static final int code98 = 98;
     static final int code99 = 99;
     static final int code100 = 100;
     static final int code101 = 101;
     static final int code110 = 110;
     static final int code111 = 111;
     static final int code112 = 112;
     static final int code113 = 113;
     static final int code120 = 120;
     static final int code121 = 121;
     static final int code200 = 200;
     static final int code201 = 201;
     static final int code202 = 202;
     static final int code300 = 300;
     static final int code301 = 301;
     static final int code500 = 500;
     static final int code601 = 601;

     static final int code45 = 45;
     static final int code46 = 46;
     static final int code47 = 47;
     static final int code48 = 48;
     static final int code49 = 49;
     static final int code50 = 50;
     static final int code51 = 51;
     static final int code52 = 52;
     static final int code53 = 53;
     static final int code54 = 54;
     static final int code55 = 55;
     static final int code56 = 56;
     static final int code57 = 57;
     static final int code58 = 58;
     static final int code59 = 59;
     static final int code60 = 60;
     static final int code61 = 61;
     static final int code62 = 62;
     static final int code63 = 63;
     static final int code64 = 64;
     static final int code70 = 70;
     static final int code71 = 71;
     static final int code72 = 72;
     static final int code80 = 80;
     static final int code81 = 81;
     static final int code83 = 83;

     static final int code602 = 602;
     static final int code603 = 603;
     static final int code604 = 604;
     static final int code605 = 605;
     static final int code606 = 606;
     static final int code607 = 607;
     static final int code10000 = 10000;
     static final int code10001 = 10001;
     static final int code10010 = 10010;
     static final int code10011 = 10011;
     static final int code50000 = 50000;
     static final int code50010 = 50010;
     static final int code60000 = 60000;
     static final int code60010 = 60010;
     static final int code60020 = 60020;
     static final int code60030 = 60030;
     static final int code60040 = 60040;
     static final int code60050 = 60050;
     static final int code60060 = 60060;
     static final int code60070 = 60070;
     static final int code60080 = 60080;
     static final int code60090 = 60090;
     static final int code60100 = 60100;
     static final int code70000 = 70000;
     static final int code70100 = 70100;

    /**
     * code0B has the same value, 0, as the package-private code0, but it is public, so code
     * outside the package can use it. Other suffixed names below repeat values in the same way;
     * code10B equals code10, for example.
     */
    public static final int code0B = 0;
    public static final int codeNeg61 = -61;
    public static final int codeNeg62 = -62;
    public static final int codeNeg63 = -63;
    public static final int codeNeg64 = -64;
    public static final int codeNeg65 = -65;
    public static final int codeNeg66 = -66;
    public static final int codeNeg68 = -68;
    public static final int codeNeg69 = -69;
    public static final int codeNeg70 = -70;
    public static final int codeNeg72 = -72;
    public static final int codeNeg73 = -73;
    public static final int codeNeg74 = -74;
    public static final int codeNeg75 = -75;
    public static final int codeNeg76 = -76;
    public static final int codeNeg77 = -77;
    public static final int codeNeg78 = -78;
    public static final int codeNeg79 = -79;
    public static final int codeNeg80 = -80;
    public static final int codeNeg82 = -82;
    public static final int codeNeg83 = -83;
    public static final int codeNeg84 = -84;
    public static final int codeNeg85 = -85;
    public static final int codeNeg86 = -86;
    public static final int codeNeg91 = -91;
    public static final int codeNeg92 = -92;
    public static final int codeNeg93 = -93;
    public static final int codeNeg94 = -94;
    public static final int codeNeg95 = -95;
    public static final int codeNeg96 = -96;
    public static final int codeNeg97 = -97;
    public static final int codeNeg101 = -101;
    public static final int codeNeg300 = -300;
    public static final int codeNeg34 = -34;
    public static final int codeNeg35 = -35;
    public static final int codeNeg37 = -37;
    public static final int codeNeg38 = -38;
    public static final int codeNeg39 = -39;
    public static final int codeNeg40 = -40;
    public static final int codeNeg41 = -41;
    public static final int codeNeg42 = -42;
    public static final int codeNeg43 = -43;
    public static final int codeNeg44 = -44;
    public static final int codeNeg45 = -45;
    public static final int codeNeg46 = -46;
    public static final int codeNeg47 = -47;
    public static final int codeNeg48 = -48;
    public static final int codeNeg49 = -49;
    public static final int codeNeg50 = -50;
    public static final int codeNeg51 = -51;
    public static final int codeNeg52 = -52;
    public static final int codeNeg53 = -53;
    public static final int codeNeg54 = -54;
    public static final int codeNeg55 = -55;
    public static final int codeNeg56 = -56;
    public static final int codeNeg57 = -57;
    public static final int codeNeg58 = -58;
    public static final int codeNeg59 = -59;
    public static final int codeNeg60 = -60;

    /**
     * code20B through code29 are the case labels of mapResultCode. Changing one changes which
     * input it matches, and if two labels ended up with the same value the switch would no longer
     * compile.
     */
    public static final int code3 = 3;
    public static final int code4 = 4;
    public static final int code5 = 5;
    public static final int code6 = 6;
    public static final int code7 = 7;
    public static final int code8 = 8;
    public static final int code9 = 9;
    public static final int code10B = 10;
    public static final int code11B = 11;
    public static final int code15B = 15;
    public static final int code17 = 17;
    public static final int code20B = 20;
    public static final int code21B = 21;
    public static final int code22B = 22;
    public static final int code23B = 23;
    public static final int code24B = 24;
    public static final int code25B = 25;
    public static final int code26B = 26;
    public static final int code27B = 27;
    public static final int code28 = 28;
    public static final int code29 = 29;

    /**
     * code0C through code3C repeat the values 0 to 3 held by code0B, code1, code2C's neighbours
     * and code3. They stay separate fields only by name.
     */
    public static final int code0C = 0;
    public static final int code1C = 1;
    public static final int code2C = 2;
    public static final int code3C = 3;

    /**
     * The two rows are built from keys NET.13 to NET.42 and NET.43 to NET.72, so each row has 30
     * entries. Reading this field initializes the class and runs every Messages call here. Reading
     * a compile-time constant such as code20B from another class does not, because javac copies
     * the value in.
     */
    public static final String netTextTable[][] =
            {{Messages.getMessage("NET.13"), Messages.getMessage("NET.14"), Messages.getMessage("NET.15"), Messages.getMessage("NET.16"), Messages.getMessage("NET.17"), Messages.getMessage("NET.18"), Messages.getMessage("NET.19"), Messages.getMessage("NET.20"), Messages.getMessage("NET.21"), Messages.getMessage("NET.22"), Messages.getMessage("NET.23"), Messages.getMessage("NET.24"), Messages.getMessage("NET.25"), Messages.getMessage("NET.26"), Messages.getMessage("NET.27"), Messages.getMessage("NET.28"), Messages.getMessage("NET.29"), Messages.getMessage("NET.30"), Messages.getMessage("NET.31"), Messages.getMessage("NET.32"), Messages.getMessage("NET.33"), Messages.getMessage("NET.34"), Messages.getMessage("NET.35"), Messages.getMessage("NET.36"), Messages.getMessage("NET.37"), Messages.getMessage("NET.38"), Messages.getMessage("NET.39"), Messages.getMessage("NET.40"), Messages.getMessage("NET.41"), Messages.getMessage("NET.42")},
                    {Messages.getMessage("NET.43"), Messages.getMessage("NET.44"), Messages.getMessage("NET.45"), Messages.getMessage("NET.46"), Messages.getMessage("NET.47"), Messages.getMessage("NET.48"), Messages.getMessage("NET.49"), Messages.getMessage("NET.50"), Messages.getMessage("NET.51"), Messages.getMessage("NET.52"), Messages.getMessage("NET.53"), Messages.getMessage("NET.54"), Messages.getMessage("NET.55"), Messages.getMessage("NET.56"), Messages.getMessage("NET.57"), Messages.getMessage("NET.58"), Messages.getMessage("NET.59"), Messages.getMessage("NET.60"), Messages.getMessage("NET.61"), Messages.getMessage("NET.62"), Messages.getMessage("NET.63"), Messages.getMessage("NET.64"), Messages.getMessage("NET.65"), Messages.getMessage("NET.66"), Messages.getMessage("NET.67"), Messages.getMessage("NET.68"), Messages.getMessage("NET.69"), Messages.getMessage("NET.70"), Messages.getMessage("NET.71"), Messages.getMessage("NET.72")}};

    /**
     * No initializer is given, so both start as null, and nothing in this class assigns them.
     */
    public static String configUrl;
    public static String configHost;

    /**
     * codeNeg1B equals codeNeg1 in value but is public. Gaps in this run, such as -3, -7 and -8,
     * hold no field here.
     */
    public static final int codeNeg1B = -1;
    public static final int codeNeg2 = -2;
    public static final int codeNeg4 = -4;
    public static final int codeNeg5 = -5;
    public static final int codeNeg6 = -6;
    public static final int codeNeg9 = -9;
    public static final int codeNeg11 = -11;
    public static final int codeNeg12 = -12;
    public static final int codeNeg13 = -13;
    public static final int codeNeg14 = -14;
    public static final int codeNeg15 = -15;
    public static final int codeNeg16 = -16;
    public static final int codeNeg17 = -17;
    public static final int codeNeg18 = -18;
    public static final int codeNeg22 = -22;
    public static final int codeNeg23 = -23;
    public static final int codeNeg24 = -24;
    public static final int codeNeg25 = -25;
    public static final int codeNeg26 = -26;
    public static final int codeNeg27 = -27;
    public static final int codeNeg28 = -28;
    public static final int codeNeg29 = -29;
    public static final int codeNeg30 = -30;
    public static final int codeNeg31 = -31;
    public static final int codeNeg32 = -32;
    public static final int codeNeg33 = -33;

    /**
     * These initializers are method calls, so the results are not compile-time constants. Other
     * classes read them from this class at run time instead of copying them in.
     */
    public static final String netText0 = Messages.getMessage("NET.0");
    public static final String netText1 = Messages.getMessage("NET.1");
    public static final String netText2 = Messages.getMessage("NET.2");
    public static final String netText3 = Messages.getMessage("NET.3");

    /**
     * The parse runs during class initialization and depends on netText3 being declared above it.
     * A text like "80" gives 80. Surrounding spaces or any non-digit make Integer.parseInt throw
     * NumberFormatException, which surfaces as ExceptionInInitializerError and leaves the class
     * unusable for the rest of the run.
     */
    public static final int netPort = Integer.parseInt(netText3);

    /**
     * netText4, netText5, netText9 and netText10 lack final, so any class in the package may
     * reassign them, and later readers see the new text.
     */
    static String netText4 = Messages.getMessage("NET.4");
    static String netText5 = Messages.getMessage("NET.5");
    static final String netText6 = Messages.getMessage("NET.6");
    static final String netText7 = Messages.getMessage("NET.7");
    static final String netText8 = Messages.getMessage("NET.8");
    static String netText9 = Messages.getMessage("NET.9");
    static String netText10 = Messages.getMessage("NET.10");
    static final String netText11 = Messages.getMessage("NET.11");
    static final String netText12 = Messages.getMessage("NET.12");

    static final int code0D = 0;

    public static final int code1D = 1;

    static final int code2D = 2;

    /**
     * code1000F shares the value 1000 with sound1000, and codeNeg73C below shares -73 with the
     * public codeNeg73.
     */
    static final int code1000F = 1000;

    static final int codeNeg1C = -1;
    static final int codeNeg2C = -2;

    static final int codeNeg73C = -73;

    /**
     * The values step by 100 from 100 to 1100, and no field here holds 900.
     */
    public static final int sound1002 = 100;
    public static final int sound2002 = 200;
    public static final int sound3002 = 300;
    public static final int sound400 = 400;
    public static final int sound5002 = 500;
    public static final int sound600 = 600;
    public static final int sound700 = 700;
    public static final int sound800 = 800;
    public static final int sound1000 = 1000;
    public static final int sound1100 = 1100;

    /**
     * javac folds 10*1000 to 10000, the same value as timeout10000 and the package-private
     * code10000.
     */
    public static final int code10000D = 10*1000;

    public static final int code0E = 0;

    public static final int code1E = 1;

    public static final int code2E = 2;

    /**
     * Each product is a constant expression, so it is still inlined into callers.
     */
    public static final int timeout10000 = 10*1000;
    /**
     * 5 * 60 * 1000 evaluates to 300000, far below the int limit, so no overflow occurs.
     */
    public static final int timeout300000 = 5 * 60 * 1000;
    public static final int timeout60000 = 60 * 1000;

    static final int retryCount10 = 10;

    /**
     * 5 * 1000 gives 5000 and 2 * 1000 gives 2000.
     */
    public static final int timeout5000 = 5 * 1000;
    public static final int timeout2000 = 2 * 1000;

    static final int flag1 = 1;

    /**
     * Both start false and are not final, so every read sees whatever value another class last
     * assigned. Nothing in this class changes them.
     */
    public static boolean isEnabled = false;
    public static boolean isActive = false;

    static void logErrorPair(String line1, String line2) {
    }

    public static void logMessage(String line1) {
    }

    public static void logMessagePair(String line1, String line2) {
    }

    // Maps a value from 20 to 29 to its index; any other value gives -1.
    public static int mapResultCode(int value) {

        // Every branch of the switch, including default, assigns returnValue. That satisfies
        // Java's definite-assignment check without an initial value.
        int returnValue;

        // A switch on int needs constant case labels. That is why the labels must stay
        // compile-time constants: turning one into a Messages lookup would stop this method from
        // compiling.
        switch (value) {

            // The first three inputs map in order, so 20 gives 0, 21 gives 1 and 22 gives 2.
            case code20B:
                returnValue = 0;
                break;

            case code21B:
                returnValue = 1;
                break;

            case code22B:
                returnValue = 2;
                break;

            // From here the index no longer follows the input: 23 gives 5, 24 gives 6 and 25 gives
            // 7.
            case code23B:
                returnValue = 5;
                break;

            case code24B:
                returnValue = 6;
                break;

            case code25B:
                returnValue = 7;
                break;

            // 26 gives 3, which fills the slot skipped above. No input yields 4.
            case code26B:
                returnValue = 3;
                break;

            // The last three inputs continue after 7, so 27 gives 8, 28 gives 9 and 29 gives 10.
            case code27B:
                returnValue = 8;
                break;

            case code28:
                returnValue = 9;
                break;

            case code29:
                returnValue = 10;
                break;

            // Any unmatched input lands here, such as 19, 30 or a negative code, and the result is
            // -1 via codeNeg1.
            default:
                returnValue = codeNeg1;
        }

        // The result is therefore one of 0, 1, 2, 3, 5, 6, 7, 8, 9, 10 or -1.
        return returnValue;
    }
}
