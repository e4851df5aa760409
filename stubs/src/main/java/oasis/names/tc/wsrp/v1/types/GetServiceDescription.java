// Stand-in for the OASIS WSRP v1 request for a producer's service description.
package oasis.names.tc.wsrp.v1.types;

/**
 * Equality here is object identity, unlike the library bean, which compares its fields.
 */
public class GetServiceDescription {

  private RegistrationContext _registrationContext;
  private String[] _desiredLocales;

  public GetServiceDescription() {
  }

  public RegistrationContext getRegistrationContext() {
    return _registrationContext;
  }

  public void setRegistrationContext(RegistrationContext registrationContext_) {
    _registrationContext = registrationContext_;
  }

  public String[] getDesiredLocales() {
    return _desiredLocales;
  }

  public void setDesiredLocales(String[] desiredLocales_) {
    _desiredLocales = desiredLocales_;
  }
}
