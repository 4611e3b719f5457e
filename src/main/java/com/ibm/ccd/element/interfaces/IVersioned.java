package com.ibm.ccd.element.interfaces;

/** An object kept in versions. */
public interface IVersioned {

    /** The version it was read or last written in. */
    int getVersionId();
}
