package com.ibm.ccd.common.enums.gen;

/** The types of feed (import), by their name in the database. */
public class FeedTypeEnum {

    /** A feed of binary files (images, documents), which are kept as they come. */
    public static final FeedTypeEnum BINARY_FEED_ENUM = new FeedTypeEnum("BINARY_FEED");

    /** The type's name in the database. */
    public final String db;

    private FeedTypeEnum(String db) {
        this.db = db;
    }

    public String toString() {
        return db;
    }
}
