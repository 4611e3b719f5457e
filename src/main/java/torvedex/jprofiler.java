/*
 * Renders a profiler control page for one service and passes the user's Start, Stop, Save and
 * CaptureMem commands to a ProfilerClient taken from the request. _jspService first reads ctx,
 * service_type, service_name and profiler_enabled from the request. A "none" type prints a hint
 * and returns, and a missing or false profiler_enabled prints instructions for enabling profiling.
 * Otherwise the form parameters are normalized into a Hashtable, the matching client call is made,
 * and the status images, forms and buttons are written. Results pass through the instance fields
 * message, cpuStatus, objStatus and their tooltips, and getTooltip reads ctx, so ctx must be set
 * before any tooltip is built.
 */
package torvedex;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.ButtonList;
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

//
// This source code is part of torvedex module...
//
public class jprofiler extends HttpJspBase {



 
   static int subMenu = 374;


   /**
    * These per-request values live on the servlet instance and are shared by every request it
    * serves; because _jspService is synchronized, only one request at a time writes and reads
    * them.
    */
   String serviceType= "";
   String serviceName = "";
   String message = "";
   String cpuStatus = "";
   String objStatus = "";
   String cpuStatusTooltip = "";
   String objStatusTooltip = "";
   /**
    * Assigned from the "profiler_client" request attribute only in the branch that draws the
    * control form, and must be non-null there.
    */
   ProfilerClient profClient = null;
   /**
    * Reassigned from the "ctx" request attribute at the start of every request; getTooltip and
    * every localized string on the page depend on it.
    */
   AustinContext ctx = null;
   
   
   /**
    * The match ignores case, so "STARTED" gets the started message, and anything else, including
    * null or "unknown", gets the unavailable message, since equalsIgnoreCase(null) returns false.
    */
   String getTooltip(String status){
      if("started".equalsIgnoreCase(status)){
         return ctx.getInfoMessage(ResourceList.PROFILER_INFO_STARTED).toString();
      }else if("stopped".equalsIgnoreCase(status)){
         return ctx.getInfoMessage(ResourceList.PROFILER_INFO_STOPPED).toString();
      }else{
         return ctx.getInfoMessage(ResourceList.PROFILER_INFO_UNAVAILABLE).toString();
      }	
   }
   
