/*
 * Serves a JavaScript fragment that configures the client-side CatalogExplorer by assigning
 * numeric row limits, data-entry web-action function and form names, and localized strings to
 * CatalogExplorer, its prototype and a separate CATALOGEXPLORER object. _jspService runs a
 * one-time init check and opens a page context. It then writes literal script text interleaved
 * with values computed for the request. Every localized string comes from the request's context
 * through getJavaScriptMessage, so the emitted wording depends on that context. On any failure,
 * buffered output is cleared before the throwable goes to the page context's exception handling.
 */
package js.uicomponents.modules;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.content.common.EntryDataGatherer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

public class CatalogExplorer_dyn extends HttpJspBase {

    /**
     * Static, so it is shared by every instance and request of this class; once true, later
     * requests skip the init block entirely.
     */
    private static boolean _jspx_inited = false;

    /**
     * Has an empty body, so first-request initialization only ends up setting the flag.
     */
    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;


        try {
            // The unsynchronized test keeps later requests off the lock. The second test inside
            // the lock stops a thread that waited on it from running _jspx_init again after
            // another thread has finished.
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
            // Requests a page context that joins the session, buffers 8192 characters and
            // auto-flushes when full; out writes through that buffer, which is what lets the catch
            // block discard a partial script.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

out.write("\n\n\n\n\n\n\n");
 // One context lookup per request feeds every getJavaScriptMessage call below. Each result lands
 // between double quotes in the script, so it must already be valid inside a JavaScript string
 // literal.
 AustinContext ctx = AustinContext.getCurrentContext(); 
out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n");
out.write("\n\n\nCatalogExplorer.MAX_RESULT_COUNT = ");
// The two row limits are printed without quotes, so the browser receives numbers rather than
// strings.
out.print( EntryDataGatherer.DEFAULT_MAX_ITEM_ROW_LIMIT );
out.write(";\nCatalogExplorer.MAX_RESULT_COUNT1 = ");
out.print( EntryDataGatherer.DEFAULT_MAX_CATEGORY_ROW_LIMIT );
out.write(";\nCatalogExplorer.DATA_ENTRY_WA_JS_FCT_NAME = \"");
// Function and form names are fixed literals, so the emitted script always refers to these exact
// web-action names.
out.print( "modifyitemindataentryscreen_webaction" );
out.write("\";\nCatalogExplorer.DATA_ENTRY_WA_FORM_NAME = \"");
out.print( "modifyitemindataentryscreen_webaction_form" );
out.write("\";\nCatalogExplorer.CATEGORY_DATA_ENTRY_WA_JS_FCT_NAME = \"");
out.print( "editcategoryindataentryscreen_webaction" );
out.write("\";\nCatalogExplorer.CATEGORY_DATA_ENTRY_WA_FORM_NAME = \"");
out.print( "editcategoryindataentryscreen_webaction_form" );
out.write("\";\n\nCatalogExplorer.prototype.itemNameLowerCase = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_ITEM) );
// Only the lower-case item word comes from the server; the upper-case and capitalized forms are
// derived in the browser, e.g. "item" becomes "ITEM" and "Item".
out.write("\";\nCatalogExplorer.prototype.itemNameUpperCase = CatalogExplorer.prototype.itemNameLowerCase.toUpperCase();\nCatalogExplorer.prototype.itemNameCapitalize =  CatalogExplorer.prototype.itemNameLowerCase.charAt(0).toUpperCase() + CatalogExplorer.prototype.itemNameLowerCase.substring(1);\n\nCatalogExplorer.prototype.checkingoutitemNameLowerCase = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_CHECKING_OUT_ITEM) );
out.write("\";\nCatalogExplorer.prototype.categoryNameLowerCase = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_GENERAL_HIERARCHY) );
out.write("\";\n\nCatalogExplorer.prototype.checkingoutCategory =\"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_CHECKING_OUT_CATEGORY) );
out.write("\";\n\nCatalogExplorer.prototype.copyingCategoryNameLowerCase =\"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_COPYING_HIERARCHY) );
out.write("\";\nCatalogExplorer.prototype.copyingItemNameLowerCase =\"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_COPYING_ITEM) );
out.write("\";\nCatalogExplorer.prototype.movingCategoryNameLowerCase =\"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_MOVING_HIERARCHY) );
out.write("\";\nCatalogExplorer.prototype.movingItemNameLowerCase =\"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_MOVING_ITEM) );
out.write("\";\nCatalogExplorer.prototype.removingCategoryNameLowerCase =\"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_REMOVING_HIERARCHY) );
out.write("\";\nCatalogExplorer.prototype.removingItemNameLowerCase =\"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_REMOVING_ITEM) );
out.write("\";\nCatalogExplorer.prototype.deletingCategoryNameLowerCase =\"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_DELETING_HIERARCHY) );
out.write("\";\nCatalogExplorer.prototype.deletingItemNameLowerCase =\"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_DELETING_ITEM) );
out.write("\";\nCatalogExplorer.prototype.wantToDeleteItemNameLowerCase =\"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_WANT_TO_DELETE_ITEM) );
out.write("\";\nCatalogExplorer.prototype.removeItemFromHierarchy =\"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_REMOVE_ITEM_FROM_HIERARCHY) );
out.write("\";\nCatalogExplorer.prototype.reorderCategoryMessage =\"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_HIERARCHY_BEFORE_HIERARCHY) );
out.write("\";\nCatalogExplorer.prototype.alreadyContainItemMessage =\"");
out.print( ctx.getJavaScriptMessage(7760) );
out.write("\";\nCatalogExplorer.prototype.alreadyContainCategoryMessage =\"");
out.print( ctx.getJavaScriptMessage(7725) );
out.write("\";\nCatalogExplorer.prototype.noItemFound =\"");
out.print( ctx.getJavaScriptMessage(7738) );
out.write("\";\nCatalogExplorer.prototype.onlyTheFirstItems =\"");
out.print( ctx.getJavaScriptMessage(7749) );
out.write("\";\nCatalogExplorer.prototype.maxItemCountExceededShowFirst =\"");
// Joins two message texts with one space; the second part is the same message printed alone for
// onlyTheFirstItems.
out.print( ( ctx.getJavaScriptMessage(7747) + " " + ctx.getJavaScriptMessage(7749)) );
out.write("\";\nCatalogExplorer.prototype.maxCategoryCountExceededShowFirst =\"");
// Shares its first message with maxItemCountExceededShowFirst and differs only in the second, so
// changing that shared message id changes both properties.
out.print( ( ctx.getJavaScriptMessage(7747) + " " + ctx.getJavaScriptMessage(7748))   );
out.write("\";\nCatalogExplorer.prototype.foundItems =\"");
out.print( ctx.getJavaScriptMessage(7744) );
out.write("\";\nCatalogExplorer.prototype.foundItem =\"");
out.print( ctx.getJavaScriptMessage(7743) );
out.write("\";\nCatalogExplorer.prototype.removeCategoryMessage =\"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_REMOVE_CATEGORY) );
out.write("\";\nCatalogExplorer.prototype.moveCategoryMessage =\"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_MOVE_CATEGORY) );
out.write("\";\nCatalogExplorer.prototype.moveItemMessage =\"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_MOVE_ITEM) );
out.write("\";\nCatalogExplorer.prototype.copyCategoryMessage =\"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_COPY_CATEGORY) );
out.write("\";\nCatalogExplorer.prototype.copyItemMessage =\"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_COPY_ITEM) );
out.write("\";\nCatalogExplorer.prototype.loadingYourItemNameLowerCase =\"");
out.print( ctx.getJavaScriptMessage(ResourceList.COMMON_INFO_LOADING_ITEM) );
// These assignments target CATALOGEXPLORER, not CatalogExplorer; JavaScript names are
// case-sensitive, so that object must already exist wherever this script runs.
out.write("\";\n\nCATALOGEXPLORER.CANNOT_COPY_CATEGORY_JS = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.CONTENT_INFO_CANNOT_COPY_CATEGORY)  );
out.write("\";\nCATALOGEXPLORER.CANNOT_COPY_INTO_DESCENDENTS_JS =   \"");
out.print( ctx.getJavaScriptMessage(ResourceList.CONTENT_INFO_CANNOT_COPY_INTO_DECENDENTS)  );
out.write("\";\nCATALOGEXPLORER.CANNOT_MOVE_CATEGORY_JS =  \"");
out.print( ctx.getJavaScriptMessage(ResourceList.CONTENT_INFO_CANNOT_MOVE_CATEGORY)  );
out.write("\";\nCATALOGEXPLORER.CANNOT_MOVE_INTO_DESCENDENTS_JS = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.CONTENT_INFO_CANNOT_MOVE_INTO_DECENDENTS)   );
out.write("\";\nCATALOGEXPLORER.CANNOT_DELETE_NONEMPTY_CATEGORY_JS = \"");
out.print( ctx.getJavaScriptMessage(ResourceList.CONTENT_INFO_CANNOT_DELETE_NONEMPTY_CATEGORY) );
out.write("\";\n");
        } catch (Throwable t) {
            // A nonzero buffer size means unflushed text may still be held, and clearing it keeps
            // a half-written script from reaching the client ahead of the error handling.
            if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Releases the page context on success and after exceptions alike, but only once the
            // factory was obtained, since before that no page context exists.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
