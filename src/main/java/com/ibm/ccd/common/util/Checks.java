package com.ibm.ccd.common.util;

/** Reads the ids that requests carry; a missing or malformed id gives -1, which names nothing. */
public class Checks {

    public static int checkUserId(String id) {
        return checkId(id);
    }

    private static int checkId(String id) {
        int value = StringUtils.checkInt(id, -1);
        return value < 0 ? -1 : value;
    }

    public static int checkDataSourceId(String id) {
        return checkId(id);
    }

    /** The role id of a request; -1 when it is missing or malformed. */
    public static int checkRoleId(String id) {
        return checkId(id);
    }

    public static boolean isRoleIdValid(int roleId) {
        return roleId >= 0;
    }

    /** The object group id of a request (0 is the default group); -1 when it is missing or malformed. */
    public static int checkObjectGroupId(String id) {
        return checkId(id);
    }

    public static boolean isObjectGroupIdValid(int objectGroupId) {
        return objectGroupId >= 0;
    }

    public static int checkSpecId(String id) {
        return checkId(id);
    }

    public static int checkNodeId(String id) {
        return checkId(id);
    }

    /** The id of a fired alert; -1 when it is missing or malformed. */
    public static int checkActionableId(String id) {
        return checkId(id);
    }

    /** The id a category id parameter has when none is given. */
    public static final int CATEGORY_ID_DEFAULT_VALUE = -1;

    public static int checkSelectionId(String id) {
        return checkId(id);
    }

    public static int checkCatalogId(String id) {
        return checkId(id);
    }

    /** Whether the parameter holds a catalog id. */
    public static boolean isCatalogIdValid(String id) {
        return checkId(id) >= 0;
    }

    /** The catalog version of a request (999999999: the current one); -1 when it is missing or malformed. */
    public static int checkVersionId(String id) {
        return checkId(id);
    }

    public static int checkCategoryTreeId(String id) {
        return checkId(id);
    }

    public static boolean isCategoryTreeIdValid(int categoryTreeId) {
        return categoryTreeId >= 0;
    }

    public static int checkCategoryId(String id) {
        return checkId(id);
    }

    public static boolean isCategoryIdValid(int categoryId) {
        return categoryId >= 0;
    }
}
