/*
 * Answers XML requests for editing an attribute group, choosing one action from the doit parameter
 * and wrapping every reply in an attributeGroupServer element. SPEC_LIST and GET_ATTRS_FOR_SPEC
 * page through the group's specs or one spec's nodes. ADD and DEL change membership inside a
 * database transaction and then write both lists. Both list writers share one paging scheme: count
 * rows, repair an out-of-range start, order, move the window onto a selected row, then fetch only
 * that range.
 */
package cynetra;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.IQuery;
import com.ibm.ccd.common.db.Int1DProcessor;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.SQLConstJava;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.util.XMLUtils;
import com.ibm.ccd.element.common.AttrGroupDataGatherer;
import com.ibm.ccd.element.common.AttributeSelection;
import com.ibm.ccd.element.common.SpecNodeId;
import com.ibm.ccd.element.common.StaticAttributeSelection;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.IOException;
import java.io.StringReader;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;

public class attributeGroupServer extends HttpJspBase {


	/**
	 * Carries the spec and node ids of the first item add() placed in the group to the list
	 * writers; -1 means nothing was recorded, and toString renders them as the selected element.
	 */
	private class FirstDataAdded {
		int specId = -1 ;
		int attrId = -1 ;
		
		public String toString() {
			
			return "<selected><spec id=\"" + specId + "\" />\n<node id=\"" + attrId + "\" /></selected>" ;
			
		}
	}
	
  static int subMenu = 150;

  private static Logger logger = Logger.getLogger("jsp.catalogExplorerServer") ;  

  private static boolean _jspx_inited = false;

  /**
   * Writes one page of a spec's nodes as a nodeList element from attr_group_id, node_start and
   * node_max_res; a missing or non-numeric value makes parseInt throw. A nodeId other than -1
   * names a node whose page is shown instead.
   */
  private static void getAttrsForSpec(AustinContext objContext, HttpServletRequest request , JspWriter writer, int specId, int nodeId) throws AustinException, IOException {

		int attrGroupId = Integer.parseInt(request.getParameter("attr_group_id"));
		int version = 999999999 ;

		
		int start = Integer.parseInt(request.getParameter("node_start")); 
		int maxRes = Integer.parseInt(request.getParameter("node_max_res")); 

    IQuery objQuery = ThreadResource.getResourceForCurrentThread().getDBContext().newQuery(
		                                  SQLConstJava.attributeGroupServerGetAttrsForSpecQuery(specId, attrGroupId, version, "N"));
		int[] iCountResults = (int [])objQuery.getCountQuery().execute(Int1DProcessor.inst());
		int totalCount = iCountResults[0];
    //Extreme case handling

		if (totalCount != 0 && totalCount == start) {

			// A start equal to the row count would give an empty page, so it steps back one page:
			// count 20, start 20, page size 10 gives start 10.
			start -= maxRes ;

		}

		// end is exclusive and clipped to the count: start 10, page size 10, count 15 gives end
		// 15.
		int end = Math.min(start + maxRes, totalCount) ;

		if (totalCount > 0) {

			// Ordering is applied before both the row-number lookup and the range fetch, so the
			// selected node's position matches the rows actually fetched.
			objQuery = objQuery.getOrderByQuery("noh_order", true);

		}

		if (totalCount > maxRes && nodeId != -1) {
			int rowNumber = ((int [])objQuery.getRowNumberQuery(
						new String[] {"nod_id"},
						"nod_id="+nodeId).execute(Int1DProcessor.inst()))[0];

			if (rowNumber < start || rowNumber >= end) {

				// Integer division snaps to the start of the page holding the row: row 23 with
				// page size 10 gives start 20 and end min(30, count).
				start = rowNumber / maxRes * maxRes ;

				end = Math.min(start + maxRes, totalCount) ;

			}

		}



		// start and end echo the window actually used, which may differ from the node_start the
		// client sent.
		writer.println("<nodeList start=\"" + start + "\"  end=\"" + end + "\" count=\"" + totalCount + "\">");

		if (totalCount > 0) {

			String[][] results = (String[][])objQuery.getRangeQuery(start, end).execute() ; 

			for (int i = 0; i < results.length; i++) {

				// Only the name is escaped; dynamic is true for every flag value other than L,
				// null included.
				writer.println("<node id=\"" + results[i][1] + "\" dynamic=\"" + !"L".equals(results[i][2]) + "\">" + StringUtils.escapeForHTMLNoPreserve(results[i][0]) + "</node>");	

			}

		}

		writer.println("</nodeList>");
  }


