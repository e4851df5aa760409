// Stand-in for a remote WSRP producer: its offered portlets and their markup, read from the description document at an endpoint address.
package oasis.names.tc.wsrp.v1.bind;

import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import oasis.names.tc.wsrp.v1.types.GetMarkup;
import oasis.names.tc.wsrp.v1.types.LocalizedString;
import oasis.names.tc.wsrp.v1.types.MarkupResponse;
import oasis.names.tc.wsrp.v1.types.MarkupType;
import oasis.names.tc.wsrp.v1.types.PortletDescription;
import oasis.names.tc.wsrp.v1.types.ServiceDescription;

/**
 * The document lists the handles under "portlets"; each handle has title, description, modes and
 * markup entries. It is read again on every call, so a changed document shows at once.
 */
public class ProducerDocument {

  private final URL _endpoint;

  public ProducerDocument(URL endpoint) {
    _endpoint = endpoint;
  }

  Properties read() throws RemoteException {
    Properties p = new Properties();
    try (InputStream in = _endpoint.openStream()) {
      p.load(in);
    } catch (Exception e) {
      throw new RemoteException("The producer at " + _endpoint + " did not answer", e);
    }
    return p;
  }

  public ServiceDescription getServiceDescription() throws RemoteException {
    Properties p = read();
    List<PortletDescription> offered = new ArrayList<PortletDescription>();
    for (String handle : p.getProperty("portlets", "").split(",")) {
      handle = handle.trim();
      if (handle.length() == 0) {
        continue;
      }
      PortletDescription pd = new PortletDescription();
      pd.setPortletHandle(handle);
      pd.setTitle(text(p.getProperty(handle + ".title")));
      pd.setDescription(text(p.getProperty(handle + ".description")));
      MarkupType mt = new MarkupType();
      mt.setMimeType("text/html");
      mt.setModes(p.getProperty(handle + ".modes", "wsrp:view").split("\\s*,\\s*"));
      mt.setWindowStates(new String[] {"wsrp:normal"});
      pd.setMarkupTypes(new MarkupType[] {mt});
      offered.add(pd);
    }
    ServiceDescription sd = new ServiceDescription();
    sd.setOfferedPortlets(offered.toArray(new PortletDescription[0]));
    return sd;
  }

  /**
   * The portlet's markup with the mode, window state and navigational state of the request filled
   * in; a handle the document does not offer, or a mode the portlet does not have, is refused.
   */
  public MarkupResponse getMarkup(GetMarkup request) throws RemoteException {
    Properties p = read();
    String handle = request.portletHandle();
    String markup = p.getProperty(handle + ".markup");
    if (markup == null) {
      throw new RemoteException("The producer at " + _endpoint + " offers no portlet " + handle);
    }
    if (!Arrays.asList(p.getProperty(handle + ".modes", "wsrp:view").split("\\s*,\\s*")).contains(request.mode())) {
      throw new RemoteException("The portlet " + handle + " has no mode " + request.mode());
    }
    String nav = request.navigationalState() == null ? "" : request.navigationalState();
    return new MarkupResponse(markup.replace("{mode}", request.mode()).replace("{windowState}", request.windowState())
        .replace("{navigationalState}", nav.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")));
  }

  private static LocalizedString text(String value) {
    if (value == null) {
      return null;
    }
    LocalizedString s = new LocalizedString();
    s.setValue(value);
    return s;
  }
}
