package com.ibm.ccd.content.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.util.MultiTypeList;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.content.interfaces.ICategoryTreeMap;

/** The map from a source to a destination hierarchy: rows of tctg_ccm_category_category_map. */
public class CategoryTreeMap implements ICategoryTreeMap, Serializable {

    private final int companyId;
    private final int srcId;
    private final int dstId;
    /** The destination category ids (MultiTypeList) by source category id (Integer). */
    private final Map mappings = new LinkedHashMap();

    /** The map between the hierarchies as the database holds it. */
    CategoryTreeMap(ICategoryTree src, ICategoryTree dst) {
        companyId = src.getCompanyId();
        srcId = src.getId();
        dstId = dst.getId();
        String[][] rows = db().executeQuery("SELECT ccm_src_category_id, ccm_dst_category_id FROM tctg_ccm_category_category_map"
                + " WHERE ccm_src_category_tree_id = ? AND ccm_dst_category_tree_id = ? ORDER BY ccm_src_category_id, ccm_dst_category_id",
                new Object[] {Integer.valueOf(srcId), Integer.valueOf(dstId)});
        for (int i = 0; i < rows.length; i++) {
            Integer srcCategoryId = Integer.valueOf(rows[i][0]);
            MultiTypeList dsts = (MultiTypeList) mappings.get(srcCategoryId);
            if (dsts == null) {
                dsts = new MultiTypeList();
                mappings.put(srcCategoryId, dsts);
            }
            dsts.addInt(Integer.parseInt(rows[i][1]));
        }
    }

    public int getSrcId() {
        return srcId;
    }

    public int getDstId() {
        return dstId;
    }

    public Set getSrcCategoryIdSet() {
        return mappings.keySet();
    }

    public MultiTypeList getDstCategoryIdList(int srcCategoryId) {
        return (MultiTypeList) mappings.get(Integer.valueOf(srcCategoryId));
    }

    public void setMappings(Category src, ArrayList dsts) {
        db().executeUpdate("DELETE FROM tctg_ccm_category_category_map WHERE ccm_src_category_tree_id = ? AND ccm_dst_category_tree_id = ?"
                + " AND ccm_src_category_id = ?", new Object[] {Integer.valueOf(srcId), Integer.valueOf(dstId), Integer.valueOf(src.getId())});
        MultiTypeList ids = new MultiTypeList();
        for (Iterator it = dsts.iterator(); it.hasNext(); ) {
            Category dst = (Category) it.next();
            db().executeUpdate("INSERT INTO tctg_ccm_category_category_map (ccm_company_id, ccm_src_category_tree_id, ccm_dst_category_tree_id,"
                    + " ccm_src_category_id, ccm_dst_category_id) VALUES (?, ?, ?, ?, ?)", new Object[] {Integer.valueOf(companyId),
                    Integer.valueOf(srcId), Integer.valueOf(dstId), Integer.valueOf(src.getId()), Integer.valueOf(dst.getId())});
            ids.addInt(dst.getId());
        }
        if (ids.size() == 0) {
            mappings.remove(Integer.valueOf(src.getId()));
        } else {
            mappings.put(Integer.valueOf(src.getId()), ids);
        }
    }

    private static DBContext db() {
        return ThreadResource.getResourceForCurrentThread().getDBContext();
    }
}
