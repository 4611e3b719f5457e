package com.ibm.ccd.common.enums.gen;

/**
 * The types of object an environment export or import carries, by their name in export scripts and
 * in an archive's control file (ImportEnvControl.xml); each shows as the catalogue text
 * ENVEXPIMP_TYPE_&lt;name&gt;.
 */
public class ExportTypeEnum {

    /** Specs (spc). */
    public static final ExportTypeEnum SPECS_ENUM = new ExportTypeEnum("SPECS");
    /** Hierarchies (tctg_ctr_category_tree). */
    public static final ExportTypeEnum HIERARCHIES_ENUM = new ExportTypeEnum("HIERARCHIES");
    /** Catalogs (tctg_ctg_catalog). */
    public static final ExportTypeEnum CATALOGS_ENUM = new ExportTypeEnum("CATALOGS");
    /** Hierarchy maps (tctg_ccm_category_category_map), one per source and destination hierarchy. */
    public static final ExportTypeEnum HIERARCHYMAPS_ENUM = new ExportTypeEnum("HIERARCHYMAPS");
    /** Item selections (tctg_sel_selection). */
    public static final ExportTypeEnum SELECTIONS_ENUM = new ExportTypeEnum("SELECTIONS");
    /** Scripts (tscr_scr_script). */
    public static final ExportTypeEnum SCRIPTS_ENUM = new ExportTypeEnum("SCRIPTS");
    /** Files and folders of the document store (tdoc_doc_document). */
    public static final ExportTypeEnum DOCSTORE_ENUM = new ExportTypeEnum("DOC_STORE");
    /** Roles (tsec_rol_role). */
    public static final ExportTypeEnum ROLES_ENUM = new ExportTypeEnum("ROLES");
    /** Users (tsec_scu_user). */
    public static final ExportTypeEnum USERS_ENUM = new ExportTypeEnum("USERS");
    /** The company's attributes: its locales and currency symbols. */
    public static final ExportTypeEnum COMPANYATTR_ENUM = new ExportTypeEnum("COMPANYATTR");
    /** The user's own settings (tsec_ust_user_setting). */
    public static final ExportTypeEnum MYSETTINGS_ENUM = new ExportTypeEnum("MYSETTINGS");

    private static final ExportTypeEnum[] ALL = {SPECS_ENUM, HIERARCHIES_ENUM, CATALOGS_ENUM, HIERARCHYMAPS_ENUM,
        SELECTIONS_ENUM, SCRIPTS_ENUM, DOCSTORE_ENUM, ROLES_ENUM, USERS_ENUM, COMPANYATTR_ENUM, MYSETTINGS_ENUM};

    /** The types' names, in the order they are offered. */
    public static final String[] dbNames = getDbNames();

    /** The type's name. */
    public final String db;

    private ExportTypeEnum(String db) {
        this.db = db;
    }

    /** The types' names, in the order they are offered. */
    public static String[] getDbNames() {
        String[] names = new String[ALL.length];
        for (int i = 0; i < ALL.length; i++) {
            names[i] = ALL[i].db;
        }
        return names;
    }

    public String toString() {
        return db;
    }
}
