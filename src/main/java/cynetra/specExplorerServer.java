/*
 * Answers requests from a spec explorer with XML and picks an action from the "doit" request
 * parameter. _jspService sets up the page context, wraps all output in a specExplorerServer
 * element and switches on the numeric code of the matching SpecExplorerServerEnum. Read actions
 * build SQL strings, run them on the per-thread database context from ThreadResource and stream
 * the rows as XML elements. Edit actions load a mutable spec, change one node, save the spec and
 * report a localized message, but they are skipped unless the caller holds the modify_spec
 * privilege. A failure inside any action becomes an error element, and the root element is still
 * closed afterwards.
 */
package cynetra;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.IQuery;
import com.ibm.ccd.common.db.Int1DProcessor;
import com.ibm.ccd.common.db.String1DProcessor;
import com.ibm.ccd.common.db.String2DProcessor;
import com.ibm.ccd.common.enums.gen.BasicTypeEnum;
import com.ibm.ccd.common.enums.gen.CommonAttributesEnum;
import com.ibm.ccd.common.enums.gen.NodeTypeEnum;
import com.ibm.ccd.common.enums.gen.SpecExplorerServerEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.SQLConstJava;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.element.interfaces.IMutableNode;
import com.ibm.ccd.element.interfaces.IMutableSpec;
import com.ibm.ccd.element.interfaces.INode;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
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
 * Serves one request per _jspService call; the only state shared between requests is the static
 * initialization flag.
 */
