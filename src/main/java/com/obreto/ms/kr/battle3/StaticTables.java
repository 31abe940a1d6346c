/*
 * Holds the fixed numbers and text for a battle mode as static constants and arrays, with no
 * methods, so every rule about reading them lives in the code that indexes them. Several arrays
 * share lengths, so one index can run across them: three entries per language in UNIT_NAMES and in
 * the per-unit stat arrays, GENERAL_COUNT columns in HP_TABLE and ATTACK_TABLE, and nine pairs per
 * row of STAGE_RANGES for the nine SLOT constants. The text tables keep the same entry count in
 * both languages. Because final fixes only the array references, any caller can overwrite
 * elements, and every other class sees that change.
 */
package com.obreto.ms.kr.battle3;

public class StaticTables {
    /**
     * SLOT_0 through SLOT_8 give nine indexes, matching the nine pairs in each STAGE_RANGES row.
     * Only SLOT_2 and SLOT_3 are public; the rest are visible only inside this package.
     */
    static final int SLOT_0 = 0;
    static final int SLOT_1 = 1;
    public static final int SLOT_2 = 2;
    public static final int SLOT_3 = 3;
    static final int SLOT_4 = 4;
    static final int SLOT_5 = 5;
    static final int SLOT_6 = 6;
    static final int SLOT_7 = 7;
    static final int SLOT_8 = 8;
    public static final int MAX_LEVEL = 10;
    public static final int GENERAL_COUNT = 5;
    public static final int TIME_LIMIT = 420;
    public static final int SKILL_SLOTS = 6;
    public static final int SKILL_COUNT = 2;
    public static final int STAGE_MAX_UNITS = 15;
    // Text tables are indexed by language first: 0 = Korean, 1 = English.
    public static final String[][] DIALOGUE = new String[][]{{"저거뭐야 무서워...", "저런거 본적있어?", "와 크다!! 대박!!", "괴물첨봄..", "부대를 지키자!", "냄새나게 생겼다...", "저게 그 괴물인가?", "대박커!", "저건 너무하잖아!!", "누구 닮았는데?", "여기가 어디라고!", "헐!!!!", "ㄷㄷㄷ", "덜덜!", "엄청크네..", "무섭다..", "그래봐야 괴물..", "밀지마!!", "하...", "저건뭐야!!", "헉?", "음...", ".....", "!!!!!!", "저게 말이돼?", "그냥잡자..", "ㅠ ㅠ", "ㅡ ㅡ", "허걱!!", "덤벼라 괴물아!", "사수하라!!", "아 똥마려...", "집에 가고싶다..", "엄마 보고싶다..", "켁!!!", "뭐하자는 거야?!", "장난하는 거지?", "몰래카메라임?", "저건 또 뭐냐?", "내 앞으로 숨어라!", "그냥 도망갈까?", "텨텨텨!", "잡아서 팔까?", "스킬은 챙겨왔니?", "극딜을 보여주마!", "빼에에엑"}, {"What?", "Sigh..", "Wow, that's so$nhuge! Awesome!", "I've never seen$na monster..", "Let's defend$nour platoon!", "That looks$nstinky though", "Is that the$nmonster?", "Wow, that’s$nso huge!", "Wait, that’s$ntoo much!", "Well..", "How dare you!", "Oh my gosh!", "Wow", "Scary!", "So huge..", "Scary..", "It's okay. That’s$njust a monster..", "Don’t push me!!", "Sigh..", "What’s that?!", "What?", "Well...", ".....", "!!!!!!", "Do you think$nthat makes sense", "Let’s just catch it..", "T^T", "-_-", "Oh, man!", "Come on, you$nmonster!", "Defend the base!", "I wanna use$nthe toilet..", "I wanna go$nhome..", "I miss my mom..", "Oops!!!", "What are you$ntrying to do?!", "You’re kidding,$nright?", "Is it a prank cam?", "What’s that?", "Hide in front$nof me!", "Shall we just$nrun away?", "Let’s run!", "Shall we catch$nthat and sell?", "Did you bring$nthe skill?", "Scary!", "Beeep"}};
    /**
     * Three rows of nine {first, last} pairs, with first never above last. Slots 2 and 3 each name
     * one index, and those are the highest indexes in the row (434 and 435 in row 0). Slot 8 is
     * {0, 0} in rows 0 and 1 but {495, 569} in row 2. Taken in slot order 0, 1, 4, 5, 6, 7, each
     * range starts two past the previous end, e.g. 38 then 40.
     */
    public static final int[][][] STAGE_RANGES = new int[][][]{{{0, 38}, {40, 79}, {434, 434}, {435, 435}, {81, 124}, {126, 207}, {209, 297}, {299, 432}, {0, 0}}, {{0, 38}, {40, 74}, {537, 537}, {538, 538}, {76, 125}, {127, 229}, {231, 430}, {432, 535}, {0, 0}}, {{0, 58}, {60, 133}, {570, 570}, {571, 571}, {135, 183}, {185, 263}, {265, 378}, {380, 493}, {495, 569}}};
    public static final String[][] UNIT_NAMES = new String[][]{{"아가리버", "버거스파이더", "삼룡이"}, {"Agariver", "Burger Spider", "Samryong"}};
    /**
     * Entry i is 750 + 100·i, so there are 16 steps from 750 up to 2250 at index 15.
     */
    public static final int[] UPGRADE_COSTS = new int[]{750, 850, 950, 1050, 1150, 1250, 1350, 1450, 1550, 1650, 1750, 1850, 1950, 2050, 2150, 2250};
    /**
     * Entry i is 3,000,000 + 2,000,000·i over 15 entries. The largest, 31,000,000, fits easily in
     * an int.
     */
    public static final int[] LEVEL_COSTS = new int[]{3000000, 5000000, 7000000, 9000000, 11000000, 13000000, 15000000, 17000000, 19000000, 21000000, 23000000, 25000000, 27000000, 29000000, 31000000};
    public static final int[] COOLDOWN_FRAMES = new int[]{180, 80, 20};
    /**
     * Three rows of four triples. In rows 0 and 1 the fourth triple is {1e9, 1e9, 0}, so code
     * reading slot 3 there gets very large first two values and a zero third. Row 2 holds ordinary
     * values in that slot.
     */
    public static final float[][][] UNIT_STATS = new float[][][]{{{7500.0f, 600.0f, 350.0f}, {15000.0f, 840.0f, 470.0f}, {30000.0f, 1020.0f, 500.0f}, {1.0E9f, 1.0E9f, 0.0f}}, {{10000.0f, 720.0f, 700.0f}, {40000.0f, 1080.0f, 700.0f}, {25000.0f, 900.0f, 270.0f}, {1.0E9f, 1.0E9f, 0.0f}}, {{10000.0f, 660.0f, 270.0f}, {30000.0f, 900.0f, 650.0f}, {15000.0f, 1080.0f, 600.0f}, {50000.0f, 1200.0f, 600.0f}}};
    /**
     * BASE_STATS, SPEED_FACTORS, HIT_COUNTS, RANGES and SCALE_FACTORS each have three entries, the
     * same count as the names per language in UNIT_NAMES. Each BASE_STATS row has five values, and
     * the fifth is 0 in the first two rows.
     */
    static final float[][] BASE_STATS = new float[][]{{300.0f, 600.0f, 500.0f, 1200.0f, 0.0f}, {250.0f, 1200.0f, 750.0f, 400.0f, 0.0f}, {250.0f, 320.0f, 780.0f, 730.0f, 680.0f}};
    static final float[] SPEED_FACTORS = new float[]{0.5f, 0.7f, 0.7f};
    public static final int[] HIT_COUNTS = new int[]{2, 2, 2};
    public static final int[] RANGES = new int[]{10, 25, 40};
    public static final float[] SCALE_FACTORS = new float[]{0.4f, 0.5f, 0.4f};
    /**
     * Entry [r][c] is 20000 + 10000·r + 2000·c, e.g. [1][2] = 34000. ATTACK_TABLE below follows
     * 3000 + 1500·r + 300·c, so its [1][2] is 5100. Both tables are GENERAL_COUNT columns wide.
     */
    public static final int[][] HP_TABLE = new int[][]{{20000, 22000, 24000, 26000, 28000}, {30000, 32000, 34000, 36000, 38000}, {40000, 42000, 44000, 46000, 48000}};
    public static final int[][] ATTACK_TABLE = new int[][]{{3000, 3300, 3600, 3900, 4200}, {4500, 4800, 5100, 5400, 5700}, {6000, 6300, 6600, 6900, 7200}};
    /**
     * Six costs, one per SKILL_SLOTS entry, while SKILL_NAMES and SKILL_DESCRIPTIONS hold three
     * per language. A caller must map slots to those three entries itself.
     */
    public static final int[] SKILL_COSTS = new int[]{20, 15, 10, 20, 10, 10};
    public static final String[][] SKILL_NAMES = new String[][]{{"쎄져라", "막아줘", "날벼락"}, {"Get Stronger", "Block", "Thunderbolt"}};
    /**
     * The English row keeps the same $09 and $12 markers and Korean tokens as the Korean row. Any
     * code that processes these strings therefore sees the same tokens in either language.
     */
    public static final String[][] SKILL_DESCRIPTIONS = new String[][]{{"아군의 공격력이 $09스킬초$12간$n 스탯% 상승합니다.", "적의 공격을 $09스킬초$12동안$n 방어 합니다.", "거대외계인에게 $09스킬의$n 데미지$12를 입힙니다."}, {"Friendly AP $09스탯% $12will be $nincreased by 스킬 for seconds.", "Defends the enemy attack $nwill by $09스킬 $12for seconds.", "Deals damage $09스킬$12$n to giant alien."}};
    /**
     * Fifty rows, not MAX_LEVEL. For row i: col0 = 30 + 2i, col1 = 5 + i/5 with integer division,
     * col2 = 1.0 + 0.2i, col3 = 6000 + 1000i. Col4 = 3600 − 90i until row 35 reaches 450, then
     * stays at 450. Row 10, for example, is {50, 7, 3.0, 16000, 2700}.
     */
    public static final float[][] LEVEL_STATS = new float[][]{{30.0f, 5.0f, 1.0f, 6000.0f, 3600.0f}, {32.0f, 5.0f, 1.2f, 7000.0f, 3510.0f}, {34.0f, 5.0f, 1.4f, 8000.0f, 3420.0f}, {36.0f, 5.0f, 1.6f, 9000.0f, 3330.0f}, {38.0f, 5.0f, 1.8f, 10000.0f, 3240.0f}, {40.0f, 6.0f, 2.0f, 11000.0f, 3150.0f}, {42.0f, 6.0f, 2.2f, 12000.0f, 3060.0f}, {44.0f, 6.0f, 2.4f, 13000.0f, 2970.0f}, {46.0f, 6.0f, 2.6f, 14000.0f, 2880.0f}, {48.0f, 6.0f, 2.8f, 15000.0f, 2790.0f}, {50.0f, 7.0f, 3.0f, 16000.0f, 2700.0f}, {52.0f, 7.0f, 3.2f, 17000.0f, 2610.0f}, {54.0f, 7.0f, 3.4f, 18000.0f, 2520.0f}, {56.0f, 7.0f, 3.6f, 19000.0f, 2430.0f}, {58.0f, 7.0f, 3.8f, 20000.0f, 2340.0f}, {60.0f, 8.0f, 4.0f, 21000.0f, 2250.0f}, {62.0f, 8.0f, 4.2f, 22000.0f, 2160.0f}, {64.0f, 8.0f, 4.4f, 23000.0f, 2070.0f}, {66.0f, 8.0f, 4.6f, 24000.0f, 1980.0f}, {68.0f, 8.0f, 4.8f, 25000.0f, 1890.0f}, {70.0f, 9.0f, 5.0f, 26000.0f, 1800.0f}, {72.0f, 9.0f, 5.2f, 27000.0f, 1710.0f}, {74.0f, 9.0f, 5.4f, 28000.0f, 1620.0f}, {76.0f, 9.0f, 5.6f, 29000.0f, 1530.0f}, {78.0f, 9.0f, 5.8f, 30000.0f, 1440.0f}, {80.0f, 10.0f, 6.0f, 31000.0f, 1350.0f}, {82.0f, 10.0f, 6.2f, 32000.0f, 1260.0f}, {84.0f, 10.0f, 6.4f, 33000.0f, 1170.0f}, {86.0f, 10.0f, 6.6f, 34000.0f, 1080.0f}, {88.0f, 10.0f, 6.8f, 35000.0f, 990.0f}, {90.0f, 11.0f, 7.0f, 36000.0f, 900.0f}, {92.0f, 11.0f, 7.2f, 37000.0f, 810.0f}, {94.0f, 11.0f, 7.4f, 38000.0f, 720.0f}, {96.0f, 11.0f, 7.6f, 39000.0f, 630.0f}, {98.0f, 11.0f, 7.8f, 40000.0f, 540.0f}, {100.0f, 12.0f, 8.0f, 41000.0f, 450.0f}, {102.0f, 12.0f, 8.2f, 42000.0f, 450.0f}, {104.0f, 12.0f, 8.4f, 43000.0f, 450.0f}, {106.0f, 12.0f, 8.6f, 44000.0f, 450.0f}, {108.0f, 12.0f, 8.8f, 45000.0f, 450.0f}, {110.0f, 13.0f, 9.0f, 46000.0f, 450.0f}, {112.0f, 13.0f, 9.2f, 47000.0f, 450.0f}, {114.0f, 13.0f, 9.4f, 48000.0f, 450.0f}, {116.0f, 13.0f, 9.6f, 49000.0f, 450.0f}, {118.0f, 13.0f, 9.8f, 50000.0f, 450.0f}, {120.0f, 14.0f, 10.0f, 51000.0f, 450.0f}, {122.0f, 14.0f, 10.2f, 52000.0f, 450.0f}, {124.0f, 14.0f, 10.4f, 53000.0f, 450.0f}, {126.0f, 14.0f, 10.6f, 54000.0f, 450.0f}, {128.0f, 14.0f, 10.8f, 55000.0f, 450.0f}};
    /**
     * Fifty rows, as in LEVEL_STATS. The third column is 100·(i + 1), so row 9 holds 1000 and row
     * 49 holds 5000.
     */
    public static final int[][] GENERAL_STATS = new int[][]{{3000, 3000, 100}, {6000, 6000, 200}, {9000, 9000, 300}, {12000, 12000, 400}, {18000, 18000, 500}, {24000, 24000, 600}, {30000, 30000, 700}, {36000, 36000, 800}, {42000, 42000, 900}, {52000, 52000, 1000}, {61000, 61000, 1100}, {70000, 70000, 1200}, {79000, 79000, 1300}, {88000, 88000, 1400}, {100000, 100000, 1500}, {112000, 112000, 1600}, {124000, 124000, 1700}, {136000, 136000, 1800}, {148000, 148000, 1900}, {163000, 163000, 2000}, {178000, 178000, 2100}, {193000, 193000, 2200}, {208000, 208000, 2300}, {223000, 223000, 2400}, {241000, 241000, 2500}, {259000, 259000, 2600}, {277000, 277000, 2700}, {295000, 295000, 2800}, {313000, 313000, 2900}, {335000, 334000, 3000}, {357000, 357000, 3100}, {379000, 379000, 3200}, {401000, 401000, 3300}, {423000, 423000, 3400}, {449000, 449000, 3500}, {475000, 475000, 3600}, {501000, 501000, 3700}, {527000, 527000, 3800}, {553000, 553000, 3900}, {583000, 583000, 4000}, {613000, 613000, 4100}, {643000, 643000, 4200}, {673000, 673000, 4300}, {703000, 703000, 4400}, {737000, 737000, 4500}, {771000, 771000, 4600}, {805000, 805000, 4700}, {839000, 839000, 4800}, {873000, 873000, 4900}, {911000, 911000, 5000}};
    // Placeholders (no source holds them): the raid reward popups (PopupDialog 130/131) read these
    // [boss][level] tables like HP_TABLE, and bonusPercents by rank slot 0-2 and medals 3-5.
    public static final int[][] minBonus = new int[3][GENERAL_COUNT];
    /**
     * Java fills new int arrays with zeros, so every read from minBonus, maxBonus, rewardValues,
     * baseRewards and bonusPercents returns 0 unless code first stores into them.
     */
    public static final int[][] maxBonus = new int[3][GENERAL_COUNT];
    public static final int[][] rewardValues = new int[3][GENERAL_COUNT];
    public static final int[][] baseRewards = new int[3][GENERAL_COUNT];
    public static final int[] bonusPercents = new int[6];
    // Placeholder: the gold a hero's transcend option removal costs (PopupDialog 580-589), by the
    // hero's passive index (GameTables.abilityNames has 28).
    public static final int[] goldCosts = {10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000};
}
