package com.ibm.ccd.common.plugins.wintertree;

import java.util.Iterator;

import com.ibm.ccd.services.spell.CCDLexicon;
import com.ibm.ccd.services.spell.SpellService;
import com.wintertree.ssce.LicensedLexicons;

/** The plug-in of the Wintertree spell engine: which languages' dictionaries the engine holds a licence for. */
public class WinterTreePlugin {

    private static final WinterTreePlugin instance = new WinterTreePlugin();

    public static Object getInstance() {
        return instance;
    }

    /** Whether the engine holds the licensed dictionary of the lexicon of this locale (e.g. en_US). */
    public Boolean isDictionaryAvailableForLocale(String localeString) {
        for (Iterator it = SpellService.getLexiconList().iterator(); it.hasNext();) {
            CCDLexicon lexicon = (CCDLexicon) it.next();
            if (lexicon.getLocale().toString().equals(localeString)) {
                return Boolean.valueOf(LicensedLexicons.isInstalled(lexicon.getName()));
            }
        }
        return Boolean.FALSE;
    }
}
