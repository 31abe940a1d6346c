/*
 * Holds the game's shared constants, rate and cost tables and two-language texts as static fields
 * of one class, plus one method that maps category numbers 1 to 9 onto group indexes 0 to 4. Apart
 * from mapCategory, nothing here computes; every other member is read directly by index. Code that
 * indexes these tables therefore depends on their row counts and row widths. The tip and reaction
 * tables keep 54 and 43 entries per language in the same order, so one index picks the same line
 * in either language. Most fields are not final, and even the final arrays have elements that any
 * class can overwrite, so all of these values are shared state for the whole program.
 */
package com.obreto.ms.kr.ui;

/**
 * Game constants, data tables and localized texts.
 * Localized tables hold Korean at index 0 and English at index 1.
 */
public class Layout {

    /**
     * The KIND_ values equal their own suffixes and run without a gap from 0 to 6, while KIND_100
     * lies well outside that run.
     */
    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_100 = 100;
    /**
     * A float, so multiplying an int by it yields a float: 1000 * RATIO_30_PERCENT gives about
     * 300.0f, and code that needs a whole number must cast or round the product itself.
     */
    public static final float RATIO_30_PERCENT = 0.3f;
    public static final int LIMIT_240 = 240;
    public static final int LIMIT_1200 = 1200;
    public static final int LIMIT_10 = 10;
    /**
     * Unlike the constants around it, current is a mutable static that starts at 0. Every class
     * reading Layout.current sees the last value any class wrote, and nothing in this class
     * changes it.
     */
    public static int current = 0;
    /**
     * Holds the same value as the starting primaryLimit and secondaryLimit, but they are separate
     * fields, so editing this one does not update them.
     */
    public static final int LIMIT_300 = 300;
    /**
     * Same value as the -1 that mapCategory returns for unlisted categories, though the method
     * writes the literal rather than referring to this constant.
     */
    public static final int INVALID = -1;
    
    public static final int LIMIT_9000 = 9000;
    /**
     * SIZE_30 and SPACING_30 are distinct constants with equal values, so changing one leaves code
     * that uses the other unaffected.
     */
    public static final int SIZE_30 = 30;
    public static final int SPACING_30 = 30;
    public static final int SIZE_60 = 60;
    /**
     * Equals the length of UPGRADE_COSTS, of RUNE_PRICES and of each GRADE_WEIGHTS row, although
     * none of those arrays is sized from this constant.
     */
    public static final int COUNT_7 = 7;
    
    // Slot coordinates
    public static final int OFFSET_MINUS_100 = -100;
    /**
     * Six pairs laid out as two rows of three. Within a row the first values step by 150 (709,
     * 859, 1009), and the second row is shifted by 72 and 68 from the first (709, 223 to 781,
     * 291). Without the public modifier the table is visible only inside this package, and final
     * fixes the reference but not the pair values.
     */
    final static int SLOT_POSITIONS[][] = {
        {709, 223},
        {859, 223},
        {1009, 223},
        {781, 291},
        {931, 291},
        {1081, 291}
    };
    
    /**
     * ITEM_ values are consecutive from 0 to 14, so they can be walked with a plain loop bound;
     * ITEM_100 breaks that sequence.
     */
    public static final int ITEM_0 = 0;
    public static final int ITEM_1 = 1;
    public static final int ITEM_2 = 2;
    public static final int ITEM_3 = 3;
    public static final int ITEM_4 = 4;
    public static final int ITEM_5 = 5;
    public static final int ITEM_6 = 6;
    public static final int ITEM_7 = 7;
    public static final int ITEM_8 = 8;
    public static final int ITEM_9 = 9;
    public static final int ITEM_10 = 10;
    public static final int ITEM_11 = 11;
    public static final int ITEM_12 = 12;
    public static final int ITEM_13 = 13;
    public static final int ITEM_14 = 14;
    public static final int ITEM_100 = 100;
    
    
    // Stat labels and captain names
    public static String[] attackLabel = new String[] {"공격력", "AP"};
    /**
     * Not final, so the array reference itself can be reassigned. Only two languages are present,
     * so any index above 1 throws ArrayIndexOutOfBoundsException.
     */
    public static String[] hpLabel = new String[] {"체력", "HP"};
    /**
     * Indexed [language][captain]. Both rows keep the captains in the same order, so
     * captainNames[0][1] and captainNames[1][1] name the same character in the two languages.
     */
    public static String[][] captainNames = new String[][] {
        {"조석", "애봉이"},
        {"Choseok", "Aebong"}
    };

