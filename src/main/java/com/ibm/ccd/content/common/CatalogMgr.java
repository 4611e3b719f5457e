package com.ibm.ccd.content.common;

import com.ibm.ccd.element.common.SpecLoader;
import com.ibm.ccd.element.interfaces.IMutableSpec;

/** The catalogs, hierarchies and specs of the server. */
public class CatalogMgr {

    /** A copy of the current version of the spec of this id, to change and save. */
    public IMutableSpec getMutableSpecById(int specId) {
        return SpecLoader.getInstance().getMutableSpec(specId);
    }
}
