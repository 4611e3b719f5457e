package com.ibm.ccd.common.context;

import java.io.Serializable;
import java.util.Locale;

import com.ibm.ccd.common.util.Const;

/** The locale the user interface is shown in. */
public class LocaleContext implements Serializable {

    private Locale locale = parse(Const.DEFAULT_LOCALE);

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /** Sets the locale from its name, e.g. fr_CA. */
    public void setLocale(String name) {
        locale = parse(name);
    }

    private static Locale parse(String name) {
        String[] parts = name.split("_", 3);
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }
}