    /**
     * primaryLimit and secondaryLimit are public and not final: they start at 300, but unlike
     * LIMIT_300 any class may change them at run time.
     */
    public static int primaryLimit = 300;
    public static int secondaryLimit = 300;

    // Game tips
    public static String[][] TIPS = new String[][] {
        {
            "거대외계인 처치중 부대를 탈퇴하게 되면 입장권이 다 없어져요.",
            "거대외계인을 30% 미만으로 처치 시 보상을 받을 수 없어요.",
            "새로 가입한 부대가 거대외계인과 싸우고 있다면 다음날 참여할 수 있어요.",
            "거대외계인 훈장 보상은 개인이 아닌 부대에만 지급됩니다.",
            "불사패시브는 부활 후 다시 발동되지 않습니다.",
            "히어로는 파워업을 하면 레벨업을 할 수 있어요.",
            "히어로 파워업에서 대성공하면 경험치를 150% 획득할 수 있어요.",
            "히어로 파워업에는 재료로 사용할 히어로가 필요해요",
            "최대 레벨에 도달한 히어로는 변신을 할 수 있어요.",
            "히어로가 변신을 하면 스킬과 버프가 강화돼요.",
            "히어로가 변신을 하면 등급이 올라요.",
            "히어로 변신에는 같은 등급의 최대 레벨 히어로가 재료로 필요해요.",
            "히어로마다 최대 변신 수치가 달라요.",
            "히어로마다 최소 등급과 최대 등급이 달라요.",
            "히어로는 최대 3번 변신할 수 있어요.",
            "최대 등급의 최대 레벨 히어로는 초월을 할 수 있어요.",
            "초월에는 같은 등급의 같은 히어로가 재료로 필요해요.",
            "히어로 파워업과 변신, 초월에는 히어로와 골드가 필요해요.",
            "룬을 착용한 히어로는 더 강해져요.",
            "2X2룬을 착용하면 추가 패시브 스킬이 발동돼요.",
            "합성은 룬칸에 같은 등급의 룬을 모두 채워야 가능해요.",
            "룬 합성 시 성공하면 같은 등급, 대성공하면 높은 등급의 룬을 1개 획득할 수 있어요.",
            "룬 합성 시 성공하면 절대반지 마일리지를 획득해요.",
            "절대반지를 사용하여 룬을 합성하면 100% 대성공해요.",
            "시나리오모드, 투기장에서는 같은 히어로를 착용할 수 없어요.",
            "골드 및 경험치 부스터는 시나리오 모드에서만 적용됩니다.",
            "히어로가 등장하면 적들을 밀어내요.",
            "히어로 스킬을 적절한 타이밍에 사용하세요.",
            "대장이 적에게 마지막 일격을 가하면 막타 판정을 받아요.",
            "막타를 성공하면 추가 골드를 받을 수 있어요.",
            "헬모드에서는 아주 강해진 적들이 나타나요.",
            "헬모드에서는 가위바위보 상성이 강하게 작용해요.",
            "헬모드에서는 골드와 경험치를 일반모드보다 더 많이 얻을 수 있어요.",
            "애봉이의 집결 스킬을 사용하면 애봉이들이 출동합니다.",
            "조석의 폭주 스킬을 사용하면 조석들이 달려갑니다.",
            "대장 조석과 애봉이의 능력치/스킬/무기/강아지는 각각 업그레이드 해야 해요.",
            "해당 스테이지의 조건을 모두 달성해야 3별을 획득할 수 있어요.",
            "3별로 클리어 한 스테이지에서는 폭격을 사용할 수 있어요.",
            "스테이지의 3별을 1회 이상 달성해야 히어로나 룬을 획득할 수 있습니다.",
            "챕터를 클리어하면, 해당 챕터 헬모드가 오픈 돼요.",
            "미션을 성공하면 다양한 보상을 받을 수 있어요.",
            "챕터의 모든 스테이지를 3별로 클리어 하면 보상을 받을 수 있어요.",
            "시나리오에서 3별을 달성하면 일반모드에서는 히어로가, 헬모드에서는 룬이 나와요.",
            "강아지들은 5레벨마다 모습이 바뀝니다.",
            "대장 스킬과 총기는 5레벨마다 강화할 수 있습니다.",
            "챕터별 만화는 설정에서 다시 볼 수 있습니다.",
            "부대레벨이 높을수록 일일 보급품 획득량과 부대원이 늘어나요.",
            "부대원들이 함께 모은 조석훈장으로 부대 레벨업과 순위 대결을 해요.",
            "조석훈장은 시나리오 모드와 투기장을 통해 획득할 수 있어요.",
            "매주 부대 점수로 순위를 결정하여, 부대원들은 기여도에 따라 보상을 받을 수 있어요.",
            "투기장에서 적절한 히어로 배치가 승패를 좌우해요.",
            "투기장 기록에서 지난 전투를 다시 볼 수 있어요.",
            "투기장에서 연승을 할수록 더 많은 점수를 획득할 수 있어요.",
            "매주 투기장 점수로 순위를 결정하여 보상을 드려요."
        },
        {
            "You will lose all tickets if you leave the guild while fighting against giant alien.",
            "You can’t receive any reward if you destroy less than 30% of Giant Alien.",
            "You can join the battle against Giant Alien after one day from the joining of guild.",
            "Giant alien badge will be given to the guild, not to the individual user.",
            "\"Immortal\" passive skill can't be used after the revival. ",
            "You can level up heroes after power up.",
            "Extra 150% EXP will be given after completing hero power up in great success.",
            "Other heroes must be used as material to power up heroes.",
            "Heroes who reached maximum level can transform.",
            "Hero’s skill and buff will get stronger after transformation.",
            "Hero’s grade will be increased after the transformation.",
            "Two maximum level of the same grade heroes are required to transform.",
            "Every hero has different level of transformation.",
            "Every hero has different minimum and maximum grade value.",
            "Heroes can transform maximum of 3 times.",
            "Highest grade hero with maximum level can transcend.",
            "Same hero of the same grade is needed as transcendent material.",
            "To power up, transform and transcendent hero, you need both Hero and Gold.",
            "Any heroes with equipped rune become stronger.",
            "Extra passive skill is activated with 2X2 Rune.",
            "Rune fusion will be only available if all slots are filled with same grade Runes.",
            "Same grade Rune will be rewarded after rune fusion and higher-grade Rune will be rewarded after the great fusion success.",
            "You'll receive special One Ring millage after completing Rune fusion.",
            "Rune fusion will be successful with 100% accuracy if you use One Ring.",
            "You can't equip same heroes in both Arena and Scenario mode.",
            "Gold or EXP booster can only be applied in scenario mode.",
            "Enemies will get knocked back when the hero appears.",
            "Use Hero skill at the right timing.",
            "Last hit will be received when the commander deals the last attacks to enemy.",
            "Extra gold will be awarded if the last hit has been successful.",
            "Stronger enemies will be waiting for you in Hell mode.",
            "Rock-paper-scissors counter effectiveness gets stronger in Hell mode.",
            "You can get more Gold and EXP in Hell mode.",
            "If you use Aebong's Gather Up kill, Aebong clones will be spawned.",
            "Choseoks clones charge forward if you use Choseok’s Rampage skill.",
            "You must upgrade captain Choseok and Aebong's Stats/Skill/Weapon/Puppies individually.",
            "You can obtain 3 stars after completing all stage requirements.",
            "You can only bomb the stage that’s been completed with 3 stars.",
            "You can obtain hero or rune after obtaining 3 stars from stages more than once.",
            "Hell mode will be available after completing the normal mode.",
            "Please complete quests to receive various rewards.",
            "You’ll receive a reward after completing every chapter with 3 stars.",
            "You’ll receive hero in normal mode and rune in hell mode when you obtain 3 stars in scenario mode.",
            "Appearance of puppies changes after each 5 levels.",
            "Captain's skill and weapon gets stronger after 5 levels each.",
            "Cartoons from each chapter can be replayed in settings page.",
            "Increase guild level to receive more daily supplies and guild members.",
            "You will be available to join the ranking and level up your guild by using Choseok badges that you collected with guild members.",
            "You can obtain Choseok badge in Scenario mode or Arena mode.",
            "Guild ranking will be confirmed weekly and guild members will receive extra rewards based on their contribution.",
            "Using the right hero will help you win the battle in Arena.",
            "You can watch the replay in Arena battle history.",
            "More points will be given if you continue the win streak in Arena.",
            "Rewards based on Arena ranking will be given weekly."
        }
    };

