package com.ibm.ccd.common.selectBeans;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.AvailableBeanTypes;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.content.common.Catalog;
import com.ibm.ccd.content.interfaces.ICatalog;

/** A wizard step choosing one of the company's catalogs the security object lets the user see (field sel_ctg_id). */
public class SelectCtg implements ISelectBean {

    private final CatalogBean bean;
    private final Object security;

    public SelectCtg(CatalogBean bean, Object security) {
        this.bean = bean;
        this.security = security;
    }

    public String getSelectBeanString() {
        return "select_ctg";
    }

    public String getLabel() {
        return AvailableBeanTypes.getLabel("CATALOG");
    }

    public boolean select(HttpServletRequest request) {
        String id = request.getParameter("sel_ctg_id");
        if (choices().nameOf(id) == null) {
            return false;
        }
        bean.setBean(Catalog.getById(Integer.parseInt(id), Const.CURRENT_VERSION));
        return true;
    }

    public boolean hasValue() {
        return bean.getBean() != null;
    }

    public String displayValue() {
        return hasValue() ? StringUtils.escapeForHTML(bean.getBean().getName()) : "";
    }

    public String displayControl() {
        return choices().dropDown("sel_ctg_id", hasValue() ? String.valueOf(bean.getBean().getId()) : "");
    }

    private Choices choices() {
        AustinContext ctx = AustinContext.getCurrentContext();
        Choices choices = new Choices();
        for (Iterator it = Catalog.getByCompany(ctx.getCompanyId()).iterator(); it.hasNext(); ) {
            ICatalog catalog = (ICatalog) it.next();
            if (ctx.getSecurityContext().hasSelectBeanAccess(security, catalog.getObjectGroupId())) {
                choices.add(String.valueOf(catalog.getId()), catalog.getName());
            }
        }
        return choices;
    }
}