  /**
   * Lists nodes for the spec named by spec_id with no node selected; without spec_id nothing is
   * written, not even an empty nodeList.
   */
  private static void getAttrsForSpec(AustinContext objContext, HttpServletRequest request , JspWriter writer) throws AustinException, IOException {
	if (request.getParameter("spec_id") != null) {

		getAttrsForSpec(objContext, request, writer, 
				Integer.parseInt(request.getParameter("spec_id")), -1);
	}
  }

  private static void specList(AustinContext objContext, HttpServletRequest request , JspWriter writer) throws AustinException, IOException {

		specList(objContext, request, writer, -1);

  }

  /**
   * Same paging as the node list, over the group's specs with spec_start and spec_max_res; a
   * selectedSpecId other than -1 pulls its page into view.
   */
  private static void specList(AustinContext objContext, HttpServletRequest request , JspWriter writer, int selectedSpecId) throws AustinException, IOException {

		int attrGroupId = Integer.parseInt(request.getParameter("attr_group_id"));
		int version = 999999999 ;

		int start = Integer.parseInt(request.getParameter("spec_start")); 
		int maxRes = Integer.parseInt(request.getParameter("spec_max_res")); 

    // The union tags each spec with root 0 when agn_included is neither R nor N and root 1 when it
    // is R; dynamic below is true only for root 1.
    IQuery objQuery = ThreadResource.getResourceForCurrentThread().getDBContext().newQuery(
		    		"select spc_name, spc_id, root from spc, (" +
			"(select distinct agn_spec_id, 0 root from agn where agn_version_id <= " + version + " and agn_next_version_id >= " + version + 
			" and agn_attr_group_id = " + attrGroupId +
			" and agn_included != '"+ "R" +"' and agn_included != '"+ "N" + "') union all" +
			" (select distinct agn_spec_id, 1 root from agn where agn_version_id <= " + version + " and agn_next_version_id >= " + version + 
			" and agn_attr_group_id = " + attrGroupId + " and agn_included = '"+ "R" + "')" +
				") AS DUMMY_ALIAS_01 where spc_id = agn_spec_id ");
		int[] iCountResults = (int [])objQuery.getCountQuery().execute(Int1DProcessor.inst());
    int totalCount = iCountResults[0];
		


		//Extreme case handling

		if (totalCount != 0 && totalCount == start) {

			start -= maxRes ;

		}

		int end = Math.min(start + maxRes, totalCount) ;

		if (totalCount > 0) {

			objQuery = objQuery.getOrderByQuery("upper(spc_name)", true);

		}

		if (totalCount > maxRes && selectedSpecId != -1) {
			int rowNumber = ((int [])objQuery.getRowNumberQuery(
							new String[] {"spc_id"},
							"spc_id="+selectedSpecId).execute(Int1DProcessor.inst()))[0];

			if (rowNumber < start || rowNumber >= end) {

				start = rowNumber / maxRes * maxRes ;

				end = Math.min(start + maxRes, totalCount) ;

			}

		}



		writer.println("<specList start=\"" + start + "\"  end=\"" + end + "\" count=\"" + totalCount + "\">");

		if (totalCount > 0) {

			String[][] results = (String[][])objQuery.getRangeQuery(start, end).execute() ; 

			for (int i = 0; i < results.length; i++) {

				writer.println("<spec id=\"" + results[i][1] + "\" dynamic=\"" + "1".equals(results[i][2]) + "\">" + StringUtils.escapeForHTMLNoPreserve(results[i][0]) + "</spec>");	

			}

		}

		writer.println("</specList>");
  }

  /**
   * Removes the selection given as XML in attribute_selection; the root's type attribute picks the
   * parser, static for StaticAttributeSelection and any other value for AttributeSelection.
   */
  private static void del(AustinContext objContext, HttpServletRequest request) throws Exception {
		int attrGroupId = Integer.parseInt(request.getParameter("attr_group_id"));
		String selectedXML = request.getParameter("attribute_selection");

		// Parsing happens before the transaction starts, so malformed XML throws out of the method
		// with nothing to roll back.
		Document selectedXMLDoc = XMLUtils.read(new StringReader(selectedXML), false, false);

		boolean success = false ;
		try {
      ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
			if(XPathAPI.selectSingleNode(selectedXMLDoc.getDocumentElement(), "@type").getNodeValue().equals("static")) {

				StaticAttributeSelection selected = new StaticAttributeSelection(selectedXML) ;

				new AttrGroupDataGatherer().remove(attrGroupId, selected);

			}else {

				AttributeSelection selected = new AttributeSelection(selectedXML) ;

				new AttrGroupDataGatherer().remove(attrGroupId, selected) ;

			}

      ThreadResource.getResourceForCurrentThread().getDBContext().commit();

			success = true ;

		}catch(AustinException  exception) {

			// success is set only after commit, so any failure in the try, including a root with
			// no type attribute, rolls back in finally; an AustinException is then swallowed and
			// the caller carries on listing.
			exception.printStackTrace();
		}finally {

			if (!success) {

        ThreadResource.getResourceForCurrentThread().getDBContext().rollback();

			}

		}
  }

/**
	 Adds the selected attributes or specs to the attribute group through AttrGroupDataGatherer
*/

