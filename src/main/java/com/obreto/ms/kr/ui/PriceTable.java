/*
 * Static display strings resolved through Messages.lookup with keys PRICE.0 to PRICE.85, together
 * with fixed numeric tables. Every string is looked up once, when the class initializes, so a
 * later change of language is not reflected here. The string tables are indexed by row and column:
 * for example, priceGrid is 3 by 6, amountTable is 3 by 4, and priceGroups and rewardTable are 3
 * by 3.
 */
package com.obreto.ms.kr.ui;

public class PriceTable {
   /**
    * Public and not final, so callers can change it from its default of 100.
    */
   public static int limit = 100;
   public static String[][] priceGrid = new String[][]{
      new String[]{Messages.lookup("PRICE.0"), Messages.lookup("PRICE.1"), Messages.lookup("PRICE.2"), Messages.lookup("PRICE.3"), Messages.lookup("PRICE.4"), Messages.lookup("PRICE.5")},
      new String[]{Messages.lookup("PRICE.6"), Messages.lookup("PRICE.7"), Messages.lookup("PRICE.8"), Messages.lookup("PRICE.9"), Messages.lookup("PRICE.10"), Messages.lookup("PRICE.11")},
      new String[]{Messages.lookup("PRICE.12"), Messages.lookup("PRICE.13"), Messages.lookup("PRICE.14"), Messages.lookup("PRICE.15"), Messages.lookup("PRICE.16"), Messages.lookup("PRICE.17")}
   };
   public static String[] priceNames = new String[]{Messages.lookup("PRICE.18"), Messages.lookup("PRICE.19"), Messages.lookup("PRICE.20"), Messages.lookup("PRICE.21"), Messages.lookup("PRICE.22"), Messages.lookup("PRICE.23")};
   public static String[][] priceGroups = new String[][]{
      new String[]{Messages.lookup("PRICE.24"), Messages.lookup("PRICE.25"), Messages.lookup("PRICE.26")},
      new String[]{Messages.lookup("PRICE.27"), Messages.lookup("PRICE.28"), Messages.lookup("PRICE.29")},
      new String[]{Messages.lookup("PRICE.30"), Messages.lookup("PRICE.31"), Messages.lookup("PRICE.32")}
   };
   public static String[][] amountTable = new String[][]{
      new String[]{Messages.lookup("PRICE.33"), Messages.lookup("PRICE.34"), Messages.lookup("PRICE.35"), Messages.lookup("PRICE.36")},
      new String[]{Messages.lookup("PRICE.37"), Messages.lookup("PRICE.38"), Messages.lookup("PRICE.39"), Messages.lookup("PRICE.40")},
      new String[]{Messages.lookup("PRICE.41"), Messages.lookup("PRICE.42"), Messages.lookup("PRICE.43"), Messages.lookup("PRICE.44")}
   };
   public static String[][] rewardTable = new String[][]{
      new String[]{Messages.lookup("PRICE.45"), Messages.lookup("PRICE.46"), Messages.lookup("PRICE.47")},
      new String[]{Messages.lookup("PRICE.48"), Messages.lookup("PRICE.49"), Messages.lookup("PRICE.50")},
      new String[]{Messages.lookup("PRICE.51"), Messages.lookup("PRICE.52"), Messages.lookup("PRICE.53")}
   };
   public static String[] rewardNames = new String[]{Messages.lookup("PRICE.54"), Messages.lookup("PRICE.55"), Messages.lookup("PRICE.56")};
   public static String[] rewardLabels = new String[]{Messages.lookup("PRICE.57"), Messages.lookup("PRICE.58"), Messages.lookup("PRICE.59")};
   public static String title = Messages.lookup("PRICE.60");
   public static String[] ticketNames = new String[]{Messages.lookup("PRICE.61"), Messages.lookup("PRICE.62"), Messages.lookup("PRICE.63")};
   public static String[] ticketLabels = new String[]{Messages.lookup("PRICE.64"), Messages.lookup("PRICE.65"), Messages.lookup("PRICE.66")};
   public static String[] badgeNames = new String[]{Messages.lookup("PRICE.67"), Messages.lookup("PRICE.68"), Messages.lookup("PRICE.69")};
   public static String[] tierNames = new String[]{Messages.lookup("PRICE.70"), Messages.lookup("PRICE.71"), Messages.lookup("PRICE.72")};
   public static String[] rankNames = new String[]{Messages.lookup("PRICE.73"), Messages.lookup("PRICE.74"), Messages.lookup("PRICE.75")};
   /**
    * The second value is half the first.
    */
   public static int[] discountRates = new int[]{1200, 600};
   /**
    * Stored in descending order.
    */
   public static final int[] coinTiers = new int[]{3000, 1000, 300, 100, 50};
   /**
    * Same as the last four entries of stepPrices; stepNames has one name for each of these four.
    */
   public static final int[] priceSteps = new int[]{11000, 33000, 55000, 110000};
   public static final String[] stepNames = new String[]{Messages.lookup("PRICE.76"), Messages.lookup("PRICE.77"), Messages.lookup("PRICE.78"), Messages.lookup("PRICE.79")};
   public static final int[] stepPrices = new int[]{3300, 5500, 11000, 33000, 55000, 110000};
   /**
    * Six names, one for each entry of stepPrices.
    */
   public static final String[] itemNames = new String[]{Messages.lookup("PRICE.80"), Messages.lookup("PRICE.81"), Messages.lookup("PRICE.82"), Messages.lookup("PRICE.83"), Messages.lookup("PRICE.84"), Messages.lookup("PRICE.85")};
   /**
    * Each row is a pair. The first value is 1.5 times the matching gemPackages row, for example
    * 5000 × 1.5 = 7500, and the second value equals it.
    */
   public static final int[][] goldPackages = new int[][]{{7500, 50}, {16500, 100}, {90000, 500}, {195000, 1000}, {630000, 3000}, {1125000, 5000}};
   public static final int[][] gemPackages = new int[][]{{5000, 50}, {11000, 100}, {60000, 500}, {130000, 1000}, {420000, 3000}, {750000, 5000}};
   /**
    * Rows of four values. The first four rows start with 3 and the last four with 4. The middle
    * pairs repeat, and the last value doubles from the 3 rows to the 4 rows: 100 becomes 200, and
    * 30 becomes 60.
    */
   public static final int[][] bundleRules = new int[][]{{3, 10, 2, 100}, {3, 10, 5, 30}, {3, 35, 2, 300}, {3, 75, 2, 500}, {4, 10, 2, 200}, {4, 10, 5, 60}, {4, 35, 2, 600}, {4, 75, 2, 1000}};
}
