/*
 * Serves, on each request, one fixed block of browser JavaScript for attribute context menus, date
 * and spell-check actions and catalog lookups. Static text is written in order, and a few server
 * values are spliced into it: the spell-check setting, localized labels and icon markup from the
 * current context, and popup URLs from Tools.getURL. The one shared piece of state is a static
 * flag that makes the one-time init run at most once. On any failure, buffered output is cleared
 * and the exception is passed to the page context. The page context is always released at the end.
 */
package js.dalvania;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

/**
 * The page servlet. Its only behaviour is the request handler below, and it keeps no per-request
 * state in fields.
 */
public class renderingutils extends HttpJspBase {


  /**
   * Shared by every instance of the class. It starts false and becomes true after _jspx_init has
   * run once, under the double-checked guard in _jspService.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  /**
   * Writes the whole script in one pass. The output differs between requests only in the spliced
   * values: the configuration setting, the labels and images of the current context's locale, and
   * the resolved URLs.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    Object page_ = null;

    // The finally block pops every entry from this stack and releases it, so anything pushed here
    // must be a javax.servlet.jsp.tagext.Tag.
    java.util.Stack _jspx_iFilesIncluded = new java.util.Stack();

    try {
      // Double-checked test. The unsynchronized read skips locking once the flag is set, and the
      // second read inside the lock stops two first requests from both running _jspx_init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=UTF-8");
      // Arguments in order: no error page URL, a session is needed, an 8192-character buffer, and
      // autoflush on. With autoflush, output past 8192 characters is flushed instead of raising an
      // overflow error, so only the unflushed part can be cleared in the catch.
      pageContext = _jspxFactory.getPageContext(this, request, response,
          			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      // Both names point to the same writer, and all later writes go through out.
      _jspx_out = out = pageContext.getOut();

      out.write("\n\n\n\n\n\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");

  // Gives the request's context, which is used below for every localized label, JavaScript-literal
  // message, image tag and image source.
  AustinContext lCurrentContext = AustinContext.getCurrentContext();


      // Builds the menu list in this order: a separator and the run-script item only when bURL is
      // truthy, then the help item and a separator, then the date item and a separator only when
      // bDate is truthy, then the spell-check item if the setting allows it.
      out.write("\n\nfunction AttrOptions()\n{\n}\n\nAttrOptions.showMenu =\nfunction(enID, enContID, enEntID, enEntVer, enInhID, enInhContID, bCat, bContainer, topWidget, exitWidget, uRL, helpSpell,locale, helpURL, toPath, toSrc, toRev, toHelp, toSpell, bURL, bDate, dateName)\n{\n     var m = [];\n//    m.push(new InheritancePathMenuItem(enContID, uRL, toPath, getFrame(\"rightframe\")));\n//    m.push(new InheritanceMenuItem(enEntVer, enInhID, enInhContID, topWidget, exitWidget, bContainer, toSrc, getFrame(\"rightframe\")));\n//    m.push(new ReverseInheritanceMenuItem(enID, enContID, enEntID, bCat, toRev, getFrame(\"rightframe\")));\n    if (bURL)\n    {\n        m.push(new MenuSeparator());\n        m.push(new RunScriptMenuItem(bURL, getFrame(\"rightframe\")));\n    }\n//    m.push(new MenuSeparator());\n    m.push(new HelpLinkMenuItem(helpSpell, helpURL, toHelp, getFrame(\"rightframe\")));\n    m.push(new MenuSeparator());\n    if(bDate){\n        m.push(new DateMenuItem(dateName));\n        m.push(new MenuSeparator());\n    }\n    if(\"");
      // The setting is printed inside a double-quoted JavaScript literal and compared in the
      // browser. For example, a value of false gives if("false"=="true"), so the spell-check item
      // is left out. Only a value that prints exactly as true adds it.
      out.print(Configuration.getValue("spell_check"));
      out.write("\"==\"true\")\n    m.push(new SpellCheckMenuItem(helpSpell, toSpell, getFrame(\"rightframe\")));\n    showMenu(m);\n};\n\nfunction DateMenuItem(dateName)\n{\n    this.dateName = dateName;\n    this.text = \"Show Editor\";\n}\n\nDateMenuItem.prototype = new MenuItem(\"\",\n                                            function () {\n                                                this.invoke();\n                                            });\n\nDateMenuItem.prototype.invoke =\n    function () {\n        var ele = document.getElementById(this.dateName);\n        calPopup = window.createPopup();\n        calPopupDoc = calPopup.document;\n        calPopupDoc.open( \"text/html\", \"replace\" );\n        calPopupDoc.write(\"\"+useThisAsCalContents+\"\");\n        calPopupDoc.close();\n        calPopupBody = calPopupDoc.body;\n        calPopupBody.style.border = '1px solid #cdd6a9';\n        //openTrigoPopupWin(\"/editors/calendar.jsp?dateName=\"+this.dateName,35,25,top,left);\n        openTrigoPopupWin(\"/editors/calendar_opt.html\",35,25,top,left);\n    };\n\n\nfunction InheritancePathMenuItem(enContID, uRL, toPath, frame)\n{\n    this.enContID = enContID;\n    this.uRL = uRL\n    this.toPath = toPath;\n    this.frame = frame;\n    this.disabled = !toPath;\n}\n\nInheritancePathMenuItem.prototype = new MenuItem(\"");
      	  // Each menu label is built the same way: image markup with absmiddle alignment, then a
      	  // non-breaking space, then the localized message, all joined in JavaScript.
      	  out.print(lCurrentContext.getImageString(9618,
                      "absmiddle", 0));
                out.write("\" + \"&nbsp;\" + \"");
      out.print(lCurrentContext.getMessage(ResourceList.RENDER_INFO_DISPLAY_INHERIT_PATHS));
      out.write("\",\n                                                    function() {\n                                                        var enContID = this.enContID;\n                                                        var uRL = this.uRL;\n                                                        var base = \"");
      // Only the base URL is resolved on the server. The catalog_id and values query parameters
      // are appended in the browser from the item's own fields.
      out.print(com.ibm.ccd.common.menu.Tools.getURL(81));
      out.write("\";\n                                                        openTrigoPopupWin(base + \"?catalog_id=\"+enContID+\"&values=\"+uRL, 430, 300, 50, 50);\n                                                    });\n\nfunction InheritanceMenuItem(enEntVer, enInhID, enInhContID, topWidget, exitWidget, bContainer, toSrc, frame)\n{\n    this.topWidget = topWidget;\n    this.enInhID = enInhID;\n    this.enEntVer = enEntVer;\n    this.enInhContID = enInhContID;\n    this.exitWidget = exitWidget;\n    this.bContainer = bContainer;\n    this.toSrc = toSrc;\n    this.frame = frame;\n    this.disabled = !toSrc;\n}\n\nInheritanceMenuItem.prototype = new MenuItem(\"");
      	  out.print(lCurrentContext.getImageString(9619,
                     "absmiddle", 0));
                out.write("\"+ \"&nbsp;\" + \"");
      out.print(lCurrentContext.getMessage(ResourceList.RENDER_INFO_SOURCE_OF_INHERITANCE));
      // In the browser, bContainer picks between two popup targets. The first opens the item
      // editor with item_id and catalog_id. The second, below, opens the category view with
      // category_id and ctr_id. Both pass version_id and set exitWidget's name to true.
      out.write("\",\n                                                    function() {\n                                                        topWidget = this.topWidget;\n                                                        enInhID = this.enInhID;\n                                                        enEntVer = this.enEntVer;\n                                                        enInhContID = this.enInhContID;\n                                                        exitWidget= this.exitWidget;\n                                                        bContainer = this.bContainer;\n                                                        var base = \"\";\n                                                        if (bContainer)\n                                                        {\n                                                            base = \"");
      out.print(com.ibm.ccd.common.menu.Tools.getURL(129));
      out.write("\";\n                                                            openTrigoPopupWin(base + \"?name=popup_item_\" + topWidget\n                                                                              + \"&bStandAlone=true\"\n                                                                              + \"&doit=modify_item_in_data_entry\"\n                                                                              + \"&item_id=\" + enInhID\n                                                                              + \"&version_id=\" + enEntVer\n                                                                              + \"&catalog_id=\" + enInhContID\n                                                                              + \"&\" + exitWidget + \"=true\", 768, 1024, 0, 0);\n                                                        }\n                                                        else\n                                                        {\n                                                            base = \"");
      out.print(com.ibm.ccd.common.menu.Tools.getURL(130));
      out.write("\";\n                                                            openTrigoPopupWin(base + \"?name=popup_category_\" + topWidget\n                                                                              + \"&bStandAlone=true\"\n                                                                              + \"&doit=view_category\"\n                                                                              + \"&category_id=\" + enInhID\n                                                                              + \"&version_id=\" + enEntVer\n                                                                              + \"&ctr_id=\" + enInhContID\n                                                                              + \"&\" + exitWidget + \"=true\", 768, 1024, 0, 0);\n                                                        }\n                                                    });\n\nfunction ReverseInheritanceMenuItem(enID, enContID, enEntID, bCat, toRev, frame)\n{\n    this.enContID = enContID;\n    this.enID = enID;\n    this.bCat = bCat;\n    this.enEntID = enEntID;\n    this.toRev = toRev;\n    this.frame = frame;\n    this.disabled = !toRev;\n}\n\nReverseInheritanceMenuItem.prototype = new MenuItem(\"");
      	  out.print(lCurrentContext.getImageString(9620,
                      "absmiddle", 0));
                out.write("\" + \"&nbsp;\" + \"");
      out.print(lCurrentContext.getMessage(ResourceList.RENDER_INFO_INHERITING_DATA));
      // In the emitted handler, bCat chooses the entry_type parameter. For example, true sends
      // entry_type=cat and false sends entry_type=itm, along with the container, node and entry
      // ids.
      out.write("\",\n                                                    function() {\n                                                        var enContID = this.enContID;\n                                                        enID = this.enID;\n                                                        bCat = this.bCat;\n                                                        enEntID = this.enEntID;\n                                                        base = \"");
      out.print(com.ibm.ccd.common.menu.Tools.getURL(82));
      // In the emitted HelpLinkMenuItem, the item is enabled whenever helpURL is anything other
      // than the string "null". Only when it equals "null" does toHelp decide, and a falsy toHelp
      // then disables it.
      out.write("\"\n                                                        openTrigoPopupWin(base + \"?container_id=\" + enContID\n                                                                          + \"&node_id=\" + enID\n                                                                          + \"&entry_type=\" + (bCat ? \"cat\" : \"itm\")\n                                                                          + \"&entry_id=\" + enEntID, 430, 300, 50, 50);\n                                                    });\n\nfunction HelpLinkMenuItem(helpSpell, helpURL, toHelp, frame)\n{\n    this.helpURL = helpURL;\n    this.helpSpell = helpSpell;\n    this.toHelp = toHelp;\n    this.frame = frame;\n\n    //WPC00021124\n    //this.disabled = !toHelp;\n    if(helpURL != \"null\")\n    {\n       this.disabled = false;\n    }\n    else\n    {\n      this.disabled = !toHelp;\n    } \n    this.icon = \"");
      // getImageSrc gives only the image source for the icon property, while the label below uses
      // getImageString for the full image markup of the same image id.
      out.print(lCurrentContext.getImageSrc(9621));
      out.write("\";\n}\n\nHelpLinkMenuItem.prototype = new MenuItem(\"");
      	  out.print(lCurrentContext.getImageString(9621,
                      "absmiddle", 0));
                out.write("\" + \"&nbsp;\" + \"");
      out.print(lCurrentContext.getMessage(ResourceList.RENDER_INFO_HELP_ON_ATTRIBUTE));
      // The spell-check label uses a fixed image path instead of context image markup. Its handler
      // gathers form elements whose name equals helpSpell and whose spell attribute is "true", and
      // it calls spellCheck only if at least one element matched.
      out.write("\",\n                                          function() {\n                                              var helpURL = this.helpURL;\n                                              var helpSpell = this.helpSpell;\n                                              getFunctionByName(\"popup_help_text_url\")(\"\"+helpURL+\"\", \"\"+helpSpell+\"\"); return false;\n                                          });\n\n\nfunction SpellCheckMenuItem(helpSpell, toSpell, frame)\n{\n    this.helpSpell = helpSpell;\n    this.toSpell = toSpell;\n    this.frame = frame;\n    this.disabled = !toSpell;\n    this.text = \"<img border=0 src='/images/newlook/spell_check.gif' align='absmiddle'>&nbsp;\" + \"");
      out.print(lCurrentContext.getMessage(ResourceList.RENDER_INFO_SPELL_CHECK));
      out.write("\";\n}\n\n\nSpellCheckMenuItem.prototype = new MenuItem(\"\",\n                                            function() {\n                                                var elements = getForm().elements;\n                                                var length = elements.length;\n                                                var spellCheckElements = new Array();\n                                                for (var i=0;i < length;i++)\n                                                {\n                                                   if ((elements(i).name == this.helpSpell) && (elements(i).spell == \"true\"))\n                                                   {\n                                                      spellCheckElements.push(elements(i));\n                                                   }\n                                                }\n                                                if (spellCheckElements.length != 0)\n                                                    spellCheck(spellCheckElements); \n                                                    \n                                                return false;\n                                            });\n\nfunction RunScriptMenuItem(bURL, frame)\n{\n    this.frame = frame;\n    this.disabled = !bURL;\n    this.text = \"");
      	  // The run-script item is disabled when bURL is falsy. Its invoke method points its frame
      	  // at the custom page with a fixed script name.
      	  out.print(lCurrentContext.getImageString(9623,
                      "absmiddle", 0));
                out.write("\" + \"&nbsp;\" + \"");
      out.print(lCurrentContext.getMessage(ResourceList.RENDER_INFO_DOC_REVIEW));
      // In relEdit, the catalog name is the text of the selected option. A selectedIndex of -1,
      // meaning nothing is selected, skips the popup and shows the alert written below.
      out.write("\";\n}\n\nRunScriptMenuItem.prototype = new MenuItem(\"\",\n                                            function () {\n                                                this.invoke();\n                                            });\n\nRunScriptMenuItem.prototype.invoke =\n    function () {\n        this.frame.location = \"/utils/custom_page.jsp?script_name=PDF Review\";\n    };\n\n\n// used from relationship browsing (see RelationshipWidget);\nfunction relEdit(id, eleId)\n{\n    var doc = document;\n\n    // the input field for the item key\n    var ele = doc.getElementById(eleId);\n\n    // define callback interface\n    var interface = new Object();\n    interface.onItemSelected = function (pk) {\n        ele.value = pk;\n    };\n\n    // get ctg name from catalog drop down\n    var selCtg = doc.getElementById(id);\n    var ctgName = \"\";\n    if(selCtg.selectedIndex != -1){\n        ctgName = selCtg.options[selCtg.selectedIndex].text;\n\n        var features = \"help:No; resizable: Yes; status: No;dialogHeight:350px;dialogWidth:300px;\";\n\n        var url = '");
      // relEdit and linkEdit use the same base URL, and each appends ctgName through encode_utf8.
      // The popup's onItemSelected callback writes the chosen key into the element named by eleId.
      out.print(com.ibm.ccd.common.menu.Tools.getURL(145));
      out.write("?ctgName=' + encode_utf8(ctgName);\n\n        openTrigoPopupWin(url, 400, 350, null, null, features, null, null, null, true, interface, true);\n     }else{\n       alert('");
      // The message goes between single quotes in the emitted JavaScript, which is why
      // getJavaScriptMessage is used here instead of getMessage.
      out.print(lCurrentContext.getJavaScriptMessage(ResourceList.CONTENT_ERROR_CATALOG_DELETED_OR_DOES_NOT_EXIST));
      // Unlike relEdit, linkEdit gets the catalog name directly and treats the literal string
      // 'null' as a missing catalog. Its callback also fires onchange on the input after setting
      // the key.
      out.write("');\n     }\n}\n\n// used from the browse button of a link attribute (see LinkWidget);\nfunction linkEdit(ctgName, eleId)\n{\n    var doc = document;\n\n    // the input field for the item key\n    var ele = doc.getElementById(eleId);\n\n    // define callback interface\n    var interface = new Object();\n    interface.onItemSelected = function (pk) {\n        ele.value = pk;\n        ele.fireEvent(\"onchange\");\n    };\n\n    var features = \"help:No; resizable: Yes; status: No;dialogHeight:350px;dialogWidth:300px;\";\n    if(ctgName == 'null'){\n      alert('");
      out.print(lCurrentContext.getJavaScriptMessage(ResourceList.CONTENT_ERROR_CATALOG_DELETED_OR_DOES_NOT_EXIST));
      out.write("');\n    }else{\n      var url = '");
      out.print(com.ibm.ccd.common.menu.Tools.getURL(145));
      out.write("?ctgName=' + encode_utf8(ctgName);\n\n      openTrigoPopupWin(url, 400, 350, null, null, features, null, null, null, true, interface, true);\n\n    }\n}\n");
    } catch (Throwable t) {
      // Clears any output still buffered, so a half-written script is not sent ahead of whatever
      // handlePageException produces.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      javax.servlet.jsp.tagext.Tag t;
      // Runs on both success and failure, popping and releasing entries until the stack is empty.
      while (!_jspx_iFilesIncluded.empty()) {
        t = (javax.servlet.jsp.tagext.Tag)_jspx_iFilesIncluded.pop();
        t.release();
      }
      // The null check covers a failure before the factory was obtained. Otherwise the page
      // context goes back to the factory on every path.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

}
