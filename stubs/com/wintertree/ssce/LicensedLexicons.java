/*
 * Stand-in for the licensed dictionaries of the Wintertree spell-check engine, a commercial engine
 * whose dictionaries are licensed per language and cannot be had here. This stand-in holds no
 * licensed dictionary, so it answers that none is installed: no language is licensed.
 */
package com.wintertree.ssce;

public class LicensedLexicons {

    /** Whether the licensed dictionary of this name is installed: never, here. */
    public static boolean isInstalled(String name) {
        return false;
    }
}
