/*
 * Renders a popup page where the user browses catalogs, the category tree, attribute groups and
 * attributes, then hands the chosen attribute back to the window that opened it. _jspService first
 * checks the session and page permission and forwards away on failure. It then resolves the
 * catalog and spec beans from request parameters and session state, builds four select beans and
 * lets a SelectBeanManager render them. The chosen attribute from sel_attr_csa is normalized
 * through CategorySpecAttrib and embedded, escaped, into inline JavaScript and a hidden field. A
 * safety net writes a redirect script on errors, a finally block closes the performance log and
 * commits or rolls back the DB context, and any pending forward URL is followed last.
 */
package cynetra;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.austinBeans.CategoryTreeBean;
import com.ibm.ccd.common.austinBeans.SpecBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.selectBeans.ISelectBean;
import com.ibm.ccd.common.selectBeans.SelectBeanManager;
import com.ibm.ccd.common.selectBeans.SelectCategoryTree;
import com.ibm.ccd.common.selectBeans.SelectCtgRelatedAttr;
import com.ibm.ccd.common.selectBeans.SelectCtgRelatedAttributeGroup;
import com.ibm.ccd.common.selectBeans.SelectRelatedCtg;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.SessionBeanBasket;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.element.common.CategorySpecAttrib;
import com.ibm.ccd.element.interfaces.ISpec;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

/**
 * The page logic lives entirely in _jspService; the two static escapers keep request-derived text
 * from breaking out of the script and attribute contexts it is written into.
 */
public class select_spec_attrib extends HttpJspBase {

    // CVS Header info
    static int subMenu = 108;
    static final String cvsHeader = "$Header: //depot/dev/wpc/releases/6_0_0/FP004/public_html/cynetra/select_spec_attrib.jsp#1 $";
    static final String cvsTagName = "$Name:  $";


  /**
   * Static, so _jspx_init runs once for the class rather than once per request; _jspService guards
   * it with a double check inside a synchronized block.
   */
  static private boolean _jspx_inited = false;

