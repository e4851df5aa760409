// Stand-in for the platform's leader message portlet service interface.
package com.torneno.suiteapi.portal.portlets.leadermessage;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;

public interface LeaderMessageService {
  /** The portlet's messages in order; the results are a LeaderMessage[]. */
  ResultPage getLeaderMessagesPage(Long portletId, int startIndex, int batchSize) throws InvalidPortletException;

  /** Appends the message to the portlet and returns its new id. */
  Long createLeaderMessage(Long portletId, LeaderMessage message) throws InvalidPortletException;

  void updateLeaderMessage(LeaderMessage message) throws InvalidLeaderMessageException;

  void deleteLeaderMessage(Long messageId) throws InvalidLeaderMessageException;

  /** Moves the message by a relative offset among the portlet's messages. */
  void shiftLeaderMessage(Long messageId, int offset) throws InvalidLeaderMessageException;
}
