package com.ibm.pim.integration;

import java.util.Collection;

import com.ibm.ccd.common.context.AustinContext;

/** The content-management server a user works with. */
public class CMSManager {

    private final CMSInstance instance;

    public CMSManager(AustinContext ctx) {
        instance = new CMSInstance(ctx);
    }

    /** The server, not yet logged on to. */
    public CMSInstance getCMSInstance() {
        return instance;
    }

    /** The names of the server's repositories (it logs on first). */
    public Collection getRepositories() {
        instance.logon();
        return instance.getRepositories();
    }
}
