package com.dravaza.ut;

public final class TextUt
{
    /**
     * Drops trailing white space; null stays null.
     */
    public static String rightTrim(String str) {
        if (str == null)
            return null;
        int end = str.length();
        // Character.isWhitespace also counts tabs and newlines. Leading white space stays.
        while (end > 0 && Character.isWhitespace(str.charAt(end - 1)))
            end--;
        return str.substring(0, end);
    }

    /**
     * Gives the name as an SQL identifier: as it is when it is a plain identifier (a letter, then
     * letters, digits or '_'), else in double quotes with any double quote doubled.
     */
    public static String getIDString(String str) {
        // An empty name is not plain, so it comes back as two double quotes. A leading '_' or
        // digit also gets quotes.
        boolean plain = str.length() > 0 && Character.isLetter(str.charAt(0));
        for (int i = 1; plain && i < str.length(); i++) {
            char c = str.charAt(i);
            plain = Character.isLetterOrDigit(c) || c == '_';
        }
        if (plain)
            return str;
        return "\"" + str.replace("\"", "\"\"") + "\"";
    }
}
