package com.ibm.ccd.envexpimp.common;

import com.ibm.ccd.common.enums.gen.ExportTypeEnum;

/**
 * The action modes an export may give the objects of each type: what the import does with each one.
 * CREATE_OR_UPDATE makes the object or replaces the one of its name, CREATE only makes a missing one,
 * UPDATE only replaces an existing one, DELETE removes it.
 */
public class ValidActionModeForType {

    private static final String[] ALL_MODES = {"CREATE_OR_UPDATE", "CREATE", "UPDATE", "DELETE"};
    /** A hierarchy map is its mappings alone: they are replaced or removed. */
    private static final String[] MAP_MODES = {"CREATE_OR_UPDATE", "DELETE"};
    /** The company's attributes and the user's settings always exist: they are only updated. */
    private static final String[] UPDATE_ONLY = {"UPDATE"};

    /** The modes valid for the type (an ExportTypeEnum name), the default first; none for an unknown type. */
    public static String[] getValidModesForType(String type) {
        if (ExportTypeEnum.HIERARCHYMAPS_ENUM.db.equals(type)) {
            return (String[]) MAP_MODES.clone();
        }
        if (ExportTypeEnum.COMPANYATTR_ENUM.db.equals(type) || ExportTypeEnum.MYSETTINGS_ENUM.db.equals(type)) {
            return (String[]) UPDATE_ONLY.clone();
        }
        String[] types = ExportTypeEnum.getDbNames();
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(type)) {
                return (String[]) ALL_MODES.clone();
            }
        }
        return new String[0];
    }
}
