package com.ibm.pim.context;

import com.ibm.ccd.api.context.DefaultContextImpl;

/** Gives the public API's context. */
public class PIMContextFactory {

    /** The context of the current request's user. */
    public static Context getCurrentContext() {
        return new DefaultContextImpl();
    }
}
