/*
 * Stand-in for WebSphere's JSP page base class (com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase),
 * which the compiled pages extend. It runs them on embedded Tomcat's Jasper runtime instead.
 */
package com.ibm.ws.webcontainer.jsp.runtime;

import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.JspFactoryImpl;

public abstract class HttpJspBase extends org.apache.jasper.runtime.HttpJspBase {

    static {
        // the pages ask JspFactory.getDefaultFactory() for their PageContext
        if (JspFactory.getDefaultFactory() == null) {
            JspFactory.setDefaultFactory(new JspFactoryImpl());
        }
    }
}
