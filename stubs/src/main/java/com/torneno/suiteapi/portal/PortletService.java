// Stand-in for the platform's portlet service interface.
package com.torneno.suiteapi.portal;

import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.InvalidAnonymousUserException;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.common.exceptions.InvalidPortletTypeException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PortletSharingException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import java.util.Map;

public interface PortletService {
  /** findPortlets state: active portlets only. */
  Integer ACTIVE_PORTLET = Integer.valueOf(0);
  /** findPortlets state: active and deactivated portlets. */
  Integer ACTIVE_AND_DEACTIVATED_PORTLET = Integer.valueOf(1);
  /** findPortlets sharing flag: shared portlets only. */
  Integer SHARED_PORTLET = Integer.valueOf(2);

  Portlet getPortlet(Long portletId) throws PrivilegeException, InvalidPortletException;

  Long createPortlet(Portlet portlet) throws PortletSharingException, InvalidPortletTypeException, DuplicateUuidException;

  Long[] createPortlets(Portlet[] portlets) throws PortletSharingException, InvalidPortletTypeException, DuplicateUuidException;

  void updatePortlet(Portlet portlet) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException,
      PortletSharingException, InvalidPortletException, InvalidPortletTypeException;

  void updatePortletParameters(Long portletId, Map<String, ?> parameters) throws InvalidUserException, PrivilegeException,
      InvalidPortletException;

  PortalRoleMap getRoleMapForPortlet(Long portletId) throws PrivilegeException, InvalidPortletException;

  void setRoleMapForPortlet(Long portletId, PortalRoleMap roleMap) throws InvalidUserException, PrivilegeException,
      InvalidPortletException;

  /**
   * Portlets whose name matches the keyword, shareable ones when sharedFlag is SHARED_PORTLET, in the
   * given state; cid and pageId narrow the search to a community and a page.
   */
  Portlet[] findPortlets(String cid, String keyword, Long pageId, Integer sharedFlag, Integer state);
}
