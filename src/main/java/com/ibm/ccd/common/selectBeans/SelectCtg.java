package com.ibm.ccd.common.selectBeans;

import java.util.Iterator;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.AvailableBeanTypes;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.content.common.Catalog;
import com.ibm.ccd.content.interfaces.ICatalog;

/** A wizard step choosing one of the company's catalogs the security object lets the user see (field sel_ctg_id). */
public class SelectCtg extends ChoiceBean {

    private final CatalogBean bean;
    private final Object security;

    public SelectCtg(CatalogBean bean, Object security) {
        super("sel_ctg_id");
        this.bean = bean;
        this.security = security;
    }

    public String getSelectBeanString() {
        return "select_ctg";
    }

    public String getLabel() {
        return AvailableBeanTypes.getLabel("CATALOG");
    }

    void choose(String value) {
        bean.setBean(Catalog.getById(Integer.parseInt(value), Const.CURRENT_VERSION));
    }

    public boolean hasValue() {
        return bean.getBean() != null;
    }

    String value() {
        return hasValue() ? String.valueOf(bean.getBean().getId()) : "";
    }

    String chosenName() {
        return bean.getBean().getName();
    }

    Choices choices() {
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
