// Stand-in for the platform's service that stores discussion message bodies.
package com.torneno.suiteapi.forums;

public interface DiscussionBodyService {

  /**
   * Returns the body kept at the location a Message names.
   */
  String readBody(String bodyLocation);
}