    // Character reaction lines
    public static String[][] REACTIONS = new String[][] {
        {
            "뭐야?", "건들지마!", "간지러워~", "후훗!", "뭔데?", "야!", "하지말라고!", "ㅡㅡ",
            "아퍼!", "아프잖아!", "머리 망가져!", "어딜감히!", "헐!!", "헉!!!", "만지지마라",
            "건들지마라", "그냥 가라", "참견하지마!", "아프다", "아펑!", "흑흑!", "뭐냐???",
            "야야야!", "뭐하는거지?", "이런...", "쩝..", "어쩌라고?", "그래서?", "여기 더워!",
            "출동안해?", "대장못생김.", "아예~!", "아야!!", "치트키???", "행봉이귀엽다!",
            "이리와 센세~!", "태양이 어디?", "주전자 끓는다.", "나가면 위험!", "허겅!!", "응??",
            "뭐뭐뭐!!", "답답해!"
        },
        {
            "What’s this?", "Stay away!", "It’s itchy~", "Haha!", "What do you$nwant?",
            "Hey!", "Stop it!", "-_-", "That hurts!", "It really hurts!", "Don't touch$nmy hair!",
            "How dare you!", "Oh gosh!", "Oh my gosh!", "Don’t touch me", "Leave me alone",
            "Just walk away", "None of your$nbusiness!", "Ouch.", "It hurts!", "Sob sob", "What!!?",
            "Hey hey hey!", "What is this!?", "Oh dear..", "Well..", "So what?", "So?", "It’s hot here!",
            "Are you not$ngoing?", "So ugly", "Oh yeah~!", "Ouch!", "Cheat code?", "Hengbong is$ncute!",
            "Sensation!$nCome here!", "Where’s Sunny?", "Water's boiling", "It’s dangerous$nout there!",
            "Huh?", "Oh gosh!", "What?", "I can't$nstand this"
        }
    };
    
