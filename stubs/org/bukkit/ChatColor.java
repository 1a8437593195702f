// Stand-in for Bukkit's ChatColor: the colours the plugin uses, written as section-sign codes.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), GREEN('a'), YELLOW('e'), BOLD('l');

    private static final char CODE = '\u00A7';
    private static final String CODES = "0123456789abcdefklmnor";
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "" + CODE + code;
    }

    /** Turns altChar followed by a colour or format code, such as &a, into that code. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altChar && CODES.indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
                chars[i] = CODE;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
