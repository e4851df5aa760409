// Stand-in for the platform's list of design validation errors.
package com.torneno.process.design.validation;

import java.util.ArrayList;
import java.util.List;

public class Errors {
  private final List<String> messages = new ArrayList<String>();

  public void add(String message) {
    messages.add(message);
  }

  public boolean isEmpty() {
    return messages.isEmpty();
  }
}
