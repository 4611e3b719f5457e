/*
 * Serves a JavaScript fragment that hands browser-side calendar code the user's locale settings:
 * localized messages, arrow image sources, weekday and month names, locale digits for 0 to 59, and
 * the first day of the week. The locale comes from the current AustinContext and drives an ICU
 * Calendar and DateFormatSymbols. getWeekends asks that calendar which weekdays are weekend days.
 * _jspService writes fixed script text and splices in server-computed values, so the emitted
 * isWeekends and buildCalendar functions index columns from the locale's first weekday. Day
 * numbers run from 0 for Sunday to 6 for Saturday, the same scheme as JavaScript Date.getDay.
 */
package editors;

import com.ibm.icu.text.DateFormatSymbols;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.Calendar;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class calendar_include extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {


    /**
     * Returns the weekend days of the calendar's locale as strings of 0-based day numbers, in
     * Sunday-to-Saturday order; for a locale whose weekend is Saturday and Sunday the result is
     * ["0", "6"].
     */
    public static List getWeekends(Calendar calendar) 
    {
        List resultList = new ArrayList();
        // ICU numbers these constants 1 (Sunday) to 7 (Saturday), so walking the array visits each
        // weekday exactly once.
        int[] weekdays = {
            Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY
            , Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY
            , Calendar.SATURDAY
        };
        for (int i = 0; i < weekdays.length; i++) 
		{
            int weekDay = weekdays[i];
            int weekStyle = calendar.getDayOfWeekType(weekDay);
            // Onset and cease days count as weekend too, so a day on which the weekend starts or
            // ends partway through is still marked.
            if (Calendar.WEEKEND == weekStyle || 
				Calendar.WEEKEND_ONSET == weekStyle || 
				Calendar.WEEKEND_CEASE == weekStyle) 
			{
                // Subtracting 1 turns the ICU day number into the 0-based JavaScript numbering;
                // Saturday (7) becomes "6".
                resultList.add(String.valueOf(weekDay-1));
            }
        }
        return resultList;
    }


  /**
   * Static flag read by the check-lock-check below, so _jspx_init runs only while the flag is
   * still false.
   */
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
      // Requests a session-backed page context with an 8192-byte buffer and autoflush on; out
      // below writes into that buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write("\n\n\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");
      com.ibm.ccd.common.context.AustinContext autx = null;
      
  autx = com.ibm.ccd.common.context.AustinContext.getCurrentContext();

      out.write("\n\n");
      out.write("\n\n");
      
	    // The request locale feeds the symbols, the calendar and the number format below, so
	    // names, first weekday and digits all match.
	    java.util.Locale localTmp = autx.getLocaleContext().getLocale();
		DateFormatSymbols formatSymbols = new DateFormatSymbols(localTmp);
        
		Calendar calendar = Calendar.getInstance(localTmp);
        int firstDayOfTheWeek = calendar.getFirstDayOfWeek();
        int availableDays = 7;

        // LastDay is exclusive, so the header loops run seven times, from firstDayOfTheWeek
        // through firstDayOfTheWeek + 6.
        int LastDay = firstDayOfTheWeek + availableDays;

      // Message texts are printed between double quotes to become JavaScript string literals.
      out.write("\n\nvar GENERAL_INFO_OK_MESSAGE = \"");
      out.print(autx.getMessage(com.ibm.ccd.common.locale.ResourceList.COMMON_INFO_OK));
      out.write("\";\n\nvar MSG_HOUR_INVALID = \"");
      out.print(autx.getMessage(com.ibm.ccd.common.locale.ResourceList.COMMON_INFO_INVALID_HOUR));
      out.write("\";\nvar MSG_MIN_INVALID = \"");
      out.print(autx.getMessage(com.ibm.ccd.common.locale.ResourceList.COMMON_INFO_INVALID_MINUTE));
      out.write("\";\nvar MSG_SEC_INVALID = \"");
      out.print(autx.getMessage(com.ibm.ccd.common.locale.ResourceList.COMMON_INFO_INVALID_SECOND));
      out.write("\";\nvar MSG_LOADING =     \"");
      out.print(autx.getMessage(8756));
      out.write("\";\n\n\nvar COMMON_IMAGE_UP_ARROW_SRC =\"");
      out.print(autx.getImage(1605).getSrc());
      out.write("\" ;\n\nvar COMMON_IMAGE_DOWN_ARROW_SRC =\"");
      out.print(autx.getImage(1604).getSrc());
      out.write("\" ;\n\n\nfunction isWeekends(week) {\n");

  
	    // Weekends use Sunday-based numbers here; the loop below shifts them into columns that
	    // start at the locale's first day.
	    List weekends = getWeekends(calendar);
  
      out.print("return ");
      for (int index=0; index < weekends.size(); index++) {
		  // Adjust week number according to locale selection.
		  int adjweek = (Integer.parseInt((String)weekends.get(index)) + (8 - firstDayOfTheWeek)) % 7;
  
      // The emitted test compares against quoted digits, so the week argument is matched as the
      // string form of a column number.
      out.print("week==\'" + String.valueOf(adjweek) + "\'");
      
          // "||" goes only between terms, giving for example "return week=='0'||week=='6'".
          if (index!= weekends.size()-1) {
  
      out.print("||");
      
          }
      }
  
      // getDaysInMonth takes a 1-based month, and day 0 of the following 0-based month is the last
      // day of iMonth, so iMonth 2 in a leap year gives 29. Row 0 of aMonth holds the day headers,
      // and rows 1 to 6 hold the dates.
      out.write("\n;\n}\n\nfunction getDaysInMonth(iMonth, iYear)\n{\n    var prevDate = new Date(iYear, iMonth, 0);\n    return prevDate.getDate();\n}\n\nfunction buildCalendar(iYear, iMonth, iDate, iDayStyle)\n{\n    var aMonth = new Array();\n    aMonth[0] = new Array(7);\n    aMonth[1] = new Array(7);\n    aMonth[2] = new Array(7);\n    aMonth[3] = new Array(7);\n    aMonth[4] = new Array(7);\n    aMonth[5] = new Array(7);\n    aMonth[6] = new Array(7);\n    var calendarDate = new Date(iYear, iMonth - 1, 1);\n    var iDayOfFirst = calendarDate.getDay();\n    var iDaysInMonth = getDaysInMonth(iMonth, iYear);\n    var iVarDate = 1;\n    var dayofweek = 0;\n    var i, d, w;\n");
      out.write("\n    if (iDayStyle == 2)\n    {\n    ");
  
            // getWeekdays is indexed by ICU day number, 1 for Sunday through 7 for Saturday, which
            // is why currDay is mapped into 1..7 before the lookup.
            String[] days = formatSymbols.getWeekdays();
			int dayIndex= firstDayOfTheWeek;
			while (dayIndex < LastDay) {
				int currDay= dayIndex;
				// The following if statement checks to see if firstDayOfTheWeek has been changed to 7
				if (firstDayOfTheWeek==7) {
					// Days past Saturday wrap around to Sunday.
					if (currDay!=7) {
							// Worked example with Saturday first: dayIndex 7 stays 7, 8 becomes
							// 8%8+1 = 1, and 13 becomes 6, giving Saturday, Sunday, Monday to
							// Friday.
							currDay = ((currDay % 8) == 7) ? 7:(currDay % 8) + 1;	
					}
				}
				else
				{
				//adjust currDay
				currDay= ((currDay % 8)==0) ? 1:currDay % 8;
				}

          // In the other branch with Monday first, dayIndex 2..7 keeps its value and 8 maps to 1,
          // so Sunday is the last header.
          String aday = (String)days[currDay];
		  dayIndex ++;
  
      out.write("\n        aMonth[0][dayofweek++] = \"");
      out.print(aday);
      out.write("\";\n    ");
      
	        }
	    
  
      out.write("\n    }\n    else\n    {\n    ");
  
           
		    // Short names feed the same header row whenever iDayStyle is not 2, mapped by the same
		    // index rules as the full names above.
		    String[] sDays = formatSymbols.getShortWeekdays();
			dayIndex= firstDayOfTheWeek;
			while (dayIndex < LastDay) {
				int currDay= dayIndex;
				// The following if statement checks to see if firstDayOfTheWeek has been changed to 7
				if (firstDayOfTheWeek==7) {
					// Days past Saturday wrap around to Sunday.
					if (currDay!=7) {
							currDay = ((currDay % 8) == 7) ? 7:(currDay % 8) + 1;	
					}
				}
				else
				{
				//adjust currDay
				currDay= ((currDay % 8)==0) ? 1:currDay % 8;
				}
			
			String sdn = (String)sDays[currDay];
			dayIndex ++ ;
		
      out.write("\n        aMonth[0][dayofweek++] = \"");
      out.print(sdn);
      out.write("\";\n    ");
      
	         }
        
  
      out.write("\n    }\n    for (d = (iDayOfFirst +");
      // (first-1)*6 equals -(first-1) modulo 7, so it rotates getDay into the locale's columns;
      // with Monday first the offset is 6 and a month starting on Monday (1) fills from column 0.
      // With Saturday first, 36 plus Saturday's 6 is 42, which also lands in column 0.
      out.print((firstDayOfTheWeek-1)*6);
      out.write(") % 7; d < 7; d++)\n    {\n        aMonth[1][d] = iVarDate;\n        iVarDate++;\n    }\n    for (w = 2; w < 7; w++)\n    {\n        for (d = 0; d < 7; d++)\n        {\n            if (iVarDate <= iDaysInMonth)\n            {\n                aMonth[w][d] = iVarDate;\n                iVarDate++;\n            }\n        }\n    }\n    return aMonth;\n}\n\n\n");
  
		    // Builds a comma-separated list of sixty quoted, locale-formatted numbers, 0 to 59, so
		    // script code can show digits in the user's number system.
		    NumberFormat localeNumberFormat = NumberFormat.getInstance(localTmp);
            StringBuffer localeNumbers = new StringBuffer(250);
            for(int iSec=0;iSec<=59;iSec++){
                String containSec = "\"" + localeNumberFormat.format(iSec) +"\",";
                localeNumbers.append(containSec);
            }
            // Drops the trailing comma left by the last append; the loop always adds sixty
            // entries, so there is always one to remove.
            String localnumbers = localeNumbers.toString().substring(0,localeNumbers.length()-1);
            
  
      out.write("\n\nvar localNumbers = new Array ( ");
      out.print(localnumbers);
      out.write(" );\n\n");
  
		    String[] sMonths = formatSymbols.getMonths();
            StringBuffer monthNames = new StringBuffer(250);
            for(int iMon=0;iMon<sMonths.length;iMon++){
                String StrMon = sMonths[iMon];
                monthNames.append("\"").append(StrMon).append("\",");
            }
            // Same trailing-comma trim as above; entries follow getMonths order, so index 0 is the
            // first month.
            String monthName = monthNames.toString().substring(0,monthNames.length()-1);
            
  
      out.write("\nvar iVarMonths =new Array (");
      out.print(monthName);
      out.write(");\n\n");
    } catch (Throwable t) {
      // Discards partly written script so the error page is not appended to half a response.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      javax.servlet.jsp.tagext.Tag t;
      // Releases any tag handlers pushed during the request before the page context goes back to
      // the factory.
      while ( !_jspx_iks.empty() && (t = (javax.servlet.jsp.tagext.Tag)_jspx_iks.pop()) != null) {
          t.release();
      }
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
