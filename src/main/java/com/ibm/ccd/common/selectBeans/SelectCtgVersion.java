package com.ibm.ccd.common.selectBeans;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.AvailableBeanTypes;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.content.common.Catalog;
import com.ibm.ccd.content.interfaces.ICatalog;

/**
 * A wizard step choosing the version of the catalog the catalog bean holds (field sel_version_id):
 * the current one or a named one; the bean then holds the catalog at that version.
 */
public class SelectCtgVersion extends ChoiceBean {

    private final CatalogBean bean;

    public SelectCtgVersion(CatalogBean bean) {
        super("sel_version_id");
        this.bean = bean;
    }

    public String getSelectBeanString() {
        return "select_ctg_version";
    }

    public String getLabel() {
        return AvailableBeanTypes.getLabel("CATALOG_VERSION");
    }

    void choose(String value) {
        bean.setBean(Catalog.getById(bean.getBean().getId(), Integer.parseInt(value)));
    }

    /** The catalog's version is chosen with the catalog (its current one), and may be changed here. */
    public boolean hasValue() {
        return bean.getBean() != null;
    }

    String value() {
        return hasValue() ? String.valueOf(bean.getBean().getVersionId()) : "";
    }

    String chosenName() {
        return AustinContext.getCurrentContext().getCatalogMgr().getVersionDisplayName(bean.getBean(), bean.getBean().getVersionId());
    }

    Choices choices() {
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