  private static String escapeJsString(String s) {
    if (null == s) {
      return null;
    }
    StringBuffer sb = new StringBuffer(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
          || c < 0x20 || c == '\u2028' || c == '\u2029') {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int p = hex.length(); p < 4; p++) {
          sb.append('0');
        }
        sb.append(hex);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Escapes the five HTML-significant characters so a value stays inside a double-quoted
   * attribute. Each input character is handled once, so an existing "&amp;" becomes "&amp;amp;"
   * rather than being left alone.
   */
  private static String escapeHtmlAttribute(String s) {
    if (null == s) {
      return null;
    }
    StringBuffer sb = new StringBuffer(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Intentionally empty; it is still called exactly once through the _jspx_inited guard.
   */
  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    JspWriter out = null;

    Stack _jspx_iStack = new Stack();


    try {

      // Checked again inside the lock so two concurrent first requests cannot both run _jspx_init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }

      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // The page context needs a session and uses an 8192-character buffer with autoflush. The
      // buffer is what lets the later out.clear() calls drop output before a forward, as long as
      // it has not been flushed yet.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);

      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();

out.write("\n\n\n\n\n\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n\n");

out.write("\n\n");
out.write("\n");

out.write("\n\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n");

    // Replaces the ISO-8859-1 content type set earlier. This only takes effect because nothing has
    // been committed to the response yet.
    response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);

out.write("\n\n");
out.write("\n\n");

    HTTPUtils.setRequestCtxToCurrent(request);
    AustinContext austinContext = AustinContext.getCurrentContext();

out.write("\n\n<html ");

// Bidirectional locales get a right-to-left document direction on the html element.
if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) {

out.write(" dir=\"RTL\" ");

}

out.write(">\n");

    // show the performance popup link when profiling is enabled
    boolean bPerfLog = true;
    // <== VALIDATION ==>
    //if session is not valid, then we return to login page
    String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"),null);
    // When trigo_login is present, the context is rebuilt from the request before validity is
    // checked, so a login request can make the session valid.
    if(null != trigoLogin)
      austinContext.initializeContextFromRequest(request);
      
    if(!austinContext.getSecurityContext().isValid()) {
      String theURL = null;
      // With subMenu at 108, the return URL is kept only when trigo_login was supplied; otherwise
      // null is stored as the forward URL.
      if ((subMenu == 307) || (null != trigoLogin)) {
        theURL = request.getRequestURI() + "?" + request.getQueryString();
      }
      austinContext.getGUIContext().setJSPForwardURL(theURL);
      out.write("\n");
      // The buffered output is discarded so the forward can still happen before anything reaches
      // the client.
      out.clear();
      pageContext.forward(Tools.getURL(271)+"");
      return;
    } else {
      try {

    // Registers the thread with this page and restarts the performance log. The finally block
    // below ends and dumps that log and unregisters the thread, including after the permission
    // forward further down, which returns from inside this try.
    FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));
    ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
    ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + austinContext.getPageURL(subMenu));

        int pagePermission = ObjectActionInfo.getObjectActionId(austinContext.getPageId(subMenu) + "__view");
        boolean allowAccess = austinContext.getSecurityContext().hasAccess(pagePermission);
        if (ObjectActionInfo.getObjectActionName(pagePermission).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
          ObjectActionInfo.getObjectActionName(pagePermission).endsWith("PANE__view") ||
          ObjectActionInfo.getObjectActionName(pagePermission).endsWith("SERVER__view"))
        {
          allowAccess = true;
        }
        // Listed sub-menus are exempt from the check. Any other page without access is refused
        // unless its page id starts with HELP_ (indexOf returns 0 only for that prefix).
        if ((subMenu != 87) &&
            (subMenu != 272) &&
            !allowAccess &&
            (subMenu != 222) &&
            (subMenu != 332)&&
            (subMenu != 287) &&
            (subMenu != 272)) {
          if(austinContext.getPageId(subMenu).indexOf("HELP_") != 0) {
            austinContext.setValid(false);
            out.clear();
            pageContext.forward(Tools.getURL(271)+"");
            return;
          }
        }
        // For an Austin-only page viewed outside that mode, the context is marked invalid, but
        // rendering continues here without a forward.
        if (((austinContext.getPageAustinOnlyFlag(subMenu)) && !austinContext.isAustin())) {
          if(austinContext.getPageId(subMenu).indexOf("HELP_") != 0)
            austinContext.setValid(false);
        }
      // <== END VALIDATION ==>
        austinContext.getGUIContext().setCurrentSubMenu(subMenu);
        austinContext.getCompanyId();
      

out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n<script src=\"/js/includefiles/cynetra/select_spec_attrib_jsp_include.jsp\"></script>\n");

out.write("\n<!--i18n_begin by devuser, 2004-07-17 -->\n");

out.write("\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n<!--i18n_end                            -->\n");
out.write("<html>\n");
out.write("<head>\n");
out.write("<title>Trigo</title>\n");
out.print(UtilBean.getHeadFont());
out.write("\n");
out.write("<script src=\"/js/tools.js\"></script>\n");
out.print(austinContext.getGUIContext().getLook().getStyleSheet());
out.write("\n");
out.print(UtilBean.getAppFont());
out.write("\n");
out.write("</head>\n");
out.write("<body bgcolor=\"");
out.print(austinContext.getGUIContext().getLook().getMainCellBackGround());
out.write("\">\n");
out.write("\n");

    CatalogBean focusCtgBean = null;
    ICatalog ctg = null;

			// With source_ctg_id given (e.g. 42), catalog 42 is loaded into the shared catalog
			// bean and focusCtgBean stays null, so a new focus bean replaces the session entry.
			// Without it (checkInt yields -1), the session's focus bean and the basket's current
			// catalog are reused.
			int source_ctg_id = StringUtils.checkInt(request.getParameter("source_ctg_id"), -1);
			CatalogBean ctgBean = SessionBeanBasket.getCtg();
			if(-1 != source_ctg_id){
				ctg = austinContext.getCatalogMgr().getCatalogById(source_ctg_id);
				ctgBean.setBean(ctg);
			} else {
				focusCtgBean = (CatalogBean) austinContext.getSessionContext().getFromSession("ctg_bean_for_attrib_selection");
				ctg = ctgBean.getBean();
			}

