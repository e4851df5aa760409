// Stand-in for the platform's dispatching action base: runs the method named by a request parameter.
package com.torneno.ac.actions.framework;

import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The request parameter named by the mapping's parameter names a public method
 * (ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse, XxxService). The service
 * is the one ServiceLocator.getXxxService(ServiceContext) hands out for the user.
 */
public abstract class DispatchServiceAction extends ServiceAction {

  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    String name = request.getParameter(mapping.getParameter());
    Method method = findMethod(name);
    if (method == null) {
      throw new ServletException("No dispatch method '" + name + "' in " + getClass().getName());
    }
    Class<?> serviceType = method.getParameterTypes()[4];
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    Object service = ServiceLocator.class.getMethod("get" + serviceType.getSimpleName(), ServiceContext.class)
        .invoke(null, sc);
    try {
      return (ActionForward) method.invoke(this, mapping, form, request, response, service);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      throw cause instanceof Exception ? (Exception) cause : e;
    }
  }

  private Method findMethod(String name) {
    if (name == null) {
      return null;
    }
    for (Method m : getClass().getMethods()) {
      Class<?>[] p = m.getParameterTypes();
      if (m.getName().equals(name) && p.length == 5 && p[0] == ActionMapping.class && p[1] == ActionForm.class
          && p[2] == HttpServletRequest.class && p[3] == HttpServletResponse.class
          && ActionForward.class.isAssignableFrom(m.getReturnType())) {
        return m;
      }
    }
    return null;
  }
}