    /**
     * Eleven pairs. The first four have 0 as their second value. From {12, 26} onward the first
     * values fall by 2, and the second values fall by 5, 5, 5, 5, 4 and 2, until both reach 0 in
     * the last row.
     */
    public static int[][] STAT_MODIFIERS = new int[][]{{20, 0},   {-20, 0},  {10, 0},  {-10, 0}, {12, 26}, 
                                                        {10, 21}, {8, 16}, {6, 11}, {4, 6},   {2, 2}, {0, 0}};  
    /**
     * Three spans that meet end to start without gaps (106 then 107, 193 then 194), covering 0 to
     * 314 with 107, 87 and 121 values.
     */
    public static int[][] STAGE_RANGES_A = new int[][]{{0, 106}, {107, 193}, {194, 314}}; 
    /**
     * Same layout as STAGE_RANGES_A but covering 0 to 644, with spans of 366, 21 and 258 values.
     */
    public static int[][] STAGE_RANGES_B = new int[][]{{0, 365}, {366, 386}, {387, 644}}; 
    /**
     * Two values, lower first; this array is separate from the nineteen-row REWARD_RANGES table.
     */
    public static int[] REWARD_RANGE = new int[]{1000, 5000};
    /**
     * Five rows of three, each summing to 100, with the last column always 0. Rows 0 and 2 put the
     * whole 100 in the first column, rows 1 and 3 put it in the second, and row 4 splits it 50/50.
     */
    public static int[][] DROP_RATES = new int[][]{{100, 0, 0}, {0, 100, 0}, {100, 0, 0}, {0, 100, 0}, {50, 50, 0}}; 
    /**
     * Five rows of five. Rows 0 and 2 are all zero, the same rows where DROP_RATES has 0 in its
     * second column. Rows 1, 3 and 4 each sum to 100 (25 + 20 + 20 + 25 + 10), and rows 3 and 4
     * are identical.
     */
    public static int[][] SKILL_RATES = new int[][]{{0, 0, 0, 0, 0}, {25, 20, 20, 25, 10},       {0, 0, 0, 0, 0}, 
                                                    {25, 23, 23, 25, 4}, {25, 23, 23, 25, 4}};
    /**
     * Five rows of nine. Rows 1 and 3 are all zero, the rows where DROP_RATES has 0 in its first
     * column. In the other rows, entries 2, 5 and 8 sum to 100 (row 0: 30 + 60 + 10). Entries 0-1,
     * 3-4 and 6-7 form adjacent spans 0-5, 6-14 and 15-39, except that row 4 ends its last span at
     * 29.
     */
    public static int[][] RUNE_WEIGHTS = new int[][]{{0, 5, 30, 6, 14, 60, 15, 39, 10}, {0, 0, 0, 0, 0, 0, 0, 0, 0},
                                                   {0, 5, 35, 6, 14, 60, 15, 39, 5}, {0, 0, 0, 0, 0, 0, 0, 0, 0}, 
                                                   {0, 5, 80, 6, 14, 17, 15, 29, 3}};
    /**
     * Five rows of seven. Entries 2 to 6 of every row sum to 100 (20 + 50 + 25 + 5 + 0), the first
     * two entries sit outside that sum, and the last entry is 0 in every row. Rows 0 and 1 are
     * identical, as are rows 2 and 3.
     */
    public static int[][] GRADE_WEIGHTS = new int[][]{{2, 5, 20, 50, 25, 5, 0}, {2, 5, 20, 50, 25, 5, 0},
                                                    {2, 5, 25, 50, 22, 3, 0}, {2, 5, 25, 50, 22, 3, 0},
                                                    {1, 4, 50, 40,  9, 1, 0}};
    /**
     * Five rows, each made of three ascending pairs; the second and third pairs touch (891 then
     * 892, 1111 then 1112). The first pairs of rows 0, 1, 2 and 4 tile 0 to 743 in 186-value
     * steps, and that run continues into 744, where rows 0 and 1 start their second pair. Row 3
     * sits apart at 1481 to 1665, so the rows are not sorted by their first pair.
     */
    public static int[][] LAYOUT_RECTS = new int[][]{{0, 185, 744, 891, 892, 963}, {186, 371, 744, 891, 892, 963},
        										   {372, 557, 964, 1111, 1112, 1183}, {1481, 1665, 964, 1111, 1112, 1183},
        										   {558, 743, 964, 1111, 1112, 1183}};
    /**
     * Six rows of four. The first four rows share 173, 1042 and 572 and differ only in their last
     * value. Across all rows the last values 4, 5, 3, 2, 1, 0 use each number from 0 to 5 exactly
     * once.
     */
    public static int[][] BUTTON_RECTS = new int[][]{{173, 1042, 572, 4}, {173, 1042, 572, 5}, 
                                                   {173, 1042, 572, 3}, {173, 1042, 572, 2}, 
                                                   {503, 772, 532, 1}, {576, 782, 462, 0}};
    
