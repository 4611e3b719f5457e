package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.db.DBContext;

/** The table tctg_ctm_categorization_map, the companies' categorization maps. */
public class GenCtgCtmCategorizationMapTable {

    private static final String COLUMNS = "SELECT ctm_company_id, ctm_categmap_id, ctm_categmap_name, ctm_filespec_id, ctm_cattree_id,"
            + " ctm_deffile_attr, ctm_version FROM tctg_ctm_categorization_map";

    /** A new map id. */
    public static int getSequence(DBContext db) {
        return Integer.parseInt(db.executeQuery("SELECT NEXT VALUE FOR tctg_ctm_categorization_map_seq")[0][0]);
    }

    public static void insertAll(DBContext db, GenCtgCtmCategorizationMap map) {
        db.executeUpdate("INSERT INTO tctg_ctm_categorization_map (ctm_company_id, ctm_categmap_id, ctm_categmap_name, ctm_filespec_id,"
                + " ctm_cattree_id, ctm_deffile_attr, ctm_version) VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] {Integer.valueOf(map.companyId),
                Integer.valueOf(map.categmapId), map.categmapName, Integer.valueOf(map.filespecId), Integer.valueOf(map.cattreeId),
                map.deffileAttr, Integer.valueOf(map.version)});
    }

    /** Deletes the company's map of this id (not its rules). */
    public static void delByCategoryMapId(DBContext db, int companyId, int categmapId) {
        db.executeUpdate("DELETE FROM tctg_ctm_categorization_map WHERE ctm_company_id = ? AND ctm_categmap_id = ?",
                new Object[] {Integer.valueOf(companyId), Integer.valueOf(categmapId)});
    }

    /** The company's map of this id, or null. */
    public static GenCtgCtmCategorizationMap getByCategoryMapId(DBContext db, int companyId, int categmapId) {
        GenCtgCtmCategorizationMap[] maps = read(db.executeQuery(COLUMNS + " WHERE ctm_company_id = ? AND ctm_categmap_id = ?",
                new Object[] {Integer.valueOf(companyId), Integer.valueOf(categmapId)}));
        return maps.length == 0 ? null : maps[0];
    }

    /** The company's maps, by name. */
    public static GenCtgCtmCategorizationMap[] getByCompanyId(DBContext db, int companyId) {
        return read(db.executeQuery(COLUMNS + " WHERE ctm_company_id = ? ORDER BY ctm_categmap_name, ctm_categmap_id",
                new Object[] {Integer.valueOf(companyId)}));
    }

    private static GenCtgCtmCategorizationMap[] read(String[][] rows) {
        GenCtgCtmCategorizationMap[] maps = new GenCtgCtmCategorizationMap[rows.length];
        for (int i = 0; i < rows.length; i++) {
            maps[i] = new GenCtgCtmCategorizationMap(Integer.parseInt(rows[i][0]), Integer.parseInt(rows[i][1]), rows[i][2],
                    Integer.parseInt(rows[i][3]), Integer.parseInt(rows[i][4]), rows[i][5], Integer.parseInt(rows[i][6]));
        }
        return maps;
    }
}
