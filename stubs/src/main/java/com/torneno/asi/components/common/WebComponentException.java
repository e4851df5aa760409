// Stand-in for the platform's checked exception of web components (grids, trees).
package com.torneno.asi.components.common;

public class WebComponentException extends Exception {

  public WebComponentException(String message) {
    super(message);
  }
}
