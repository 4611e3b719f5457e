package com.ibm.ccd.common.selectBeans;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.austinBeans.CategoryTreeBean;
import com.ibm.ccd.common.austinBeans.SpecBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.locale.AvailableBeanTypes;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.element.common.CategorySpecAttrib;
import com.ibm.ccd.element.interfaces.INode;
import com.ibm.ccd.element.interfaces.ISpec;

/**
 * A wizard step choosing an attribute of the attribute collection the spec bean holds (field
 * sel_attr_csa: the attribute as a flattened CategorySpecAttrib of the focus catalog and the chosen
 * hierarchy, its || written @@), by its path; the spec bean keeps the node.
 */
public class SelectCtgRelatedAttr extends ChoiceBean {

    private final CatalogBean focus;
    private final CategoryTreeBean tree;
    private final SpecBean spec;
    private final Object security;

    public SelectCtgRelatedAttr(CatalogBean focus, CategoryTreeBean tree, SpecBean spec, Object security) {
        super("sel_attr_csa");
        this.focus = focus;
        this.tree = tree;
        this.spec = spec;
        this.security = security;
    }

    public String getSelectBeanString() {
        return "select_attr";
    }

    public String getLabel() {
        return AvailableBeanTypes.getLabel("ATTRIBUTE");
    }

    void choose(String value) {
        spec.setNodeId(CategorySpecAttrib.unflatten(value.replace("@@", "||")).getNodeId());
    }

    public boolean hasValue() {
        return spec.getNodeId() >= 0;
    }

    String value() {
        return hasValue() ? value(spec.getNodeId()) : "";
    }

    String chosenName() {
        INode node = spec.getBean().getINode(spec.getNodeId());
        return node == null ? "" : node.getPath();
    }

    /** An attribute as the field sends it. */
    private String value(int nodeId) {
        return new CategorySpecAttrib(focus.getBean().getId(), tree.getBean() == null ? -1 : tree.getBean().getId(),
                spec.getBean().getId(), nodeId).flatten().replace("||", "@@");
    }

    Choices choices() {
        Choices choices = new Choices();
        ISpec s = spec.getBean();
        if (s != null && spec.getAttrGroupId() >= 0 && focus.getBean() != null
                && AustinContext.getCurrentContext().getSecurityContext().hasSelectBeanAccess(security, focus.getBean().getObjectGroupId())) {
            String[][] rows = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery("SELECT agd_node_id FROM agd"
                    + " JOIN nod ON nod_id = agd_node_id AND nod_next_version_id = " + Const.CURRENT_VERSION + " WHERE agd_attr_group_id = ? AND agd_spec_id = ?"
                    + " ORDER BY nod_name", new Object[] {Integer.valueOf(spec.getAttrGroupId()), Integer.valueOf(s.getId())});
            for (int i = 0; i < rows.length; i++) {
                INode node = s.getINode(Integer.parseInt(rows[i][0]));
                if (node != null && node.getParent() != null) {
                    choices.add(value(node.getId()), node.getPath());
                }
            }
        }
        return choices;
    }
}
