// Stand-in for the OASIS WSRP v1 named property.
package oasis.names.tc.wsrp.v1.types;

/**
 * Equality here is object identity, unlike the library bean, which compares fields.
 */
public class Property {

  private String _name;
  private String _lang;
  private String _stringValue;

  public Property() {
  }

  public String getName() {
    return _name;
  }

  public void setName(String name_) {
    _name = name_;
  }

  public String getLang() {
    return _lang;
  }

  public void setLang(String lang_) {
    _lang = lang_;
  }

  public String getStringValue() {
    return _stringValue;
  }

  public void setStringValue(String stringValue_) {
    _stringValue = stringValue_;
  }
}
