package com.ibm.ccd.api.context;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.pim.context.Context;
import com.ibm.pim.integration.CMSManager;
import com.ibm.pim.organization.User;

/** The public API's context over the current request's AustinContext. */
public class DefaultContextImpl implements Context {

    private final AustinContext austinContext;

    /** The context of the current request's user. */
    public DefaultContextImpl() {
        austinContext = AustinContext.getCurrentContext();
    }

    public CMSManager getCMSManager() {
        return new CMSManager(austinContext);
    }

    public User getCurrentUser() {
        return new User(austinContext.getSecurityContext().getUsername());
    }
}
