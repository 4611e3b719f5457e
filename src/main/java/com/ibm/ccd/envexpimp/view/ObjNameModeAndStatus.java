package com.ibm.ccd.envexpimp.view;

import java.io.Serializable;

/**
 * An object as the selective exporter lists it: its name (a String, or for a hierarchy map a HashMap
 * of its source hierarchy's name to its destination's), its action mode and whether it is chosen.
 */
public class ObjNameModeAndStatus implements Serializable {

    private final Object objName;
    private final String actionMode;
    private final boolean status;

    public ObjNameModeAndStatus(Object objName, String actionMode, boolean status) {
        this.objName = objName;
        this.actionMode = actionMode;
        this.status = status;
    }

    public Object getObjName() {
        return objName;
    }

    /** The action mode (a ValidActionModeForType mode, or PARTIAL for a folder only part of which is chosen); null: the type's. */
    public String getActionMode() {
        return actionMode;
    }

    /** Whether the object is chosen for the export. */
    public boolean getStatus() {
        return status;
    }
}