   // escapes request values before they are written into the page
   static String escapeHtml(String text){
      // A null input stays null, and JspWriter.print writes a null String as the text "null".
      if(text == null){
         return null;
      }
      // The initial capacity is only the input length and the builder grows as entities are
      // appended, e.g. "a<b" (3 chars) becomes "a&lt;b" (6 chars).
      StringBuilder sb = new StringBuilder(text.length());
      for(int i = 0; i < text.length(); i++){
         char c = text.charAt(i);
         // Only these five characters are replaced; '&' is escaped as well, so an existing entity
         // such as "&lt;" becomes "&amp;lt;".
         switch(c){
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }
   
    /**
     * This flag is static, so it is shared by all instances; it is read and set by the
     * double-checked block at the start of _jspService.
     */
    private static boolean _jspx_inited = false; 

    public final void _jspx_init() throws JspException {
    }

/**
 * The whole request runs under the instance lock. The outer try hands any uncaught Throwable to
 * the page context after discarding buffered output. The finally block releases tags and the page
 * context on every exit.
 */
public synchronized void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
	JspWriter out = null;
    Stack _jspx_PageStack = new Stack();

    try { 

        // The unlocked check skips the lock after the first request, and the second check inside
        // the lock keeps two threads from both running _jspx_init.
        if(!_jspx_inited){
            synchronized(this)  {
                if(!_jspx_inited)  {
                    _jspx_init();
                    _jspx_inited = true; 
                }
            }
        }

        _jspxFactory = JspFactory.getDefaultFactory();

        // The content type and charset must be set before the page context creates the writer, or
        // the ISO-8859-1 encoding would not apply to the output.
        response.setContentType("text/html;charset=ISO-8859-1");
        // The arguments mean no error page URL, a session is required, an 8192-byte buffer, and
        // autoflush on.
        pageContext = _jspxFactory.getPageContext(this, request, response,
                         "", true, 8192, true);
		pageContext.getServletContext();
		pageContext.getServletConfig();
		pageContext.getSession();
        // The writer is buffered, which lets the outer catch clear partially written HTML before
        // handling the exception.
        out = pageContext.getOut();

out.write("<!--\n\n\n\n\n\n\n-->\n\n" );
out.write("\n");
out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');
out.write('\n');
out.write("\n\n" );
out.write("\n\n\n");
out.write("\n\n" );
out.write("\n\n");
    // Any Throwable in this block is printed and swallowed, so the page still ends normally with
    // whatever output it has already written.
    try
    {
		ctx = (AustinContext) request.getAttribute("ctx");
		// Only the request-supplied message is escaped here; later assignments replace it with
		// server-built text that may carry markup such as the red font tag.
		message = escapeHtml(request.getParameter("message"));
		serviceType = request.getParameter("service_type");
		serviceName = request.getParameter("service_name");
		// The names are looked up before the branch is chosen but are used only by the
		// service-name drop-down.
		String svcNames[] = ProfilerUtils.findProfilerEnabledSvcNamesByType(serviceType);
		String profiler_enabled = (String)request.getAttribute("profiler_enabled");
       		// The return ends the request early, but the outer finally still releases the page
       		// context; the closing write at the end is skipped.
       		if("none".equals(serviceType)){ 
                                
out.write("\n\n");
out.write('	');
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_SELECT_FROM_ABOVE).toString());
out.write("<br/><br/>\n");
				return;
 			}else if(profiler_enabled == null || profiler_enabled.trim().length() == 0 || profiler_enabled.equals("false")){ 
				
// Reached when profiler_enabled is null, blank or exactly "false"; any other value, such as "true"
// or "FALSE", falls through to the control form.
out.write("\n\n	");
 
					if(message != null && message.trim().length() != 0){
				
out.write("\n    	<b>");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_MESSAGE).toString());
out.write(" :</b> ");
out.print(message);
out.write(" <br/><br/>\n    \n	");
 }
				
out.write("	\n	    \n	 <b>");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_SERVICE_TYPE).toString());
out.write(":</b> ");
out.print(escapeHtml(serviceType));
out.write(" <br/><br/>\n	 <b>");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_PROFILING_ENABLED).toString());
out.write(" :</b> None <br/><br/>\n	 ");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_TO_ENABLE_PROFILING).toString());
out.write(" <br/>\n	 ");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_RESTART_SERVICE).toString());
out.write("<br/><br/>	\n	 ");
 
				   // The type is renamed only for the command line printed below, e.g.
				   // "queuemanager" is shown as "queuemgr".
				   if("queuemanager".equals(serviceType)) serviceType="queuemgr";
				
