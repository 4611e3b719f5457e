package com.ibm.ccd.common.gendb;

/**
 * A row of tctg_ctm_categorization_map: rules that put the records of a file (of a file spec) in
 * categories of a hierarchy.
 */
public class GenCtgCtmCategorizationMap {

    int companyId;
    int categmapId;
    String categmapName;
    int filespecId;
    int cattreeId;
    String deffileAttr;
    int version;

    /** A map of the company: its id, name, file spec, hierarchy, default file attribute (node ids separated by |) and version. */
    public GenCtgCtmCategorizationMap(int companyId, int categmapId, String categmapName, int filespecId, int cattreeId,
            String deffileAttr, int version) {
        this.companyId = companyId;
        this.categmapId = categmapId;
        this.categmapName = categmapName;
        this.filespecId = filespecId;
        this.cattreeId = cattreeId;
        this.deffileAttr = deffileAttr;
        this.version = version;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getCategmapId() {
        return categmapId;
    }

    public String getCategmapName() {
        return categmapName;
    }

    public int getFilespecId() {
        return filespecId;
    }

    public int getCattreeId() {
        return cattreeId;
    }

    public String getDeffileAttr() {
        return deffileAttr;
    }

    public int getVersion() {
        return version;
    }
}
