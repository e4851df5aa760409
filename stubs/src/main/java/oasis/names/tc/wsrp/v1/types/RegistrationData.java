// Stand-in for the OASIS WSRP v1 registration data a consumer sends to a producer.
package oasis.names.tc.wsrp.v1.types;

/**
 * Equality and hash code here come from object identity, so two registrations with the same fields
 * are unequal, unlike the library bean, which compares every field, the arrays element by element.
 */
public class RegistrationData {

  private String _consumerName;
  private String _consumerAgent;
  private boolean _methodGetSupported;
  private String[] _consumerModes;
  private String[] _consumerWindowStates;
  private String[] _consumerUserScopes;
  private String[] _customUserProfileData;
  private Property[] _registrationProperties;
  private Extension[] _extensions;

  public RegistrationData() {
  }

  public RegistrationData(String consumerName_, String consumerAgent_, boolean methodGetSupported_,
      String[] consumerModes_, String[] consumerWindowStates_, String[] consumerUserScopes_,
      String[] customUserProfileData_, Property[] registrationProperties_,
      Extension[] extensions_) {
    _consumerName = consumerName_;
    _consumerAgent = consumerAgent_;
    _methodGetSupported = methodGetSupported_;
    _consumerModes = consumerModes_;
    _consumerWindowStates = consumerWindowStates_;
    _consumerUserScopes = consumerUserScopes_;
    _customUserProfileData = customUserProfileData_;
    _registrationProperties = registrationProperties_;
    _extensions = extensions_;
  }

  public String getConsumerName() {
    return _consumerName;
  }

  public void setConsumerName(String consumerName_) {
    _consumerName = consumerName_;
  }

  public String getConsumerAgent() {
    return _consumerAgent;
  }

  public void setConsumerAgent(String consumerAgent_) {
    _consumerAgent = consumerAgent_;
  }

  public boolean isMethodGetSupported() {
    return _methodGetSupported;
  }

  public void setMethodGetSupported(boolean methodGetSupported_) {
    _methodGetSupported = methodGetSupported_;
  }

  public String[] getConsumerModes() {
    return _consumerModes;
  }

  public void setConsumerModes(String[] consumerModes_) {
    _consumerModes = consumerModes_;
  }

  public String[] getConsumerWindowStates() {
    return _consumerWindowStates;
  }

  public void setConsumerWindowStates(String[] consumerWindowStates_) {
    _consumerWindowStates = consumerWindowStates_;
  }

  public String[] getConsumerUserScopes() {
    return _consumerUserScopes;
  }

  public void setConsumerUserScopes(String[] consumerUserScopes_) {
    _consumerUserScopes = consumerUserScopes_;
  }

  public String[] getCustomUserProfileData() {
    return _customUserProfileData;
  }

  public void setCustomUserProfileData(String[] customUserProfileData_) {
    _customUserProfileData = customUserProfileData_;
  }

  public Property[] getRegistrationProperties() {
    return _registrationProperties;
  }

  public void setRegistrationProperties(Property[] registrationProperties_) {
    _registrationProperties = registrationProperties_;
  }

  public Extension[] getExtensions() {
    return _extensions;
  }

  public void setExtensions(Extension[] extensions_) {
    _extensions = extensions_;
  }
}