  private static void add(AustinContext objContext, HttpServletRequest request, FirstDataAdded firstDataAdded) throws Exception {

    // Works like del() but also records in firstDataAdded where the new data starts, which the
    // caller prints and uses to position both lists.
    int attrGroupId = Integer.parseInt(request.getParameter("attr_group_id"));
    String selectedXML = request.getParameter("attribute_selection");
    
		Document selectedXMLDoc = XMLUtils.read(new StringReader(selectedXML), false, false);

		boolean success = false ;
		try {
      ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
			if(XPathAPI.selectSingleNode(selectedXMLDoc.getDocumentElement(), "@type").getNodeValue().equals("static")) {

				StaticAttributeSelection selected = new StaticAttributeSelection(selectedXML) ;

				new AttrGroupDataGatherer().add(attrGroupId, selected);

				SpecNodeId newId = selected.getFirstSpecNodeAdded() ;

				firstDataAdded.specId = newId.getSpecId() ;
				firstDataAdded.attrId = newId.getNodeId() ;

			}else {

				AttributeSelection selected = new AttributeSelection(selectedXML) ;

				if (selected.isSpecOnly()) {

					// A spec-only selection yields just a spec id, so attrId stays -1 and the node
					// list is not repositioned.
					firstDataAdded.specId = new AttrGroupDataGatherer().addDynamicSpecs(attrGroupId, selected) ;

				}else {

					int[] specIdNodeId = new AttrGroupDataGatherer().add(attrGroupId, selected);

					firstDataAdded.specId = specIdNodeId[0] ;
					firstDataAdded.attrId = specIdNodeId[1] ;

				}

			}

      ThreadResource.getResourceForCurrentThread().getDBContext().commit();


			success = true ;

		}catch(AustinException  exception) {

			exception.printStackTrace();
		}finally {

			if (!success) {

        ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
				// After a failed add both ids return to -1, so the reply shows no selection.
				firstDataAdded.specId = -1 ;
				firstDataAdded.attrId = -1 ;

			}

		}

  }

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    Stack _jspx_iFactoryStack = new Stack();

    try {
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
                                        "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();

  response.setContentType("text/xml;charset=UTF-8");
      out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
      out.write("\n\n\n\n\n\n\n");
      out.write("\n");

	// Registers the thread for the action; the inner finally unregisters it on every path.
	FuzaoThread.registerJSP("AttributeGroupServer");

	FirstDataAdded firstDataAdded = new FirstDataAdded() ;


	// Opened before any action and closed in the inner finally, so the root is always completed;
	// an unknown doit yields an empty root.
	out.println("<attributeGroupServer>") ;

  try {

		AustinContext context = AustinContext.getCurrentContext();

		String doit = StringUtils.checkString(request.getParameter("doit"),"");

		if(doit != null) {

			if(doit.equals("SPEC_LIST")) {

				specList(context, request, out);

			}else if(doit.equals("ADD")) {

				add(context, request, firstDataAdded);

				// The selected element comes first, and its ids, not spec_id, drive the spec page
				// and node list that follow.
				out.println(firstDataAdded);

				specList(context, request, out,  firstDataAdded.specId);

				getAttrsForSpec(context, request, out,  firstDataAdded.specId, firstDataAdded.attrId);

			}else if(doit.equals("DEL")) {

				del(context, request);

				// The lists are rebuilt from the request's paging values; the start repair covers
				// a last page the delete emptied.
				specList(context, request, out);

				getAttrsForSpec(context, request, out);

			}else if(doit.equals("GET_ATTRS_FOR_SPEC")) {

				getAttrsForSpec(context, request, out);

			}

		}

  }catch(Throwable  exception) {

		// Any failure is printed and dropped, so the client gets whatever was already written plus
		// the closing tag.
		exception.printStackTrace();

  }finally {

		FuzaoThread.unregisterThread();
	
		out.println("</attributeGroupServer>") ;

  }

      out.write("\n\n");
      out.write("\n");
    }
    catch (Throwable pcexc) {
      // Reached only by errors outside the inner try: buffered output is discarded and the page
      // context's error handling takes over.
      if (out != null && out.getBufferSize() != 0)
         out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(pcexc);
    }
    finally {
      while (!_jspx_iFactoryStack.empty()) ((Tag)_jspx_iFactoryStack.pop()).release();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
