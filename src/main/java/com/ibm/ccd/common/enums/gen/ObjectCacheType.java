package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;

/** The server's object caches, as the cache administration page (101) lists them. */
public class ObjectCacheType {

    public static final ObjectCacheType SPEC_ENUM = new ObjectCacheType(0, "SPEC", ResourceList.ELEMENT_INFO_SPEC_CACHE);
    public static final ObjectCacheType LOOKUP_TABLE_ENUM = new ObjectCacheType(1, "LOOKUP_TABLE", ResourceList.ELEMENT_INFO_LOOKUP_TABLE_CACHE);
    public static final ObjectCacheType ROLE_ENUM = new ObjectCacheType(2, "ROLE", ResourceList.ELEMENT_INFO_ROLE_CACHE);
    public static final ObjectCacheType ACCESS_ENUM = new ObjectCacheType(3, "ACCESS", ResourceList.ELEMENT_INFO_ACCESS_CACHE);
    public static final ObjectCacheType ATTR_GROUP_ENUM = new ObjectCacheType(4, "ATTR_GROUP", ResourceList.ELEMENT_INFO_ATTRIBUTE_COLLECTIONS_CACHE);
    public static final ObjectCacheType WSDL_ENUM = new ObjectCacheType(5, "WSDL", ResourceList.ELEMENT_INFO_WSDL_CACHE);
    public static final ObjectCacheType WORKFLOW_ENUM = new ObjectCacheType(6, "WORKFLOW", ResourceList.ELEMENT_INFO_WORKFLOW_DEFINITION_CACHE);
    public static final ObjectCacheType SCRIPT_ENUM = new ObjectCacheType(7, "SCRIPT", ResourceList.ELEMENT_INFO_SCRIPT_CACHE);

    /** Every cache, in the order the page offers them. */
    private static final ObjectCacheType[] ALL = {SPEC_ENUM, LOOKUP_TABLE_ENUM, ROLE_ENUM, ACCESS_ENUM, ATTR_GROUP_ENUM,
        WSDL_ENUM, WORKFLOW_ENUM, SCRIPT_ENUM};

    public final int num;
    /** The cache's name in requests. */
    public final String db;
    private final ResourceList.Key label;

    private ObjectCacheType(int num, String db, ResourceList.Key label) {
        this.num = num;
        this.db = db;
        this.label = label;
    }

    /** The cache of this name, or null. */
    public static ObjectCacheType getEnumFromDbName(String db) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].db.equals(db)) {
                return ALL[i];
            }
        }
        return null;
    }

    /** The caches' labels in the user's language. */
    public static String[] getStrValues() {
        String[] values = new String[ALL.length];
        for (int i = 0; i < ALL.length; i++) {
            values[i] = ALL[i].toString();
        }
        return values;
    }

    /** The caches' names. */
    public static String[] getDbNames() {
        String[] names = new String[ALL.length];
        for (int i = 0; i < ALL.length; i++) {
            names[i] = ALL[i].db;
        }
        return names;
    }

    /** The cache's label in the user's language. */
    public String toString() {
        return AustinContext.getCurrentContext().getMessage(label);
    }
}
