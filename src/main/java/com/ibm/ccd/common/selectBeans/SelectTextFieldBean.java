package com.ibm.ccd.common.selectBeans;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.austinBeans.InputParamsDocBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.AvailableBeanTypes;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;

/**
 * A wizard step naming a document (a text field): a name that is empty or holds one of the
 * forbidden characters is refused. The page that uses it sets the document's name from getElementValue.
 */
public class SelectTextFieldBean implements ISelectBean {

    private final InputParamsDocBean doc;
    private final String fieldName;
    private final String forbiddenChars;
    private String value;
    private String error;

    public SelectTextFieldBean(InputParamsDocBean doc, String fieldName, String forbiddenChars) {
        this.doc = doc;
        this.fieldName = fieldName;
        this.forbiddenChars = forbiddenChars;
    }

    public String getSelectBeanString() {
        return "select_text_" + fieldName;
    }

    public String getLabel() {
        return AvailableBeanTypes.getLabel(doc.getType());
    }

    public boolean select(HttpServletRequest request) {
        AustinContext ctx = AustinContext.getCurrentContext();
        value = StringUtils.checkString(request.getParameter(fieldName)).trim();
        if (value.length() == 0) {
            error = ctx.getMessage(ResourceList.getId("SELECT_BEAN_VALUE_MISSING"));
        } else if (!StringUtils.checkValidChars(value, forbiddenChars)) {
            error = ctx.getMessage(ResourceList.ELEMENT_INFO_NAME_CANNOT_CONTAIN_CHARACTER, new Object[] {forbiddenChars});
        } else {
            error = null;
        }
        return error == null;
    }

    /** The value the request sent. */
    public String getElementValue() {
        return value;
    }

    public boolean hasValue() {
        return doc.getName().length() > 0;
    }

    public String displayValue() {
        return StringUtils.escapeForHTML(doc.getName());
    }

    public String displayControl() {
        return (error == null ? "" : UtilBean.showError(StringUtils.escapeForHTML(error)))
                + "<input type=text name=\"" + fieldName + "\" value=\""
                + StringUtils.escapeForHTMLNoPreserve(value == null ? doc.getName() : value) + "\">";
    }
}
