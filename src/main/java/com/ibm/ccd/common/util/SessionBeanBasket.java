package com.ibm.ccd.common.util;

import com.ibm.ccd.common.austinBeans.InputParamsDocBean;
import com.ibm.ccd.common.austinBeans.ScriptBean;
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
}
