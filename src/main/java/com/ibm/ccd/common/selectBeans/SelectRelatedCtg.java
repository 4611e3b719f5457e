package com.ibm.ccd.common.selectBeans;

import java.util.Iterator;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.AvailableBeanTypes;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.content.common.Catalog;
import com.ibm.ccd.content.interfaces.ICatalog;

/**
 * A wizard step choosing, into the focus bean, a catalog (field sel_related_ctg_id): the source
 * catalog or one related to it (sharing a hierarchy with it) that the security object lets the user see.
 */
public class SelectRelatedCtg extends ChoiceBean {

    private final ICatalog source;
    private final CatalogBean focus;
    private final Object security;

    public SelectRelatedCtg(ICatalog source, CatalogBean focus, Object security) {
        super("sel_related_ctg_id");
        this.source = source;
        this.focus = focus;
        this.security = security;
    }

    public String getSelectBeanString() {
        return "select_related_ctg";
    }

    public String getLabel() {
        return AvailableBeanTypes.getLabel("RELATED_CATALOG");
    }

    void choose(String value) {
        focus.setBean(Catalog.getById(Integer.parseInt(value), Const.CURRENT_VERSION));
    }

    public boolean hasValue() {
        return focus.getBean() != null;
    }

    String value() {
        return hasValue() ? String.valueOf(focus.getBean().getId()) : "";
    }

    String chosenName() {
        return focus.getBean().getName();
    }

    Choices choices() {
        AustinContext ctx = AustinContext.getCurrentContext();
        Choices choices = new Choices();
        if (source != null) {
            for (Iterator it = ((Catalog) Catalog.getById(source.getId(), Const.CURRENT_VERSION)).getRelatedCatalogs().iterator(); it.hasNext(); ) {
                ICatalog catalog = (ICatalog) it.next();
                if (ctx.getSecurityContext().hasSelectBeanAccess(security, catalog.getObjectGroupId())) {
                    choices.add(String.valueOf(catalog.getId()), catalog.getName());
                }
            }
        }
        return choices;
    }
}
