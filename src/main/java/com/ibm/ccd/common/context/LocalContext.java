package com.ibm.ccd.common.context;

import java.io.Serializable;

/** The state of the page being shown. */
public class LocalContext implements Serializable {

    private int page = -1;

    public void setPage(int pageId) {
        page = pageId;
    }
}
