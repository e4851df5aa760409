// Stand-in for the platform's annotation naming the HTTP methods an action accepts.
package com.torneno.common.struts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SupportedHttpMethods {

  Method[] value();

  enum Method {
    GET, POST
  }
}
