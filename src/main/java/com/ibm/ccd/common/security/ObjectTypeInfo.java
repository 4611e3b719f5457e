package com.ibm.ccd.common.security;

/**
 * The object types that object actions act on. An action "Type__action" acts on objects of that
 * type; the page views (PAGE_OBJ_...__view) act on pages. The objects of the first seven types can be
 * put in object groups, and their actions are granted per object group; the other actions are
 * granted system-wide.
 */
public class ObjectTypeInfo {

    public static final int Catalog = 1;
    public static final int Hierarchy = 2;
    public static final int Selection = 3;
    public static final int Import = 4;
    public static final int CollaborationArea = 5;
    public static final int Workflow = 6;
    public static final int DocStore = 7;
    /** The pages, whose view actions have the pages' ids. */
    public static final int Page = 8;
    /** Everything else an action names (Admin, Security, Spec, ...). */
    public static final int System = 9;

    private static final String[] NAMES = {"", "Catalog", "Hierarchy", "Selection", "Import", "CollaborationArea", "Workflow",
        "DocStore", "Page", "System"};

    /** The object type an action acts on. */
    public static int getObjectTypeIdOfAction(String actionName) {
        if (ObjectActionInfo.getObjectActionId(actionName) < ObjectActionInfo.FIRST_NAMED_ACTION_ID) {
            return Page;
        }
        int end = actionName.indexOf("__");
        String type = end < 0 ? actionName : actionName.substring(0, end);
        for (int i = Catalog; i <= DocStore; i++) {
            if (NAMES[i].equals(type)) {
                return i;
            }
        }
        return System;
    }

    /** Whether the objects of the type can be put in object groups. */
    public static boolean isGroupType(int objectTypeId) {
        return objectTypeId >= Catalog && objectTypeId <= DocStore;
    }

    /** The type's name, e.g. CollaborationArea. */
    public static String getName(int objectTypeId) {
        return NAMES[objectTypeId];
    }

    /** The object type of this id. */
    public static ObjectType getObjectType(int objectTypeId) {
        return new ObjectType(objectTypeId, NAMES[objectTypeId]);
    }
}
