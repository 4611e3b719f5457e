package com.ibm.ccd.content.interfaces;

import java.util.ArrayList;
import java.util.Set;

import com.ibm.ccd.common.util.MultiTypeList;
import com.ibm.ccd.content.common.Category;

/** A hierarchy map: the categories of a destination hierarchy each category of a source hierarchy is mapped to. */
public interface ICategoryTreeMap {

    /** The id of the source hierarchy. */
    int getSrcId();

    /** The id of the destination hierarchy. */
    int getDstId();

    /** The ids (Integer) of the source categories that are mapped. */
    Set getSrcCategoryIdSet();

    /** The ids of the destination categories the source category is mapped to; null when it is not mapped. */
    MultiTypeList getDstCategoryIdList(int srcCategoryId);

    /** Maps the source category to these destination categories (Category) instead of its former ones, in the database. */
    void setMappings(Category src, ArrayList dsts);
}
