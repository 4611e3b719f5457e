package com.ibm.ccd.services.spell;

import java.util.Locale;

/** A spell-check lexicon: its language and the name of the spell engine's dictionary for it. */
public class CCDLexicon {

    private final Locale locale;
    private final String name;

    public CCDLexicon(Locale locale, String name) {
        this.locale = locale;
        this.name = name;
    }

    public Locale getLocale() {
        return locale;
    }

    /** The name of the spell engine's dictionary of this language. */
    public String getName() {
        return name;
    }
}
