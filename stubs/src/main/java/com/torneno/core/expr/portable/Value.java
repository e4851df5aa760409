// Stand-in for the platform's expression value: a Java value with its type.
package com.torneno.core.expr.portable;

public class Value<T> {
  private final Type<T> type;
  private final T value;

  public Value(Type<T> type, T value) {
    this.type = type;
    this.value = value;
  }

  public Type<T> getType() {
    return type;
  }

  public T getValue() {
    return value;
  }

  public String toString() {
    return String.valueOf(value);
  }
}
