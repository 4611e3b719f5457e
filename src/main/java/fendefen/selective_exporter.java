/*
 * Serves the selective export page in two modes. A request without an ACTION parameter, or one
 * made when the session holds no ImpExpExplorer under EXPLORER, renders the full page and stores a
 * new explorer under that key. Later requests that carry ACTION use that explorer to write HTML
 * fragments for saving selections, listing objects, checking dependencies and generating the
 * script. A session-scoped SelImpExpBean named exportBean carries the user's selection, object
 * type and directory from one request to the next. The full-page branch also runs the login and
 * permission checks, builds the header and scripts, and in its finally block commits or rolls back
 * the thread's database context.
 */
package fendefen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.ExportTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.envexpimp.common.ObjTypeAndNames;
import com.ibm.ccd.envexpimp.common.ValidActionModeForType;
import com.ibm.ccd.envexpimp.view.ImpExpExplorer;
import com.ibm.ccd.envexpimp.view.ObjNameModeAndStatus;
import com.ibm.ccd.envexpimp.view.SelImpExpBean;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;
import org.apache.jasper.runtime.JspRuntimeLibrary;

public class selective_exporter extends HttpJspBase {

/**********************************************************************
	translateValidActionModes
	parameters: AustinContext, String[]
	returns: String[]
**********************************************************************/
String[] translateValidActionModes( AustinContext u, String[] actionModes )
{
	// The result has the same length and order as the input, so index v of the result labels
	// actionModes[v] in the select options built later. A mode other than the four listed leaves
	// its slot null.
	String[] translatedModes = new String[actionModes.length];
	//translate here...
	for ( int qq = 0; qq < actionModes.length; qq++ ){
	    // The checks are independent ifs, not else-ifs, but since the codes differ at most one of
	    // them matches a given entry.
	    if ( actionModes[qq].equals( "CREATE_OR_UPDATE" ) )
		translatedModes[qq] = u.getInfoMessage( ResourceList.ENVEXPIMP_INFO_CREATE_OR_UPDATE ).toString();
	    if ( actionModes[qq].equals( "CREATE" ) )
		translatedModes[qq] = u.getInfoMessage( ResourceList.ENVEXPIMP_INFO_CREATE ).toString();
	    if ( actionModes[qq].equals( "UPDATE" ) )
		translatedModes[qq] = u.getInfoMessage( ResourceList.ENVEXPIMP_INFO_UPDATE ).toString();
	    if ( actionModes[qq].equals( "DELETE" ) )
		translatedModes[qq] = u.getInfoMessage( ResourceList.ENVEXPIMP_INFO_DELETE ).toString();
	}
	
	// An empty input array gives an empty result, and callers then skip building a select.
	return translatedModes;
}
	/**
	 * Every page-level lookup below uses this id: the URL, the page id, the permissions, the
	 * title, the breadcrumb and the performance entry. It is also the submenu passed to TableBean.
	 */
	static int subMenu = 55; // Envexpimp selective exporter page.
	/**
	 * Static, so it is shared by every instance of this class and set once in _jspService under
	 * double-checked locking.
	 */
	private static boolean _jspx_inited = false;
	/**
	 * Empty, so the first-request initialization only flips _jspx_inited.
	 */
	public final void _jspx_init() throws JspException {
	}
	/**
	 * With ACTION set and an explorer in the session, only a fragment is written. Otherwise the
	 * full page with header and footer is written. Any Throwable that escapes is passed to
	 * pageContext.handlePageException after the buffer is cleared.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		  throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		JspWriter out = null;

		try {
			// The unsynchronized read skips the lock on most requests. The second check inside the
			// lock stops two first requests from both running _jspx_init.
			if (!_jspx_inited) {
				synchronized (this) {
					if (!_jspx_inited) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			// This content type is replaced on the full-page branch, which sets the charset from
			// Const.CHARSET_VALUE.
			response.setContentType("text/html; charset=UTF-8");
			// Arguments: session enabled, 8192-character buffer, autoflush on. The buffer is what
			// lets out.clear() discard earlier output before a forward, as long as nothing has
			// been flushed yet.
			pageContext = _jspxFactory.getPageContext(this, request, response,
						"", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			session = pageContext.getSession();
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
			out.write("\n\n");
			out.write("\n\n");
			out.write("\n\n");
			// session-scoped exportBean, created on first use
			SelImpExpBean exportBean = null;
			// Nothing below reads firstTime.
			boolean firstTime = false;
			// Locking on the session makes concurrent requests from the same session share one
			// bean instead of each creating and storing its own.
			synchronized (session) {
				exportBean = (SelImpExpBean) pageContext.getAttribute("exportBean", PageContext.SESSION_SCOPE);
				if (exportBean == null){
					firstTime = true;
					try {
						// The bean is created reflectively from its class name through this
						// class's loader. Failures become InstantiationException or
						// ServletException and abort the request through the outer catch.
						exportBean = (SelImpExpBean) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.envexpimp.view.SelImpExpBean");
					}
					catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					}
					catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class " +  "com.ibm.ccd.envexpimp.view.SelImpExpBean" , exc);
					}
					// Stored in session scope, so later fragment requests see the same objectType,
					// dirName and userSelection.
					pageContext.setAttribute("exportBean", exportBean, PageContext.SESSION_SCOPE);
				}
			}
			// end
			out.write("\n");
			out.write("\n");


		// Set only by the full-page branch further down. Until one full render has happened, every
		// request falls through to that branch, even one that carries ACTION.
		ImpExpExplorer EXPORTER  =    (ImpExpExplorer)session.getAttribute("EXPLORER");    
		// Index 0 goes to even rows and index 1 to odd rows of the type list: rowStyles[y % 2].
		String [] rowStyles = { "tableroweven","tablerowodd"};
		String action =   request.getParameter("ACTION");
		// Both the explorer and an ACTION are needed for a fragment request; if either is missing
		// the full page is rendered.
		if (  (EXPORTER != null ) &&  ( action != null ) )
        {  

        	// Taken from the thread's current context without calling
        	// HTTPUtils.setRequestCtxToCurrent, which only the full-page branch calls.
        	AustinContext u = AustinContext.getCurrentContext();         

        	// This if stands alone, so after it the chain from SAVETYPESELECTION onward is still
        	// evaluated. None of its tests can match SAVESELECTION, so nothing more is written.
        	if (  action.equals( "SAVESELECTION"  )  )
        {

			out.write("\n\t\t\t");
			// set exportBean.userSelection from the USERSELECTION parameter
			JspRuntimeLibrary.introspecthelper( pageContext.findAttribute("exportBean") ,"userSelection", request.getParameter("USERSELECTION"), request, "USERSELECTION", false);
			out.write("\n\t\t\t");

			// The explorer reads the user selection that was just copied into exportBean. The
			// success text depends on exportBean's objectType, which was set by an earlier
			// GETOBJECTS request.
			if ( EXPORTER.saveObjSelection(  exportBean  )  )
			{


			out.write("\n\t\t\t\t<div class=\"successRow\"> \n\t\t\t\t");
			out.print( EXPORTER.getTranslatedObjectSaveStatus(  exportBean.getObjectType() ) );
			out.write("\n\t\t\t\t</div>\n\t\t\t\t");
 	
			} else  
			{


			// Unlike the type-selection failure below, this message is a fixed English string, not
			// a resource lookup.
			out.write("\n\t\t\t\t<div class=\"warningRow\"> \n\t\t\t\tError saving type selection\n\t\t\t\t</div>\n\t\t\t\t");

			}   	
        }

        // Same pattern as SAVESELECTION: copy the USERSELECTION parameter into the bean, then have
        // the explorer save it, here as a type-level selection.
        if (  action.equals( "SAVETYPESELECTION"  )  )
		 {

			out.write("\n\t\t\t");
			// set exportBean.userSelection from the USERSELECTION parameter
			JspRuntimeLibrary.introspecthelper( pageContext.findAttribute("exportBean") ,"userSelection", request.getParameter("USERSELECTION"), request, "USERSELECTION", false);
			out.write("\n\t\t\t");

			if ( EXPORTER.saveTypeSelection(  exportBean  )  )
			{


			out.write("\n\t\t\t\t<div class=\"successRow\"> \n\t\t\t\t");
			out.print( u.getInfoMessage(ResourceList.ENVEXPIMP_INFO_TYPE_SELECTION_SAVED_SUCCESSFULLY)  );
			out.write("\n\t\t\t\t</div>\n\t\t\t\t");
 	
			} else  
			{


			out.write("\n\t\t\t\t<div class=\"warningRow\"> \n\t\t\t\t");
			out.print( u.getErrorMessage( ResourceList.ENVEXPIMP_ERROR_ERROR_SAVING_TYPE_SELECTION  )  );
			out.write("\n\t\t\t\t</div>\n\t\t\t\t");

			}
		   	
		} 	

        else if (  action.equals( "CHECKDEPENDENCIES"  ) ) 
		{    
			// The map's shape, as the loop below reads it: required object type, then a HashMap
			// from source object to an ArrayList of ObjTypeAndNames, each holding a target type
			// and a set of names. Null or empty means nothing is unresolved.
			HashMap  dependencyMap =( HashMap ) EXPORTER.resolveDependency(  );
		//  display dependencies 
			if ( ( dependencyMap != null ) && (dependencyMap.keySet().size() != 0  )  )
			{

			out.write("\n\t\t\t\t<div id=\"Unresolved Dependents\" class='warningRow'>\n\t\t\t\t&nbsp;");
			out.print( u.getInfoMessage( ResourceList.ENVEXPIMP_INFO_DEPENDENCIES )  );
			out.write("<br><br>\n\t\t\t\t<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"3\">\n\t\t\t\t");
            
				// Copying the keys into a TreeSet sorts the object types by their natural String
				// order, so the output order is stable from one request to the next.
				Set  dependenciesSet   = new TreeSet (    dependencyMap.keySet() );
				Iterator it = dependenciesSet.iterator();
				while ( it.hasNext() )
					{
						String requiredObjType = ( String)it.next();
						// The inner map's key order is that of HashMap iteration, so the source
						// objects within one type are not sorted.
						HashMap mapOfSourceToTarget = (HashMap)dependencyMap.get(requiredObjType);
						Iterator mapIter = mapOfSourceToTarget.keySet().iterator();
						
						while( mapIter.hasNext() )
							{
								// requires display
								Object requiredSrcObject = mapIter.next();
								String requiredSrcObjectName = null;
	            				// For hierarchy maps the source object is a one-entry HashMap
	            				// rather than a String. Only its first entry is used, formatted as
	            				// a source-to-destination pair through a resource message. For
	            				// example, key H1 and value H2 fill both placeholders of that
	            				// message.
	            				if( requiredObjType.equals(ExportTypeEnum.HIERARCHYMAPS_ENUM.db) )
								{
									HashMap mapofObjNamesToDisplayNames=(HashMap)requiredSrcObject;
									Map.Entry entry = (Map.Entry)mapofObjNamesToDisplayNames.entrySet().iterator().next();
									
									requiredSrcObjectName = u.getInfoMessage( ResourceList.ENVEXPIMP_INFO_HIERARCHY_MAP_SRC_HIER_DEST_HIER, new Object[] {entry.getKey(), entry.getValue()} ).toString();
								}
	           		 			else
									requiredSrcObjectName = (String)requiredSrcObject;
											

			out.write("\n\t\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td class=\"dependency_obj_src\">");
			// Each source object gets one row: its translated type, its name and the localized
			// "requires" text. A second row lists every target type and name it needs, one per
			// line.
			out.print(EXPORTER.getTranslatedObjectType(requiredObjType));
			out.write(" &nbsp; ");
			out.print( requiredSrcObjectName);
			out.write(" &nbsp; ");
			out.print( u.getInfoMessage( ResourceList.ENVEXPIMP_INFO_REQUIRES ).toString() );
			out.write(":</td>\n\t\t\t\t\t\t</tr>\n\t\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td class=\"dependency_obj_target\">\n\t\t\t\t\t\t");
     				
								// Each ObjTypeAndNames can contribute several names. The outer
								// loop runs over the list and the inner loop over each name set,
								// so two entries with three names each produce six lines.
								ArrayList targetArray = (ArrayList)mapOfSourceToTarget.get(requiredSrcObject);
								//for each element in targetArray
								for ( int i =0 ;  i < targetArray.size();  i++ ) 
									{
										
										ObjTypeAndNames obj = 	  (ObjTypeAndNames)targetArray.get( i );	
										String reqdTargetObjType = obj.getType() ;
									
										// The getNames() result is cast to Set, so whatever it
										// returns must implement Set or this line throws
										// ClassCastException.
										Iterator targetNamesIter = ((Set)obj.getNames()).iterator();
										
										while( targetNamesIter.hasNext() ) 
										{
											

			out.write("\n\t\t\t\t\t\t\t\t");
			out.print( EXPORTER.getTranslatedObjectType(reqdTargetObjType)  );
			out.write(": &nbsp");
			out.print( (String)targetNamesIter.next() );
			out.write("<br>\n\t\t\t\t\t\t\t\t");

										}
									}

			out.write("\n\t\t\t\t\t\t</td>\n\t\t\t\t\t\t</tr>\n\t\t\t\t\t\t");
     
							}
					}

			out.write("\n\t\t\t\t</table>\n\t\t\t\t</div>\n\t\t\t\t");
     
			} 
			else
			{

			out.write("\n\t\t\t\t");
			// Shown when the map is null or has no keys.
			out.print( u.getInfoMessage(ResourceList.ENVEXPIMP_INFO_NO_DEPENDENCIES)  );
			out.write("\n\t\t\t\t");

			}
		} 
		else if (   action.equals( "GENERATESCRIPT"  ) )  
		{


			// Whatever generateScript returns is printed straight into the textarea body.
			out.write("\n\t\t\t<textarea name='script' rows='20' cols='50'>\n\t\t\t");
			out.print( EXPORTER.generateScript()  );
			out.write("\n\t\t\t</textarea>\n\t\t\t");
    			
		}
		else if (   action.equals( "GETOBJECTS"  )  ||  action.equals( "GETNEXTPAGE"  ) )          
		{
			// GETOBJECTS takes the type and directory from the request and stores them in the
			// bean. GETNEXTPAGE reads back what the previous GETOBJECTS stored, so a GETNEXTPAGE
			// with no earlier GETOBJECTS in the session works from the bean's initial values.
			String objectType = null;
			String dirName = null;
			if (   action.equals( "GETOBJECTS"  )   )
			{
				
				objectType =	 request.getParameter("OBJECTTYPE");
				dirName =   request.getParameter("DIRNAME");

			out.write("\n\t\t\t");
			// set exportBean.objectType
			JspRuntimeLibrary.handleSetProperty(pageContext.findAttribute("exportBean"), "objectType", objectType);
			out.write("\n\t\t\t");
			// set exportBean.dirName
			JspRuntimeLibrary.handleSetProperty(pageContext.findAttribute("exportBean"), "dirName", dirName);
			out.write("\n\t\t\t");
   		
			}
			else
			{
				objectType =	 exportBean.getObjectType();
				dirName =  exportBean.getDirName();			

			}
			// Both branches reach this call with exportBean already holding objectType and
			// dirName.
			ArrayList objectNames = (ArrayList)EXPORTER.getObjectNamesByType( exportBean  );
			if ( ( objectNames != null ) && ( objectNames.size() > 0 ) )
			{
					String translatedGroupName = EXPORTER.getTranslatedObjectType( objectType );
					// Header columns: a master checkbox that calls masterCheckBoxChanged with the
					// current type, the export-action label and the translated type name.
					String[] cols = { "<input id='OBJECT_CHECK' type='checkbox' value='' checked onclick=\"javascript:masterCheckBoxChanged(this, 'OBJECT', '"+objectType+"')\"/>" , u.getInfoMessage( ResourceList.ENVEXPIMP_INFO_EXPORT_ACTION ).toString(),   EXPORTER.getTranslatedObjectType(objectType)  };
					// Three columns, matching the width of each rows entry.
					TableBean  xtable = new TableBean( request, subMenu, translatedGroupName, 3, cols, null, "" );            	
		            String[][] rows = new String[objectNames.size()][3];
		            for (int u1=0; u1 < objectNames.size(); u1++ ) 
					{
						ObjNameModeAndStatus obj = (ObjNameModeAndStatus)objectNames.get( u1 );
						String objName = null;
            			String displayName= null;
						// Hierarchy-map names are one-entry maps. objName joins key and value with
						// six dashes, so key A and value B give "A------B". That joined text
						// becomes the checkbox and select value, and displayName is the escaped
						// localized pair.
						if ( objectType.equals( ExportTypeEnum.HIERARCHYMAPS_ENUM.db ) )
						{
							HashMap objNameDispName = (HashMap)obj.getObjName();
							Map.Entry entry = (Map.Entry)objNameDispName.entrySet().iterator().next();
							objName = entry.getKey()+ "------" + entry.getValue();
							displayName = StringUtils.escapeForHTMLNoPreserve( u.getInfoMessage( ResourceList.ENVEXPIMP_INFO_HIERARCHY_MAP_SRC_HIER_DEST_HIER, new Object[] {entry.getKey(), entry.getValue()} ).toString() );
							
						}
	            		
						else
						{
							// Other types carry plain String names, and the HTML-escaped name is
							// what the user sees.
							objName =( String )obj.getObjName();
							displayName = StringUtils.escapeForHTMLNoPreserve( objName );
							
						}
	            		
						// A null action mode is replaced by CREATE_OR_UPDATE below, before it is
						// compared with the valid modes.
						String actionMode = obj.getActionMode();  
						boolean checked    = obj.getStatus(); 
						
						// The docstore parent entry "../" gets only a navigation link in column 0.
						// Columns 1 and 2 stay null in that row.
						if ( ( objectType.equals( ExportTypeEnum.DOCSTORE_ENUM.db ) ) && ( objName.equals("../") ))
						{
							rows[u1][0] = "<a href=\"javascript:getDocstoreObjectsForDir( '"+objName+"') \"> " + objName + "</a>" ;
							xtable.addRow( rows[u1] );
						}		
						else 
						{
	 		
							//building table values
							if ( checked  ) {
								// The checkbox id is the escaped name plus _CHECK, and its value
								// is the escaped name, so the page scripts can find each row's
								// controls by name. Only the checked attribute depends on the
								// stored status.
								rows[u1][0] = "<input id='" + StringUtils.escapeForHTMLNoPreserve( objName ) + "_CHECK'  name='OBJECT' onchange=\"javascript:selChkChanged(this, '"+objectType+"')\"  type='checkbox' value='"+StringUtils.escapeForHTMLNoPreserve( objName )+"'" + "  checked />"  ;   
							} else {
								rows[u1][0] = "<input id='" + StringUtils.escapeForHTMLNoPreserve( objName ) + "_CHECK'  name='OBJECT' onchange=\"javascript:selChkChanged(this, '"+objectType+"')\"  type='checkbox' value='"+StringUtils.escapeForHTMLNoPreserve( objName )+"'" + "  />"  ;   
	
							}
							
							// Modes are looked up per object type. Every row repeats the same
							// lookup and translation, since objectType does not change inside the
							// loop.
							String[] actionModes = ValidActionModeForType.getValidModesForType( objectType );
							String[] translatedModes = translateValidActionModes( u, actionModes  );
							// When the type has no valid modes, column 1 stays null and no select
							// is drawn.
							if( ( actionModes.length ) > 0 )  
							{  
								if ( actionMode == null ) { actionMode = "CREATE_OR_UPDATE" ; }
								// The select's id is the escaped object name plus _SELECT, and its
								// name is the escaped object name, so each object submits its
								// chosen mode under its own name.
								rows[u1][1] = "<select class='form' onchange='javascript:selChanged(this)'  id='" + StringUtils.escapeForHTMLNoPreserve( objName )+ "_SELECT'   name='" + StringUtils.escapeForHTMLNoPreserve( objName ) + "' > ";
								for( int v = 0; v < actionModes.length; v++)
								{   
	 
									rows[u1][1]+= "<option name='" + actionModes[v] + "'   value='" + actionModes[v] +  "'" ;
									// The option whose code equals the stored or defaulted mode is
									// marked selected. A mode absent from the valid list leaves no
									// option selected.
									if (actionMode.equals( actionModes[v] ) ) {
										rows[u1][1] += " selected " ;
									}
									rows[u1][1] +=  ">"+ translatedModes[v]+ "</option>" ;
							
								}
																// although, this partial option should only be set by other UI methods
																// and not by the user
	 							if ( ( objectType.equals( "DOC_STORE") ) && ( actionMode.equals( "PARTIAL" ) ) )
								{
									// PARTIAL is not one of the translated modes. It is appended
									// as an extra, pre-selected option only when a DOC_STORE
									// object already carries that mode.
									rows[u1][1] += "<option name='PARTIAL'  value='PARTIAL' selected>"+ u.getInfoMessage( ResourceList.ENVEXPIMP_INFO_PARTIAL )+ "</option>" ;
								 	
								}
								rows[u1][1]+= "</select>" ;
	
	            			}
							// Names ending in "/" are treated as directories. Their display text
							// links to getDocstoreObjectsForDir with the name escaped for
							// JavaScript and then for HTML.
							if ( objectType.equals( "DOC_STORE" )  && objName.endsWith("/") ) 
							{
	
								rows[u1][2] =    "<a href=\"javascript:getDocstoreObjectsForDir( '"+StringUtils.escapeForHTMLNoPreserve( StringUtils.escapeForJS( objName ) )+"') \"> " + displayName + "</a>" ;
	
							} 
							else
							{
								rows[u1][2] = displayName;								
							 }
							xtable.addRow( rows[u1] ); 
							
						}
					}
					// Only the action-mode column is sortable.
					xtable.setSortColumns(  new boolean[]{ false, true, false } );
        			// TableBean pages the rows 20 at a time. The hidden reload form below carries
        			// the sort order, sort column and start row back through getNextPage.
        			xtable.setPageSize(20);

					out.println( xtable.displayTable() );

			out.write("\n\t\t<form method=post name=reload_table_form action='javascript:getNextPage()'>\n\t\t <input type=hidden name='reload' value='true'>\n\t\t  <input type=hidden name='table_sort_order'>\n\t\t  <input type=hidden name='table_sort_column'>\n\t\t  <input type=hidden name='table_start_at_row'>\n\t\t</form>\n\n\t");


			}
			else
			{ 

			out.write("\n\t\t\t");
			// Shown when getObjectNamesByType returns null or an empty list.
			out.print( u.getInfoMessage(ResourceList.ENVEXPIMP_INFO_NO_OBJECTS_PRESENT)  );
			out.write("\n\t\t\t");
		
			}
		}
		} 
	else {
			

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
			out.write("\n\n");
			// Replaces the content type set at the top with one using the configured charset,
			// before the page writes its own html element.
			response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);
			out.write("\n\n");
			out.write("\n\n");
			// Binds this request to the current context, so the AustinContext fetched next
			// reflects this request.
			HTTPUtils.setRequestCtxToCurrent(request);
			AustinContext u = AustinContext.getCurrentContext();
			out.write("\n\n<html ");
 // Bidirectional locales get a right-to-left html element. The same check is made again before the
 // head below.
 if(LocaleUtils.isBidiRegion(u.getLocaleContext().getLocale()) ){ 
			out.write(" dir=\"RTL\" ");
 } 
			out.write(">\n");
 // Never changed later, so when the session holds PERF_POPUP the profile link is printed.
 boolean showPerfPopup = true;
	// A trigo_login parameter makes the context initialize itself from the request before the
	// security context is checked.
	String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"),null);
	if(null != trigoLogin)
	   u.initializeContextFromRequest( request );
	// Without a valid security context the page forwards to the URL Tools.getURL returns for id
	// 271, and returns before the main try block, so that block's finally does not run.
	if(!u.getSecurityContext().isValid())
	{  
		String qString = null;
		// For subMenu 55 only the trigo_login parameter decides this. Otherwise the forward URL is
		// set to null.
		if((subMenu == 307) || (null != trigoLogin))
			qString = request.getRequestURI() + "?" + request.getQueryString();
		u.getGUIContext().setJSPForwardURL(qString);			

			out.write("\n");
			// Discards buffered output so the forwarded page starts with an empty response. This
			// only works while the 8192-character buffer has not been flushed.
			out.clear();
			pageContext.forward(Tools.getURL(271)+"" );
			return;
  			
}	

	try
	{
	   // Balanced by FuzaoThread.unregisterThread in this try's finally block.
	   FuzaoThread.registerJSP(u.getPageURL(subMenu));
	
	   // The per-thread performance log is reset before the Page entry begins, and that entry is
	   // ended in the finally block before dump.
	   ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
	   ThreadResource.getResourceForCurrentThread().getPerfLog().begin( "Page::" + u.getPageURL(subMenu) );
		// The view permission id is looked up from the page id plus "__view".
		int permID    = ObjectActionInfo.getObjectActionId(u.getPageId(subMenu) + "__view");
			
		boolean validPermission = u.getSecurityContext().hasAccess( permID );

			String pageObjectActionName = ObjectActionInfo.getObjectActionName( permID );
			// Pages whose action name is the enterprise view or ends in PANE__view or SERVER__view
			// are granted access whatever hasAccess returned.
			if ( pageObjectActionName.equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
				|| pageObjectActionName.endsWith("PANE__view")
				|| pageObjectActionName.endsWith("SERVER__view") )
			{
				validPermission = true;
			}

		// For subMenu 55 this reduces to !validPermission, since 55 is not one of the excluded
		// ids.
		boolean permissionCheck = ((subMenu != 87) &&
		       (subMenu != 272) &&
		       (!validPermission) &&
	   					(subMenu != 222) &&
	   					(subMenu != 332) && 
	   					(subMenu != 287) &&
		       (subMenu != 272)
	   					);
		// Pages flagged for Austin users only are blocked for anyone else.
		boolean accessCheck = u.getPageAustinOnlyFlag(subMenu) && !u.isAustin() ;

		// Pages whose id starts with HELP_ are never invalidated. setValid(false) only marks the
		// context, and the body below then shows a warning instead of the exporter.
		if((permissionCheck || accessCheck) && (u.getPageId(subMenu).indexOf("HELP_") != 0))
		u.setValid(false);

	u.getGUIContext().setCurrentSubMenu(subMenu);
	int useCompId = u.getCompanyId();
	out.write("\n\n");
	out.write("\n");
	out.write("\n");
	out.write("<!--\n-- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n");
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
	out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n");
	out.write("\n");
	out.write("\n");
	// Stays empty unless GB18030_enabled is on. Its value is inserted inside the td tag of the
	// popup built by the show function below.
	String fa = "";
	String enable = Configuration.getValue("GB18030_enabled","off");
	if( enable.equals("on") )
	{ 
		fa = "style=\"font-family:宋体-18030\"";
	}
	out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
	out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
	out.print(fa);
	out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
	// Begin performance timer
	AustinTimer timer = new AustinTimer();
	// check for locale that was passed in
	String querylocale = request.getParameter("locale");
	// A locale parameter that is empty or the literal text "null" is ignored.
	if ((null != querylocale) && (!querylocale.equals("")) && (!querylocale.equals("null")))
	{
		String lang = "";
		String region = "";
		String variant = "";
		// split into language, region and variant
		StringTokenizer st = new StringTokenizer(querylocale,"_");
		// The parameter is split on underscores into language, region and variant. fr_CA gives
		// lang fr, region CA and an empty variant. Tokens after the third are ignored.
		if(st.hasMoreTokens())
		{
			lang = st.nextToken();
			if(st.hasMoreTokens())
			{
				region = st.nextToken();
				if(st.hasMoreTokens())
				{
					variant = st.nextToken();
				}
			}
		}
		// When no supported locale matches, the current locale is kept.
		Locale l = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(lang, region, variant);
		// keep the current locale if nothing matches
		if(null != l)
			u.getLocaleContext().setLocale(l);
	}
 // Bit 0 of the log flag turns on activity logging. A flag of 3 logs and a flag of 2 does not.
 // Austin users are recorded under the company id read earlier, and other users under their
 // security context's company.
 if ((1 & u.getSecurityContext().getLogFlag()) == 1) {int userid = u.getSecurityContext().getUserId();
	int comp = (u.isAustin() ? useCompId : u.getSecurityContext().getCompanyId());GenSecLogUseractivityTable.insert(ThreadResource.getResourceForCurrentThread().getDBContext(), new GenSecLogUseractivity(userid, comp, subMenu, new Date()));}

u.getLocalContext().setPage(subMenu);

	ThreadResource.getResourceForCurrentThread().getPerfLog().begin( "Page::Header::" + u.getPageURL(subMenu) );
	// A display_look parameter rebuilds the GUI look before the stylesheet is taken from it below.
	if (null != request.getParameter("display_look")) {
		u.getGUIContext().buildLook(request.getParameter("display_look"));
	}


	out.write("\n\n<html ");
 if(LocaleUtils.isBidiRegion(u.getLocaleContext().getLocale()) ){ 
	out.write(" dir=\"RTL\" ");
 } 
	out.write(">\n<head>\n<title>");
	out.print(Tools.displayTitle( subMenu ));
	out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
	out.print(Const.CHARSET_VALUE);
	out.write("\">\n\n");
	out.print(UtilBean.getHeadFont());
	out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
	out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n \nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n     try {\n      this.__original_destroy();\n     } catch(e) { // ignore any exception that might bethrown\n     }\n };\n</script>\n\n\n");
	out.write("\n\n");
	out.print(u.getGUIContext().getLook().getStyleSheet());
	out.write("\n\n");
	out.print(UtilBean.getAppFont());
	out.write("\n\n");

// max_inactive_interval is read in seconds, with 1800 when it is missing or not an integer.
int session_timeout = StringUtils.checkInt( Configuration.getValue("max_inactive_interval"), 1800 );
// The warning leaves one sixth of the timeout as grace. With 1800 seconds the grace is 300, the
// scripts below fire after (1800 - 300) * 1000 = 1500000 ms, and the message shows 300 / 60 = 5
// minutes.
int seconds_grace = session_timeout / 6;

	out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n            parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n            opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
	out.print((session_timeout - seconds_grace) * 1000);
	out.write(")\n        {\n            if (window.confirm(\"");
	out.print(u.getMessage( ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {((seconds_grace / 60) + "")})    );
	out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
	out.print((session_timeout - seconds_grace) * 1000);
	out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
	out.print((session_timeout - seconds_grace) * 1000);
	out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
	out.print((session_timeout - seconds_grace) * 1000);
	out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
	out.print(u.getMessage( ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {((seconds_grace / 60) + "")})    );
	out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
	out.print((session_timeout - seconds_grace) * 1000);
	out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
	out.print((session_timeout - seconds_grace) * 1000);
	out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
	out.print((session_timeout - seconds_grace) * 1000);
	out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
	out.print((session_timeout - seconds_grace) * 1000);
	out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
	out.print(UtilBean.getToolbarPos());
	out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton {width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
	// Build the navigation path of the current page as HTML
	TopMenu2 curMenu = null;
	TopMenu2 parentMenu = null;
	// Builds the breadcrumb from the current page up to its root. Each parent is prepended as a
	// link followed by a separator image. For tab T, submenu S and page P the result is T,
	// separator, S, separator, P, with only P unlinked.
	curMenu = u.getMenu( subMenu );
	IColorScheme cScheme = u.getGUIContext().getColorScheme( curMenu.getColorSchemeName() );
	StringBuffer html = new StringBuffer();
	StringBuffer parents = new StringBuffer();
	StringBuffer parent = new StringBuffer();
	html.append( "<table cellspacing=0 cellpadding=1 border=0> <tr> ");
	parents.append( "<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	parents.append( "<b><font color='#111111'>" );
	parents.append( curMenu.getMainPageName() );
	parents.append( "</font></b></td>" );
	while( null != ( parentMenu = curMenu.getParentMenu() ) ) {
		curMenu = parentMenu;
		String pageName = null;
		// The root of the chain, a tab page, is labelled with its own name. Every other ancestor
		// is labelled with its main page name.
		if( null == curMenu.getParentMenu() )
		{
			//curMenu is a tab page
			pageName = curMenu.getName();
		}
		else
		{
			//curMenu is a submenu page
			pageName = curMenu.getMainPageName();
		}
		// parent keeps the trail built so far, and a new buffer starts with the ancestor's link,
		// so the ancestor ends up in front.
		parent = parents;
		parents = new StringBuffer();
		parents.append( "<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='" );
		parents.append( u.getPageURL(curMenu.getMainPageId()) );
		parents.append( "'><b><font color='#111111'>" );
		parents.append( pageName );
		parents.append( "</font></b></a></td>" );
		parents.append( "<td valign='middle'>" + cScheme.getSeparatorImgTag() + "</td>");
		parents.append( parent );
	}
	
	html.append( parents );
	html.append( "</tr></table>" );
	
	out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
 // Pages that can be added or bookmarked register a link with the left frame's LastVisitedModule.
 // The link is the page URL plus this request's parameters.
 if ( u.getPageAddFlag(subMenu) || u.getPageBookmarkableFlag(subMenu) ) 
	{
		StringBuffer s = new StringBuffer();
		s.append( "<a class=popupMenu target=rightframe href=\"" );
		s.append( u.getPageURL( subMenu ));

		// The first parameter is preceded by "?" and the rest by "&", so a=1 and b=2 give
		// ?a=1&b=2, in the order the enumeration returns them. Only the first value of a repeated
		// parameter is used.
		Enumeration e = request.getParameterNames();
		if( e.hasMoreElements() ) 
		{
			s.append("?");
			String parm = (String)e.nextElement();
			s.append(parm);
			s.append("=");
			s.append(request.getParameter(parm));
		}

		while( e.hasMoreElements() ) 
		{
			s.append("&");
			String parm = (String)e.nextElement();
			s.append(parm);
			s.append("=");
			s.append(request.getParameter(parm));
		}

		s.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">" );
		s.append( u.getPageTitle( subMenu ));
		s.append("</td></a>");

		// The link is escaped for JavaScript before it is placed inside the single-quoted argument
		// to addLink.
		String sLinkElement = s.toString();
	
		out.write("\n   page_bookmark_mylinks_submenu_id = '");
	out.print(u.getPageId(subMenu));
	out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
	out.print(subMenu);
	out.write("', '");
	out.print(StringUtils.escapeForJS(sLinkElement));
	out.write("');\n           }\n        }\n    }\n");

	}
	// The breadcrumb HTML goes straight into a double-quoted JavaScript string that sets the
	// parent's path_of_active_page element.
	out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
	out.print(html.toString());
	out.write("\";\n    }\n}\n\n</script>\n\n");


	out.println("<input type=hidden name=pageId value='" + subMenu +"'>");																	
	out.println("<input type=hidden name=pageStr value='" + u.getPageId(subMenu) +"'>");

	// Ends the Header entry and begins the Body entry, which is ended after the closing brace of
	// the body's else block.
	ThreadResource.getResourceForCurrentThread().getPerfLog().end( "Page::Header::" + u.getPageURL(subMenu) );	
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin( "Page::Body::" + u.getPageURL(subMenu) );
	// An invalidated context shows a no-privilege warning instead of the exporter. Validity is
	// then reset, so the flag does not carry over in the context.
	if( ! u.isValid() )
	{
		out.println( u.getGUIContext().getLook().startParagraph(subMenu, u.getMessage(ResourceList.ADMIN_INFO_WARNING), -1) );
		out.println( u.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS) + "<br>" );
		out.println( u.getGUIContext().getLook().endParagraph() );
		u.setValid( true );

	} else {

	out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
	out.print(u.getJavaScriptMessage( 1974 ));
	out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
	out.print(u.getJavaScriptMessage( 9678 ));
	out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
	out.print(LocaleUtils.isBidiRegion(u.getLocaleContext().getLocale()) ? "true":"false");
	out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
	out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true":"false");
	out.write(";\n\n</script>\n");
	out.write("\n");


	
	// Every full render replaces the session's explorer with a new one, so fragment requests work
	// on the state built since the latest full render.
	EXPORTER = new ImpExpExplorer("EXPORT");
	session.setAttribute( "EXPLORER",  EXPORTER ); 
	
	out.write("\n<html>\n<head>\n<script src='/js/includefiles/js/selectiveImporterExporter_jsp_include.jsp'> </script>\n<script >\nvar serverFile = \"selective_exporter.jsp\";\t\n</script>\n<script src='selimpexp.js' > </script>\n\n<title>");
	out.print( u.getInfoMessage(ResourceList.ENVEXPIMP_INFO_SELECTIVE_EXPORT) );
	out.write("</title>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">\n<link rel=stylesheet href=\"/css/imp_exp_style.css\" type=\"text/css\">\n</head>\n\n<body>\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"borderbox\">\n  <tr>\n    <td class=\"table_title\"><span class=\"table_title_icon\">&nbsp;</span>");
	out.print( u.getInfoMessage(ResourceList.ENVEXPIMP_INFO_SELECT_OBJECTS_FOR_EXPORT) );
	out.write("</td>\n  </tr>\n  <tr>\n    <td class=\"table_toolbar\"><input class=\"form_button update_btn\" type=\"button\" name=\"update\" onClick=\"javascript:saveTypeList()\" value=\"");
	out.print( u.getInfoMessage(ResourceList.ENVEXPIMP_INFO_UPDATE_TYPE_LIST) );
	out.write("\">&nbsp;&nbsp;<input class=\"form_button zip_btn\" type=\"button\" name=\"gen\" onClick=\"javascript:resolveDependency()\" value=\"");
	out.print( u.getInfoMessage(ResourceList.ENVEXPIMP_INFO_GENERATE_SCRIPT) );
	out.write("\">&nbsp;<div class=\"btn_separator\"></div>&nbsp;<input class=\"form_button save_btn\" type=\"button\" name=\"save\" onClick=\"javascript:saveSelection()\" value=\"");
	out.print( u.getInfoMessage(ResourceList.ENVEXPIMP_INFO_SAVE_SELECTION) );
	out.write("\"></td>\n  </tr>\n  <tr>\n\t<td>\n\t\t<div id='Status' />\n\t</td>\n  </tr>\n  <tr>\n    <td class=\"\">\n\t\n\t<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n\t  <tr>\n\t\t<td class=\"border_right\" valign=\"top\">\n\t\t<div id=\"ObjectTypes\" class=\"side_modules\">\n\t\t<table border=\"0\" cellspacing=\"0\" cellpadding=\"2\">\n\t\t  <tr class=\"tablerowodd\">\n\t\t\t<td class=\"tableheader\"><input  type=\"checkbox\" id=\"TYPE_CHECK\" value=\"\" checked  onclick=\"javascript:masterCheckBoxChanged(this, 'TYPE', null)\"></td>\n\t\t\t<td class=\"tableheader\">");
	out.print( u.getInfoMessage(ResourceList.ENVEXPIMP_INFO_EXPORT_ACTION) );
	out.write("</td>\n\t\t\t<td class=\"tableheader\">");
	out.print(u.getInfoMessage(ResourceList.ENVEXPIMP_INFO_OBJECT_TYPE) );
	out.write("</td>\n\t\t  </tr>\n");

	// Each type gets a row with a checked TYPE checkbox, a select of its translated modes and its
	// translated name. The _CHECK_TYPE and _SELECT_TYPE ids let the page scripts find the
	// controls.
	ArrayList types  = EXPORTER.getObjectTypes();	
	int y=0;
	while ( y < types.size() ) 
	{
	
		String type =	 (String)types.get( y );
	
	
	out.write("\n\t\t  <tr class=\" ");
	// Row styles alternate, starting with tableroweven for the first type.
	out.print( rowStyles[y%2] );
	out.write(" \"  id=\"");
	out.print( type + "_ROW");
	out.write("\">\n\t\t\t<td class=\"tablecell\">\n\t\t  <input type=\"checkbox\" id=\"");
	out.print( type + "_CHECK_TYPE" );
	out.write("\" name=\"TYPE\" value=\"");
	out.print( type );
	out.write("\" checked onclick=\"javascript:typeListChkChanged(this)\">\n\t\t</td>\n\t\t<td class=\"tablecell\">\n\t\t");
	
		String [] actionModes = ValidActionModeForType.getValidModesForType( type );
		String[] translatedModes = translateValidActionModes( u, actionModes  );
		// Types without valid modes get an empty cell instead of a select.
		if( (actionModes.length) > 0 )
		{
	
	out.write("\n\t\t\t\t\t<select class=\"form\"  id=\"");
	out.print(  type + "_SELECT_TYPE" );
	out.write("\" name=\"");
	out.print( type  );
	out.write("\" onchange=\"javascript:typeListChanged(this)\">\n\t\t\t\t\t");

				for ( int p=0; p < actionModes.length; p ++ ) 
				{
												
	out.write("\n\t\t\t\t\t\t<option name=\"");
	out.print( actionModes[p] );
	out.write("\" value=\"");
	out.print( actionModes[p] );
	out.write("\">");
	out.print( translatedModes[p] );
	out.write("</option>\n\t\t\t\t\t\t");
	
				}
	
	// PARTIAL is listed for every type that has modes but is disabled, so the user cannot pick it.
	out.write("\n\t\t\t\t\t<option name=\"PARTIAL\"  value=\"PARTIAL\"disabled=\"disabled\">");
	out.print( u.getInfoMessage( ResourceList.ENVEXPIMP_INFO_PARTIAL)  );
	out.write("</option></select>\n\t\t\t\t\t");
	
		}
	
	out.write("\n\t\t</td>\n <td class=\"tablecell\">\n                ");
 // Company attributes and my-settings types are shown as plain text. Every other type links to
 // displayObjectNames, which loads that type's objects.
 if  ( ! ( type.equals( ExportTypeEnum.COMPANYATTR_ENUM.db  )  ||   type.equals( ExportTypeEnum.MYSETTINGS_ENUM.db  ) )  )
	{
	
	out.write("\n                        <A href='javascript:displayObjectNames( \"");
	out.print(  type   );
	out.write("\")'> ");
	out.print( EXPORTER.getTranslatedObjectType( type ) );
	out.write("</A>\n                ");
	} else {
	
	out.write("\n\n                        ");
	out.print( EXPORTER.getTranslatedObjectType( type ) );
	out.write("\n                ");
	}
	
	out.write("\n                </td>\n\t  \n\t\t</tr>\n\t\t");
	
		y ++;	
	}
	
	out.write("\n\t\t \n\t\t</table>\n\t\t</div>\n\t\t</td>\n\t\t<td class=\"table_divider\"> ");
	out.print( u.getImage(1531) );
	out.write("</td>\n\t\t<td width=\"100%\" valign=\"top\">\n\t\t\t<div id='ObjectNames' >\n\t\t\t</div>\n\t\t</td>\n\t\t<td valign=\"top\">\n\n\t\t\t<div id=\"Dependencies\" >\n\t\t\t\n\t\t\t</div>\n\t\t</td>\n </tr>\n</table>\n </body>\n\n</html>\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n<!-- start footer -->\n\n");
 } ThreadResource.getResourceForCurrentThread().getPerfLog().end( "Page::Body::" + u.getPageURL(subMenu) );
	out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

try {
	// timer.stop and AustinPerformance.update run in their own try, so a failure there only prints
	// a stack trace and the footer is still written.
	timer.stop();
	out.println( "sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";" );
	AustinPerformance.update(subMenu, timer.getDiff());
} catch ( Throwable th )  { th.printStackTrace(); }

	out.write("\n// alert(sPerformance);\n</script>\n\n");
	
/* display the bottom row */
	out.println(u.getGUIContext().getLook().displayBottomRow(subMenu) );
	out.write("\n\n</body>\n</html>\n");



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
	out.write("\n\n");
	
