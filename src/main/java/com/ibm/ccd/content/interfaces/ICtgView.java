package com.ibm.ccd.content.interfaces;

import java.util.List;

/** A view of a catalog's entries: the tabs their attributes are laid out on. */
public interface ICtgView {

    /** The names of the view's tabs, in order; null for a view without tabs. */
    List getTabs();
}
