// Stand-in for the platform's expression runtime activating a reaction: the reaction of a key, with text parameters.
package com.torneno.core.expr.reaction;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ActivateReaction extends Action {

  private static final Logger LOG = Logger.getLogger(ActivateReaction.class);

  /**
   * Activates, for the signed-in user, the reaction among the Spring context's beans whose key is the
   * parameter "key", with each parameter "param" in turn as a text value, and writes the value it returns.
   * A reaction that refuses its parameters gives 400 with its message; an unknown key is not found.
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    String key = request.getParameter("key");
    String[] texts = request.getParameterValues("param");
    Value[] params = new Value[texts == null ? 0 : texts.length];
    for (int i = 0; i < params.length; i++) {
      params[i] = Type.STRING.valueOf(texts[i]);
    }
    response.setContentType("text/plain");
    for (ReactionFunction reaction : ApplicationContextHolder.getBeansOfType(ReactionFunction.class)) {
      if (reaction.getKey().equals(key)) {
        try {
          response.getWriter().print(reaction.activate(params));
        } catch (IllegalArgumentException e) {
          LOG.info("Reaction " + key + " refused its parameters", e);
          response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
          response.getWriter().print(e.getMessage());
        }
        return null;
      }
    }
    response.setStatus(HttpServletResponse.SC_NOT_FOUND);
    response.getWriter().print("No reaction " + key);
    return null;
  }
}
