package com.ibm.ccd.common.enums.gen;

/** The attributes of a document of the document store, by their name in the database. */
public class DocAttrsEnum {

    /** The ids of the users who may view the document, separated by |; none: every user. */
    public static final DocAttrsEnum DOCUMENT_PERMISSION_ENUM = new DocAttrsEnum("DOCUMENT_PERMISSION");
    /** The MIME type of the content, e.g. text/xml. */
    public static final DocAttrsEnum CONTENT_TYPE_ENUM = new DocAttrsEnum("CONTENT_TYPE");
    /** The character set of a text content, e.g. UTF-8. */
    public static final DocAttrsEnum CHARSET_ENUM = new DocAttrsEnum("CHARSET");

    /** The attribute's name in the database. */
    public final String db;

    private DocAttrsEnum(String db) {
        this.db = db;
    }

    public String toString() {
        return db;
    }
}
