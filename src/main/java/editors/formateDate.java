/*
 * Answers date requests with a small XML document under a trigo root element. With action
 * reformat, it parses the date parameter using the currentFormat pattern and rewrites it using
 * newFormat, picking the US or the user locale for each side from jsDate and formatType. With any
 * other action, it builds a date from the year, month, day, hour and minute parameters and returns
 * its localized text, tooltip and JavaScript form. Values go inside CDATA sections, and a failure
 * during this handling produces an error element while the root element is still closed.
 */
package editors;

import com.ibm.ccd.common.globalization.DateGlobalizationHelper;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.icu.util.Calendar;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class formateDate extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {



  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    javax.servlet.jsp.JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.ServletContext application = null;
    javax.servlet.ServletConfig config = null;
    javax.servlet.jsp.JspWriter out = null;
    Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    java.util.Stack _jspx_iks = new java.util.Stack();


    try {
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=UTF-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Overrides the HTML content type set above, since the body is XML.
      response.setContentType("text/xml;charset=UTF-8");

      out.write("<?xml version=\"1.0\"?>\n");
      out.write("\n\n\n\n\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      com.ibm.ccd.common.context.AustinContext autx = null;
      
  autx = com.ibm.ccd.common.context.AustinContext.getCurrentContext();

      out.println("<trigo>");
      
try {
    // A missing action parameter throws here and is reported through the error element by the
    // inner catch.
    if (request.getParameter("action").equals("reformat"))
    {
		String fromFormat = request.getParameter("currentFormat");
		String toFormat = request.getParameter("newFormat");
		String date = request.getParameter("date");
    	String jsDate = request.getParameter("jsDate");
		
   	    java.util.Locale parseLocale = autx.getLocaleContext().getLocale();
		java.util.Locale localeTmp = autx.getLocaleContext().getLocale();
		java.util.Date nativeDate;
		
		// "in" formats the result in US form, and "out" parses the input as US form; the user
		// locale covers the other side.
		if (jsDate != null)
		{
			if ("in".equals(jsDate))
				localeTmp = java.util.Locale.US;
			if ("out".equals(jsDate))
				parseLocale = java.util.Locale.US;
		}

		// formatType is checked after jsDate, so its US choice replaces any setting made by
		// jsDate.
		String convertDateType = com.ibm.ccd.common.util.StringUtils.checkString(request.getParameter("formatType"), "");		
		if("input2full".equals(convertDateType))
			localeTmp = java.util.Locale.US;
		else if("full2input".equals(convertDateType) || "full2output".equals(convertDateType))		
			parseLocale = java.util.Locale.US;		
		
		nativeDate = DateGlobalizationHelper.parseDate(date, fromFormat, parseLocale, false);
		
		if (nativeDate != null)
		{
			String ret = DateGlobalizationHelper.formatDate(nativeDate, toFormat, localeTmp);
			if (ret != null)
				ret = ret.replace("]]>", "]]]]><![CDATA[>");
			out.println("<date><![CDATA[" + ret + "]]></date>");
		} else {
			// An empty date element signals that the input could not be parsed with the given
			// pattern.
			out.println("<date></date>");
		}
	}
	else
	{
		Calendar c = Calendar.getInstance(autx.getLocaleContext().getLocale());
		
		// The month parameter is 1-based while Calendar months start at 0, so month 1 is stored as
		// 0.
		c.set(
                Integer.parseInt(request.getParameter("year")), 
                (Integer.parseInt(request.getParameter("month")) - 1), 
                Integer.parseInt(request.getParameter("day")),
                StringUtils.checkInt(request.getParameter("hour"),0), 
                StringUtils.checkInt(request.getParameter("minute"),0) );
		
		String date = DateGlobalizationHelper.formatDate(c.getTime(),
                                                autx.getLocaleContext().getLocale());
        String jsDate = DateGlobalizationHelper.getJavaScriptDate(c.getTime());
        String title = DateGlobalizationHelper.getDateToolTip(c.getTime(),
                                                autx.getLocaleContext().getLocale());
	  out.println("<date><![CDATA[" + date + "]]></date>");
      out.println("<title><![CDATA[" + title + "]]></title>");
      out.println("<jsDate><![CDATA[" + jsDate + "]]></jsDate>");	  		
	 
	}
	} catch (Throwable e) {
		// Any failure in either branch, including a number-parse error in the else branch, becomes
		// one error element inside trigo.
		out.println("<error>"+ autx.getMessage(1972) + "</error>");
	} finally {
		// The finally block closes the root element even after an error, so the reply always has a
		// closing trigo tag.
		out.println("</trigo>");
	}

    } catch (Throwable t) {
      // Only failures outside the inner try reach here; buffered XML is cleared before the error
      // page is produced.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      javax.servlet.jsp.tagext.Tag t;
      while ( !_jspx_iks.empty() && (t = (javax.servlet.jsp.tagext.Tag)_jspx_iks.pop()) != null) {
          t.release();
      }
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
