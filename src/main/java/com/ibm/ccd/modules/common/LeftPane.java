package com.ibm.ccd.modules.common;

import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.enums.gen.LeftPaneModuleTypeEnum;

/** The modules of the left pane. */
public class LeftPane {

    /**
     * The scripts a page includes to show a module of this kind: the module's class
     * (/js/uicomponents/modules/&lt;name&gt;.js), then its settings and messages (&lt;name&gt;_dyn.jsp)
     * where the module has them.
     */
    public static List getScriptIncludesFor(LeftPaneModuleTypeEnum type) {
        List scripts = new ArrayList();
        scripts.add("/js/uicomponents/modules/" + type.moduleName + ".js");
        if (type == LeftPaneModuleTypeEnum.CATALOGEXPLORER_ENUM) {
            scripts.add("/js/uicomponents/modules/" + type.moduleName + "_dyn.jsp");
        }
        return scripts;
    }
}
