package com.ibm.ccd.common.selectBeans;

import com.ibm.ccd.common.austinBeans.ObjectGroupBean;
import com.ibm.ccd.common.austinBeans.ObjectTypeBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.gendb.GenSecObgObjectGroup;
import com.ibm.ccd.common.gendb.GenSecObgObjectGroupTable;
import com.ibm.ccd.common.locale.ResourceList;

/**
 * A wizard step choosing the object group (field sel_obg_id) that an object of the type the type
 * bean holds goes in: the default group or one of the company's.
 */
public class SelectObjectGroup extends ChoiceBean {

    private final ObjectGroupBean bean;
    private final ObjectTypeBean type;

    public SelectObjectGroup(ObjectGroupBean bean, ObjectTypeBean type) {
        super("sel_obg_id");
        this.bean = bean;
        this.type = type;
    }

    public String getSelectBeanString() {
        return "select_obg";
    }

    /** "Object group (type)", the type as the catalogue names it (OBJECT_TYPE_INFO_&lt;name&gt;). */
    public String getLabel() {
        AustinContext ctx = AustinContext.getCurrentContext();
        return ctx.getMessage(ResourceList.getId("BEAN_TYPE_OBJECT_GROUP"), new Object[] {type.getBean() == null ? ""
                : ctx.getMessage(ResourceList.getId("OBJECT_TYPE_INFO_" + type.getBean().getName()))});
    }

    void choose(String value) {
        GenSecObgObjectGroup group = GenSecObgObjectGroupTable.getById(ThreadResource.getResourceForCurrentThread().getDBContext(),
                Integer.parseInt(value));
        bean.setBean(group);
        bean.setName(group.getName());
    }

    public boolean hasValue() {
        return bean.getBean() != null;
    }

    /** The default group is offered first. */
    String value() {
        return hasValue() ? String.valueOf(bean.getBean().getId()) : "0";
    }

    String chosenName() {
        return bean.getName();
    }

    Choices choices() {
        Choices choices = new Choices();
        GenSecObgObjectGroup[] groups = GenSecObgObjectGroupTable.getAll(ThreadResource.getResourceForCurrentThread().getDBContext(),
                AustinContext.getCurrentContext().getCompanyId());
        choices.add("0", GenSecObgObjectGroupTable.getById(ThreadResource.getResourceForCurrentThread().getDBContext(), 0).getName());
        for (int i = 0; i < groups.length; i++) {
            choices.add(String.valueOf(groups[i].getId()), groups[i].getName());
        }
        return choices;
    }
}
