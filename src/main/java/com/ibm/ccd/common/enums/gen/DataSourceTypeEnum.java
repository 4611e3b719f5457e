package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;

/**
 * The types of data source, by their name in the database (tctg_dso_data_source.dso_protocol_id);
 * each shows as the catalogue text DATA_SOURCE_TYPE_&lt;name&gt;.
 */
public class DataSourceTypeEnum {

    /** Files a user uploads through the browser. */
    public static final DataSourceTypeEnum UPLOAD_ENUM = new DataSourceTypeEnum("UPLOAD");
    /** Files of the document store, where the upload endpoint puts them. */
    public static final DataSourceTypeEnum DOC_STORE_ENUM = new DataSourceTypeEnum("DOC_STORE");
    /** The entries of a staging area; made with the staging area, not edited on its own. */
    public static final DataSourceTypeEnum STAGING_AREA_ENUM = new DataSourceTypeEnum("STAGING_AREA");

    private static final DataSourceTypeEnum[] ALL = {UPLOAD_ENUM, DOC_STORE_ENUM, STAGING_AREA_ENUM};

    /** The type's name in the database. */
    public final String db;

    private DataSourceTypeEnum(String db) {
        this.db = db;
    }

    /** The type of this database name, or null. */
    public static DataSourceTypeEnum getEnumFromDbName(String db) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].db.equals(db)) {
                return ALL[i];
            }
        }
        return null;
    }

    /** The type's label in the user's locale. */
    public String toString() {
        return AustinContext.getCurrentContext().getMessage(ResourceList.getId("DATA_SOURCE_TYPE_" + db));
    }
}
