package com.ibm.ccd.common.gendb;

import java.util.Date;

/** A row of tsec_log_useractivity: a page viewed by a user. */
public class GenSecLogUseractivity {

    final int userId;
    final int companyId;
    final int pageId;
    final Date date;

    public GenSecLogUseractivity(int userId, int companyId, int pageId, Date date) {
        this.userId = userId;
        this.companyId = companyId;
        this.pageId = pageId;
        this.date = date;
    }

    public int getPageId() {
        return pageId;
    }

    public Date getDate() {
        return date;
    }
}
