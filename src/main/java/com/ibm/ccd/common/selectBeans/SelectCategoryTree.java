package com.ibm.ccd.common.selectBeans;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.austinBeans.CategoryTreeBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.AvailableBeanTypes;
import com.ibm.ccd.content.common.CategoryTree;
import com.ibm.ccd.content.interfaces.ICategoryTree;

/**
 * A wizard step choosing a hierarchy (field sel_ctr_id) the security object lets the user see: one
 * of the company's, of the catalog a catalog bean holds, or other than the one a source bean holds.
 * A labelled step (e.g. "HIERARCHY FROM") has a doit of its own, so that a wizard may hold two.
 */
public class SelectCategoryTree extends ChoiceBean {

    private final CategoryTreeBean bean;
    private final CatalogBean catalog;
    private final CategoryTreeBean source;
    private final Object security;
    private final String label;

    /** Chooses one of the company's hierarchies. */
    public SelectCategoryTree(CategoryTreeBean bean, Object security) {
        this(bean, null, null, security, AvailableBeanTypes.TYPE_HIERARCHY);
    }

    /** Chooses one of the hierarchies of the catalog the catalog bean holds. */
    public SelectCategoryTree(CategoryTreeBean bean, CatalogBean catalog, Object security) {
        this(bean, catalog, null, security, AvailableBeanTypes.TYPE_HIERARCHY);
    }

    /** Chooses one of the company's hierarchies, as the step labelled label (bean kinds joined by spaces). */
    public SelectCategoryTree(CategoryTreeBean bean, Object security, String label) {
        this(bean, null, null, security, label);
    }

    /** Chooses one of the company's hierarchies but the one the source bean holds, as the step labelled label. */
    public SelectCategoryTree(CategoryTreeBean bean, CategoryTreeBean source, Object security, String label) {
        this(bean, null, source, security, label);
    }

    private SelectCategoryTree(CategoryTreeBean bean, CatalogBean catalog, CategoryTreeBean source, Object security, String label) {
        super("sel_ctr_id");
        this.bean = bean;
        this.catalog = catalog;
        this.source = source;
        this.security = security;
        this.label = label.replace(' ', '_');
    }

    public String getSelectBeanString() {
        return AvailableBeanTypes.TYPE_HIERARCHY.equals(label) ? "select_ctr" : "select_ctr_" + label.toLowerCase();
    }

    public String getLabel() {
        return AvailableBeanTypes.getLabel(label);
    }

    /** A catalog's hierarchy is taken at the catalog's version. */
    void choose(String value) {
        int id = Integer.parseInt(value);
        bean.setBean(catalog == null ? CategoryTree.getById(id) : catalog.getBean().getCategoryTree(id));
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
        List trees;
        if (catalog == null) {
            trees = CategoryTree.getByCompany(ctx.getCompanyId());
        } else {
            trees = catalog.getBean() == null ? Collections.EMPTY_LIST : catalog.getBean().getCategoryTrees();
        }
        Choices choices = new Choices();
        for (Iterator it = trees.iterator(); it.hasNext(); ) {
            ICategoryTree tree = (ICategoryTree) it.next();
            boolean isSource = source != null && source.getBean() != null && source.getBean().getId() == tree.getId();
            if (!isSource && ctx.getSecurityContext().hasSelectBeanAccess(security, tree.getObjectGroupId())) {
                choices.add(String.valueOf(tree.getId()), tree.getName());
            }
        }
        return choices;
    }
}