// The placeholder is written as entities so the browser shows literal angle brackets around
// profilerName.
out.write("\n	<code>. $TOP/bin/pimprof.sh --enable --serviceType=");
out.print(escapeHtml(serviceType));
out.write(" --profilerName=&lt;profilerName&gt;</code><br/><br/>\n	\n\n	\n");

			}else{
				// The drop-down form submits "SelectServiceName", which matches none of the
				// command branches below, so it only redraws the page for the chosen service.
				String command = request.getParameter("command");
				
				//parameter definition
				String profileType         = request.getParameter("rb_prof_type");
				String cpuCaptureMode      = request.getParameter("rb_cpu_capture");
				String allocMode           = request.getParameter("rb_alloc_mode");
				
				String captureHeap         = request.getParameter("cb_capture_heap");
					   // Checkbox values are normalized so that only the exact string "true"
					   // survives; a missing, blank or "TRUE" value becomes "false".
					   if(captureHeap == null || captureHeap.trim().length() == 0){
					  	  captureHeap="false";
					   }else if(!"true".equals(captureHeap)){
					   	  captureHeap="false";
					   }
				// This is the save-on-stop file; for the Save command it is replaced by save_file
				// further down.
				String fileName            = request.getParameter("file");
				String saveOnStopFileName  = request.getParameter("save_file");
				String saveOnExit          = request.getParameter("cb_save_on_exit");
					   // The same rule applies: anything but the exact "true" becomes "false".
					   if(saveOnExit == null || saveOnExit.trim().length() == 0){
					  	  saveOnExit="false";
					   }else if(!"true".equals(saveOnExit)){
					   	  saveOnExit="false";
					   }
				String resetCaptureddata   = request.getParameter("cb_reset");
				       if(resetCaptureddata == null || resetCaptureddata.trim().length() == 0){
				      	  resetCaptureddata="false";
					   }else if(!"true".equals(resetCaptureddata)){
						  resetCaptureddata="false";
					   }
				
				
				
				// Get/Refresh profiling status
				profClient = (ProfilerClient)request.getAttribute("profiler_client");
			    // Both statuses are read before any command runs, so the page shows the current
			    // state even when no command was sent; afterwards only the branch that ran
			    // refreshes its own status.
			    cpuStatus  = profClient.getCpuStatus();
			    cpuStatusTooltip = getTooltip(cpuStatus);
			    objStatus  = profClient.getObjStatus();
			    objStatusTooltip = getTooltip(objStatus);
				
				// send the parameters... 
				Hashtable params = new Hashtable();
				// params is filled only for a non-blank command; with no command the table stays
				// empty, but then no command branch matches either.
				if (command != null && command.trim().length() != 0) {
					// set default value
					serviceType = serviceType == null ? "" : serviceType;
					fileName    = fileName == null ? "" : fileName;
					// For Save the file name comes from the "save intermediate" field (save_file)
					// rather than the save-on-stop field (file).
					if("Save".equalsIgnoreCase(command)){
						fileName = saveOnStopFileName;
					}
					cpuCaptureMode   = cpuCaptureMode == null ? "" : cpuCaptureMode;
					captureHeap      = captureHeap == null ? "" : captureHeap;
					allocMode        = allocMode == null ? "" : allocMode;
					
					// add them in the hashtable
					params.put("SERVICE_TYPE", serviceType);
					params.put("SERVICE_NAME", serviceName);
					params.put("FILE_NAME", fileName);
					params.put("LEVEL_OF_DETAIL", cpuCaptureMode);
					params.put("CAPTURE_HEAP", captureHeap);
					params.put("ALLOC_MODE", allocMode);
					params.put("SAVE_ON_EXIT", saveOnExit);
					params.put("RESET_CAPTURED_DATA", resetCaptureddata);
					// snapshotType is added only when a profile type radio button was chosen.
					if (profileType != null && profileType.trim().length() != 0) {
						params.put("snapshotType", profileType);
					}
				}
				// Commands are compared ignoring case, but the profile type must be exactly "cpu"
				// or "obj"; any other type runs no call and leaves the message unchanged.
				if("Start".equalsIgnoreCase(command)){
					if("cpu".equals(profileType)){
						try{
    						// A true result means profiling was started and false means it was
    						// already running; both results lead to a status refresh.
    						if(profClient.startCPUProfiling(params)){
    					    	message = ctx.getInfoMessage(ResourceList.PROFILER_INFO_CPU_PROFILING_STARTED, new Object[]{serviceName}).toString();
    					    }else{
    					    	message = ctx.getInfoMessage(ResourceList.PROFILER_INFO_CPU_PROFILING_ALREADY_STARTED).toString();
    					    }
    					    cpuStatus = profClient.getCpuStatus();
    					    cpuStatusTooltip = getTooltip(cpuStatus);
    					    
					    }catch(Throwable th){
					       	// The error text combines the localized message for the service type
					       	// with the exception's own message, and is then wrapped in red; the
					       	// status keeps the value read before the command.
					       	message = ctx.getErrorMessage(ResourceList.PROFILER_ERROR_STARTING_CPU_PROFILING,new Object[]{serviceType}).toString() + " : "+th.getMessage();
					    	message = "<font color='red'>"+message+"</font>";
					    	th.printStackTrace();
					    }
					}else if("obj".equals(profileType)){	
						try{
							if(profClient.startObjectAllocationTracking(params)){
								message = ctx.getInfoMessage(ResourceList.PROFILER_INFO_OBJ_PROFILING_STARTED, new Object[]{serviceName}).toString();
							}else{
								message = ctx.getInfoMessage(ResourceList.PROFILER_INFO_OBJ_PROFILING_ALREADY_STARTED).toString();
							}
							objStatus = profClient.getObjStatus();
							objStatusTooltip = getTooltip(objStatus);
						}catch(Throwable th){
							message = ctx.getErrorMessage(ResourceList.PROFILER_ERROR_STARTING_OBJ_PROFILING,new Object[]{serviceType}).toString() + " : "+th.getMessage();
							message = "<font color='red'>"+message+"</font>";
							th.printStackTrace();
						}
					}
				}else if("Stop".equalsIgnoreCase(command)){
					if("cpu".equals(profileType)){
						try{
							if(profClient.stopCPUProfiling(params)){
								// The success message names the service and the file that the
								// client reports through getParameter("file") after stopping.
								message = ctx.getInfoMessage(ResourceList.PROFILER_INFO_CPU_PROFILING_STOPPED, new Object[]{serviceName,profClient.getParameter("file")}).toString();
							}else{
								message = ctx.getInfoMessage(ResourceList.PROFILER_INFO_CPU_PROFILING_ALREADY_STOPPED).toString();
							}
							cpuStatus = profClient.getCpuStatus();
							cpuStatusTooltip = getTooltip(cpuStatus);
						}catch(Throwable th){
							message = ctx.getErrorMessage(ResourceList.PROFILER_ERROR_STOPPING_CPU_PROFILING,new Object[]{serviceType}).toString() + " : "+th.getMessage();
							message = "<font color='red'>"+message+"</font>";
							// After a failed stop, the status is forced to "unknown", so the row
							// shows unknown.gif with the unavailable tooltip.
							cpuStatus = "unknown";
							cpuStatusTooltip = getTooltip(cpuStatus);
							th.printStackTrace();
						}
					}else if("obj".equals(profileType)){
						try{
							if(profClient.stopObjectAllocationTracking(params)){
								message = ctx.getInfoMessage(ResourceList.PROFILER_INFO_OBJ_PROFILING_STOPPED, new Object[]{serviceName,profClient.getParameter("file")}).toString();
							}else{
								message = ctx.getInfoMessage(ResourceList.PROFILER_INFO_OBJ_PROFILING_ALREADY_STOPPED).toString();
							}
							objStatus = profClient.getObjStatus();
							objStatusTooltip = getTooltip(objStatus);
						}catch(Throwable th){
							message = ctx.getErrorMessage(ResourceList.PROFILER_ERROR_STOPPING_OBJ_PROFILING,new Object[]{serviceType}).toString() + " : "+th.getMessage();
							message = "<font color='red'>"+message+"</font>";
							objStatus = "unknown";
							objStatusTooltip = getTooltip(objStatus);
							th.printStackTrace();
						}
					}
				}else if("Save".equalsIgnoreCase(command)){
				    try{
				    	// Save and CaptureMem return no result, so success is reported whenever no
				    	// exception is thrown; neither one refreshes the status images.
				    	profClient.saveSnapshot(params);
				    	message = ctx.getInfoMessage(ResourceList.PROFILER_INFO_SAVE_SUCCESS).toString();
					}catch(Throwable th){
						message = ctx.getErrorMessage(ResourceList.PROFILER_ERROR_SAVING_SNAPSHOT,new Object[]{serviceType}).toString() + " : "+th.getMessage();
						message = "<font color='red'>"+message+"</font>";
						th.printStackTrace();
					}
				}else if("CaptureMem".equalsIgnoreCase(command)){
					try{
				    	profClient.captureMemorySnapshot(params);
						message = ctx.getInfoMessage(ResourceList.PROFILER_INFO_MEM_CAPTURE_SUCCESS).toString();
					}catch(Throwable th){
						message = ctx.getErrorMessage(ResourceList.PROFILER_ERROR_CAPTURING_MEM_SNAPSHOT,new Object[]{serviceType}).toString() + " : "+th.getMessage();
						message = "<font color='red'>"+message+"</font>";
						th.printStackTrace();
					}
				}
				
				
				
				
                                
// submitForm copies the service chosen in the drop-down into profiler_form's hidden service_name,
// sets the hidden command field and submits; returning false stops the button's default submit.
out.write("\n<script>\n \n   function submitForm(command){\n   	var form = document.forms['profiler_form'];\n	var serviceNameForm = document.forms['service_name_form'];\n\n   	form.elements['command'].value = command;\n	form.elements['service_name'].value = serviceNameForm.elements['service_name'].value;\n\n   	form.submit();\n   	return false;\n   }\n   \n   function enableProfileType(profileType){\n   	var form = document.forms['profiler_form'];\n   	if(profileType=='cpu'){\n   		//enableDisableCpuCaptureOptions(true);\n   		//enableDisableObjAllocOptions(false);\n   		var rb = form.elements['rb_cpu_capture'];\n   		rb[0].checked = true;\n   	}else if(profileType=='obj'){\n    	//enableDisableCpuCaptureOptions(false);\n   		//enableDisableObjAllocOptions(true);\n   		form.elements['rb_alloc_mode'][0].checked = true;  		\n   	}\n   }\n   \n   function enableDisableCpuCaptureOptions(flag){\n	   var form = document.forms['profiler_form'];\n	   var rb = form.elements['rb_cpu_capture'];\n   		for(i=0;i<rb.length;++i){\n   			rb[i].disabled = !flag;\n   		}\n   }\n   \n   function enableDisableObjAllocOptions(flag){\n	   var form = document.forms['profiler_form'];\n	   var rb = form.elements['rb_alloc_mode'];\n   	   for(i=0;i<rb.length;++i){\n   			rb[i].disabled = !flag;\n   	   }\n   }\n\n</script>\n");
// The first form resubmits the type and the chosen name with the fixed command
// "SelectServiceName".
out.write("<!-- Begin : Display service name selection drop down box -->\n\n\n<form name=\"service_name_form\" action=\"/torvedex/torvedex_main.jsp\">\n  <input type=\"hidden\" name=\"service_type\" value=\"");
out.print(escapeHtml(serviceType));
out.write("\"/>\n  <b>");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_SELECT_SERVICE_NAME).toString());
out.write(":</b>\n  <select name=\"service_name\">\n  ");

  	                       // An option is selected when it equals serviceName; when serviceName is
  	                       // the text "null", every name containing serviceType + "_" is selected,
  	                       // e.g. type "x" selects "x_1" and "x_2".
  	                       for(int i = 0; i < svcNames.length; i++){
		  	                   String name = svcNames[i];
			  	               if(serviceName.equals(name)){
			  	   	  	                    
out.write("\n  			<option value=\"");
out.print(name);
out.write("\" selected>");
out.print(name);
out.write("</option>\n  ");

			               }else if(serviceName.equals("null") && name.contains(serviceType+"_")){
			    	                    
out.write("\n  		  	<option value=\"");
out.print(name);
out.write("\" selected>");
out.print(name);
out.write("</option>\n  ");

  	                       }else{
  		                    
out.write("\n  		  	<option value=\"");
out.print(name);
out.write("\">");
out.print(name);
out.write("</option>\n  ");

  	                       }
                        }
                    
