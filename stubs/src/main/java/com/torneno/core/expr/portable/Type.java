// Stand-in for the platform's expression data type, with its null value and conversions.
package com.torneno.core.expr.portable;

import com.torneno.services.ServiceContext;
import com.torneno.type.AppianTypeLong;

public class Type<T> {
  /** Text; its null value is the empty string. */
  public static final Type<String> STRING = new Type<String>(AppianTypeLong.STRING, "");

  private final Long id;
  private final T nullValue;

  public Type(Long id, T nullValue) {
    this.id = id;
    this.nullValue = nullValue;
  }

  public Long getTypeId() {
    return id;
  }

  public Value<T> valueOf(T value) {
    return new Value<T>(this, value);
  }

  public Value<T> getNull() {
    return new Value<T>(this, nullValue);
  }

  /**
   * The value as this type: unchanged when it already is, as text for the text type (a missing
   * value gives the null value); other conversions are not supported.
   */
  @SuppressWarnings("unchecked")
  public Value<T> cast(Value<?> value, ServiceContext sc) {
    if (value == null || value.getValue() == null) {
      return getNull();
    }
    if (equals(value.getType())) {
      return (Value<T>) value;
    }
    if (AppianTypeLong.STRING.equals(id)) {
      return valueOf((T) String.valueOf(value.getValue()));
    }
    throw new IllegalArgumentException("Cannot cast " + value + " to type " + id);
  }

  public boolean equals(Object o) {
    return o instanceof Type && id != null && id.equals(((Type<?>) o).id);
  }

  public int hashCode() {
    return id == null ? 0 : id.hashCode();
  }

  public String toString() {
    return "Type[" + id + "]";
  }
}
