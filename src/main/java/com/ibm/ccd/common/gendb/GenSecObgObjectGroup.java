package com.ibm.ccd.common.gendb;

import java.io.Serializable;

/** A row of tsec_obg_object_group: a named group of a company's objects, within which roles are granted actions. */
public class GenSecObgObjectGroup implements Serializable {

    int id;
    int companyId;
    String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