    // Null either because a source catalog id was given or because no focus bean was stored in the
    // session yet.
    if (null == focusCtgBean) {
      // Create the default bean
      focusCtgBean = new CatalogBean(ctg);
      austinContext.getSessionContext().saveIntoSession("ctg_bean_for_attrib_selection", focusCtgBean);
    }

    ///// Read categories ////////////////////////////////////////////////////////
		CategoryTreeBean catTree = SessionBeanBasket.getCatTree();

    ///// Read specs /////////////////////////////////////////////////////////////
		SpecBean ctb = SessionBeanBasket.getSpec("");
		// The spec comes from the basket under the "" key. The session bean below is created only
		// when none is stored, so later requests reuse the stored bean.
		ISpec spec = ctb.getBean();

    // Try to retrieve the bean
    SpecBean bean = (SpecBean) austinContext.getSessionContext().getFromSession("spc_bean_for_attrib_selection");

    if (null == bean) {
      // Create the bean
      bean = new SpecBean(spec);
      // Save it
      austinContext.getSessionContext().saveIntoSession("spc_bean_for_attrib_selection", bean);
    }

    // prepare related categories tree
    SelectRelatedCtg relatedCtgTree = null;
    SelectCategoryTree ctgTree = null;
    // Catalog item-view security is shared by the related-catalog, attribute-group and attribute
    // trees; the category tree instead gets the hierarchy-node security object.
    Object sBeanSecurityObject = austinContext.getSecurityContext().getSelectBeanSecurityObject(ObjectActionInfo.Catalog__view_items);

    // prepare attribute group types tree
    SelectCtgRelatedAttributeGroup attributeGroupTree = null;
    SelectCtgRelatedAttr attributeTree = null;
    int objectType = 0;

    // get attribute groups type
    String attributeGroupTypeID = request.getParameter("select_attribute_group_type");
    // A request value is remembered in the session for later requests that omit it. Either way
    // checkInt maps a missing or non-numeric value to 0, e.g. "3" gives 3 and "x" gives 0.
    if (null != attributeGroupTypeID)  {
      austinContext.getSessionContext().saveIntoSession("select_attribute_group_type", (attributeGroupTypeID + ""));
      objectType = StringUtils.checkInt(attributeGroupTypeID, 0);
    } else {
      attributeGroupTypeID = (String) austinContext.getSessionContext().getFromSession("select_attribute_group_type");
      objectType = StringUtils.checkInt(attributeGroupTypeID, 0);
    }

    // All four select beans are built around the same focusCtgBean and category tree, and they go
    // to the manager in the order of the beans array.
    relatedCtgTree = new SelectRelatedCtg(ctg, focusCtgBean, sBeanSecurityObject);

    Object hierarchySecurityObject = austinContext.getSecurityContext().getSelectBeanSecurityObject(ObjectActionInfo.Hierarchy__view_hierarchy_nodes);

    ctgTree = new SelectCategoryTree(catTree, focusCtgBean, hierarchySecurityObject);

    attributeGroupTree = new SelectCtgRelatedAttributeGroup(focusCtgBean, catTree, bean, sBeanSecurityObject, objectType);

    attributeTree = new SelectCtgRelatedAttr(focusCtgBean, catTree, bean, sBeanSecurityObject);

    ISelectBean[] beans = {relatedCtgTree, ctgTree, attributeGroupTree, attributeTree};

    SelectBeanManager browser = new SelectBeanManager(request, subMenu,
      austinContext.getMessage(ResourceList.CONTENT_INFO_ATTRIBUTE_COLLECTION_SELECTION), "",
      false, beans);

