/*
 * Guards portlet creation and update so that only callers with the designer role or system
 * administrators can make a portlet shareable. The check reads the current Spring security context
 * and runs before the backing service is called, so a refusal leaves nothing stored. On create,
 * any shareable portlet from another caller is refused. On update, such a caller may keep a
 * portlet shareable only if the stored copy is already shareable. The portlet is then passed
 * unchanged to the backing portlet service.
 */
package com.torneno.ap2.service;

import com.torneno.kougar.services.HybridServiceJavaComponent;
import com.torneno.security.auth.SecurityContext;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ContextSensitiveService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.InvalidAnonymousUserException;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.common.exceptions.InvalidPortletTypeException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PortletSharingException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.Portlet;
import com.torneno.suiteapi.portal.PortletService;

public class PortletServiceJavaImpl implements HybridServiceJavaComponent<PortletService>, ContextSensitiveService {

  private ServiceContext serviceContext;
  private PortletService kougarService;

  public void setServiceContext(ServiceContext serviceContext) {
    this.serviceContext = serviceContext;
  }

  @Override
  public void setKougarService(PortletService kougarService) {
    this.kougarService = kougarService;
  }
  
  public void updatePortlet(Portlet portlet_) throws IllegalArgumentException, InvalidAnonymousUserException, InvalidUserException,
      PrivilegeException, PortletSharingException, InvalidPortletException, InvalidPortletTypeException {
    // The check comes before the update, so a refused request never changes the stored portlet.
    preventNonDesignersFromSharingPortlets(portlet_, false);
    kougarService.updatePortlet(portlet_);
  }

  public Long createPortlet(Portlet p_) throws IllegalArgumentException, PortletSharingException, InvalidPortletTypeException, DuplicateUuidException {
    preventNonDesignersFromSharingPortlets(p_, true);
    return kougarService.createPortlet(p_);
  }
  
  /**
   * Disallow non-designers (other than system administrators) from sharing portlets.
   *
   * @param p
   *          which cannot be null
   * @param create
   *          Whether this is a call to {@link #createPortlet(Portlet)}, else it's a call to {@link #updatePortlet(Portlet)} (if this is false,
   *          we'll look up the stored portlet and only allow it if it was already shareable)
   * @throws PortletSharingException
   */
  private void preventNonDesignersFromSharingPortlets(Portlet p, boolean create) throws PortletSharingException {
    // Non-shareable portlets skip the role check, so any caller may create or save an unshared
    // portlet.
    if (p.isShareable()) {
      SecurityContext sec = SpringSecurityContextHelper.getCurrentSecurityContext();
      // Either the designer role or system administrator status is enough to pass.
      if (!sec.getRoles().contains("designer") && !sec.isSysAdmin()) {
        if (create) {
          throw new PortletSharingException("Only designers may share portlets");
        } else {
          try {
            // The stored portlet is fetched by the incoming id, so a caller without the designer
            // role can keep an existing share but cannot turn sharing on.
            Portlet oldPortlet = kougarService.getPortlet(p.getId());
            if (!oldPortlet.isShareable()) {
              throw new PortletSharingException("Only designers may share portlets");
            }
          } catch (PrivilegeException | InvalidPortletException e) {
            // Lookup failures are wrapped as PortletSharingException, so updatePortlet reports
            // them as a sharing refusal.
            throw new PortletSharingException(e);
          }
        }
      }
    }
  }
}