out.write("  \n  </select>\n  <input type=\"hidden\" name=\"command\" value=\"");
out.print("SelectServiceName");
out.write("\"/>\n  <input type=\"submit\" value=\"");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_GO));
// The second form's hidden command field starts empty and is filled by submitForm before sending.
out.write("\"/>\n</form>\n\n<!-- End : Display service name selection drop down box -->\n\n\n<!-- Begin : Profiler form display -->\n<form name=\"profiler_form\" action=\"/torvedex/torvedex_main.jsp\">\n  <input type=\"hidden\" name=\"service_type\" value=\"");
out.print(escapeHtml(serviceType));
out.write("\"/>\n  <input type=\"hidden\" name=\"service_name\" value=\"");
out.print(escapeHtml(serviceName));
out.write("\"/>\n  <input type=\"hidden\" name=\"profiler_name\" value=\"jprofiler\"/>\n  <input type=\"hidden\" name=\"command\"/>\n\n");
// The message is printed here as is, since the red error text relies on its font markup.
if(message != null && message.trim().length() != 0){
out.write("\n<b> ");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_MESSAGE));
out.write(" :</b> ");
out.print(message);
out.write(" <br/><br/>\n");
} 
out.write("  \n<b>");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_SERVICE_TYPE).toString());
out.write(":</b> ");
out.print(escapeHtml(serviceType));
out.write(" <br/> <br/>\n<b>");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_PROFILER_ENABLED));
out.write(":</b> JPROFILER<br/><br/><br/>\n\n\n  <table>\n  \n    <!-- Heading -->\n  	<tr bgcolor=\"#b4b4b4\">\n  	   <td align=\"center\" width=\"75%\" colspan=\"2\" class=\"tablebean_headereven\"> <b>");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_HEADER_PROFILE_TYPE).toString());
out.write("</b> </td>\n  	   <td align=\"center\" class=\"tablebean_headereven\"> <b>");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_HEADER_STATUS).toString());
out.write("</b> </td>\n  	\n  	</tr>\n  	<!-- CPU profiling row -->\n  	<tr bgcolor=\"#e4e4e4\">\n  		<td class=\"tablebean_even\">\n  		  <input type=\"radio\" name=\"rb_prof_type\" value=\"cpu\"/>\n  		</td>\n  		<td class=\"tablebean_even\">");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_CPU_PROFILING).toString());
// The status string doubles as the image file name, e.g. "started" loads
// /images/profiler/started.gif, with the matching tooltip as alt text.
out.write("</td>\n  		<td class=\"tablebean_even\" align=\"center\"><img src=\"/images/profiler/");
out.print(cpuStatus);
out.write(".gif\" alt=\"");
out.print(cpuStatusTooltip);
out.write("\"/></td>\n  	</tr>\n  	\n \t\n  	<!-- Object allocation row -->\n  	<tr bgcolor=\"#b4b4b4\">\n	    \n  		<td class=\"tablebean_even\">\n  		  <input type=\"radio\" name=\"rb_prof_type\" value=\"obj\"/>\n  		</td>\n  		<td class=\"tablebean_even\">");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_OBJECT_ALLOCATION_RECORDING).toString());
out.write("</td>\n  		<td  align=\"center\" class=\"tablebean_even\"><b><img src=\"/images/profiler/");
out.print(objStatus);
out.write(".gif\" alt=\"");
out.print(objStatusTooltip);
out.write("\"/></b></td>\n  		\n  	</tr>\n  	\n \t  	\n  \n  </table>\n  <br/><br/>\n  <!-- File parameters -->\n  <table>\n  \n    <tr>\n    \n      <td rowspan=\"2\">\n	     <!-- Parameters table -->\n	    <table>\n	      \n	      <tr  bgcolor=\"#b4b4b4\">\n	         <td class=\"tablebean_headereven\" > <b>");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_PARAMETERS).toString());
out.write(" </b></td>\n	      </tr>\n	      <tr bgcolor=\"#e4e4e4\">\n	        <td class=\"tablebean_even\"> <input type=\"checkbox\" name=\"cb_capture_heap\" value=\"true\"/> ");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_CAPTURE_HEAP_DATA).toString());
out.write(" </td>\n	      </tr>\n	      <tr bgcolor=\"#e4e4e4\">\n	        <td class=\"tablebean_even\"> <input type=\"checkbox\" name=\"cb_save_on_exit\" value=\"true\" checked/> ");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_SAVE_ON_EXIT).toString());
out.write(" </td>\n	      </tr>\n	      <tr bgcolor=\"#e4e4e4\">\n	        <td class=\"tablebean_even\"> <input type=\"checkbox\" name=\"cb_reset\" value=\"true\"/> ");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_RESET_PREVIOUSLY_CAPTURED_DATA).toString());
out.write(" </td>\n	      </tr>\n	      \t      \t      \t      \n	      <tr> <td class=\"tablebean_odd_product\"> <u><b>");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_SAVE_ON_STOP).toString());
out.write("</b></u></td> </tr>\n	      \n	      <tr  bgcolor=\"#b4b4b4\"> <td class=\"tablebean_even\"> ");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_FILE).toString());
out.write(" <input class=\"form\" type=\"text\" name=\"file\" size=\"47\"/> </td> </tr>\n	    </table>\n	  </td>\n	  \n	  <td  valign=\"bottom\"> \n		<table>\n	    	<!-- button table -->\n 		   <tr><td>\n 		   \n 		   ");

			// button image ids
			ButtonList buttons = new ButtonList();
			// Each button runs submitForm with its own command string, which the Start, Stop and
			// CaptureMem branches above compare without regard to case.
			buttons.addButton(UtilBean.getSubmitButtonJS(ctx.getImage(1607), "onclick='return submitForm(\"Start\")'", true, ctx.getMessage(ResourceList.PROFILER_INFO_START)));
			buttons.addButton(UtilBean.getSubmitButtonJS(ctx.getImage(1542),  "onclick='return submitForm(\"Stop\")'",  true, ctx.getMessage(ResourceList.PROFILER_INFO_STOP)));
			buttons.addButton(UtilBean.getSubmitButtonJS(ctx.getImage(1591), "onclick='return submitForm(\"CaptureMem\")'", true, ctx.getMessage(ResourceList.PROFILER_INFO_MEMORY_SNAPSHOT)));
			out.println(buttons);
		
		
