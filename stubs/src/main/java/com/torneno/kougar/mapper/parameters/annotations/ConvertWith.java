// Stand-in for the platform's annotation naming the converter of a service method parameter.
package com.torneno.kougar.mapper.parameters.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ConvertWith {
  Class<?> value();
}
