package com.ibm.ccd.common.enums.gen;

/** The kinds of module the left pane shows (a catalog explorer, a hierarchy explorer, ...). */
public class LeftPaneModuleTypeEnum {

    /** Browses a catalog's items by hierarchy. */
    public static final LeftPaneModuleTypeEnum CATALOGEXPLORER_ENUM = new LeftPaneModuleTypeEnum("CATALOGEXPLORER", "CatalogExplorer");
    /** Browses a hierarchy's categories. */
    public static final LeftPaneModuleTypeEnum CATEGORYTREEEXPLORER_ENUM = new LeftPaneModuleTypeEnum("CATEGORYTREEEXPLORER",
            "CategoryTreeExplorer");

    /** The kind's name. */
    public final String db;
    /** The name of the module's script class, /js/uicomponents/modules/&lt;name&gt;.js. */
    public final String moduleName;

    private LeftPaneModuleTypeEnum(String db, String moduleName) {
        this.db = db;
        this.moduleName = moduleName;
    }

    public String toString() {
        return db;
    }
}
