// Stand-in for the platform's mapping of a report format token to a value type.
package com.torneno.process.analytics2.config;

public class TokenMapping {
  private String name;
  /** 1 integer, 2 decimal, anything else text. */
  private Long typedVariable;

  public TokenMapping() {
  }

  public TokenMapping(String name, Long typedVariable) {
    this.name = name;
    this.typedVariable = typedVariable;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Long getTypedVariable() {
    return typedVariable;
  }

  public void setTypedVariable(Long typedVariable) {
    this.typedVariable = typedVariable;
  }
}