out.write("\n 		   </td></tr>\n 		   \n 	   </table>	  \n	  </td>\n    </tr>\n    \n  </table>\n  \n  <br/>\n\n  <table> \n  <tr><td>\n  	<table>\n  		<tr>\n	  		<td><b><u>");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_SAVE_INTERMEDIATE).toString());
out.write(" </u></b> </td> \n  		</tr>\n  		<tr>\n			<td> ");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_FILE));
out.write(" <input class=\"form\" type=\"text\" size=\"47\" name=\"save_file\"/> </td>\n			<td valign=\"top\" rowspan=\"2\">\n 				");
  					// The Save button pairs with the save_file field above it; the Save branch
  					// reads that field as the file name.
  					out.println(UtilBean.getSubmitButtonJS(ctx.getImage(1591), "onclick='return submitForm(\"Save\")'", true, ctx.getMessage(ResourceList.PROFILER_INFO_SAVE)));
  				
out.write("\n			</td>\n		</tr>\n	</table>\n	</td>\n	<td> &nbsp;&nbsp;&nbsp;&nbsp;	</td>\n	<td> &nbsp;&nbsp;&nbsp;&nbsp;	</td>\n	<td> &nbsp;&nbsp;&nbsp;&nbsp;	</td>	\n	<td> &nbsp;&nbsp;&nbsp;&nbsp;	</td>\n	<td>\n		<table>\n		<tr> <td colspan=\"2\"><b><u>");
out.print(ctx.getInfoMessage(ResourceList.PROFILER_INFO_LEGEND));
out.write("</u></b></td> </tr>\n		<tr>\n  			<td><img src=\"/images/profiler/started.gif\"/></td>  <td> &nbsp;&nbsp;");
// The legend sends the three fixed status strings through getTooltip, and "unknown" falls to the
// unavailable message.
out.print(getTooltip("started"));
out.write("</td>\n		</tr>\n		<tr>\n  			<td><img src=\"/images/profiler/stopped.gif\"/></td>  <td> &nbsp;&nbsp;");
out.print(getTooltip("stopped"));
out.write("</td>\n		</tr>\n		<tr>\n  			<td><img src=\"/images/profiler/unknown.gif\"/></td>  <td> &nbsp;&nbsp;");
out.print(getTooltip("unknown"));
out.write("</td>\n		</tr>\n\n		</table>\n	  </td>\n	</tr>\n  </table>\n\n  \n</form>\n\n");
 }
		}catch(Throwable th){
			// The stack trace is only logged; the page then continues with the closing write
			// below.
			th.printStackTrace();
			Thread.dumpStack();
		}
	
// This is written after normal completion or a swallowed error, but not after the early return for
// the "none" type.
out.write("	\n\n");
    }catch (Throwable throwable)
{
// Buffered output is discarded before the exception is handed on; a buffer size of zero means the
// writer is unbuffered and there is nothing to clear.
if (out != null && out.getBufferSize() != 0)
out.clearBuffer();
if (pageContext != null) pageContext.handlePageException(throwable);
}
finally {
    // This runs on every exit, including the early return, popping and releasing each stacked tag
    // before the page context goes back to the factory.
    while(!_jspx_PageStack.empty()){
        ((Tag) _jspx_PageStack.pop()).release();
    }
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
}
}
}
