/*
 * Loads the page whose id is on the PortalPageForm through the page service and flattens its
 * per-zone portlet arrays into one list for a grid. Portlets keep zone order, then their order
 * within each zone. getParent returns null, so the grid has no parent object.
 */
package com.torneno.ap2.grid;

import com.torneno.ap2.PortalPageForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.Portlet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class PagePortletsGrid extends GridListData {
	@SuppressWarnings("unused")
  private final static String LOG_NAME = PagePortletsGrid.class.getName();
	private final static Logger LOG = Logger.getLogger(LOG_NAME);
	
	public Object [] getList(ServiceContext sc_, ActionForm f_) throws WebComponentException {
		PageService ps = null;
		try {
		  PortalPageForm form = (PortalPageForm) f_;
			Long pageId = new Long(form.get$p());
			ps = ServiceLocator.getPageService(sc_);
			Page page =  ps.getPage(pageId);
			Portlet[][] portlets = page.getPortlets();
			// Only the first zoneCount rows of the portlet matrix are read, so it must have at
			// least that many rows; a null row would fail inside Arrays.asList.
			int zoneCount = page.getZoneCount();
			List allPortlets = new ArrayList();
			for (int i=0;i<zoneCount;i++) {
				allPortlets.addAll(Arrays.asList(portlets[i]));
			}
			return allPortlets.toArray(new Portlet[0]);
		}  catch (Exception e) { 
			// Any failure, including the page lookup, is logged with its stack trace and rethrown
			// as a WebComponentException carrying only the message.
			LOG.error(e,e);
			throw new WebComponentException(e.getMessage());
		}
	}

	public Object getParent(ServiceContext sc_, ActionForm f_) throws WebComponentException {
		return null;
	}
}