    // "@@" in the parameter becomes "||" before unflattening. Re-flattening gives the normalized
    // form sent back to the opener, along with the attribute's display name. A null or empty
    // parameter skips this and leaves the display name "".
    String csaFlat = StringUtils.replaceString(request.getParameter("sel_attr_csa"), "@@", "||");
    String csaDisplayName = "";
    if ((null != csaFlat) && !csaFlat.equals("")) {
      CategorySpecAttrib _csa = CategorySpecAttrib.unflatten(csaFlat);
      csaFlat = _csa.flatten();
      csaDisplayName = _csa.getDisplayAttributeName();
    }
    new BackLink(request);
    new ButtonList();

    

out.write("\n\n");
// Output of the select beans, titled with the localized attribute-association message.
out.print(browser.render(subMenu, austinContext.getMessage(ResourceList.CONTENT_INFO_ATTRIBUTE_ASSOCIATED_TO_CATALOG), ""));
out.write("\n\n\n");
// returnToParent alerts when the opener window is closed or missing; otherwise it calls
// opener.attrSelectPostRes with the flattened value and name. Those are placed in single-quoted
// literals, hence escapeJsString.
out.write("\n\n<script language='JavaScript'>\n\nfunction isHere()\n{\n    return !(opener == null || opener.closed);\n}\n\nfunction returnToParent()\n{\n    if (!isHere())\n    {\n        //alert(CATEGORY_INFO_SOURCE_WINDOW_CLOSED_JS);\n        //i18n_begin\n        alert(SELECT_SPEC_ATTRIB.SOURCE_WINDOW_CLOSED_JS);\n        //i18n_end\n    }\n    else\n    {\n        var f = document.select_attrib_form;\n        var flat_csa = '");
out.print(escapeJsString(csaFlat));
out.write("';\n        var csa_name = '");
out.print(escapeJsString(csaDisplayName));
out.write("';\n        opener.attrSelectPostRes(flat_csa, csa_name);\n    }\n}\n</script>\n\n<form name=\"select_attrib_form\">\n    <input type=\"hidden\" name=\"flattened_csa\" value=\"");
// The same flattened value goes into a double-quoted attribute, so it uses HTML-attribute escaping
// instead.
out.print(escapeHtmlAttribute(csaFlat));
out.write("\">\n</form>\n\n<table cellspacing=0 cellpadding=0 border=0>\n<tr valign='top'><td>\n");
// The first button returns the selection through returnToParent. The second asks the opener to
// close this window through attrSelectCloseWin.
out.print(UtilBean.getSubmitButtonJS(austinContext.getImage(1591), "onclick='returnToParent(); return false;'", true, null));
out.write("\n</td><td>");
out.print(UtilBean.getSubmitButtonJS(austinContext.getMap(2123), "onclick='opener.attrSelectCloseWin(); return false;'", true));
out.write("\n</td></tr>\n</table>\n\n</body>\n</html>\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n");
out.write("\n");

  } catch (Throwable safetyNetException)
  {
     // The default error response is a script sending the top window to Tools.getURL(71), with the
     // user's locale setting as the locale parameter ("" when unset).
     String welcomeURL =
          StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue(
          UserSettingEnum.LOCALE_ENUM.db,
          "DEFAULT_INSTANCE"),
          "");
     String jsText =     "<script language=\"JavaScript\">\n" +
         "top.document.location.href = \"" + Tools.getURL(71)
         + "?locale=" + welcomeURL + "\""  + "\n" +
         "</script>\n";

     try {

       // AustinException instances are not logged here; any other throwable is logged with its
       // stack trace.
       if (!(safetyNetException instanceof AustinException)) {
         Logger logger = Logger.getLogger("jsp.footer");
         logger.error(austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,
           new Object [] {"Not an AustinException"}),
           safetyNetException);
       }
       // Compose the error message text
       {
         // Only when configuration exception_visible is "true" and isAustin() holds does the stack
         // trace replace the redirect script, rendered through UtilBean.showError.
         if ("true".equals(Configuration.getValue("exception_visible", "")) &&austinContext.isAustin()) {
           CharArrayWriter caw = new CharArrayWriter(1000);
           PrintWriter pw = new PrintWriter(caw);
           safetyNetException.printStackTrace(pw);
           // Show the alert
           jsText = UtilBean.showError(caw.toString());
           pw.close();
         }
       }
     } catch (Throwable t) {
       // do nothing
     } finally {
        // Whatever jsText ended up as is written even if building the message failed, because
        // failures inside this block are swallowed.
        out.println(jsText);
     }

  } finally {
    try {     

      // The DB context is cleaned up and switched to a transaction before the perf log is dumped.
      // The dump returns the saved profile id used in the popup link and is committed at the end
      // of this block.
      ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
      ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + austinContext.getPageURL(subMenu));
      ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
      int perfLogSavedId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();

      try{
        // The profile link is shown only when the session holds PERF_POPUP. A failure here is
        // logged and does not stop the commit that follows.
        if(austinContext.getSessionContext().getFromSession("PERF_POPUP") != null && bPerfLog) {
          String perfLogURL = Tools.getURL(227) + "?profile_id=" + perfLogSavedId;
          String openLink = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('"+perfLogURL+"'); return false;\"", false, null);
          out.println(UtilBean.showResult("Profile info for "+perfLogSavedId+" ready at "+openLink));
        }
      }catch(Throwable t){
        Logger logger = Logger.getLogger("jsp.footer");
        logger.error(austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Could not display popup" }), t);
      }
      ThreadResource.getResourceForCurrentThread().getDBContext().commit();

    } catch (Throwable t) {
      // Any failure while ending, dumping or committing rolls the DB context back; the finally
      // still cleans it up.
      ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
      t.printStackTrace();
      Logger logger = Logger.getLogger("jsp.footer");
      logger.error(austinContext.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] { "Performance: rollback" }), t);
    } finally {
        ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
    }

    FuzaoThread.unregisterThread();
  }

      }
      // A forward set during the page (for example by a select bean) takes priority over normal
      // output and runs after the cleanup above.
      if (null != austinContext && (null != austinContext.getGUIContext() && austinContext.getGUIContext().isJSPForwardSet())) {
          StringBuffer parameters = new StringBuffer("");
          HashMap forwardParameters = austinContext.getGUIContext().getJSPForwardParams();
          if (null != forwardParameters && forwardParameters.size() > 0) {
              int i = 0;
              // Parameters are joined without URL encoding, the first with "?" and the rest with
              // "&", e.g. {a=1,b=2} gives "?a=1&b=2". The order follows HashMap iteration, which
              // is unspecified.
              for (Iterator iterator = forwardParameters.entrySet().iterator(); iterator.hasNext(); i++) {
                  Map.Entry mapEntry = (Map.Entry) iterator.next();
                  String paramKey = (String) mapEntry.getKey();
                  String paramValue = (String) mapEntry.getValue();
                  if (i == 0) {
                      parameters.append("?" + paramKey + "=" + paramValue + "");
                  } else {
                      parameters.append("&" + paramKey + "=" + paramValue + "");
                  }
              }
          }
          // The query's UTF-8 bytes are reread as ISO8859-1, so each non-ASCII character becomes
          // several single-byte characters, e.g. "é" becomes two.
          String url = austinContext.getGUIContext().getJSPForwardURL() + new String(parameters.toString().getBytes("UTF-8"), "ISO8859-1");
          // Cleared before forwarding so the next request does not forward again.
          austinContext.getGUIContext().setJSPForwardURL(null);
          out.clear();
          pageContext.forward(url);
          return;
      } else {
out.write("\n");
out.write("\n");
out.write("\n");
      }
    } 

    catch (Throwable t) {
      // Buffered page output is dropped before the container's page-exception handling takes over.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null)
        pageContext.handlePageException(t);
    } finally {
      // Releases any tags left on the stack and returns the page context to the factory on every
      // path, including forwards and errors.
      while (!_jspx_iStack.empty())
        ((Tag) _jspx_iStack.pop()).release();
      if (_jspxFactory != null)
        _jspxFactory.releasePageContext(pageContext);
    }
  }
}
