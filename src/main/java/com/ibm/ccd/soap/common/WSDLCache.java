package com.ibm.ccd.soap.common;

import com.ibm.ccd.common.cache.ObjectCache;

/** The cache of the web services' WSDL documents. */
public class WSDLCache extends ObjectCache {

    private static final WSDLCache instance = new WSDLCache();

    private WSDLCache() {
        super(100);
    }

    public static WSDLCache getInstance() {
        return instance;
    }
}
