/*
 * Stand-in for the licensed dictionaries of the Wintertree spell-check engine, a commercial engine
 * whose dictionaries are licensed per language and cannot be had here. The engine finds a licensed
 * dictionary among its installed dictionary files; this stand-in looks for them as class-path
 * resources com/wintertree/ssce/<name>.dic, and none is shipped, so no language is licensed.
 */
package com.wintertree.ssce;

public class LicensedLexicons {

    /** Whether the licensed dictionary of this name is installed. */
    public static boolean isInstalled(String name) {
        return LicensedLexicons.class.getResource(name + ".dic") != null;
    }
}
