package com.torneno.ap2.wsrp.consumer.proxyportlet.impl;

import com.torneno.ap2.p.jsr168.Constants;
import com.torneno.ap2.wsrp.commons.consumer.driver.portletdriver.AppianPortletDriverImpl;
import com.torneno.ap2.wsrp.commons.consumer.driver.portletdriver.AppianPortletDriverRegistryImpl;
import com.torneno.ap2.wsrp.consumer.WSRPContext;
import com.torneno.suiteapi.portal.PortletType;

import java.io.IOException;

import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import oasis.names.tc.wsrp.v1.types.GetMarkup;

import org.apache.log4j.Logger;
import org.apache.wsrp4j.commons.consumer.interfaces.consumer.ConsumerEnvironment;
import org.apache.wsrp4j.commons.consumer.interfaces.portlet.WSRPPortlet;
import org.apache.wsrp4j.commons.consumer.interfaces.producer.Producer;
import org.apache.wsrp4j.commons.exception.WSRPException;
import org.apache.wsrp4j.commons.util.Modes;
import org.apache.wsrp4j.commons.util.WindowStates;

/**
 * The JSR-168 portlet "WSRPConsumerProxy" that every WSRP portlet type names: it shows the markup of
 * the remote portlet of the type the portal hands it (its producer id and portlet handle), in the
 * WSRP mode and window state of the request, with a link to its other mode when the type is
 * editable; the render parameter "wsrp-navigationalState" is passed on.
 */
public class AppianProxyPortlet extends GenericPortlet {

  private static final Logger LOG = Logger.getLogger(AppianProxyPortlet.class);

  private static final ConsumerEnvironment CONSUMER_ENVIRONMENT = new ConsumerEnvironment() {
  };

  protected void doDispatch(RenderRequest q_, RenderResponse r_) throws PortletException, IOException {
    WSRPContext ctx = new WSRPContext();
    ctx.setPortletConfig(getPortletConfig());
    ctx.setPortletRequest(q_);
    ctx.setPortletResponse(r_);
    WSRPContext.setCurrentInstance(ctx);
    try {
      PortletType pt = (PortletType) q_.getAttribute(Constants.PORTAL_ATTRIBUTE_PORTLET_TYPE);
      final String handle = pt.getStringExtension("wsrpPortletHandle");
      final Object producerId = pt.getExtension("wsrpProducerId");
      Producer producer = AppianProducerRegistryImpl.getInstance().getProducer(producerId.toString());
      WSRPPortlet portlet = new WSRPPortlet() {
        public Object getPortletKey() {
          return producerId + ":" + handle;
        }
      };
      AppianPortletDriverImpl driver = (AppianPortletDriverImpl) AppianPortletDriverRegistryImpl
          .getInstance(CONSUMER_ENVIRONMENT).getPortletDriver(portlet);
      GetMarkup request = new GetMarkup(handle, Modes.getWsrpModeFromJsrPortletMode(q_.getPortletMode()).getValue(),
          WindowStates.getWsrpStateFromJsrPortletState(q_.getWindowState()).getValue(),
          q_.getParameter("wsrp-navigationalState"));
      r_.setContentType("text/html");
      r_.getWriter().write(driver.getMarkup(producer, request));
      // An editable remote portlet is switched between its view and edit modes by the portal.
      if (Boolean.TRUE.equals(pt.getEditable())) {
        PortletURL other = r_.createRenderURL();
        other.setPortletMode(PortletMode.EDIT.equals(q_.getPortletMode()) ? PortletMode.VIEW : PortletMode.EDIT);
        r_.getWriter().write("<p><a href=\"" + other.toString().replace("&", "&amp;") + "\">"
            + (PortletMode.EDIT.equals(q_.getPortletMode()) ? "View" : "Edit") + "</a></p>");
      }
    } catch (WSRPException e) {
      LOG.error("The remote portlet could not be shown", e);
      throw new PortletException(e.getMessage(), e);
    } finally {
      WSRPContext.clearCurrentInstance();
    }
  }
}
