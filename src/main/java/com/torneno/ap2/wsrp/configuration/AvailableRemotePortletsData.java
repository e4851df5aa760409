package com.torneno.ap2.wsrp.configuration;

import com.torneno.ap2.wsrp.consumer.WSRPPortletRegistrationUtil;
import com.torneno.asi.components.browse.BrowseForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.services.ServiceContext;

import java.net.URLDecoder;

import oasis.names.tc.wsrp.v1.types.PortletDescription;
import oasis.names.tc.wsrp.v1.types.ServiceDescription;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.wsrp4j.commons.consumer.interfaces.producer.Producer;

/**
 * This class implements the getList(...) method used in populating the AvailableRemotePortlets grid.  It makes a WSRP call to the configured producer 
 * and retrieves a list of available Portlets.
 */
public class AvailableRemotePortletsData extends GridListData {

  // Logging Utility 
  private static final Logger LOG = Logger.getLogger(AvailableRemotePortletsData.class);

  /**
   * This method connects to the WSRP Service, gets a list of WSRP PortletDescriptions, and returns those
   * descriptions in the form of an array of RemotePortletDescription instances.
   * 
   * @param sc_ ServiceContext
   * @param f_ Form
   * @return Array of Portlet descriptions (RemotePortletDescription)
   * @throws WebComponentException when an error occurs
   */
  @SuppressWarnings("unchecked")
  public Object[] getList(ServiceContext sc_, ActionForm f_) throws WebComponentException {
    // The grid form must be a BrowseForm; its root node id carries the URL-encoded producer URL.
    BrowseForm bf = (BrowseForm) (Object) f_;

    // Not using WSRPAdminForm because we need to use BrowseGrid for filtering
    String url = bf.getRootNodeId();

    // Decoding turns "%2F" back into "/" and so on; a bad encoding or failed lookup is wrapped as
    // WebComponentException below.
    try {
      // Decode the URL and refresh Service
      url = URLDecoder.decode(url, "UTF-8");
      LOG.debug("Trying to access Portlets at: " + url);
      Producer producer = WSRPPortletRegistrationUtil.getProducer(url, sc_);

      // Get the service description and return
      ServiceDescription sd = producer.getServiceDescription(true);
      PortletDescription[] remotePortlets = sd.getOfferedPortlets();
      // One wrapper per offered portlet, in the producer's order; a null offered-portlet array
      // throws and is reported like any other failure.
      RemotePortletDescription[] descriptions = new RemotePortletDescription[remotePortlets.length];
      for (int i = 0; i < remotePortlets.length; i++) {
        descriptions[i] = new RemotePortletDescription(remotePortlets[i]);
      }
      return descriptions;
    } catch (Exception e) {
      LOG.error("Error while retrieving remote portlets", e);
      // Only the message is passed on; the full cause is in the log entry above.
      throw new WebComponentException(e.getMessage());
    }
  }

}
