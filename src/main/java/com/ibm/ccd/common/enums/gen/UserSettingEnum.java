package com.ibm.ccd.common.enums.gen;

/** The user settings, by their name in the database. */
public class UserSettingEnum {

    public static final UserSettingEnum LOCALE_ENUM = new UserSettingEnum("LOCALE");
    public static final UserSettingEnum NEW_HOMEPAGE_QUICK_LINKS_ENUM = new UserSettingEnum("NEW_HOMEPAGE_QUICK_LINKS");
    public static final UserSettingEnum NEW_HOMEPAGE_WELCOME_NOTE_ENUM = new UserSettingEnum("NEW_HOMEPAGE_WELCOME_NOTE");

    /** The setting's name in the database. */
    public final String db;

    private UserSettingEnum(String db) {
        this.db = db;
    }

    public String toString() {
        return db;
    }

    /** A link of the user's quick links: its instance is its position (1 the first), its value its URL. */
    public static final UserSettingEnum QUICK_LINK_ENUM = new UserSettingEnum("QUICK_LINK");
    /** A link the user added to the links a quick link may be chosen from: its instance is its name, its value its URL. */
    public static final UserSettingEnum CUSTOM_LINK_ENUM = new UserSettingEnum("CUSTOM_LINK");
}