    /**
     * Four rows of eleven, each rising left to right, with each column rising top to bottom. In
     * every row the first six values step evenly, the next three step 5000 more, and the last two
     * jump. Row 0 goes from 10000 to 35000 by 5000, then from 45000 to 65000 by 10000, then to
     * 150000 and 300000.
     */
    public static int[][] GOLD_COSTS = new int[][]{{10000, 15000, 20000, 25000, 30000, 35000, 45000, 55000, 65000, 150000, 300000},  
                                                    {30000, 40000, 50000, 60000, 70000, 80000, 95000, 110000, 125000, 280000, 500000},
                                                    {60000, 75000, 90000, 105000, 120000, 135000, 155000, 175000, 195000, 430000, 800000},
                                                    {100000, 120000, 140000, 160000, 180000, 200000, 225000, 250000, 275000, 600000, 1000000}};
    
    /**
     * Same 4 by 11 shape as GOLD_COSTS, so one index pair fits both tables. The first nine values
     * step by 20, 30, 40 and 50 in rows 0 to 3. The tenth value is twice the ninth plus two steps:
     * row 0 gives 2 * 210 + 40 = 460.
     */
    public static int[][] EXP_COSTS = new int[][]{{50, 70, 90, 110, 130, 150, 170, 190, 210, 460, 800}, 
            									{100, 130, 160, 190, 220, 250, 280, 310, 340, 740, 1200},
												{200, 240, 280, 320, 360, 400, 440, 480, 520, 1120, 1800},
												{350, 400, 450, 500, 550, 600, 650, 700, 750, 1600, 2400}};
														                                                    
