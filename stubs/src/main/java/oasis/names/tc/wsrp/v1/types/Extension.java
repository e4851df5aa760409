// Stand-in for the OASIS WSRP v1 extension element.
package oasis.names.tc.wsrp.v1.types;

public class Extension {

  private Object _any;

  public Extension() {
  }

  public Object getAny() {
    return _any;
  }

  public void setAny(Object any_) {
    _any = any_;
  }
}
