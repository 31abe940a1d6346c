/*
 * Holds the numeric settings, screen layout values, phrase lists and per-row lookup tables of a
 * battle stage as static fields, with no methods or instance state. Callers read the fields
 * directly, so every table is addressed by position and its row order is part of its contract.
 * Most fields are final, but screenWidth and hudOffset are plain static ints that any code may
 * reassign, so they are the only shared writable scalars here. The arrays are final references
 * only, so any caller can still overwrite their elements at run time.
 */
package com.obreto.ms.kr.battle;

/**
 * Static final int and float fields with constant initializers are compile-time constants that
 * javac copies into the classes that read them, so changing one here needs those callers
 * recompiled too; the arrays and the two non-final ints are read from this class at run time
 * instead.
 */
public class StageConstants {

    /**
     * In decimal the hex values in this run are 38 (cellSpacing), 125, 183, 58, 304 and 135
     * (barWidth).
     */
    public static final int cellSpacing = 0x26;
    public static final int rowHeight = 0x7d;
    public static final int columnWidth = 0xb7;
    public static final int startOffsetY = 0x3a;
    public static final int maxScore = 0x130;
    public static final int barWidth = 0x87;
    public static final int tickStep = 5;
    /**
     * 0x1b8 is 440; further down, levelDuration is 0x3c = 60 and startLives is 0xb4 = 180.
     */
    public static final int timeLimit = 0x1b8;
    public static final int minLevel = 15;
    public static final int maxLevel = 25;
    public static final int levelDuration = 0x3c;
    public static final int startLives = 0xb4;
    /**
     * modeNone to modeTwo share the values 0 to 2 with stateIdle to stateAttack and typeZero to
     * typeTwo, and defaultMode also equals modeNone; as plain ints, the compiler cannot stop a
     * value from one family being passed where another is expected.
     */
    public static final int modeNone = 0;
    public static final int modeOne = 1;
    public static final int modeTwo = 2;
    public static final int lastStageIndex = 29;
    public static final int baseHealth = 72;
    public static final int baseDamage = 80;
    public static final int maxHealth = 100;
    public static final int iconSize = 0x10;
    /**
     * The four hit-box fields are separate constants that happen to share the value 15, so each
     * must be edited on its own.
     */
    public static final int hitBoxWidth = 15;
    public static final int hitBoxHeight = 15;
    public static final int hitBoxDepth = 15;
    public static final int hitBoxRadius = 15;
    public static final int typeZero = 0;
    public static final int typeOne = 1;
    public static final int typeTwo = 2;
    public static final int typeThree = 3;
    public static final int typeFour = 4;
    /**
     * These three are float, so arithmetic with them stays in floating point, while division among
     * the surrounding int fields would truncate.
     */
    public static final float gravity = 5.0f;
    public static final float jumpSpeed = 40.0f;
    public static final float screenHeight = 1150.0f;
    public static final int frameRate = 30;
    public static final int stateIdle = 0;
    public static final int stateWalk = 1;
    public static final int stateAttack = 2;
    public static final int moveSpeed = 40;
    public static final int turnAngle = 90;
    public static final int spawnAngle = 91;
    public static final int exitCode = 139;
    public static final int defaultMode = 0;
    /**
     * Four ascending values: 0, 6, 60 and 0x43 = 67. Its length of four matches bannerPositions,
     * though nothing here ties the two arrays together.
     */
    public static final int[] bannerTimings = new int[]{
        0, 6, 60, 0x43
    };
    /**
     * Unlike the fields around it, this is not final, so any class can change it and every later
     * reader sees the new value; it is also not a compile-time constant, so callers read it from
     * this class each time.
     */
    public static int screenWidth = 488;
    /**
     * Also writable shared state, with the same behaviour as screenWidth.
     */
    public static int hudOffset = 180;
    /**
     * Three ids; as with every array here, the reference is final but any caller can replace the
     * elements.
     */
    public static final int[] defaultHeroIds = new int[]{2043, 2040, 2042};
    /**
     * Kept as one flat array of four floats, so reordering the literals changes what each index
     * yields to callers.
     */
    public static final float[] bannerPositions = {
        750.0f, 445.0f, 401.0f, 81.0f
    };
    /**
     * The four values are 45, 76, 107 and 138, evenly spaced 31 apart, so an extra entry following
     * the pattern would be 169.
     */
    public static final int[] starFrames = new int[]{0x2d, 0x4c, 0x6b, 0x8a};
    /**
     * Two rows: row 0 holds Unicode-escaped strings and row 1 holds English text, with 72 strings
     * in each, so any index from 0 to 71 is in range for either row. In the English text, $n is
     * two ordinary characters to Java, not an escape sequence like \n.
     */
    public static final String[][] koreanPhrases = new String[][]{
        {
            "\ub819\uc774 \uae61\ud328\uc5ec!", "\uc870\uc900\uc740 \uc9002\ubcd1!", "\uc5b4\uae08\ub2c8 \ubb3c\uc5b4!", "\uc2f8\uc778 \ud574\uc904\uae4c?", "\ud63c\ub098\ubcfc\ud168?",
            "\ub3c8\ub370\uae30\ub9ac\uae30\ub9ac", "\uad7f\ub3c5!", "\uc544~ \ubb50!", "\ud30d! \uc528!", "\uc2b5\uaca9\uc778\uac00",
            "\ud328\uae30 \ubcf4\uc18c!", "\uac1c\uae30\uc9c0\ub9c8!", "\ub364\ubcbc\ub77c!", "\ub450\ub460\uce6b! \ub450\ub460\uce6b!", "\ub54c\ub9ac\uc9c0\ub9c8!",
            "\ub313\uce20\ub178\ub178!", "\uace0\ucc38 \uc190\uc740 \uc57d\uc190", "\ub3c8\uc73c\ub85c \uc0ac\uacfc\ud574\ub77c", "\uadc0\ucc2e\uc544", "\ubd80\uc154\ubc84\ub9b4\uac70\uc57c!",
            "\uad6c\uc9c8\uad6c\uc9c8\ud574", "\ubc18\ubc18\ubb34\uadf8\ub780\ub370!", "\uc18c\ub098\uac00 \ud65c\uc3d8\ub098?", "\ub9d0\ub85c\ud558\uc790!", "\uc790\uc81c\ud574\ub77c!",
            "\ube61\ucce4\uc5b4!", "\uc560\uc1a1\uc774!", "\uc2dc\uac04\uc740 \uae08\uc774\ub77c\ub124", "\uc5ec\uae34 \ucabc\ub819\uc874\uc778\uac00?", "\ud5c9! \ub514\ud14c\ub784!",
            "\uc704\uc7a5\uc5d0\uac8c \uce58\uc5b4\uc2a4!", "\uc2dc\uc18c\ub294 \uc601\uc5b4\ub85c?", "\ub0b4 \uc190\uc774 \uc57d\uc190\uc774\ub2e4!", "\ub09c \uc2b9\uc790\uc758 \ud3b8!", "\uc2ec\ud558\uac8c \ub54c\ub9b4\uac70\uc57c!",
            "\uc606\uad6c\ub9ac!", "\ub4f1\uc9dd\uc744 \ubcf4\uc790!!", "\ud3ec\uae30\ud558\uba74 \ud3b8\ud574!", "\uc2e4\uc2e0 \uc2dc\ucf1c\uc8fc\uc9c0!", "\uacc4\ud68d\ub300\ub85c\uc57c!",
            "\uc544, \ucee4\ud50c\ub0c4\uc0c8\ub098", "\uaf2c\ub974\ub975!", "\ub530\ub77c\uc640!", "\ud544\uc0b4\uae30!", "\uc218\uc0c1\ud574!",
            "\uc9dc\uacf1!", "\uad81 \uc368! \uad81!!", "\uc5b4\ucb48!", "\uc544 \ud604\uae30\uc99d!!", "\uc288\ud37c\ud30c\uc6d4~~~",
            "\ub364\ubcbc!!", "\uc625\uc218\uc218 \ud138\uc5b4!", "\ub450\ub1cc \ud480 \uac00\ub3d9!", "\ub10c \uadf8\ub0e5 \uc624\uc9d5\uc5b4!", "\uc5b4\uc774~\uac00 \uc5c6\ub124?",
            "\ucda9\uaca9\uacfc \uacf5\ud3ec\ub2e4!", "\ud558\uc597\uac8c \ubd88\ud0dc\uc6e0\uc5b4", "\uac1c\uc774\ub4dd\u314b", "\uc18c\uae08\uc744 \uc18c\uae08\uc18c\uae08", "\ud6c4\ucd94\ub97c \ud6c4\ucd94\ud6c4\ucd94",
            "\ub313\uce20\ub178\ub178!", "\uc2f8\ucee4\ud0a5!!", "\uc608\uc774\uc608\uc5d0 \uc6cc\ud6c4\uc608", "\uc65c \uac81\ub098?", "\uac81\uc7a5\uc774\ub124!",
            "\ub3c4\ucd2c\ub2f9\ud568!", "\uac04\uc9c0\ub09c\ub2e4!", "\uace0\ub300 \ub178\uc608\uac19\uc74c!", "\ub69c\uaed1\uc744 \ub2eb\uc744 \ubfd0!", "+8 \uc785\uace0\uc654\ub2e4!",
            "\ud30c\uc6cc\uc5c5!", "\uc18d\uc4f0\ub824!"
        },
        {
            "What a beast!", "You better$nwatch this!", "Want an$nautograph?", "You're in$ntrouble now!", "Good dog!",
            "Ah~ What now!", "Whack! Huh!", "Hmph,$nanother raid?", "Look at$nthat spirit!", "Don't get cocky!",
            "Don't hit me!", "Leave this to$na veteran", "Apologize with$nmoney", "Such a nuisance", "I'm going to$ndestroy you!",
            "So filthy", "Let's talk$nthis out!", "Control yourself!", "This sucks!", "Amateur!",
            "Time is gold", "Is this the$nnoob zone?", "Cheers to$ncamouflage!", "Feel my$nsoothing touch!", "I'm on the$nwinner's side!",
            "I'm going to$nreally beat you up!", "Right in$nthe side!", "Let me see$nyour back!!", "Give up and$nmake this easy!", "I'll knock you$nright out!",
            "ust as I planned!", "Ah, do I smell$na couple?", "Grumble!", "Come with me!", "Lethal move!",
            "Very suspicious!", "Aw!", "Ah, I'm dizzy!!", "Bring it on!!", "I'll knock your$nteeth out!",
            "You're just$na squid!", "Shock and awe!", "I burned myself$nto a white crisp", "Set brain to full$nthrottle!", "Score hehe",
            "You scared?", "You coward!", "me!", "Sweet!!", "I'm wearing +8!",
            "It burns!", "I smell chicken!", "I like seasoning!", "Half and half!$nLots of radish!", "I want chicken",
            "Go away!", "The left hand$nmerely helps", "Careful! Careful!", "Haha what a mess!", "Step aside!$nI can't see!",
            "Grrr!", "Dun dun dun!!", "Teehee", "Whew~", "Whish whish",
            "Photon beam!", "Uh, uh!", "Want a smack?", "It's a troll!", "Humans are$nso amusing!",
            "Soy sauce chicken!", "Rock! Paper!$nScissors!"
        }
    };
    /**
     * Same two-row layout, but the rows differ in length: row 0 has 71 strings and row 1 only 19.
     * An index must therefore be checked against the row it is used with; for example, index 30
     * exists in row 0 but is out of bounds in row 1 and would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[][] englishPhrases = new String[][]{
        {
            "\ud1b5\ub2ed \ub0c4\uc0c8!", "\uc591\ub150 \uc88b\uc544!", "\ubc18\ubc18!\ubb34\ub9ce\uc774!", "\ud1b5\ub2ed \uba39\uace0\uc2f6\ub2e4", "\uc800\ub9ac\uac00!",
            "\ube44\ucf1c! \uc548\ubcf4\uc5ec!", "\uc67c\uc190\uc740 \uac70\ub4e4\ubfd0", "\uc870\uc2ec! \uc870\uc2ec!", "\ud558\ud558 \uac1c\ud310\uc774\ub124!", "\uadc0\uc2f1\uafcd\uaf2c\ub610!",
            "\ubd80\ub4e4\ubd80\ub4e4", "\ub450\ub460\uce6b!", "\uc591\uaf2c\uce58\uc5d4 \uce6d\ub530\uc624", "\uae84\ub974\ub975", "\ud6c4\uc6b0~",
            "\ud63c\ub3c8 \ud30c\uac1c \ub9dd\uac00", "\uc544~ \uac11\uce58\ub561!", "\ud718\ub07c\ud718\ub07c", "\uad11\uc790\ub825~\ube54!", "\uc58d\uc58d\uc58d!!",
            "\ub9de\uc744\ub798?", "\ubb34\ube0c\ubb34\ube0c", "\uace0\uace0\uace0", "\ud30c\ub3d9\uad8c!!", "\uc885\ud2b9\uc774 \uad34\ub784!",
            "\ud2b8\ub864\uc774\ub2f7!", "\uc778\uac04\uc740 \uc7ac\ubbf8\uc788\uc5b4!", "\ub450\uc720\ub178 \ube44\ube54\ubc25?", "\uac04\uc7a5\uce58\ud0a8!", "\uac00\uc704!\ubc14\uc704!\ubcf4!",
            "\uc6d0\ud22c!\uc7bd\uc7bd!", "\uc9c0\uad6c\uc815\ubcf5!", "\uc73c\uc544\uc545!", "\uc774\ub7f0 \uc124\uce58\ub294\ub958!", "\u314b\u314b\u314b",
            "\u314e\u314e\u314e", "\ub450\ub1cc \ud480\uac00\ub3d9!!", "\uce58\ud0a8\ubb34 \ub0b4\ub098!", "\uc0ac\uc545\ud574!", "\ub9e4\uc6b4\uac70 \ub561\uaca8!",
            "\uce58\ud0a8\uc740 \uce58\ubc25!", "\ud6c4\ud6c4\ud6c4", "\uc5b4\ub514\uac00?", "\uae38\ub9c9\uc9c0\ub9c8!", "\ub9db\uc9d1\ud0d0\ubc29!",
            "\uc090\ub9ac\uc090\ub9ac", "\ub760\ub9ac\ub760\ub9ac", "\uc800\ub9ac\uac00!", "\uace0\ubb34\uace0\ubb34!!", "\uc548\ub155\ud558\uc0c8\uc624?",
            "\uc5f4\uc2ec\ud788\ud560\uac1c\uc624", "\uc62c \ub54c \uba5c\ub85c\ub098", "\uac04\ub54c\ubb38\uc774\uc57c?", "\uce04\ub985..\uce04\ub985..", "\uce04\ub974\ub985..",
            "\uc790\ub77c\ub098\ub77c \uba38\ub9ac!", "\uacc4\uc655\uad8c!!!", "\ud5e5\ud1a0\ud30c\uc2a4\uce7c\ud0a5!", "\uafc0\uc7bc \ud5c8\ub2c8\uc7bc", "\uc0ac\ub2e5\ud790!\ub3c4\ub2e5\ubd95!",
            "\uc6b0\uc655\u314b\uad73\u314b", "\uc18d\uc558\uc9c0?", "\ubd80\ub9ac\ubd80\ub9ac~", "\uc6cc\ud6c4\uc6cc\uc5b4", "\ub3c4\uc640\uc918 \uc9c0\uad6c\uc57c!",
            "\ubfcc\uc789\ubfcc\uc789~", "\ud06c\ub8e8\uc528\uc624!!", "\ub258\uc608\ub258\uc608", "\ub3c4\ub9c9\uc0ac\ub77c\ubb34!", "\uc9e0\uc9dc\uc794~",
            "\ud53d!\ubbf8!\ud53d!\ubbf8!\uc5c5!"
        },
        {
            "One,two! Umph!", "World$ndomination!", "Aaahhh!", "Hand over$nthe chicken!", "You're so$nvicious!",
            "I want$nsomething spicy!", "Hehehe", "Where are you$ngoing", "Don't block$nmy way!!", "Food tour!",
            "Beep beep", "Ding ding!", "Ssk.. Ssk..", "Grow, my hair!", "Got you, didn't?",
            "Woohoo whoa", "Help me, earth!", "Boing boing", "Tada~"
        }
    };
    /**
     * Twelve entries of four floats each, the same shape as bannerPositions. Callers index by position,
     * so inserting an entry shifts every later index.
     */
    public static final float[][] buttonRects = new float[][]{
        {
            35.0f, 545.0f, 185.0f, 185.0f
        },
        {
            227.0f, 586.0f, 127.0f, 127.0f
        },
        {
            363.0f, 586.0f, 127.0f, 127.0f
        },
        {
            496.0f, 586.0f, 127.0f, 127.0f
        },
        {
            640.0f, 565.0f, 151.0f, 150.0f
        },
        {
            800.0f, 565.0f, 151.0f, 150.0f
        },
        {
            960.0f, 565.0f, 151.0f, 150.0f
        },
        {
            8.0f, 434.0f, 117.0f, 110.0f
        },
        {
            637.0f, 508.0f, 80.0f, 33.0f
        },
        {
            1120.0f, 653.0f, 70.0f, 59.0f
        },
        {
            558.0f, 508.0f, 79.0f, 33.0f
        },
        {
            26.0f, 273.0f, 95.0f, 148.0f
        }
    };
    /**
     * Two groups of six rows, each row holding three floats. Within a group, the first value rises
     * on every row (22 to 85, then 29 to 129). The third rises until it reaches 1200 and then
     * stays there, and the second is 0 on every row where the third is below 1200; for example,
     * group 0 goes from {45, 0, 1134} to {60, 313, 1200}.
     */
    public static final float[][][] skillTimeline = new float[][][]{
        {
            {
                22.0f, 0.0f, 527.0f
            },
            {
                35.0f, 0.0f, 871.0f
            },
            {
                45.0f, 0.0f, 1134.0f
            },
            {
                60.0f, 313.0f, 1200.0f
            },
            {
                73.0f, 642.0f, 1200.0f
            },
            {
                85.0f, 968.0f, 1200.0f
            }
        },
        {
            {
                29.0f, 0.0f, 397.0f
            },
            {
                56.0f, 0.0f, 752.0f
            },
            {
                84.0f, 0.0f, 1134.0f
            },
            {
                100.0f, 0.0f, 1200.0f
            },
            {
                112.0f, 755.0f, 1200.0f
            },
            {
                129.0f, 1015.0f, 1200.0f
            }
        }
    };
    /**
     * Sixty rows of two ints. The first column starts at 100 and its step grows by one every ten
     * rows (5, 6, 7, 8, 9, then 10), and the second column is always the first minus 70. For
     * example, row 10 is {151, 81} and the last row, 59, is {545, 475}.
     */
    public static final int[][] speedTable = new int[][]{
        {
            100, 30
        },
        {
            105, 35
        },
        {
            110, 40
        },
        {
            115, 45
        },
        {
            120, 50
        },
        {
            125, 55
        },
        {
            130, 60
        },
        {
            135, 65
        },
        {
            140, 70
        },
        {
            145, 75
        },
        {
            151, 81
        },
        {
            157, 87
        },
        {
            163, 93
        },
        {
            169, 99
        },
        {
            175, 105
        },
        {
            181, 111
        },
        {
            187, 117
        },
        {
            193, 123
        },
        {
            199, 129
        },
        {
            205, 135
        },
        {
            212, 142
        },
        {
            219, 149
        },
        {
            226, 156
        },
        {
            233, 163
        },
        {
            240, 170
        },
        {
            247, 177
        },
        {
            254, 184
        },
        {
            261, 191
        },
        {
            268, 198
        },
        {
            275, 205
        },
        {
            283, 213
        },
        {
            291, 221
        },
        {
            299, 229
        },
        {
            307, 237
        },
        {
            315, 245
        },
        {
            323, 253
        },
        {
            331, 261
        },
        {
            339, 269
        },
        {
            347, 277
        },
        {
            355, 285
        },
        {
            364, 294
        },
        {
            373, 303
        },
        {
            382, 312
        },
        {
            391, 321
        },
        {
            400, 330
        },
        {
            409, 339
        },
        {
            418, 348
        },
        {
            427, 357
        },
        {
            436, 366
        },
        {
            445, 375
        },
        {
            455, 385
        },
        {
            465, 395
        },
        {
            475, 405
        },
        {
            485, 415
        },
        {
            495, 425
        },
        {
            505, 435
        },
        {
            515, 445
        },
        {
            525, 455
        },
        {
            535, 465
        },
        {
            545, 475
        }
    };
    /**
     * Two rows of three, in decimal {40, 60, 0} and {30, 0, 70}; each row sums to 100.
     */
    public static final int[][] spawnTable = new int[][]{
        {
            0x28, 0x3c, 0
        },
        {
            0x1e, 0, 70
        }
    };
    /**
     * Sixty rows of four, in six blocks of ten identical rows, so row r uses block r / 10; for
     * example, row 35 falls in block 3, {1, 0x5c = 92, 7, 1}. The first column is 1 throughout and
     * the other three always sum to 100. The second column drops by 2 or 3 per block, and the
     * later columns take up the difference.
     */
    public static final int[][] enemyTable = new int[][]{
        {
            1, 99, 1, 0
        },
        {
            1, 99, 1, 0
        },
        {
            1, 99, 1, 0
        },
        {
            1, 99, 1, 0
        },
        {
            1, 99, 1, 0
        },
        {
            1, 99, 1, 0
        },
        {
            1, 99, 1, 0
        },
        {
            1, 99, 1, 0
        },
        {
            1, 99, 1, 0
        },
        {
            1, 99, 1, 0
        },
        {
            1, 97, 3, 0
        },
        {
            1, 97, 3, 0
        },
        {
            1, 97, 3, 0
        },
        {
            1, 97, 3, 0
        },
        {
            1, 97, 3, 0
        },
        {
            1, 97, 3, 0
        },
        {
            1, 97, 3, 0
        },
        {
            1, 97, 3, 0
        },
        {
            1, 97, 3, 0
        },
        {
            1, 97, 3, 0
        },
        {
            1, 95, 5, 0
        },
        {
            1, 95, 5, 0
        },
        {
            1, 95, 5, 0
        },
        {
            1, 95, 5, 0
        },
        {
            1, 95, 5, 0
        },
        {
            1, 95, 5, 0
        },
        {
            1, 95, 5, 0
        },
        {
            1, 95, 5, 0
        },
        {
            1, 95, 5, 0
        },
        {
            1, 95, 5, 0
        },
        {
            1, 0x5c, 7, 1
        },
        {
            1, 0x5c, 7, 1
        },
        {
            1, 0x5c, 7, 1
        },
        {
            1, 0x5c, 7, 1
        },
        {
            1, 0x5c, 7, 1
        },
        {
            1, 0x5c, 7, 1
        },
        {
            1, 0x5c, 7, 1
        },
        {
            1, 0x5c, 7, 1
        },
        {
            1, 0x5c, 7, 1
        },
        {
            1, 0x5c, 7, 1
        },
        {
            1, 0x59, 9, 2
        },
        {
            1, 0x59, 9, 2
        },
        {
            1, 0x59, 9, 2
        },
        {
            1, 0x59, 9, 2
        },
        {
            1, 0x59, 9, 2
        },
        {
            1, 0x59, 9, 2
        },
        {
            1, 0x59, 9, 2
        },
        {
            1, 0x59, 9, 2
        },
        {
            1, 0x59, 9, 2
        },
        {
            1, 0x59, 9, 2
        },
        {
            1, 0x56, 11, 3
        },
        {
            1, 0x56, 11, 3
        },
        {
            1, 0x56, 11, 3
        },
        {
            1, 0x56, 11, 3
        },
        {
            1, 0x56, 11, 3
        },
        {
            1, 0x56, 11, 3
        },
        {
            1, 0x56, 11, 3
        },
        {
            1, 0x56, 11, 3
        },
        {
            1, 0x56, 11, 3
        },
        {
            1, 0x56, 11, 3
        }
    };
    /**
     * Sixty rows of six, again in six blocks of ten. Zero-based columns 2 to 4 repeat enemyTable's
     * columns 1 to 3 row for row, so their sum is also 100. Column 1 is 5 for rows 0 to 29 and 0xe
     * = 14 for rows 30 to 59, and columns 0 and 5 are 0 throughout; for example, row 45 is {0, 14,
     * 89, 9, 2, 0}. Editing a block in one table without the other breaks that match.
     */
    public static final int[][] bossTable = new int[][]{
        {
            0, 5, 99, 1, 0, 0
        },
        {
            0, 5, 99, 1, 0, 0
        },
        {
            0, 5, 99, 1, 0, 0
        },
        {
            0, 5, 99, 1, 0, 0
        },
        {
            0, 5, 99, 1, 0, 0
        },
        {
            0, 5, 99, 1, 0, 0
        },
        {
            0, 5, 99, 1, 0, 0
        },
        {
            0, 5, 99, 1, 0, 0
        },
        {
            0, 5, 99, 1, 0, 0
        },
        {
            0, 5, 99, 1, 0, 0
        },
        {
            0, 5, 97, 3, 0, 0
        },
        {
            0, 5, 97, 3, 0, 0
        },
        {
            0, 5, 97, 3, 0, 0
        },
        {
            0, 5, 97, 3, 0, 0
        },
        {
            0, 5, 97, 3, 0, 0
        },
        {
            0, 5, 97, 3, 0, 0
        },
        {
            0, 5, 97, 3, 0, 0
        },
        {
            0, 5, 97, 3, 0, 0
        },
        {
            0, 5, 97, 3, 0, 0
        },
        {
            0, 5, 97, 3, 0, 0
        },
        {
            0, 5, 95, 5, 0, 0
        },
        {
            0, 5, 95, 5, 0, 0
        },
        {
            0, 5, 95, 5, 0, 0
        },
        {
            0, 5, 95, 5, 0, 0
        },
        {
            0, 5, 95, 5, 0, 0
        },
        {
            0, 5, 95, 5, 0, 0
        },
        {
            0, 5, 95, 5, 0, 0
        },
        {
            0, 5, 95, 5, 0, 0
        },
        {
            0, 5, 95, 5, 0, 0
        },
        {
            0, 5, 95, 5, 0, 0
        },
        {
            0, 0xe, 0x5c, 7, 1, 0
        },
        {
            0, 0xe, 0x5c, 7, 1, 0
        },
        {
            0, 0xe, 0x5c, 7, 1, 0
        },
        {
            0, 0xe, 0x5c, 7, 1, 0
        },
        {
            0, 0xe, 0x5c, 7, 1, 0
        },
        {
            0, 0xe, 0x5c, 7, 1, 0
        },
        {
            0, 0xe, 0x5c, 7, 1, 0
        },
        {
            0, 0xe, 0x5c, 7, 1, 0
        },
        {
            0, 0xe, 0x5c, 7, 1, 0
        },
        {
            0, 0xe, 0x5c, 7, 1, 0
        },
        {
            0, 0xe, 0x59, 9, 2, 0
        },
        {
            0, 0xe, 0x59, 9, 2, 0
        },
        {
            0, 0xe, 0x59, 9, 2, 0
        },
        {
            0, 0xe, 0x59, 9, 2, 0
        },
        {
            0, 0xe, 0x59, 9, 2, 0
        },
        {
            0, 0xe, 0x59, 9, 2, 0
        },
        {
            0, 0xe, 0x59, 9, 2, 0
        },
        {
            0, 0xe, 0x59, 9, 2, 0
        },
        {
            0, 0xe, 0x59, 9, 2, 0
        },
        {
            0, 0xe, 0x59, 9, 2, 0
        },
        {
            0, 0xe, 0x56, 11, 3, 0
        },
        {
            0, 0xe, 0x56, 11, 3, 0
        },
        {
            0, 0xe, 0x56, 11, 3, 0
        },
        {
            0, 0xe, 0x56, 11, 3, 0
        },
        {
            0, 0xe, 0x56, 11, 3, 0
        },
        {
            0, 0xe, 0x56, 11, 3, 0
        },
        {
            0, 0xe, 0x56, 11, 3, 0
        },
        {
            0, 0xe, 0x56, 11, 3, 0
        },
        {
            0, 0xe, 0x56, 11, 3, 0
        },
        {
            0, 0xe, 0x56, 11, 3, 0
        }
    };
}
