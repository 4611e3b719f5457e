package com.ibm.ccd.element.interfaces;

/** An object a cache may hold. */
public interface ICacheable {

    String getName();
}
