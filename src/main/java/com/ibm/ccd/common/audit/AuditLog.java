package com.ibm.ccd.common.audit;

import com.ibm.ccd.common.util.StringUtils;

/** The audit messages that go with the events of the event queue. */
public class AuditLog {

    /**
     * The message as XML, to be shown later in the reader's locale: its catalogue key and
     * arguments, e.g. &lt;messages&gt;&lt;message key="K"&gt;&lt;arg&gt;a&lt;/arg&gt;&lt;/message&gt;&lt;/messages&gt;.
     */
    public static String getFormattedXMLForMessages(String key, Object[] args) {
        StringBuffer sb = new StringBuffer("<messages><message key=\"" + StringUtils.escapeForHTMLNoPreserve(key) + "\">");
        for (int i = 0; args != null && i < args.length; i++) {
            sb.append("<arg>").append(StringUtils.escapeForHTMLNoPreserve(String.valueOf(args[i]))).append("</arg>");
        }
        return sb.append("</message></messages>").toString();
    }

    /** The message of this catalogue key without arguments, as XML. */
    public static String getFormattedXMLForMessages(String key) {
        return getFormattedXMLForMessages(key, null);
    }
}
