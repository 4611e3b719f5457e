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

/**
 * A wizard step choosing, into the focus bean, a catalog (field sel_related_ctg_id): the source
 * catalog or one related to it (sharing a hierarchy with it) that the security object lets the user see.
 */
public class SelectRelatedCtg implements ISelectBean {

    private final ICatalog source;
    private final CatalogBean focus;
    private final Object security;

    public SelectRelatedCtg(ICatalog source, CatalogBean focus, Object security) {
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

    public boolean select(HttpServletRequest request) {
        String id = request.getParameter("sel_related_ctg_id");
        if (choices().nameOf(id) == null) {
            return false;
        }
        focus.setBean(Catalog.getById(Integer.parseInt(id), Const.CURRENT_VERSION));
        return true;
    }

    public boolean hasValue() {
        return focus.getBean() != null;
    }

    public String displayValue() {
        return hasValue() ? StringUtils.escapeForHTML(focus.getBean().getName()) : "";
    }

    public String displayControl() {
        return choices().dropDown("sel_related_ctg_id", hasValue() ? String.valueOf(focus.getBean().getId()) : "");
    }

    private Choices choices() {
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
