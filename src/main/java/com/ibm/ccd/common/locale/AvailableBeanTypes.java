package com.ibm.ccd.common.locale;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.ScriptTypeEnum;

/** The kinds of the beans a wizard's select beans fill; each shows as the catalogue text BEAN_TYPE_&lt;kind&gt;. */
public class AvailableBeanTypes {

    /** A report type: a script of type REPORT. */
    public static final String TYPE_REPORT_TYPE = ScriptTypeEnum.REPORT_ENUM.db;
    /** The name of a report. */
    public static final String TYPE_REPORT_NAME = "REPORT_NAME";

    /** The label of a kind of bean in the user's locale. */
    public static String getLabel(String type) {
        return AustinContext.getCurrentContext().getMessage(ResourceList.getId("BEAN_TYPE_" + type));
    }

    /** A hierarchy. */
    public static final String TYPE_HIERARCHY = "HIERARCHY";
    /** The source of the two beans of a kind a map's wizard fills. */
    public static final String WHICHBEAN_FROM = "FROM";
    /** The destination of the two beans of a kind a map's wizard fills. */
    public static final String WHICHBEAN_TO = "TO";
}
