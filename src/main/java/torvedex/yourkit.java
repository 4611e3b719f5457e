/*
 * Renders an HTML control page for a profiler attached to a chosen service, and carries out the
 * profiler command posted back from that page. _jspService reads the request context, parameters
 * and attributes, then picks one of three views: a prompt when the service type is "none",
 * enabling instructions when profiling is off or no enabled service names are found, or the full
 * control form. For the form it first runs the posted command (Start, Stop, Save, CaptureMem)
 * through the ProfilerClient taken from the request. It then writes the status icons, a
 * service-name drop-down and buttons whose script posts back with the command filled in.
 * Per-request values live in instance fields that getTooltip reads through ctx, and _jspService is
 * synchronized, so one request at a time uses them.
 */
package torvedex;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.profiler.ProfilerUtils;
import com.ibm.ccd.profiler.client.ProfilerClient;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.IOException;
import java.util.Hashtable;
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
 * The container calls _jspService on one instance for every request, so the fields below carry
 * state from the current request only after _jspService has set them.
 */
public class yourkit
	extends HttpJspBase {


	/**
	 * Tooltip message corresponding the each of the status
	 * 
	 * @param status (can be started, stopped, unknown)
	 * @return tooltip
	 */
	
	String getTooltip(String status){
    	// Matching ignores case, and anything else falls to the unavailable message, including
    	// null (equalsIgnoreCase returns false for null) and "unknown". ctx must already be set by
    	// _jspService, or these calls throw NullPointerException.
    	if("started".equalsIgnoreCase(status)){
   		 return ctx.getInfoMessage(ResourceList.PROFILER_INFO_STARTED).toString();
    	}else if("stopped".equalsIgnoreCase(status)){
        	return ctx.getInfoMessage(ResourceList.PROFILER_INFO_STOPPED).toString();
    	}else{
        	return ctx.getInfoMessage(ResourceList.PROFILER_INFO_UNAVAILABLE).toString();
    	}

	}
	
	static int subMenu = 373 ;
	

	
	 /**
	  * Reassigned from the request parameters on every request, so a value never outlives the
	  * request that set it.
	  */
	 String serviceType = "", serviceName = "";
	 String message = "";
	 /**
	  * These status strings also become image names in the output (/images/profiler/<status>.gif).
	  * Their tooltips come from getTooltip with the same value.
	  */
	 String cpuStatus = "", objStatus = "";
	 String cpuStatusTooltip = "", objStatusTooltip = "";
	 /**
	  * Taken from the "profiler_client" request attribute each time the control form is built.
	  */
	 ProfilerClient profClient = null;
	 
	 /**
	  * Taken from the "ctx" request attribute at the start of each request. Every localized string
	  * on the page, including those from getTooltip, goes through it.
	  */
	 AustinContext ctx = null;
	     
	 
	
  /**
   * Static, so the init step runs once per class, not once per instance or per request.
   */
  private static boolean _jspx_inited = false;


  public final void _jspx_init() throws JspException {
  }

  /**
   * Synchronized on the instance, so two requests never interleave their writes to the shared
   * fields above.
   */
  public synchronized void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;


	// The finally block pops and releases any tags still on this stack.
	Stack _jspx_iterationStack = new Stack();
	
    try {
      // Double-checked: the unsynchronized read skips the lock once initialized, and the second
      // check inside the lock stops a racing thread from running init twice.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Set before the page context is created, so the writer it hands out encodes as ISO-8859-1.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments: no error page URL, a session is required, an 8192-character buffer, and
      // auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();

      out.write("<!--\n");
      out.write("\n\n\n\n\n\n-->\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n\n\n");
      out.write("\n\n");
      out.write("\n\n");



	// Any failure inside this block is printed and swallowed, so the page ends with whatever was
	// already written. The outer catch sees only failures outside it.
	try{

	      ctx = (AustinContext) request.getAttribute("ctx");
	      
	// The message parameter is HTML-escaped before being echoed. Messages set later by command
	// handling contain font tags and are printed as they are.
	message = StringUtils.escapeForHTMLNoPreserve(request.getParameter("message")); 
	     serviceType = request.getParameter("service_type"); 
	     serviceName = request.getParameter("service_name");
	     // A null result means no service of this type has profiling enabled, and it routes the
	     // request to the instructions branch below.
	     String[] profilerEnabledSvcNames = ProfilerUtils.findProfilerEnabledSvcNamesByType(serviceType);
	
	     // A missing, blank or "false" attribute counts as not enabled. For example, "FALSE" is
	     // not caught by equals and moves on to the name-list check.
	     String profilerEnabled = (String) request.getAttribute("profiler_enabled");
	     if("none".equals(serviceType)){

      out.write("\n\n\t");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_SELECT_FROM_ABOVE).toString());
      out.write("<br/><br/>\n");
      // nothing else is rendered for this page when no service type is chosen
      return;

	     }else if(profilerEnabled == null || profilerEnabled.trim().length() == 0 || profilerEnabled.equals("false") || profilerEnabledSvcNames == null){ /*service not enabled for profiling */

      out.write("\n\n\t");
      // A message passed in from an earlier request is shown only when it is not blank.
      if(message != null && message.trim().length() != 0){
      out.write("\n    \t\n\t<b>");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_MESSAGE).toString());
      out.write(" :</b> ");
      out.print(message);
      out.write(" <br/><br/>\n    \n\t");
      }
      out.write("\t\n\t    \n\t <b>");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_SERVICE_TYPE).toString());
      out.write(":</b> ");
      out.print(StringUtils.escapeForHTMLNoPreserve(serviceType));
      out.write(" <br/><br/>\n\t <b>");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_PROFILING_ENABLED).toString());
      out.write(" :</b> None <br/><br/>\n\t ");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_TO_ENABLE_PROFILING).toString());
      out.write(" <br/>\n\t ");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_RESTART_SERVICE).toString());
      out.write("<br/><br/>\t\n\t ");

						if("queuemanager".equals(serviceType)){ /*while specifying -serviceType option for MQ profiling, user has to specify "queuemgr" as service type instead of "queuemanager"  */
							serviceType = "queuemgr";
						}	
						
      // The type is escaped again because it is echoed into the command text the user is told to
      // run.
      out.write("\n\t<code>. $TOP/bin/pimprof.sh --enable --serviceType=");
      out.print(StringUtils.escapeForHTMLNoPreserve(serviceType));
      out.write(" --profilerName=&lt;profilerName&gt;</code><br/><br/>\n\t\n\n\t\n");

	     }else{ /*profiling is enabled for this service */	    	 
	
	     // Expected values are Start, Stop, Save and CaptureMem from the control form, or
	     // SelectServiceName from the drop-down form. SelectServiceName matches no branch below,
	     // so it only redraws the page.
	     String command = request.getParameter("command"); 
	    
		// "cpu" or "obj" picks which profiling Start and Stop act on. Any other value, or none,
		// makes Start and Stop do nothing.
		String cpuCaptureType = request.getParameter("rb_prof_type");
	    
		String cpuCapture = request.getParameter("rb_cpu_capture");
		String allocMode = request.getParameter("rb_alloc_mode");
	
		String captureHeap = request.getParameter("cb_capture_heap");
		// Normalizes the flag to exactly "true" or "false": the checkbox sends "true" when ticked
		// and nothing otherwise. The comparison is case-sensitive, so "TRUE" becomes "false".
		if (null == captureHeap || captureHeap.trim().length() == 0) {
			captureHeap = "false";
	    } else if (!"true".equals(captureHeap)) {
			captureHeap = "false";
	     }
		
		String file = request.getParameter("file");
		String saveFile = request.getParameter("save_file");
	
		profClient = (ProfilerClient) request.getAttribute("profiler_client");
		
		// Statuses are read before any command runs, so a request with no command still shows the
		// current state.
		cpuStatus = profClient.getCpuStatus();
	    cpuStatusTooltip = getTooltip(cpuStatus);
	    
		objStatus = profClient.getObjStatus();
		objStatusTooltip = getTooltip(objStatus);	    	
	
		// Hashtable.put throws NullPointerException on a null value, which is why the values are
		// defaulted to "" before being stored.
		Hashtable pars = new Hashtable();
		
	     // prepare the parameters on need basis
	     
		
		if(command !=null && command.trim().length()!=0){
			if(serviceType ==null ) serviceType = "";
			if(file == null) file = "";
		
			// For example, file="a.snap" and save_file="b.snap" with command Save store
			// FILE_NAME=b.snap. Other commands use the file field.
			if("Save".equalsIgnoreCase(command)){ /*user wants to save snapshot - So fileName will be at different location*/
			  file = saveFile;		
			}
			if(cpuCapture == null) cpuCapture = "";
			if(captureHeap == null) captureHeap = "";
			if(allocMode ==null) allocMode = "";
	
			pars.put("SERVICE_TYPE",serviceType);
			pars.put("SERVICE_NAME",serviceName);
			pars.put("FILE_NAME", file);
			pars.put("LEVEL_OF_DETAIL", cpuCapture);
			pars.put("CAPTURE_HEAP", captureHeap);
			pars.put("ALLOC_MODE", allocMode);			
			// snapshotType is added only when a profiling type radio button was chosen.
			if(null != cpuCaptureType && cpuCaptureType.trim().length() != 0){
			    pars.put("snapshotType", cpuCaptureType);
			}
		}
	
		
		
		// equalsIgnoreCase returns false for a null command, so a request without one skips every
		// branch and only renders.
		if("Start".equalsIgnoreCase(command)){ /* User clicked on Start button. Start profiling */
			
			if("cpu".equals(cpuCaptureType)){
				
				try{
					// A true result means profiling started. False means it was already running,
					// and that gets its own message.
					if(profClient.startCPUProfiling(pars)){
						message =ctx.getInfoMessage(ResourceList.PROFILER_INFO_CPU_PROFILING_STARTED,new Object[]{serviceName}).toString();
					}else{
						message =ctx.getInfoMessage(ResourceList.PROFILER_INFO_CPU_PROFILING_ALREADY_STARTED).toString();
					}
				
	                // The status is read back from the client after the call, so the icon shows
	                // the client's view instead of assuming success.
	                cpuStatus = profClient.getCpuStatus();
	                cpuStatusTooltip = getTooltip(cpuStatus);
				}catch(Throwable e){
					
					// The error text is the localized message plus the exception message, wrapped
					// in a red font tag for display.
					message =ctx.getErrorMessage(ResourceList.PROFILER_ERROR_STARTING_CPU_PROFILING, new Object[]{serviceType}).toString() + " : "+e.getMessage();
					message = "<font color='red'>"+message+"</font>";
					
					// The check searches the whole composed message. An exception whose message
					// contains "Already started" marks CPU profiling as started, and any other
					// failure marks it stopped.
					if(message.contains("Already started")){
						cpuStatus = "started";
		                cpuStatusTooltip = getTooltip(cpuStatus);
					}else{
						cpuStatus = "stopped";
		                cpuStatusTooltip = getTooltip(cpuStatus);                                
					}
					// The stack trace goes to standard error, and the page still renders with the
					// error message.
					e.printStackTrace();
				}
			}else if("obj".equals(cpuCaptureType)){
				try{
					// Same pattern as the CPU branch, but for object allocation tracking.
					if(profClient.startObjectAllocationTracking(pars)){
						message =ctx.getInfoMessage(ResourceList.PROFILER_INFO_OBJ_PROFILING_STARTED,new Object[]{serviceName}).toString();
					}else{
						message =ctx.getInfoMessage(ResourceList.PROFILER_INFO_OBJ_PROFILING_ALREADY_STARTED).toString();
					}
		
					objStatus = profClient.getObjStatus();
		            objStatusTooltip = getTooltip(objStatus);
	
				}catch(Throwable e){
					message =ctx.getErrorMessage(ResourceList.PROFILER_ERROR_STARTING_OBJ_PROFILING,new Object[]{serviceType}).toString() + " : "+e.getMessage();
					message = "<font color='red'>"+message+"</font>";
	
					if(message.contains("Already started")){
						objStatus = "started";
		                objStatusTooltip = getTooltip(objStatus);
					}else{
						objStatus = ctx.getInfoMessage(ResourceList.PROFILER_INFO_STOPPED).toString();
		                objStatusTooltip = getTooltip(objStatus);                                
					}
					e.printStackTrace();
				}
			} 
			
		}else if("Stop".equalsIgnoreCase(command)){ /* User clicked on Stop button. Stop profiling */
			
			if("cpu".equals(cpuCaptureType)){
				
				try{
		        	if(profClient.stopCPUProfiling(pars)){
	                    // The success message includes the service name and the file the client
	                    // reports through getParameter("file").
	                    message = ctx.getInfoMessage(ResourceList.PROFILER_INFO_CPU_PROFILING_STOPPED,new Object[]{serviceName, profClient.getParameter("file")}).toString();
					}else{
						message = ctx.getInfoMessage(ResourceList.PROFILER_INFO_CPU_PROFILING_ALREADY_STOPPED).toString();
					}
					
	                cpuStatus = profClient.getCpuStatus();
	                cpuStatusTooltip = getTooltip(cpuStatus);
			
				}catch(Throwable e){
					message =ctx.getErrorMessage(ResourceList.PROFILER_ERROR_STOPPING_CPU_PROFILING, new Object[]{serviceType}).toString() + " : "+e.getMessage();
					message = "<font color='red'>"+message+"</font>";
	                // After a failed stop the real state is not known, so "unknown" selects
	                // unknown.gif and the unavailable tooltip.
	                cpuStatus = "unknown";
	                cpuStatusTooltip = getTooltip(cpuStatus);
					e.printStackTrace();
				}
				
			}else if("obj".equals(cpuCaptureType)){
				
			    try{
			   		 if(profClient.stopObjectAllocationTracking(pars)){
                         message = ctx.getInfoMessage(ResourceList.PROFILER_INFO_OBJ_PROFILING_STOPPED,new Object[]{serviceName, profClient.getParameter("file")}).toString();
					 }else{
						message = ctx.getInfoMessage(ResourceList.PROFILER_INFO_OBJ_PROFILING_ALREADY_STOPPED).toString();
					 }
					 objStatus = profClient.getObjStatus();
                     objStatusTooltip = getTooltip(objStatus);
			    }catch(Throwable e){
			        message = ctx.getErrorMessage(ResourceList.PROFILER_ERROR_STOPPING_OBJ_PROFILING,new Object[]{serviceType}).toString() + " : "+e.getMessage();
			        message = "<font color='red'>"+message+"</font>";
					objStatus = "unknown";
                    objStatusTooltip = getTooltip(objStatus);
			        e.printStackTrace();
			    }
			}
		}else if("Save".equalsIgnoreCase(command)){ 
			
			  /* User clicked on Save button. Save a snapshot of profiling output at the given intermediate location.
			     Profiling continues */
		  
			try{
				// Profiling keeps running, so neither status is re-read after a snapshot.
				profClient.saveSnapshot(pars);
				message = ctx.getInfoMessage(ResourceList.PROFILER_INFO_SAVE_SUCCESS).toString();
			}catch(Throwable e){
				message =ctx.getErrorMessage(ResourceList.PROFILER_ERROR_SAVING_SNAPSHOT,new Object[]{serviceType}).toString() + " : "+e.getMessage();
	    		message = "<font color='red'>"+message+"</font>";
				e.printStackTrace();
			}
		}else if("CaptureMem".equalsIgnoreCase(command)){
		
			  /* User clicked on Capture Memory button. Capture a snapshot of memory output.
			   * Profiling continues */
		  
			try{
				// As with Save, both statuses stay as read before the command.
				profClient.captureMemorySnapshot(pars);
				message = ctx.getInfoMessage(ResourceList.PROFILER_INFO_MEM_CAPTURE_SUCCESS).toString();
			}catch(Throwable e){
				message =ctx.getErrorMessage(ResourceList.PROFILER_ERROR_CAPTURING_MEM_SNAPSHOT,new Object[]{serviceType}).toString() + " : "+e.getMessage();
	    		message = "<font color='red'>"+message+"</font>";
				e.printStackTrace();
			}			
		}
		

      // submitForm copies the chosen service name from the drop-down form into the hidden field,
      // sets the command and submits. It returns false, which stops the button's own default
      // submit. enableProfileType enables one option group, disables the other and ticks the first
      // radio in the enabled group.
      out.write("\n<script>\n \n   function submitForm(command){\n   \tvar form = document.forms['profiler_form'];\n        var serviceNameForm = document.forms['service_name_form'];\n\n        form.elements['command'].value = command;\n        form.elements['service_name'].value = serviceNameForm.elements['service_name'].value;\n\n   \tform.submit();\n   \treturn false;\n   }\n   \n   function enableProfileType(profileType){\n   \tvar form = document.forms['profiler_form'];\n   \tif(profileType=='cpu'){\n   \t\tenableDisableCpuCaptureOptions(true);\n   \t\tenableDisableObjAllocOptions(false);\n   \t\tvar rb = form.elements['rb_cpu_capture'];\n   \t\trb[0].checked = true;\n   \t}else if(profileType=='obj'){\n    \tenableDisableCpuCaptureOptions(false);\n   \t\tenableDisableObjAllocOptions(true);\n   \t\tform.elements['rb_alloc_mode'][0].checked = true;  \t\t\n   \t}\n   }\n   \n   function enableDisableCpuCaptureOptions(flag){\n\t   var form = document.forms['profiler_form'];\n\t   var rb = form.elements['rb_cpu_capture'];\n   \t\tfor(i=0;i<rb.length;++i){\n   \t\t\trb[i].disabled = !flag;\n   \t\t}\n   }\n   \n   function enableDisableObjAllocOptions(flag){\n\t   var form = document.forms['profiler_form'];\n\t   var rb = form.elements['rb_alloc_mode'];\n   \t   for(i=0;i<rb.length;++i){\n   \t\t\trb[i].disabled = !flag;\n   \t   }\n   }\n\n</script>\n\n<!-- Begin : Display service name selection drop down box -->\n\n\n<form name=\"service_name_form\" action=\"/torvedex/torvedex_main.jsp\">\n  <input type=\"hidden\" name=\"service_type\" value=\"");
      out.print(StringUtils.escapeForHTMLNoPreserve(serviceType));
      out.write("\"/>\n  <b>");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_SELECT_SERVICE_NAME).toString());
      out.write(":</b>\n  <select name=\"service_name\">\n  ");
 
	  	// The list cannot be null here, because a null list sends the request to the instructions
	  	// branch.
	  	for(int i=0; i< profilerEnabledSvcNames.length; ++i){
		  
		      String profilerEnabledSvcName = profilerEnabledSvcNames[i];
		      // An exact match with the current service name marks that option as selected.
		      if(serviceName.equals(profilerEnabledSvcName)){
		      out.write("\n  \t\t\t<option value=\"");
		      out.print(profilerEnabledSvcName);
		      out.write("\" selected>");
		      out.print(profilerEnabledSvcName);
		      out.write("</option>\n  ");
						
		      }else if(serviceName.equals("null") && profilerEnabledSvcName.contains(serviceType+"_")){
		  	// no service name chosen yet: preselect the profiler enabled service names of this type
		      out.write("\n  \t\t  \t<option value=\"");
		      out.print(profilerEnabledSvcName);
		      out.write("\" selected>");
		      out.print(profilerEnabledSvcName);
		      out.write("</option>\n  ");
		      }else{
		      out.write("\n  \t\t  \t<option value=\"");
		      out.print(profilerEnabledSvcName);
		      out.write("\">");
		      out.print(profilerEnabledSvcName);
		      out.write("</option>\n  ");
		      }
	  	}
		  
      // The drop-down form posts SelectServiceName, which no command branch handles. Submitting it
      // just redraws the page for the chosen service.
      out.write("  \n  </select>\n  <input type=\"hidden\" name=\"command\" value=\"");
      out.print("SelectServiceName");
      out.write("\"/>\n  <input type=\"submit\" value=\"");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_GO));
      out.write("\"/>\n</form>\n\n<!-- End : Display service name selection drop down box -->\n\n\n<!-- Begin : Profiler form display -->\n<form name=\"profiler_form\" action=\"/torvedex/torvedex_main.jsp\">\n  <input type=\"hidden\" name=\"service_type\" value=\"");
      out.print(StringUtils.escapeForHTMLNoPreserve(serviceType));
      out.write("\"/>\n  <input type=\"hidden\" name=\"service_name\" value=\"");
      out.print(StringUtils.escapeForHTMLNoPreserve(serviceName));
      // The hidden command field stays empty until submitForm fills it.
      out.write("\"/>\n  <input type=\"hidden\" name=\"profiler_name\" value=\"yourkit\"/>\n  <input type=\"hidden\" name=\"command\"/>\n\n");
      // Shows either the escaped message from the request or the message set by the command just
      // run.
      if(	message !=null && message.trim().length()!=0){
      out.write("\n<b> ");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_MESSAGE));
      out.write(" :</b> ");
      out.print(message);
      out.write(" <br/><br/>\n");
      }
      out.write("  \n\n<b>");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_SERVICE_TYPE).toString());
      out.write(":</b> ");
      out.print(StringUtils.escapeForHTMLNoPreserve(serviceType));
      out.write(" <br/> <br/>\n<b>");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_PROFILER_ENABLED));
      out.write(" :</b> YOURKIT<br/><br/>\n\n  <table cellspacing=\"1\">\n  \n    <!-- Heading -->\n  \t<tr bgcolor=\"#b4b4b4\">\n  \t   <td align=\"center\" width=\"75%\" colspan=\"4\" class=\"tablebean_headereven\"> <b>");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_HEADER_PROFILE_TYPE).toString());
      out.write("</b> </td>\n  \t   <td align=\"center\" class=\"tablebean_headereven\"> <b>");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_HEADER_STATUS).toString());
      out.write("</b> </td>\n  \t\n  \t</tr>\n  \t<!-- CPU profiling row -->\n  \t<tr bgcolor=\"#e4e4e4\">\n  \t\t<td class=\"tablebean_even\">\n  \t\t  <input type=\"radio\" name=\"rb_prof_type\" value=\"cpu\" onClick=\"enableProfileType('cpu')\"/>\n  \t\t</td>\n  \t\t<td colspan=\"3\" class=\"tablebean_even\">");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_CPU_PROFILING).toString());
      // cpuStatus is written straight into the image path. Its tooltip text becomes the alt text.
      out.write("</td>\n  \t\t<td class=\"tablebean_even\" align=\"center\"><img src=\"/images/profiler/");
      out.print(cpuStatus);
      out.write(".gif\" alt=\"");
      out.print(cpuStatusTooltip);
      out.write("\"/></td>\n  \t</tr>\n  \t\n  \t<!-- CPU profiling options row -->\n    <tr bgcolor=\"tablebean_odd_product\">\n        <td class=\"tablebean_odd_product\"> \n          <!-- skip first column -->\n        </td>\n  \t\t<td  class=\"tablebean_odd_product\">\n  \t\t  <input type=\"radio\" name=\"rb_cpu_capture\" value=\"sampling\"/>");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_SAMPLING).toString());
      out.write("\n  \t\t</td>\n  \t\t<td  class=\"tablebean_odd_product\">\n  \t\t  <input type=\"radio\" name=\"rb_cpu_capture\" value=\"tracing\"/>");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_TRACING).toString());
      out.write("\n  \t\t</td>\n  \t\t<td  class=\"tablebean_odd_product\">\n  \t\t  <input type=\"radio\" name=\"rb_cpu_capture\" value=\"j2ee\"/>");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_J2EE).toString());
      out.write("\n  \t\t</td>  \t\t  \t\t\n\n  \t\t<td class=\"tablebean_odd_product\"> <!-- empty --> </td>\n  \t</tr>\t\n  \t\n  \t\n  \t<!-- Object allocation row -->\n  \t<tr bgcolor=\"#b4b4b4\">\n\t    \n  \t\t<td class=\"tablebean_even\">\n  \t\t  <input type=\"radio\" name=\"rb_prof_type\" value=\"obj\" onClick=\"enableProfileType('obj')\"/>\n  \t\t</td>\n  \t\t<td colspan=\"3\" class=\"tablebean_even\">");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_OBJECT_ALLOCATION_RECORDING).toString());
      out.write("</td>\n  \t\t<td  align=\"center\" class=\"tablebean_even\"><img src=\"/images/profiler/");
      // Same icon-and-alt pattern as the CPU row, driven by objStatus and objStatusTooltip.
      out.print(objStatus);
      out.write(".gif\" alt=\"");
      out.print(objStatusTooltip);
      out.write("\"/></td>\n  \t\t\n  \t</tr>\n  \t\n  \t<!-- Object allocation profiling options row -->\n  \t<tr bgcolor=\"tablebean_odd_product\">\n  \t\t<td class=\"tablebean_odd_product\">\n  \t\t  <!-- skip first column -->\n  \t\t</td>\n  \t\t<td colspan=\"2\" class=\"tablebean_odd_product\"><input type=\"radio\" name=\"rb_alloc_mode\" value=\"adaptive\"/> ");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_ADAPTIVE).toString());
      out.write("</td>\n  \t\t<td class=\"tablebean_odd_product\"><input type=\"radio\" name=\"rb_alloc_mode\" value=\"all\"/> ");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_ALL).toString());
      out.write("</td>\n  \t\t<td class=\"tablebean_odd_product\"><!-- empty --></td>\n  \t</tr>\n  </table>\n\n  <br/><br/>\n  <!-- File parameters -->\n  <table>\n  \n    <tr>\n    \n      <td rowspan=\"2\">\n\t     <!-- Parameters table -->\n\t    <table>\n\t      \n\t      <tr  bgcolor=\"#b4b4b4\">\n\t         <td class=\"tablebean_headereven\" > <b>");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_PARAMETERS).toString());
      out.write(" </b></td>\n\t      </tr>\n\t      <tr bgcolor=\"#e4e4e4\">\n\t        <td class=\"tablebean_even\"> <input type=\"checkbox\" name=\"cb_capture_heap\" value=\"true\"/> ");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_CAPTURE_HEAP_DATA).toString());
      out.write(" </td>\n\t      </tr>\n\t      <tr bgcolor=\"#e4e4e4\">\n\t        <td class=\"tablebean_even\"> <input type=\"checkbox\" name=\"cb_capture_hprof\" value=\"true\"/> ");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_CAPTURE_HPROF_DATA).toString());
      out.write(" </td>\n\t      </tr>\n\t      <tr> <td class=\"tablebean_odd_product\"> <u><b>");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_SAVE_ON_STOP).toString());
      out.write("</b></u></td> </tr>\n\t      \n\t      <tr  bgcolor=\"#b4b4b4\"> <td class=\"tablebean_even\"> ");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_FILE).toString());
      out.write(" <input class=\"form\" type=\"text\" name=\"file\" size=\"47\"/> </td> </tr>\n\t    </table>\n\t  </td>\n\t  \n\t  <td  valign=\"bottom\"> \n\t\t<table>\n\t    \t<!-- button table -->\n \t\t   <tr><td>\n \t\t   \n \t\t   ");

 		   	// Each button's onclick calls submitForm with its command name. The image numbers are
 		   	// passed to ctx.getImage as they are.
 		   	ButtonList buttonList = new ButtonList();
 		   	buttonList.addButton(UtilBean.getSubmitButtonJS(
 		   	ctx.getImage(1607), 
 		   	"onclick='return submitForm(\"Start\")'",
 		   	true,
 		   	ctx.getMessage(ResourceList.PROFILER_INFO_START)));
 		   	buttonList.addButton(UtilBean.getSubmitButtonJS(
 		   	ctx.getImage(1542), 
 		   	"onclick='return submitForm(\"Stop\")'",
 		   	true,
 		   	ctx.getMessage(ResourceList.PROFILER_INFO_STOP)));
 		   	buttonList.addButton(UtilBean.getSubmitButtonJS(
 		   	ctx.getImage(1591), 
 		   	"onclick='return submitForm(\"CaptureMem\")'",
 		   	true,
 		   	ctx.getMessage(ResourceList.PROFILER_INFO_MEMORY_SNAPSHOT)));
 		   	// Prints the button list's string form into the page.
 		   	out.println(buttonList);
			
      out.write("\n \t\t   </td></tr>\n \t\t   \n \t   </table>\t  \n\t  </td>\n    </tr>\n    \n  </table>\n  \n  <br/>\n\n  <table> \n  <tr><td>\n  \t<table>\n  \t\t<tr>\n\t  \t\t<td><b><u>");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_SAVE_INTERMEDIATE).toString());
      out.write(" </u></b> </td> \n  \t\t</tr>\n  \t\t<tr>\n\t\t\t<td> ");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_FILE));
      out.write(" <input class=\"form\" type=\"text\" size=\"47\" name=\"save_file\"/> </td>\n\t\t\t<td valign=\"top\" rowspan=\"2\">\n \t\t\t\t");
      // Save has its own button beside the save_file field, because the Save command reads that
      // field instead of file.
      out.println(UtilBean.getSubmitButtonJS(
 		   	ctx.getImage(1591), 
 		   	"onclick='return submitForm(\"Save\")'",
 		   	true,
 		   	ctx.getMessage(ResourceList.PROFILER_INFO_SAVE)));
			
      out.write("\n\t\t\t</td>\n\t\t</tr>\n\t</table>\n\t</td>\n\t<td> &nbsp;&nbsp;&nbsp;&nbsp;\t</td>\n\t<td> &nbsp;&nbsp;&nbsp;&nbsp;\t</td>\n\t<td> &nbsp;&nbsp;&nbsp;&nbsp;\t</td>\t\n\t<td> &nbsp;&nbsp;&nbsp;&nbsp;\t</td>\n\t<td>\n\t\t<table>\n\t\t<tr> <td colspan=\"2\"><b><u>");
      out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_LEGEND));
      // The legend calls getTooltip with the fixed status names, so its text matches the alt text
      // of the status icons above.
      out.write("</u></b></td> </tr>\n\t\t<tr>\n  \t\t\t<td><img src=\"/images/profiler/started.gif\"/></td>  <td> &nbsp;&nbsp;");
      out.print(getTooltip("started"));
      out.write("</td>\n\t\t</tr>\n\t\t<tr>\n  \t\t\t<td><img src=\"/images/profiler/stopped.gif\"/></td>  <td> &nbsp;&nbsp;");
      out.print(getTooltip("stopped"));
      out.write("</td>\n\t\t</tr>\n\t\t<tr>\n  \t\t\t<td><img src=\"/images/profiler/unknown.gif\"/></td>  <td> &nbsp;&nbsp;");
      out.print(getTooltip("unknown"));
      out.write("</td>\n\t\t</tr>\n\n\t\t</table>\n\t  </td>\n\t</tr>\n  </table>\n\n  \n</form>\n\n\n\n");

	     }
		}catch(Throwable t){
			// Logs the failure and the current thread's stack. Output already written stays in the
			// response.
			t.printStackTrace();
			Thread.dumpStack();
		}
	
      out.write("\t\n\n");
    } catch (Throwable t) {
      // Buffered output is cleared before the page exception handler runs, so partial HTML is not
      // sent with the error.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      while (!_jspx_iterationStack.empty()) ((Tag) _jspx_iterationStack.pop()).release();
      // Runs on every path, so the page context taken from the factory is always handed back.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
