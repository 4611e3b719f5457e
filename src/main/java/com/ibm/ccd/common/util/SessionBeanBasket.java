package com.ibm.ccd.common.util;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.austinBeans.CatalogVersionBean;
import com.ibm.ccd.common.austinBeans.CategoryTreeBean;
import com.ibm.ccd.common.austinBeans.InputParamsDocBean;
import com.ibm.ccd.common.austinBeans.ObjectGroupBean;
import com.ibm.ccd.common.austinBeans.ObjectTypeBean;
import com.ibm.ccd.common.austinBeans.ScriptBean;
import com.ibm.ccd.common.austinBeans.SelectionBean;
import com.ibm.ccd.common.austinBeans.SpecBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.SessionContext;
import com.ibm.ccd.connectivity.common.Distribution;

/** The beans a user's wizards fill, kept in the session from one step to the next; made when first asked for. */
public class SessionBeanBasket {

    /** The script bean of this slot. */
    public static ScriptBean getScriptBean(int which) {
        return (ScriptBean) get("ScriptBean_" + which, new ScriptBean());
    }

    public static InputParamsDocBean getInputParamsDocBean() {
        return (InputParamsDocBean) get("InputParamsDocBean", new InputParamsDocBean());
    }

    public static Distribution getDistribution() {
        return (Distribution) get("Distribution", new Distribution());
    }

    /** The session's bean of this key; the new bean, kept, when there is none. */
    private static Object get(String key, Object newBean) {
        SessionContext session = AustinContext.getCurrentContext().getSessionContext();
        Object bean = session.getFromSession(key);
        if (bean == null) {
            bean = newBean;
            session.saveIntoSession(key, bean);
        }
        return bean;
    }

    /** The catalog the wizards choose. */
    public static CatalogBean getCtg() {
        return (CatalogBean) get("CatalogBean", new CatalogBean());
    }

    public static CatalogVersionBean getCtgVer() {
        return (CatalogVersionBean) get("CatalogVersionBean", new CatalogVersionBean());
    }

    /** The hierarchy the wizards choose. */
    public static CategoryTreeBean getCatTree() {
        return getCatTree("");
    }

    /** The hierarchy of this slot (AvailableBeanTypes.WHICHBEAN_FROM, WHICHBEAN_TO), as a map's wizard chooses two. */
    public static CategoryTreeBean getCatTree(String which) {
        return (CategoryTreeBean) get("CategoryTreeBean_" + which, new CategoryTreeBean());
    }

    /** The selection an editor of this name works on. */
    public static SelectionBean getSelectionBean(String which) {
        return (SelectionBean) get("SelectionBean_" + which, new SelectionBean());
    }

    public static ObjectGroupBean getObgBean() {
        return (ObjectGroupBean) get("ObjectGroupBean", new ObjectGroupBean());
    }

    public static ObjectTypeBean getObtBean() {
        return (ObjectTypeBean) get("ObjectTypeBean", new ObjectTypeBean());
    }

    /** The spec of this slot. */
    public static SpecBean getSpec(String which) {
        return (SpecBean) get("SpecBean_" + which, new SpecBean());
    }
}