    public static int[][] ICON_SIZES = new int[][]{{17, 10}, {17, 20}, {16, 5}, {16, 10}, {17, 5}, {17, 20}};
    	/**
    	 * A ragged array. Rows 0 and 1 are contiguous spans 0-199 and 200-414, but row 2 holds the
    	 * single value 370. TIER_RANGES[2][1] therefore throws ArrayIndexOutOfBoundsException, so
    	 * code must check each row's length before reading index 1.
    	 */
    	public static int[][] TIER_RANGES = new int[][]{{0, 199}, {200, 414}, {370}};
    	/**
    	 * Seven rising values, each exactly ten times the matching RUNE_PRICES entry (6000 against
    	 * 600). The two arrays are stored separately, so both must be edited together to keep that
    	 * ratio.
    	 */
    	public static int[] UPGRADE_COSTS = new int[]{1000, 2000, 3000, 6000, 15000, 30000, 60000};
    	/**
    	 * Rows 0 and 1 meet at 299 and 300. Row 2 (409-534) lies inside row 1 rather than after
    	 * it, so a value such as 450 falls in both rows.
    	 */
    	public static int[][] HERO_RANGES = new int[][]{{0, 299}, {300, 604}, {409, 534}};
    	/**
    	 * Rows 0-1 and rows 2-3 are each contiguous (223/224 and 443/444), and values 353 to 392
    	 * fall in no row. Row 4 overlaps rows 1 through 3, and row 1's end, 352, is also row 4's
    	 * start.
    	 */
    	public static int[][] PUPPY_RANGES = new int[][]{{0, 223}, {224, 352}, {393, 443}, {444, 508}, {352, 490}};
    	/**
    	 * Not final, so writing to one of these entries leaves UPGRADE_COSTS unchanged.
    	 */
    	public static int[] RUNE_PRICES = new int[]{100, 200, 300, 600, 1500, 3000, 6000};
    	/**
    	 * Sixteen codes. final fixes only the array reference, so an assignment to UNIT_CODES[i]
    	 * still compiles and changes that entry for every reader.
    	 */
    	public static final String[] UNIT_CODES = new String[]{"Ma24", "Ap47", "Ma14","Wendy", "Lan96", "Six566", "MM200", "ME870",
        										  "SCV", "Ga36", "MX37", "M0A0", "PS1", "IC9", "SPO", "Mom"};
    /**
     * Indexed [language][item], with the three items in the same order in both rows.
     */
    public static final String[][] ITEM_NAMES = new String[][]{{"BB탄 공격력", "개껌 최대량 ", "닭집 체력"}, {"BB Shot AP", "Max Dog Chew", "HQ HP"}};
    
    /**
     * Nineteen pairs. After {0, 100}, row i has lower value 100 + 200 * (i - 1) and upper value
     * 300 * i, so row 5 is {900, 1500}. Because upper values grow faster, neighbouring rows
     * overlap from row 3 on ({300, 600} and {500, 900}), and rows 1 and 2 share the value 300.
     */
    public static final int[][] REWARD_RANGES = new int[][]{{0, 100}, {100, 300}, {300, 600}, {500, 900}, {700, 1200}, 
                                                            {900, 1500}, {1100, 1800}, {1300, 2100}, {1500, 2400}, 
                                                            {1700, 2700}, {1900, 3000}, {2100, 3300}, {2300, 3600}, 
                                                            {2500, 3900}, {2700, 4200}, {2900, 4500}, {3100, 4800}, 
                                                            {3300, 5100}, {3500, 5400}};
    
