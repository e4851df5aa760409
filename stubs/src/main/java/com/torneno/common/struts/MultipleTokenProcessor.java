// Stand-in for the platform's processor of the "$token" request parameter, of which a session may hold many at once.
package com.torneno.common.struts;

import java.security.SecureRandom;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public final class MultipleTokenProcessor {

  /** The request parameter that carries a token. */
  public static final String TOKEN_PARAMETER = "$token";

  private static final String SESSION_KEY = MultipleTokenProcessor.class.getName() + ".TOKENS";
  private static final int MAX_TOKENS = 500;
  private static final MultipleTokenProcessor INSTANCE = new MultipleTokenProcessor();

  private final SecureRandom random = new SecureRandom();

  private MultipleTokenProcessor() {
  }

  public static MultipleTokenProcessor getInstance() {
    return INSTANCE;
  }

  /**
   * Creates a new token and keeps it in the session until it is used. The oldest tokens are
   * dropped once the session holds too many.
   */
  public String generateToken(HttpServletRequest request) {
    byte[] bytes = new byte[16];
    random.nextBytes(bytes);
    StringBuilder token = new StringBuilder(32);
    for (byte b : bytes) {
      token.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
    }
    HttpSession session = request.getSession();
    synchronized (session) {
      Set<String> tokens = getTokens(session);
      tokens.add(token.toString());
      Iterator<String> oldest = tokens.iterator();
      while (tokens.size() > MAX_TOKENS && oldest.hasNext()) {
        oldest.next();
        oldest.remove();
      }
    }
    return token.toString();
  }

  /**
   * True when the request's "$token" is one this session was given; with reset, the token is
   * used up.
   */
  public boolean isTokenValid(HttpServletRequest request, boolean reset) {
    String token = request.getParameter(TOKEN_PARAMETER);
    HttpSession session = request.getSession(false);
    if (token == null || session == null) {
      return false;
    }
    synchronized (session) {
      Set<String> tokens = getTokens(session);
      return reset ? tokens.remove(token) : tokens.contains(token);
    }
  }

  @SuppressWarnings("unchecked")
  private static Set<String> getTokens(HttpSession session) {
    Set<String> tokens = (Set<String>) session.getAttribute(SESSION_KEY);
    if (tokens == null) {
      tokens = new LinkedHashSet<String>();
      session.setAttribute(SESSION_KEY, tokens);
    }
    return tokens;
  }
}
