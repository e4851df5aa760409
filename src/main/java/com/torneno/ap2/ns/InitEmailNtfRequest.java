package com.torneno.ap2.ns;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.globalization.CalendarUtils;
import com.torneno.i18n.LocaleUtils;
import com.torneno.util.TimeZoneUtils;
import com.ibm.icu.text.SimpleDateFormat;

import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Copies the locale, time zone and calendar from URL parameters into the session so JSTL
 * formatting tags in later email requests of this session use them.
 */
public class InitEmailNtfRequest extends BaseViewAction 
{
	private static final String LOG_NAME = InitEmailNtfRequest.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);
	
	// The names SendEmailServiceJavaImpl hands the e-mail's rendering.
	private static final String KEY_LOCALE = "lang";
	private static final String KEY_TIMEZONE = "tz";
	private static final String KEY_CALENDAR = "calendarId";
	
	public ActionForward main(ActionMapping mapping, ActionForm form, 
                              HttpServletRequest request, 
                              HttpServletResponse response) 
	{
		try {
			
			// get the current session
			HttpSession session = request.getSession();  
			
			// set the locale attributes into the session -- this will cause the locale based on the
			// URL parameter to be used for any email requests that use tags.
			String localeId = request.getParameter(KEY_LOCALE);
			Locale currentLocale = LocaleUtils.getLocale(localeId);
			// Config.FMT_LOCALE is the JSTL key that fmt tags read; being session-scoped, it
			// applies to every later request in this session.
			Config.set(session, Config.FMT_LOCALE, currentLocale);  

			// set the timezone attributes into the session -- this will cause the timezone based on the
			// URL parameter to be used for any email requests that use tags.
			String timezoneId = request.getParameter(KEY_TIMEZONE);
			TimeZone currentTimezone = TimeZoneUtils.getTimeZone(timezoneId);
			Config.set(session, Config.FMT_TIME_ZONE, currentTimezone);
	        
			// set the calendar attribute into the session -- this will cause the calendar based on
			// the URL parameter to be used.
			String calendarId = request.getParameter(KEY_CALENDAR);
			// The raw parameter is stored unchecked and may be null.
			session.setAttribute("currentEnabledCalendarID", calendarId);

			// prepare date formatters and set patterns into request as attributes to be used.			
			// tags can then be used directly with these patterns.
			SimpleDateFormat df = null;
			// The cast assumes an ICU SimpleDateFormat; any other formatter throws
			// ClassCastException, which the catch below logs.
			df = (SimpleDateFormat)CalendarUtils.getDateDisplayFormatter(currentLocale, calendarId);
			String dateDisplayPattern = df.toPattern();
			request.setAttribute("dateDisplayPattern", dateDisplayPattern);

			SimpleDateFormat tf = null;
			tf = (SimpleDateFormat)CalendarUtils.getTimeDisplayFormatter(currentLocale, calendarId);
			String timeDisplayPattern = tf.toPattern();
			request.setAttribute("timeDisplayPattern", timeDisplayPattern);
		} catch( Exception e ) {
			// Failures are only logged; attributes set before the failure stay in place.
			LOG.error(e, e);
		}
		
		// always return null for a forward once the work for this action is done
		return null;
	}
}
