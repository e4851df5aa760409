// Stand-in for the OASIS WSRP v1 registration context a producer hands to a registered consumer.
package oasis.names.tc.wsrp.v1.types;

/**
 * Equality here is object identity, unlike the library bean, which compares the handle, state
 * bytes and extensions.
 */
public class RegistrationContext {

  private String _registrationHandle;
  private byte[] _registrationState;
  private Extension[] _extensions;

  public RegistrationContext() {
  }

  public RegistrationContext(String registrationHandle_, byte[] registrationState_,
      Extension[] extensions_) {
    _registrationHandle = registrationHandle_;
    _registrationState = registrationState_;
    _extensions = extensions_;
  }

  public String getRegistrationHandle() {
    return _registrationHandle;
  }

  public void setRegistrationHandle(String registrationHandle_) {
    _registrationHandle = registrationHandle_;
  }

  public byte[] getRegistrationState() {
    return _registrationState;
  }

  public void setRegistrationState(byte[] registrationState_) {
    _registrationState = registrationState_;
  }

  public Extension[] getExtensions() {
    return _extensions;
  }

  public void setExtensions(Extension[] extensions_) {
    _extensions = extensions_;
  }
}
