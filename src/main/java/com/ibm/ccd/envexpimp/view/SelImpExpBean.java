package com.ibm.ccd.envexpimp.view;

import java.io.Serializable;

/**
 * What the selective exporter's requests carry: the object type and document-store folder listed,
 * and the user's selection, entries "name=MODE" (chosen, with its action mode) or "name=" (not
 * chosen) separated by |.
 */
public class SelImpExpBean implements Serializable {

    private String userSelection;
    private String objectType;
    private String dirName;

    public SelImpExpBean() {
    }

    public String getUserSelection() {
        return userSelection;
    }

    public void setUserSelection(String userSelection) {
        this.userSelection = userSelection;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    /** The document-store folder listed (a path ending with /, ../ for the parent of the one listed last). */
    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }
}
