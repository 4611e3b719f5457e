package com.ibm.ccd.common.selectBeans;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.austinBeans.CategoryTreeBean;
import com.ibm.ccd.common.austinBeans.SpecBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.locale.AvailableBeanTypes;
import com.ibm.ccd.element.common.AttrGroupCache;
import com.ibm.ccd.element.common.SpecLoader;

/**
 * A wizard step choosing an attribute collection (field sel_attr_group_id) that holds attributes of
 * the focus catalog's item spec (group type 0) or of the chosen hierarchy's category spec (any other
 * type), when the security object lets the user see the catalog; the spec bean keeps the spec and
 * the collection.
 */
public class SelectCtgRelatedAttributeGroup extends ChoiceBean {

    private final CatalogBean focus;
    private final CategoryTreeBean tree;
    private final SpecBean spec;
    private final Object security;
    private final int groupType;

    public SelectCtgRelatedAttributeGroup(CatalogBean focus, CategoryTreeBean tree, SpecBean spec, Object security, int groupType) {
        super("sel_attr_group_id");
        this.focus = focus;
        this.tree = tree;
        this.spec = spec;
        this.security = security;
        this.groupType = groupType;
    }

    public String getSelectBeanString() {
        return "select_attr_group";
    }

    public String getLabel() {
        return AvailableBeanTypes.getLabel("ATTRIBUTE_COLLECTION");
    }

    void choose(String value) {
        spec.setBean(SpecLoader.getInstance().getSpec(specId()));
        spec.setAttrGroupId(Integer.parseInt(value));
    }

    public boolean hasValue() {
        return spec.getAttrGroupId() >= 0;
    }

    String value() {
        return String.valueOf(spec.getAttrGroupId());
    }

    String chosenName() {
        return AttrGroupCache.getInstance().getAttrGroup(spec.getAttrGroupId()).getName();
    }

    /** The spec whose attributes are offered: the catalog's item spec, or the hierarchy's category spec; -1 for none. */
    private int specId() {
        if (groupType == 0) {
            return focus.getBean() == null ? -1 : focus.getBean().getSpecId();
        }
        return tree.getBean() == null ? -1 : tree.getBean().getSpecId();
    }

    Choices choices() {
        Choices choices = new Choices();
        if (focus.getBean() != null
                && AustinContext.getCurrentContext().getSecurityContext().hasSelectBeanAccess(security, focus.getBean().getObjectGroupId())) {
            String[][] rows = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery("SELECT DISTINCT agr_attr_group_id,"
                    + " agr_attr_group_name FROM agr JOIN agd ON agd_attr_group_id = agr_attr_group_id WHERE agd_spec_id = ?"
                    + " ORDER BY agr_attr_group_name, agr_attr_group_id", new Object[] {Integer.valueOf(specId())});
            for (int i = 0; i < rows.length; i++) {
                choices.add(rows[i][0], rows[i][1]);
            }
        }
        return choices;
    }
}
