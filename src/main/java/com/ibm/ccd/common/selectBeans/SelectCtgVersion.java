package com.ibm.ccd.common.selectBeans;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.AvailableBeanTypes;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.content.common.Catalog;
import com.ibm.ccd.content.interfaces.ICatalog;

/**
 * A wizard step choosing the version of the catalog the catalog bean holds (field sel_version_id):
 * the current one or a named one; the bean then holds the catalog at that version.
 */
public class SelectCtgVersion implements ISelectBean {

    private final CatalogBean bean;

    public SelectCtgVersion(CatalogBean bean) {
        this.bean = bean;
    }

    public String getSelectBeanString() {
        return "select_ctg_version";
    }

    public String getLabel() {
        return AvailableBeanTypes.getLabel("CATALOG_VERSION");
    }

    public boolean select(HttpServletRequest request) {
        String version = request.getParameter("sel_version_id");
        if (!hasValue() || choices().nameOf(version) == null) {
            return false;
        }
        bean.setBean(Catalog.getById(bean.getBean().getId(), Integer.parseInt(version)));
        return true;
    }

    /** The catalog's version is chosen with the catalog (its current one), and may be changed here. */
    public boolean hasValue() {
        return bean.getBean() != null;
    }

    public String displayValue() {
        return hasValue() ? StringUtils.escapeForHTML(choices().nameOf(String.valueOf(bean.getBean().getVersionId()))) : "";
    }

    public String displayControl() {
        return choices().dropDown("sel_version_id", hasValue() ? String.valueOf(bean.getBean().getVersionId()) : "");
    }

    private Choices choices() {
        Choices choices = new Choices();
        ICatalog catalog = bean.getBean();
        if (catalog != null) {
            choices.add(String.valueOf(Const.CURRENT_VERSION), AustinContext.getCurrentContext().getCatalogMgr()
                    .getVersionDisplayName(catalog, Const.CURRENT_VERSION));
            String[][] versions = ((Catalog) Catalog.getById(catalog.getId(), Const.CURRENT_VERSION)).getVersions();
            for (int i = 0; i < versions.length; i++) {
                choices.add(versions[i][0], versions[i][1]);
            }
        }
        return choices;
    }
}
