package com.ibm.ccd.common.gendb;

/** A row of tctg_cmd_categmap_detail: a rule of a categorization map. */
public class GenCtgCmdCategmapDetail {

    int detailId;
    int categmapId;
    String fileAttr;
    String isregexp;
    String expression;

    public int getDetailId() {
        return detailId;
    }

    public int getCategmapId() {
        return categmapId;
    }

    /** The file attributes the rule matches, spec node ids separated by |. */
    public String getFileAttr() {
        return fileAttr;
    }

    /** Y: the expression is a regular expression, N: key words. */
    public String getIsregexp() {
        return isregexp;
    }

    public String getExpression() {
        return expression;
    }
}
