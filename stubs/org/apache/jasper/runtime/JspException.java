/*
 * Stand-in for the checked JspException of WebSphere's Jasper runtime, which the compiled pages
 * declare on _jspx_init(); Tomcat's Jasper has no class of this name.
 */
package org.apache.jasper.runtime;

public class JspException extends javax.servlet.jsp.JspException {

    public JspException(String msg) {
        super(msg);
    }
}
