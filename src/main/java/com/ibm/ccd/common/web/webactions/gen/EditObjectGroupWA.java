package com.ibm.ccd.common.web.webactions.gen;

import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.web.webactions.WebAction;

/** Puts an object in another object group: editobjectgroup_webaction(obt_id, object_id) opens page 216 for it. */
public class EditObjectGroupWA {

    public static String getFormAndJS(BackLink backLink) {
        return WebAction.getFormAndJS("editobjectgroup", Tools.getURL(216), "", new String[] {"obt_id", "object_id"}, backLink);
    }
}
