package com.ibm.ccd.common.web.webactions;

import com.ibm.ccd.common.selectBeans.BackLink;

/**
 * A web action: a hidden form posting to a page, and the script function &lt;name&gt;_webaction(...)
 * that fills the form's fields with its arguments and submits it (form &lt;name&gt;_webaction_form).
 */
public class WebAction {

    /** The form (posting to url with the fixed hidden inputs, the fields and the way back) and its function. */
    public static String getFormAndJS(String name, String url, String fixedInputs, String[] fields, BackLink backLink) {
        String form = name + "_webaction_form";
        StringBuffer sb = new StringBuffer("<form name=\"" + form + "\" method=post action=\"" + url + "\">" + fixedInputs);
        StringBuffer js = new StringBuffer("<script language=\"JavaScript\">\nfunction " + name + "_webaction(");
        StringBuffer body = new StringBuffer("    var f = document." + form + ";\n");
        for (int i = 0; i < fields.length; i++) {
            sb.append("<input type=hidden name=").append(fields[i]).append(">");
            js.append(i == 0 ? "" : ", ").append(fields[i]);
            body.append("    f.").append(fields[i]).append(".value = ").append(fields[i]).append(";\n");
        }
        sb.append(backLink.getIntoForm()).append("</form>\n");
        return sb.append(js).append(")\n{\n").append(body).append("    f.submit();\n}\n</script>\n").toString();
    }
}
