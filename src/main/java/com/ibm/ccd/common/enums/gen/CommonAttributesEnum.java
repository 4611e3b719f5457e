package com.ibm.ccd.common.enums.gen;

/** The names of the attributes of specs (spa_name) and of their nodes (noa_name). */
public class CommonAttributesEnum {

    /** Of a spec: the id of its primary-key node. */
    public static final CommonAttributesEnum PRIMARY_KEY_ENUM = new CommonAttributesEnum("PRIMARY_KEY");
    /** Of a node: its type, a BasicTypeEnum db name. */
    public static final CommonAttributesEnum TYPE_ENUM = new CommonAttributesEnum("TYPE");
    /** Of a node: "yes" when its values are kept per locale. */
    public static final CommonAttributesEnum LOCALIZED_ENUM = new CommonAttributesEnum("LOCALIZED");

    /** The attribute's name in the database. */
    public final String db;

    private CommonAttributesEnum(String db) {
        this.db = db;
    }

    public String toString() {
        return db;
    }

    /** Of a node: the fewest occurrences of its value an entry must have (1: a required value), 0 when not set. */
    public static final CommonAttributesEnum MIN_OCCURRENCE_ENUM = new CommonAttributesEnum("MIN_OCCURRENCE");
    /** Of a node: the most occurrences of its value an entry may have ("unbounded": no limit), 1 when not set. */
    public static final CommonAttributesEnum MAX_OCCURRENCE_ENUM = new CommonAttributesEnum("MAX_OCCURRENCE");
}
