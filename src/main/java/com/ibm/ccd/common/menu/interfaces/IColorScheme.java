package com.ibm.ccd.common.menu.interfaces;

/** The colours and images of a menu. */
public interface IColorScheme {

    /** The image tag between two breadcrumb entries. */
    String getSeparatorImgTag();
}
