// Stand-in for the OASIS WSRP v1 service description of a producer.
package oasis.names.tc.wsrp.v1.types;

/**
 * Keeps only two fields; the WSRP v1 type also carries requiresInitCookie, locales and more.
 */
public class ServiceDescription {

  private boolean _requiresRegistration;
  private PortletDescription[] _offeredPortlets;

  public ServiceDescription() {
  }

  public boolean isRequiresRegistration() {
    return _requiresRegistration;
  }

  public void setRequiresRegistration(boolean requiresRegistration_) {
    _requiresRegistration = requiresRegistration_;
  }

  public PortletDescription[] getOfferedPortlets() {
    return _offeredPortlets;
  }

  public void setOfferedPortlets(PortletDescription[] offeredPortlets_) {
    _offeredPortlets = offeredPortlets_;
  }
}
