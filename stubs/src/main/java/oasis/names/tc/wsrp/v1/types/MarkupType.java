// Stand-in for the OASIS WSRP v1 markup type (the modes a portlet offers for a MIME type).
package oasis.names.tc.wsrp.v1.types;

public class MarkupType {

  private String _mimeType;
  private String[] _modes;
  private String[] _windowStates;

  public MarkupType() {
  }

  public String getMimeType() {
    return _mimeType;
  }

  public void setMimeType(String mimeType_) {
    _mimeType = mimeType_;
  }

  public String[] getModes() {
    return _modes;
  }

  public void setModes(String[] modes_) {
    _modes = modes_;
  }

  public String[] getWindowStates() {
    return _windowStates;
  }

  public void setWindowStates(String[] windowStates_) {
    _windowStates = windowStates_;
  }
}
