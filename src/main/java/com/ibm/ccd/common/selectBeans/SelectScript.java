package com.ibm.ccd.common.selectBeans;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.austinBeans.ScriptBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.locale.AvailableBeanTypes;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;

/** A wizard step choosing one of the company's scripts of the script bean's type (field sel_script_id). */
public class SelectScript implements ISelectBean {

    private final ScriptBean script;
    private final int size;

    /** The step filling the bean, its list of scripts size rows high (1: a drop-down). */
    public SelectScript(ScriptBean script, int size) {
        this.script = script;
        this.size = size;
    }

    public String getSelectBeanString() {
        return "select_script_" + script.getType();
    }

    public String getLabel() {
        return AvailableBeanTypes.getLabel(script.getType());
    }

    public boolean select(HttpServletRequest request) {
        String[][] scripts = scripts();
        for (int i = 0; i < scripts.length; i++) {
            if (scripts[i][0].equals(request.getParameter("sel_script_id"))) {
                script.set(Integer.parseInt(scripts[i][0]), scripts[i][1], Integer.parseInt(scripts[i][4]));
                return true;
            }
        }
        return false;
    }

    public boolean hasValue() {
        return script.getId() >= 0;
    }

    public String displayValue() {
        return StringUtils.escapeForHTML(script.getName());
    }

    public String displayControl() {
        String[][] scripts = scripts();
        String[] names = new String[scripts.length];
        String[] ids = new String[scripts.length];
        for (int i = 0; i < scripts.length; i++) {
            names[i] = StringUtils.escapeForHTML(scripts[i][1]);
            ids[i] = scripts[i][0];
        }
        SelectInputCtrl ctrl = new SelectInputCtrl("sel_script_id", names, ids, true, false);
        ctrl.setSize(size);
        ctrl.setValue(String.valueOf(script.getId()));
        return ctrl.toString();
    }

    /** The company's scripts of the bean's type: [id, name, type, path, input spec id]. */
    private String[][] scripts() {
        return QueryExec.getCompanyScripts(ThreadResource.getResourceForCurrentThread().getDBContext(),
                AustinContext.getCurrentContext().getCompanyId(), script.getType());
    }
}
