/*
 * Holds app-wide string constants: an ad app ID, person-relationship labels, profile section
 * names, and product IDs for one-time purchases and subscriptions, each group in a nested
 * interface whose fields are implicitly public static final. pasw() builds its result anew on each
 * call by picking characters from an alphabet.
 */
package com.meldavo.zodiac.common;

public class Constants {
    /**
     * Public static but not final, so any code can reassign it at runtime.
     */
    public static String ADMOB_ID = "ca-app-pub-0000000000000000~0000000000";

    public interface PersonStatus {
        String BOSS = "BOSS";
        String SERVANT = "SERVANT";
        String COLLEAGUES = "COLLEAGUES";
        String FRIENDS = "FRIENDS";
        String RELATIVES = "RELATIVES";
        String PARENTS = "PARENTS";
        String CHILDREN = "CHILDREN";
        String SPOUSE = "SPOUSE";
    }

    public interface ProfileName {
        String PROGNOSIS = "PROGNOSIS";
        String WORK = "WORK";
        String HEALTH = "HEALTH";
        String LOVE = "LOVE";
        String COMPARE = "COMPARE";
        String ALL = "ALL";
    }

    /**
     * TEST is Google Play Billing's reserved static product ID that returns a successful test
     * purchase.
     */
    public interface INAPP {
        String TEST = "android.test.purchased";
        String SKU_EXTENDED_DESCRIPTION = "sku_extended_description";
        String SKU_RECOMMENDATIONS = "sku_recommendations";
    }

    public interface SUBS {
        String REMOVE_ADS_1_MONTH = "remove_ads_1_month";
        String SHARE_INFORMATION_1_MONTH = "share_information_1_month";
    }

    public static String pasw() {
        // Builds a 28-character alphabet: "0" at index 0, "a" to "z" at 1 to 26, and "_" at 27.
        StringBuilder pas = new StringBuilder();
        pas.append("0");
        pas.append("a");
        pas.append("b");
        pas.append("c");
        pas.append("d");
        pas.append("e");
        pas.append("f");
        pas.append("g");
        pas.append("h");
        pas.append("i");
        pas.append("j");
        pas.append("k");
        pas.append("l");
        pas.append("m");
        pas.append("n");
        pas.append("o");
        pas.append("p");
        pas.append("q");
        pas.append("r");
        pas.append("s");
        pas.append("t");
        pas.append("u");
        pas.append("v");
        pas.append("w");
        pas.append("x");
        pas.append("y");
        pas.append("z");
        pas.append("_");

        // Picks 17 characters by index; the leading empty string makes + join chars as text rather
        // than add their int codes.
        return "" +
                pas.toString().charAt(16) +
                pas.toString().charAt(12) +
                pas.toString().charAt(5) +
                pas.toString().charAt(1) +
                pas.toString().charAt(19) +
                pas.toString().charAt(5) +
                pas.toString().charAt(27) +
                pas.toString().charAt(4) +
                pas.toString().charAt(15) +
                pas.toString().charAt(14) +
                pas.toString().charAt(20) +
                pas.toString().charAt(27) +
                pas.toString().charAt(3) +
                pas.toString().charAt(18) +
                pas.toString().charAt(1) +
                pas.toString().charAt(3) +
                pas.toString().charAt(11);
    }
}
