/*
 * Static helpers: a check of a business's expiry against the current time, a profile check that
 * returns false, and string cleanup that strips JSON-style brackets and quotes.
 */
package com.meldanor.elephant.commonClasses;

import com.meldanor.elephant.account.User;

public class Utilities {

    public static boolean incompleteProfile() {
            return false;


    }

    /**
     * True when expire, in epoch seconds, minus the current second is zero or less; for example,
     * expire "100" already counts as expired at second 100.
     */
    public static boolean expiredAccount(int index) {
        if (Integer.parseInt(User.me.business.get(index).expire) - (int) (System.currentTimeMillis() / 1000) <= 0)
            return true;
        else
            return false;


    }

    /**
     * Strips every "[" and "]"; with alsoRemoveQuotes it also strips double quotes. For example,
     * ["a","b"] becomes a,b.
     */
    public static String removeBrackets(String text, boolean alsoRemoveQuotes) {
        String original = text.replace("[", "");
        if (alsoRemoveQuotes) {
            return removeQuotes(original.replace("]", ""));
        } else {
            return original.replace("]", "");
        }
    }

    public static String removeQuotes(String text) {
        return text.replace("\"", "");
    }

    /**
     * Removes only the pairs [" and "], so ["a","b"] becomes a","b.
     */
    public static String removeQuotesBrackets(String text) {
        return text.replace("[\"", "").replace("\"]", "");
    }
}
