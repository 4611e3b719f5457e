package com.ibm.pim.context;

import com.ibm.pim.integration.CMSManager;
import com.ibm.pim.organization.User;

/** The context of the public API: what the current user works with. */
public interface Context {

    /** The manager of the content-management server. */
    CMSManager getCMSManager();

    /** The user logged in. */
    User getCurrentUser();
}