    /**
     * Ninety-eight rows of three equal values, rising from 150 to 1042450. All three columns of a
     * row are identical, so reading any column gives the same result.
     */
    public static final int[][] UPGRADE_STATS = new int[][]{{150, 150, 150}, {200, 200, 200}, {250, 250, 250},{300, 300, 300}, {450, 450, 450},
    	{600, 600, 600},{800, 800, 800}, {1050, 1050, 1050}, {1350, 1350, 1350}, {1950, 1950, 1950}, {2450, 2450, 2450}, {3050, 3050, 3050},
    	{3750, 3750, 3750}, {4550, 4550, 4550}, {5500, 5500, 5500}, {6600, 6600, 6600}, {7850,7850, 7850}, {9250, 9250, 9250},{10800, 10800, 10800},
    	{12700, 12700, 12700}, {14550, 14550, 14550}, {16550, 16550, 16550}, {18700, 18700, 18700}, {21000, 21000, 21000}, {23450,23450, 23450},
    	{26050, 26050, 26050},{28800, 28800, 28800}, {31700,31700, 31700}, {34750, 34750, 34750}, {38500, 38500, 38500}, {41950,41950, 41950},
    	{45600, 45600, 45600},{49450, 49450, 49450}, {53500, 53500, 53500},{57750, 57750, 57750}, {62200, 62200, 62200},{66850, 66850, 66850},
    	{71700, 71700, 71700}, {76750, 76750, 76750}, {84050, 84050, 84050}, {89600, 89600, 89600}, {95400, 95400, 95400}, {101450,101450, 101450},
    	{107750, 107750, 107750}, {114300, 114300, 114300}, {121100, 121100, 121100},{128150, 128150, 128150}, {135450, 135450, 135450},{143000, 143000, 143000},
    	{152850, 152850, 152850},{161000,161000, 161000}, {169450,169450, 169450},{178200, 178200, 178200},{187250, 187250, 187250},{196600, 196600, 196600},
    	{206250, 206250, 206250},{216200, 216200, 216200},{226450, 226450, 226450},{237000, 237000, 237000},{249950,249950, 249950},{261300, 261300, 261300},
    	{273050,273050, 273050},{285200,285200, 285200},{297750,297750, 297750},{310700, 310700, 310700},{324050, 324050, 324050},{337800, 337800, 337800},
    	{351950, 351950, 351950},{366500,366500, 366500},{384550,384550, 384550},{400100,400100, 400100},{416150,416150, 416150},{432700,432700, 432700},
    	{449750, 449750, 449750},{467300, 467300, 467300},{485350, 485350, 485350},{503900, 503900, 503900},{522950,522950, 522950},{542500, 542500, 542500},
    	{567650,567650, 567650},{588400, 588400, 588400},{609750,609750, 609750},{631700,631700, 631700},{654250,654250, 654250},{677400, 677400, 677400},
    	{701150, 701150, 701150},{725500,725500, 725500},{750450,750450, 750450},{776000, 776000, 776000},	{807250, 807250, 807250},{834200, 834200, 834200},
    	{861850, 861850, 861850},{890200, 890200, 890200},{919250, 919250, 919250},{949000, 949000, 949000},	{979450, 979450, 979450},{1010600, 1010600, 1010600},
    	{1042450, 1042450, 1042450}};
    
