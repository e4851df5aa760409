// Stand-in for the platform's content type filter.
package com.torneno.suiteapi.content;

public class ContentFilter {

  /**
   * A bit mask of the content types that pass; 255 lets every type through.
   */
  private int _typeMask;

  public ContentFilter(int typeMask_) {
    _typeMask = typeMask_;
  }

  public int getTypeMask() {
    return _typeMask;
  }

  public void setTypeMask(int typeMask_) {
    _typeMask = typeMask_;
  }
}
