package com.torneno.ap2;

import com.torneno.common.I18nUtils;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.portal.SiteLocaleSettings;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Displays the Login Page.
 */
public class LoginPageAction extends BaseViewAction {

  /**
   * Log4J Object for this class
   */
  private static final Logger LOG = Logger.getLogger(LoginPageAction.class);

  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    HttpSession session = request.getSession();
    // The stored session locale is reused, unless a locale parameter is present, even an empty
    // one. That forces the choice to be made again.
    Locale usersLocale = LocaleUtils.getCurrentLocale(session);

    // if we don't already know the user's locale, or a locale was
    // requested, determine which one should be used at this time.
    if (usersLocale == null || request.getParameter("locale") != null) {
      ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
      GlobalizationService gs = ServiceLocator.getGlobalizationService(sc);
      SiteLocaleSettings siteLocaleSettings = gs.getSiteLocaleSettings();

      Locale theLocale = getPreferredLocale(request, siteLocaleSettings);

      // Stores the choice as the JSTL fmt locale for the whole session.
      Config.set(session, Config.FMT_LOCALE, theLocale);

      // A failure here is only logged. The locale and direction are still set.
      try {
        I18nUtils.addEnabledLocalesToSession(request.getSession());
      } catch (Exception e) {
        LOG.error("Unable to add enabled locales to session.", e);
      }
      
      // Add direction of the locale to the session.
      session.setAttribute("LOCALE_RENDERING_DIRECTION", I18nUtils.getDirectionality(theLocale));
    }

    return mapping.findForward("success");
  }

  /**
   * Precedence: the sitewide primary locale, then a non-blank locale parameter, then the request
   * locale, then the site primary. Whatever is picked is replaced by the primary if it is not
   * enabled.
   */
  private Locale getPreferredLocale(HttpServletRequest request, SiteLocaleSettings siteLocaleSettings) {
    Locale locale = null;
    String localeParam = request.getParameter("locale");
    Locale requestLocale = request.getLocale();

    if (siteLocaleSettings != null && siteLocaleSettings.isSitewideLocale()) {
      // A sitewide locale has been set by the portal admin. Always use
      // this over the other suggestions.
      locale = siteLocaleSettings.getPrimaryLocale();
    } else if (localeParam != null && localeParam.trim().length() != 0) {
      // Build the locale object from the param
      locale = LocaleUtils.getLocale(localeParam);
    } else if (requestLocale != null) {
      // Use the request's locale.
      locale = requestLocale;
    } else
    {
      // Use the site's primary locale:
      if (siteLocaleSettings == null)
        throw new NullPointerException("siteLocaleSettings is null");

      locale = siteLocaleSettings.getPrimaryLocale();
    }

    // The primary locale used as the fallback is not checked again. Missing settings at this point
    // throw NullPointerException.
    if (!I18nUtils.isLocaleEnabled(siteLocaleSettings, locale)) {
      if (siteLocaleSettings == null)
        throw new NullPointerException("siteLocaleSettings is null");

      // The locale we have chosen is not enabled. Fall back to
      // the primary locale.
      locale = siteLocaleSettings.getPrimaryLocale();
    }
    return locale;
  }
}