    /**
     * Same 98-row, three-equal-column shape as UPGRADE_STATS, so an index valid for one table is
     * valid for the other. Values rise from 100 to 1022450, which is 20000 below the last
     * UPGRADE_STATS row.
     */
    public static final int[][] TRANSCEND_STATS = new int[][]{{100, 100, 100}, {150, 150, 150}, {200, 200, 200},
    	{250, 250, 250}, {350, 350, 350},{500, 500, 500},{700, 700, 700},{950, 950, 950},{1250, 1250, 1250},{1650, 1650, 1650},{2150, 2150, 2150},{2750, 2750, 2750},
    	{3450, 3450, 3450},{4250, 4250, 4250},{5200, 5200, 5200},{6300, 6300, 6300},{7550, 7550, 7550},{8950, 8950, 8950},{10500, 10500, 10500},{12200, 12200, 12200},
    	{14050, 14050, 14050},{16050, 16050, 16050},{18200, 18200, 18200},{20500, 20500, 20500},{22950, 22950, 22950},{25550, 25550, 25550},{28300, 28300, 28300},
    	{31200, 31200, 31200},{34250, 34250, 34250},{37500, 37500, 37500},{40950, 40950, 40950},{44600, 44600, 44600},{48450, 48450, 48450},{52500, 52500, 52500},
    	{56750, 56750, 56750},{61200, 61200, 61200},{65850, 65850, 65850},{70700, 70700, 70700},{75750, 75750, 75750},{81050, 81050, 81050},{86600, 86600, 86600},
    	{92400, 92400, 92400},{98450, 98450, 98450},{104750, 104750, 104750},{111300, 111300, 111300},{118100, 118100, 118100},{125150, 125150, 125150},{132450, 132450, 132450},
    	{140000, 140000, 140000},{147850, 147850, 147850},{156000, 156000, 156000},{164450, 164450, 164450},{173200, 173200, 173200},{182250, 182250, 182250},{191600, 191600, 191600},
    	{201250, 201250, 201250},{211200, 211200, 211200},{221450, 221450, 221450},{232000, 232000, 232000},{242950, 242950, 242950},{254300, 254300, 254300},{266050, 266050, 266050},
    	{278200, 278200, 278200},{290750, 290750, 290750},{303700, 303700, 303700},{317050, 317050, 317050},{330800, 330800, 330800},{344950, 344950, 344950},{359500, 359500, 359500},
    	{374550, 374550, 374550},{390100, 390100, 390100},{406150, 406150, 406150},{422700, 422700, 422700},{439750, 439750, 439750},{457300, 457300, 457300},{475350, 475350, 475350},
    	{493900, 493900, 493900},{512950, 512950, 512950},{532500, 532500, 532500},{552650, 552650, 552650},{573400, 573400, 573400},{594750, 594750, 594750},{616700, 616700, 616700},
    	{639250, 639250, 639250},{662400, 662400, 662400},{686150, 686150, 686150},{710500, 710500, 710500},{735450, 735450, 735450},{761000, 761000, 761000},{787250, 787250, 787250},
    	{814200, 814200, 814200},{841850, 841850, 841850},{870200, 870200, 870200},{899250, 899250, 899250},{929000, 929000, 929000},{959450, 959450, 959450},{990600, 990600, 990600},
    	{1022450, 1022450, 1022450}};
    
    
    
    // Maps a category number 1-9 to its group index; any other value gives -1
    public static int mapCategory(int category)
    {
    	// Starting at -1 means any category the switch does not list, such as 0, a negative number
    	// or 10 and above, returns -1 unchanged.
    	int convert = -1;
    	// The mapping is many-to-one and not ordered: 1 gives 0, 2 to 6 all give 1, 8 gives 2, 9
    	// gives 3 and 7 gives 4. A group index therefore cannot be turned back into a single
    	// category.
    	switch(category)
        {
            // Listing default first does not change matching in Java: it runs only when no case
            // label equals category, and its break keeps the -1.
            default: break;
            case 1: convert = 0; break;
            case 2: convert = 1; break;
            case 3: convert = 1; break;
            case 4: convert = 1; break;
            case 5: convert = 1; break;
            case 6: convert = 1; break;
            case 7: convert = 4; break;
            case 8: convert = 2; break;
            case 9: convert = 3; break;
        }
    	// Every result is -1 or a value from 0 to 4. Values 0 to 4 are valid row indexes for the
    	// five-row tables DROP_RATES, SKILL_RATES, RUNE_WEIGHTS and GRADE_WEIGHTS, but -1 is not,
    	// so a caller must test for it before indexing.
    	return convert;
    }
}