	out.write("\n");
	} catch ( Throwable th ) {
		// redirect to the start page in the user's locale, or show the stack trace when configured
		String userLocale = StringUtils.checkString( u.getSecurityContext().getUserSettingValue( UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE" ), "" );
		// The default error output sends the top window to the URL for id 71 with the user's
		// locale setting, or an empty string when that is unset.
		String errorHtml = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL( 71 ) + "?locale=" + userLocale + "\"\n" + "</script>\n";
		try {
			// Only failures that are not AustinException are logged here.
			if ( !( th instanceof AustinException ) ) {
				Logger.getLogger( "jsp.footer" ).error( u.getErrorMessage( ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Not an AustinException" }), th );
			}
			// The stack trace replaces the redirect only when exception_visible is "true" and the
			// user is an Austin user.
			if ( "true".equals( Configuration.getValue( "exception_visible", "" ) ) && u.isAustin() ) {
				CharArrayWriter stackWriter = new CharArrayWriter( 1000 );
				PrintWriter stackPrinter = new PrintWriter( stackWriter );
				th.printStackTrace( stackPrinter );
				errorHtml = UtilBean.showError( stackWriter.toString() );
				stackPrinter.close();
			}
		} catch ( Throwable ignored ) {
		} finally {
			// Printed in finally, so the redirect script is still written even if logging or
			// building the trace fails.
			out.println( errorHtml );
		}
	} finally {
		try {
			// The context is cleaned up before useTransaction, so dumping the performance log runs
			// in a fresh transaction that is committed below.
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
			ThreadResource.getResourceForCurrentThread().getPerfLog().end( "Page::" + u.getPageURL(subMenu) );
			ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
			// dump returns the profile id that the popup link below passes as profile_id.
			int profileId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();


			try
			{
				// The profile popup appears only when the session holds a PERF_POPUP entry. A
				// failure in this block is logged and does not stop the commit.
				if( null != u.getSessionContext().getFromSession( "PERF_POPUP" ) )
				{
					if( showPerfPopup )
					{
						String targeturl = Tools.getURL( 227 ) + "?profile_id=" +  profileId ;
						String jsbutton = UtilBean.getSubmitButtonJS( "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + targeturl + "'); return false;\"", false, null );


						String sProfile = "Profile info for " + profileId + " ready at " + jsbutton;
						out.println( UtilBean.showResult( sProfile ) );
					}

				}

			} 
			catch( Throwable thx) 
			{
				Logger.getLogger( "jsp.footer" ).error( u.getErrorMessage( ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Could not display popup" }), thx );
			}
			
			// Commits the performance dump. If any step above throws, the catch rolls back
			// instead, and cleanUp runs in either case.
			ThreadResource.getResourceForCurrentThread().getDBContext().commit();
		} catch( Throwable th) {
			ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
			th.printStackTrace();
			Logger.getLogger( "jsp.footer" ).error( u.getErrorMessage( ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"Performance: rollback" }), th );
		} finally {
			ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
		}
		// Releases the registration made by FuzaoThread.registerJSP at the start of the try.
		FuzaoThread.unregisterThread();
	} 


	// Runs after the finally block, so a forward URL set on the GUI context during the page
	// redirects the request after the database work has finished.
	if( null != u && null != u.getGUIContext() && u.getGUIContext().isJSPForwardSet() ) 
	{
		StringBuffer  sbParams = new StringBuffer("");
		// The forward parameters are appended with "?" before the first and "&" before the rest,
		// in HashMap iteration order. The values are not URL-encoded.
		HashMap urlMap = (HashMap)u.getGUIContext().getJSPForwardParams();
		if ( urlMap != null && urlMap.size() > 0  )
		{
			int counter = 0 ;
			Set urlParamSet = urlMap.entrySet();
			Iterator it = urlParamSet.iterator();			
			while( it.hasNext() ) 
			{
				Map.Entry me = (Map.Entry) it.next();
				String key = (String) me.getKey();
				String val = (String) me.getValue(); 
						
				if ( counter == 0 ) 
				{
					sbParams.append( "?"+ key+ "=" + val  + "" );
				} else 
				{
					sbParams.append( "&"+ key+ "=" + val  + ""  );
				}				
				counter++;
				
			}
		}
		
		// The parameter text is encoded as UTF-8 and the bytes are read back as ISO8859-1, one
		// character per byte, so a two-byte UTF-8 character becomes two characters.
		String targetURL = u.getGUIContext().getJSPForwardURL() + new String( sbParams.toString().getBytes("UTF-8") ,"ISO8859-1");
		// Clearing the forward URL keeps it from firing again on a later request that uses the
		// same GUI context.
		u.getGUIContext().setJSPForwardURL(null);
			out.clear();
			pageContext.forward( targetURL );
  			     
			return;
  		  
	}

			out.write("\n");
			out.write("\n");
			out.write("\n");
	}

			out.write("\n\n<!--\nKEY TO FEEDBACK CSS CLASS NAMES:\n* infoRow: Informational neutral feedback (processing, or instructions, etc.)\n* successRow: Action successful feedback (save worked, or file loaded, etc.)\n* failureRow: Action in error feedback (upload failed, or did not save, etc.)\n* warningRow: Alert for user (conflicts encountered, etc.)\n-->\n\n\n\n");
			
		} catch ( Throwable t) {
			// Buffered output is discarded before the error page is handled, so the error does not
			// follow a partly written page.
			if (out != null && out.getBufferSize() != 0) 
					out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			// Returns the page context to the factory on every path, including the early returns
			// after forwards.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
