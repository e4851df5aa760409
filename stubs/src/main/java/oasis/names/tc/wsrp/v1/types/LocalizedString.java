// Stand-in for the OASIS WSRP v1 localized string.
package oasis.names.tc.wsrp.v1.types;

public class LocalizedString {

  private String _lang;
  private String _value;

  public LocalizedString() {
  }

  public String getLang() {
    return _lang;
  }

  public void setLang(String lang_) {
    _lang = lang_;
  }

  public String getValue() {
    return _value;
  }

  public void setValue(String value_) {
    _value = value_;
  }
}