public class specExplorerServer
  extends HttpJspBase
{
  static int subMenu = 150;
  private static Logger logger = Logger.getLogger("jsp.catalogExplorerServer");
  
  public specExplorerServer() {}
  
  /**
   * Lists the nodes returned by SQLConstJava.specExplorerServerDynamicSelectionBrowseNodeQuery for
   * the nodeId and nodeStr parameters inside a results element, with one node element per row
   * holding its id, its type and the last path segment of its name. It is called only from case 2
   * of _jspService, which has already opened the root element and catches anything this method
   * throws.
   */
  private static void dynamicSelectionBrowseNode(AustinContext context, JspWriter out, HttpServletRequest request) throws AustinException, IOException { String specId = request.getParameter("specId");
    String nodeId = request.getParameter("nodeId");
    String nodeStr = request.getParameter("nodeStr");
    String[] localeKeys = request.getParameterValues("locales");
    
    String whereClause = SQLConstJava.specExplorerServerDynamicSelectionBrowseNodeQuery(nodeId, nodeStr);
    
    IQuery query = ThreadResource.getResourceForCurrentThread().getDBContext().newQuery(whereClause);
    // Each row is read by position (column 0 is the name, 1 the child id, 2 the type), so this
    // order must match the select list built by the SQL helper.
    String[][] rsData = (String[][])query.execute(String2DProcessor.inst());
    

    out.println("<results>");
    for (int i = 0; i < rsData.length; i++) {
      String nodeName = rsData[i][0];
      String childNodeId = rsData[i][1];
      String nodeType = rsData[i][2];
      
      // keep only the last path segment of the node name
      int lastSlash = nodeName.lastIndexOf('/');
      // For example "Root/Group/Color" becomes "Color"; a name with no slash is kept whole.
      if (lastSlash != -1) {
        nodeName = nodeName.substring(lastSlash + 1);
      }
      
      out.println("<node id=\"" + childNodeId + "\" type=\"" + nodeType + "\">" + StringUtils.escapeForXML(nodeName) + "</node>");
    }
    out.println("</results>");
  }
  
  /**
   * Static, so it is shared by every instance; the double-checked block in _jspService sets it
   * once.
   */
  private static boolean _jspx_inited = false;
  
  public final void _jspx_init() throws JspException {}
  
  /**
   * Writes the XML prolog and the opening root element, then runs the action chosen by "doit". The
   * inner try/catch/finally turns action failures into an error element, unregisters the thread
   * and closes the root element. The outer handlers pass any other failure to the page context and
   * always release it.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.ServletContext application = null;
    javax.servlet.ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    Stack _jspx_iFilterStack = new Stack();
    try {
      // The unsynchronized check skips the lock once initialization is done; the second check
      // inside the lock stops a thread that waited on the lock from initializing again.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // This HTML content type is replaced by the XML, UTF-8 type below before anything is
      // written, so the response goes out as UTF-8 XML.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Standard JspFactory arguments: no error page URL, a session is required, an 8192-byte
      // buffer and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      response.setContentType("text/xml;charset=UTF-8");
      // The XML declaration has to be the first output for the response to parse as XML; the blank
      // lines that follow it are only whitespace.
      out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
      out.write("\n\n\n\n\n\n\n");
      // Writes character code 10, a single newline.
      out.write(10);
      // The thread is registered under this name here, and the inner finally unregisters it
      // whether or not the action fails.
      FuzaoThread.registerJSP("SpecExplorerServer");
      AustinContext context = AustinContext.getCurrentContext();
      out.println("<specExplorerServer>");
      try
      {
        // A missing "doit" is replaced with an empty string by checkString; if no enum value
        // matches, fuzaoEnum is null and the response is only the empty root element.
        SpecExplorerServerEnum fuzaoEnum = SpecExplorerServerEnum.getEnumFromDbName(StringUtils.checkString(request.getParameter("doit"), ""));
        // Computed once per request: case 0 writes it into each spec's security block, and cases 8
        // to 11 check it before editing.
        boolean allowModify = context.getSecurityContext().hasAccess(ObjectActionInfo.Spec__modify_spec);
        
        if (fuzaoEnum != null)
        {
          switch (fuzaoEnum.num) {
          case 0: {
            String specStr = request.getParameter("specSearchStr");
            String nodeStr = request.getParameter("nodeSearchStr");
            // "start" and "maxResults" are required; a missing or non-numeric value makes
            // Integer.parseInt throw, and the inner catch reports it as an error element.
            int start = Integer.parseInt(request.getParameter("start"));
            int end = start + Integer.parseInt(request.getParameter("maxResults"));
            // Without specSearchStr this action writes nothing.
            if (specStr != null) { String nodeSearch = "";
              // Only a non-empty node pattern narrows the spec list, keeping specs that have at
              // least one node whose upper-cased name matches it.
              if ((nodeStr != null) && (!nodeStr.equals("")))
              {
                nodeSearch = " and exists (" + "select 1 from nod where upper(nod_name) like '" + StringUtils.escapeSqlSearch(nodeStr) + "' and nod_next_version_id" + " = " + 999999999 + " and nod_spec_id = spc_id)";
              }
              
              // Matches specs on their upper-cased name and joins each to its ROOTNODE row, giving
              // the spec name, spec id and root node id per row.
              String whereClause = "select spc_name, spc_id, nod_id from spc, nod where " + "upper(spc_name) like '" + StringUtils.escapeSqlSearch(specStr) + "' and " + "nod_spec_id = spc_id and " + "nod_type = " + "'ROOTNODE'" + " and " + "nod_next_version_id = " + 999999999 + "" + nodeSearch;
              
              IQuery query = ThreadResource.getResourceForCurrentThread().getDBContext().newQuery(whereClause);
              
              // The count query wraps the search and returns a single number in element 0.
              int count = ((int[])query.getCountQuery().execute(Int1DProcessor.inst()))[0];
              
              // Example: start 20, maxResults 10 and 25 matches give end 30 and showCount 25, so
              // the range query covers rows 20 to 25 and the specs element reports end="25"
              // count="25".
              int showCount = Math.min(end, count);
              

              out.println("<specs start=\"" + start + "\"  end=\"" + showCount + "\" count=\"" + count + "\">");
              if (count > 0) {
                // Ordered on column 0, the spec name, before the range is applied, so pages stay
                // stable between requests.
                String[][] rsData = (String[][])query.getOrderByQuery(0, true).getRangeQuery(start, showCount).execute(String2DProcessor.inst());
                
                for (int i = 0; i < rsData.length; i++) {
                  String specName = rsData[i][0];
                  String specId = rsData[i][1];
                  String rootNodeId = rsData[i][2];
                  
                  out.println("<spec id=\"" + specId + "\" rootNodeId=\"" + rootNodeId + "\" name=\"" + StringUtils.escapeForXML(specName) + "\">");
                  
                  out.println("<security>");
                  // The same value is repeated on every spec because it comes from the user's
                  // global privilege and not from the individual spec.
                  out.println("<privilege name=\"modify_spec\" access=\"" + allowModify + "\"/>");
                  out.println("</security>");
                  
                  out.println("</spec>");
                }
              }
              
              out.println("</specs>");
              

              // The second search lists nodes whose upper-cased name and spec name match the two
              // patterns and whose TYPE attribute is not GROUPING, so grouping nodes never appear
              // in this list.
              whereClause = "select nod_id, nod_name, spc_name, spc_id from nod, spc, noa where " + "upper(nod_name) like '" + StringUtils.escapeSqlSearch(nodeStr) + "' and nod_next_version_id = " + 999999999 + " and nod_spec_id = spc_id and " + "upper(spc_name) like '" + StringUtils.escapeSqlSearch(specStr) + "' and " + "noa_next_version_id = " + 999999999 + " and " + "noa_node_id = nod_id and " + "noa_name = 'TYPE' " + "and noa_value != 'GROUPING'";
              
              int searchSpecId = StringUtils.checkInt(request.getParameter("specId"), -1);
              int searchNodeId = Checks.checkNodeId(request.getParameter("nodeId"));
              // A valid specId (anything other than the -1 fallback) limits the node search to
              // that spec.
              if (searchSpecId != -1) {
                whereClause = whereClause + " and spc_id = " + searchSpecId;
              }
              if (searchNodeId != -1) {
                // A node id replaces the whole query built above, including both name patterns and
                // the spec filter, with the helper's query keyed on the spec and node ids.
                whereClause = SQLConstJava.specExplorerServerSearchQuery(searchSpecId, searchNodeId);
              }
              
              query = ThreadResource.getResourceForCurrentThread().getDBContext().newQuery(whereClause);
              
              count = ((int[])query.getCountQuery().execute(Int1DProcessor.inst()))[0];
              // The node list is capped at 100 rows whatever maxResults says; with 250 matches and
              // start 0, the range is rows 0 to 100.
              showCount = Math.min(100, count);
              
              out.println("<nodes start=\"" + start + "\"  end=\"" + showCount + "\" count=\"" + count + "\">");
              if (count > 0) {
                // Grouping below relies on the rows of one spec arriving one after another, which
                // the ordering requested here is meant to give.
                String[][] rsData = (String[][])query.getOrderByQuery(2, true).getRangeQuery(start, showCount).execute(String2DProcessor.inst());
                
                String currSpec = null;
                for (int i = 0; i < rsData.length; i++) {
                  String nodeId = rsData[i][0];
                  String nodeName = rsData[i][1];
                  String specName = rsData[i][2];
                  String specId = rsData[i][3];
                  // Opens a new spec element each time the spec name changes: rows for A, A, B
                  // give a spec A element with two nodes, then a spec B element with one node.
                  if (!specName.equals(currSpec)) {
                    if (currSpec != null) {
                      out.println("</spec>");
                    }
                    currSpec = specName;
                    out.println("<spec name=\"" + StringUtils.escapeForXML(specName) + "\">");
                  }
                  
                  out.println("<node id=\"" + nodeId + "\" specId=\"" + specId + "\">" + StringUtils.escapeForXML(nodeName) + "</node>");
                }
                
                // Closes the last open spec element; the loop only closes one when the next spec
                // starts.
                if (rsData.length > 0) {
                  out.println("</spec>");
                }
              }
              
              out.println("</nodes>");
            }
            
            break;
          }
          case 2: 
            dynamicSelectionBrowseNode(context, out, request);
            
            break;
          case 5: {
            out.println("<results>");
            Set locales = context.getSecurityContext().getCompanyLocales();
            Iterator localeIter = locales.iterator();
            
            while (localeIter.hasNext()) {
              Locale currentLocale = (Locale)localeIter.next();
              // The name is shown in the user's own locale and the value is Locale.toString, for
              // example "fr_FR" for French as used in France.
              out.println("<locale name=\"" + currentLocale.getDisplayName(context.getLocaleContext().getLocale()) + "\" value=\"" + currentLocale + "\"/>");
            }
            

            out.println("</results>");
            
            break;
          }
          case 1: {
            // Normalized to an integer string, with -1 as the fallback, because it is concatenated
            // straight into the SQL below.
            String specId = String.valueOf(StringUtils.checkInt(request.getParameter("specId"), -1));
            String nodeId = request.getParameter("nodeId");
            String pkNodeId = null;
            
            // The literal "rootNode" stands for the spec's root node; a missing nodeId throws here
            // and ends up as the error element.
            if (nodeId.equals("rootNode")) {
              String getNodeIdQuery = "select nod_id from nod where nod_spec_id = " + specId + " and nod_next_version_id = " + 999999999 + " and nod_type = '" + NodeTypeEnum.ROOTNODE_ENUM.db + "'";
              
              // Resolves the real root node id, which then becomes the parent in the children
              // query.
              nodeId = ((String[])ThreadResource.getResourceForCurrentThread().getDBContext().newQuery(getNodeIdQuery).execute(String1DProcessor.inst()))[0];
              

              String getPrimaryKeyQuery = "select spa_value from spa where spa_spec_id = " + specId + " and spa_next_version_id = " + 999999999 + " and spa_name = '" + CommonAttributesEnum.PRIMARY_KEY_ENUM.db + "'";
              

              // The first value of the spec's primary key attribute is later compared with each
              // child's id to mark the primary key node.
              String[] spa_values = (String[])ThreadResource.getResourceForCurrentThread().getDBContext().newQuery(getPrimaryKeyQuery).execute(String1DProcessor.inst());
              
              if ((spa_values != null) && (spa_values.length > 0)) {
                pkNodeId = spa_values[0];
              }
            }
            

            String whereClause = "SELECT nod_name, nod_id, nod_spec_id, noa_type.noa_value, noa_localized.noa_value";
            

            // Selects the direct children of nodeId in noh_order, giving the name, id, spec id,
            // TYPE value and localized flag per row; checkInt turns a non-numeric nodeId into -1.
            whereClause = whereClause + SQLConstJava.attributeSelectionGetNodesQueryStrGetFromSubClause(null, null, false, true) + " WHERE noh_spec_id = " + specId + "   AND nod_spec_id = noh_spec_id " + "   AND noa_type.noa_spec_id = noh_spec_id " + "   AND noh_parent_node_id = " + StringUtils.checkInt(nodeId, -1) + "   AND noh_next_version_id = 999999999" + "   AND nod_id = noh_child_node_id" + "   AND nod_next_version_id = 999999999" + "   AND noa_type.noa_node_id = nod_id" + "   AND noa_type.noa_next_version_id = 999999999" + "   AND noa_type.noa_name ='TYPE'" + SQLConstJava.attributeSelectionGetNodesQueryStrGetWhereClauseJoins1() + " ORDER BY noh_order ";
            

            String[][] rsData = (String[][])ThreadResource.getResourceForCurrentThread().getDBContext().newQuery(whereClause).execute(String2DProcessor.inst());
            
            out.println("<results>");
            
            // nodeId and specId are reused per row, so after the loop they hold the last child's
            // values.
            for (int i = 0; i < rsData.length; i++) {
              String nodeName = rsData[i][0];
              int lastSlash = nodeName.lastIndexOf('/');
              if (lastSlash != -1) {
                nodeName = nodeName.substring(lastSlash + 1);
              }
              

              nodeId = rsData[i][1];
              
              specId = rsData[i][2];
              
              String nodeType;
              // GROUPING wins first, then a localized flag of exactly "yes" gives LOCALIZED, and
              // anything else is LEAF.
              if (BasicTypeEnum.GROUPING_ENUM.db.equals(rsData[i][3]))
              {
                nodeType = "GROUPING";
              }
              else {
                if ("yes".equals(rsData[i][4]))
                {
                  nodeType = "LOCALIZED";
                }
                else {
                  nodeType = "LEAF";
                }
              }
              out.print("<node id=\"" + nodeId + "\" specId=\"" + specId + "\" type=\"" + nodeType + "\"");
              

              // pkNodeId is set only when "rootNode" was requested, so only the root's children
              // can carry pkNode="true".
              if (nodeId.equals(pkNodeId)) {
                out.print(" pkNode=\"true\"");
              }
              out.println(">" + StringUtils.escapeForXML(nodeName) + "</node>");
            }
            

            out.println("</results>");
            
            break;
          }
          case 3: {
            // Paging works as in case 0: end is start plus maxResults, capped below by the match
            // count.
            int start = Integer.parseInt(request.getParameter("start"));
            int end = start + Integer.parseInt(request.getParameter("maxResults"));
            
            String groupName = request.getParameter("group_name");
            // Doubling single quotes keeps the group name inside the SQL string literal; a missing
            // group_name puts the text null into the literal.
            String safeGroupName = groupName == null ? null : groupName.replace("'", "''");
            // Lists the distinct root nodes of specs that have an attribute group with this exact
            // name.
            String whereClause = "select distinct nod_name, nod_spec_id, nod_id from agr, agd, nod where agr_attr_group_id = agd_attr_group_id and agr_attr_group_name = '" + safeGroupName + "' and nod_spec_id = agd_spec_id and " + "nod_next_version_id = " + 999999999 + " and nod_type = 'ROOTNODE'";
            
            IQuery query = ThreadResource.getResourceForCurrentThread().getDBContext().newQuery(whereClause);
            
            int count = ((int[])query.getCountQuery().execute(Int1DProcessor.inst()))[0];
            int showCount = Math.min(end, count);
            
            out.println("<results start=\"" + start + "\"  end=\"" + showCount + "\" count=\"" + count + "\">");
            if (count > 0) {
              // Column 0 here is the root node name, so results are sorted by it.
              String[][] rsData = (String[][])query.getOrderByQuery(0, true).getRangeQuery(start, showCount).execute(String2DProcessor.inst());
              
              for (int i = 0; i < rsData.length; i++) {
                String nodeName = rsData[i][0];
                String specId = rsData[i][1];
                String nodeId = rsData[i][2];
                
                out.println("<spec id=\"" + specId + "\" rootNodeId=\"" + nodeId + "\">" + StringUtils.escapeForXML(nodeName) + "</spec>");
              }
            }
            

            out.println("</results>");
            
            break;
          }
          case 4: {
            String spcId = String.valueOf(StringUtils.checkInt(request.getParameter("specId"), -1));
            String nodeId = String.valueOf(StringUtils.checkInt(request.getParameter("nodeId"), -1));
            String groupName = request.getParameter("group_name");
            String safeGroupName = groupName == null ? null : groupName.replace("'", "''");
            // show_populated defaults to true when absent.
            boolean showPopulated = StringUtils.checkBoolean(request.getParameter("show_populated"), true);
            

            IQuery query;
            if (showPopulated)
            {
              // Populated mode returns only children that belong to the group, and the literal 1
              // in the fourth column marks each of them as selected.
              String whereClause = " select nod_name, nod_id, noa_value, 1 from noh,nod,noa,agr, agd where noh_spec_id = " + spcId + " and noh_parent_node_id = " + nodeId + " and noh_next_version_id = " + 999999999 + " and nod_id = noh_child_node_id and nod_next_version_id = " + 999999999 + " and noa_node_id = nod_id and noa_next_version_id = " + 999999999 + " and noa_name ='TYPE' and " + "agr_attr_group_id = agd_attr_group_id and " + "agr_attr_group_name = '" + safeGroupName + "' and " + "agd_node_id = nod_id and " + "agd_spec_id = " + spcId;
              
              query = ThreadResource.getResourceForCurrentThread().getDBContext().newQuery(whereClause);
            }
            else
            {
              // Otherwise every child of the node is returned, and the fourth column counts that
              // child's memberships in the named group.
              String whereClause = "select nod_name, nod_id, noa_value, (select count(1) from agr, agd where agd_spec_id  = " + spcId + " and " + "agd_node_id = nod_id and " + "agr_attr_group_name = '" + safeGroupName + "' and " + "agd_attr_group_id = agr_attr_group_id) " + " from noh, nod, noa where noh_spec_id = " + spcId + " and noh_parent_node_id = " + nodeId + " and noh_next_version_id = " + 999999999 + " and nod_id = noh_child_node_id and " + "nod_next_version_id = " + 999999999 + " and noa_node_id = nod_id and noa_next_version_id = " + 999999999 + " and noa_name ='TYPE'";
              
              query = ThreadResource.getResourceForCurrentThread().getDBContext().newQuery(whereClause);
            }
            
            String[][] rsData = (String[][])query.execute(String2DProcessor.inst());
            
            out.println("<results>");
            for (int i = 0; i < rsData.length; i++) {
              String nodeName = rsData[i][0];
              nodeId = rsData[i][1];
              String nodeType = rsData[i][2];
              // selected is true only when the fourth column's text is exactly "1": a count of 0
              // or 2 both give false.
              boolean selected = rsData[i][3].equals("1");
              
              int lastSlash = nodeName.lastIndexOf('/');
              if (lastSlash != -1) {
                nodeName = nodeName.substring(lastSlash + 1);
              }
              
              out.println("<node id=\"" + nodeId + "\" type=\"" + nodeType + "\" selected=\"" + selected + "\">" + StringUtils.escapeForXML(nodeName) + "</node>");
            }
            

            out.println("</results>");
            
            break;
          }
          case 6: 
            // Commits the thread's database context; nothing is written apart from the empty root
            // element.
            ThreadResource.getResourceForCurrentThread().getDBContext().commit();
            break;
          case 8: {
            // Without modify_spec the action is skipped silently, leaving an empty root element.
            if (!allowModify) {
              break;
            }
            String specIdParam = request.getParameter("specId");
            String nodeIdParam = request.getParameter("nodeId");
            
            int specId = Checks.checkSpecId(specIdParam);
            int nodeId = Checks.checkNodeId(nodeIdParam);
            

            IMutableSpec spc = context.getCatalogMgr().getMutableSpecById(specId);
            // The node is fetched before removal so that its name is still available for the
            // message.
            INode node = spc.getINode(nodeId);
            spc.removeNode(node.getPath());
            

            // The spec is saved with argument 2; a positive row count selects the success message,
            // and zero or fewer the failure message.
            int updatedRows = spc.toDB(2);
            String message;
            if (updatedRows > 0) {
              message = context.getMessage(ResourceList.CONTENT_INFO_NODE_DELETED_SUCCESSFULLY, new Object[] { node.getName() });
            }
            else
            {
              message = context.getMessage(ResourceList.CONTENT_INFO_NODE_COULD_NOT_DELETED, new Object[] { node.getName() });
            }
            

            out.println("<result>" + StringUtils.escapeForXML(message) + "</result>");
            
            break;
          }
          case 9: {
            if (!allowModify) {
              break;
            }
            String specIdParam = request.getParameter("specId");
            String nodeIdParam = request.getParameter("nodeId");
            
            int specId = Checks.checkSpecId(specIdParam);
            int nodeId = Checks.checkNodeId(nodeIdParam);
            

            IMutableSpec spc = context.getCatalogMgr().getMutableSpecById(specId);
            IMutableNode node = (IMutableNode)spc.getINode(nodeId);
            

            // Moves the node one place up among its siblings in memory; nothing is stored until
            // toDB.
            node.moveUp();
            

            int updatedRows = spc.toDB(2);
            String message;
            if (updatedRows > 0) {
              message = context.getMessage(ResourceList.CONTENT_INFO_NODE_MOVED_UP, new Object[] { node.getName() });
            }
            else
            {
              message = context.getMessage(ResourceList.CONTENT_INFO_NODE_COULD_NOT_MOVED_UP, new Object[] { node.getName() });
            }
            

            out.println("<result>" + StringUtils.escapeForXML(message) + "</result>");
            
            break;
          }
          case 10: {
            if (!allowModify) {
              break;
            }
            String specIdParam = request.getParameter("specId");
            String nodeIdParam = request.getParameter("nodeId");
            
            int specId = Checks.checkSpecId(specIdParam);
            int nodeId = Checks.checkNodeId(nodeIdParam);
            

            IMutableSpec spc = context.getCatalogMgr().getMutableSpecById(specId);
            IMutableNode node = (IMutableNode)spc.getINode(nodeId);
            

            // The mirror of the move-up action, with the node going one place down before the
            // save.
            node.moveDown();
            

            int updatedRows = spc.toDB(2);
            String message;
            if (updatedRows > 0) {
              message = context.getMessage(ResourceList.CONTENT_INFO_NODE_MOVED_DOWN, new Object[] { node.getName() });
            }
            else
            {
              message = context.getMessage(ResourceList.CONTENT_INFO_NODE_COULD_NOT_MOVED_DOWN, new Object[] { node.getName() });
            }
            

            out.println("<result>" + StringUtils.escapeForXML(message) + "</result>");
            
            break;
          }
          case 11: {
            if (!allowModify) {
              break;
            }
            String specIdParam = request.getParameter("specId");
            String nodeIdParam = request.getParameter("nodeId");
            String insertBeforeParam = request.getParameter("insertBeforeNodeId");
            
            int specId = Checks.checkSpecId(specIdParam);
            int nodeId = Checks.checkNodeId(nodeIdParam);
            // Both ids must resolve to nodes of the same spec, since both are looked up through
            // spc.
            int insertBeforeNodeId = Checks.checkNodeId(insertBeforeParam);
            

            IMutableSpec spc = context.getCatalogMgr().getMutableSpecById(specId);
            IMutableNode node = (IMutableNode)spc.getINode(nodeId);
            IMutableNode insertBeforeNode = (IMutableNode)spc.getINode(insertBeforeNodeId);
            

            // Places the node directly before insertBeforeNode; both names feed the two-argument
            // message.
            node.moveBefore(insertBeforeNode);
            

            int updatedRows = spc.toDB(2);
            
            String message;
            if (updatedRows > 0) {
              message = context.getMessage(ResourceList.CONTENT_INFO_NODE_INSERTED_BEFORE_NODE, new Object[] { node.getName(), insertBeforeNode.getName() });
            }
            else
            {
              message = context.getMessage(ResourceList.CONTENT_INFO_NODE_COULD_NOT_INSERTED_BEFORE, new Object[] { node.getName(), insertBeforeNode.getName() });
            }
            

            out.println("<result>" + StringUtils.escapeForXML(message) + "</result>");
          }
          }
        }
      }
      catch (Throwable t) {
        // Catches any exception or error from an action, including bad numbers and missing
        // parameters. Output the action had already written stays in the response ahead of this
        // element.
        out.println("<error>" + context.getMessage(ResourceList.CONTENT_ERROR_UNABLE_TO_RETRIEVE_DATA) + "</error>");
        
        t.printStackTrace();
      }
      finally {
        // Runs after success or failure, so the root element is always closed and the thread
        // registration is always removed.
        FuzaoThread.unregisterThread();
        out.println("</specExplorerServer>");
      }
      out.write("\n\n");
      out.write(10);
    }
    catch (Throwable t)
    {
      // The buffer is cleared only when the writer is buffered, so a page exception does not mix
      // with partial XML.
      if ((out != null) && (out.getBufferSize() != 0)) {
        out.clearBuffer();
      }
      if (pageContext != null) { pageContext.handlePageException(t);
      }
    } finally {
      while (!_jspx_iFilterStack.empty()) {
        ((Tag)_jspx_iFilterStack.pop()).release();
      }
      // Returns the page context to the factory; the null check covers a failure before the
      // factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
