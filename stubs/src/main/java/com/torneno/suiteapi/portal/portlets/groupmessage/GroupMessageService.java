// Stand-in for the platform's group message portlet service interface.
package com.torneno.suiteapi.portal.portlets.groupmessage;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;

public interface GroupMessageService {
  /** The portlet's messages not yet expired, in order; the results are a GroupMessage[]. */
  ResultPage getCurrentGroupMessagesPage(Long portletId, int startIndex, int batchSize) throws InvalidPortletException;

  /** The portlet's expired messages; the results are a GroupMessage[]. */
  ResultPage getExpiredGroupMessagesPage(Long portletId, int startIndex, int batchSize) throws InvalidPortletException;

  /** Appends the message to the portlet and returns its new id. */
  Long createGroupMessage(Long portletId, GroupMessage message) throws InvalidPortletException;

  void updateGroupMessage(GroupMessage message) throws InvalidGroupMessageException;

  void deleteGroupMessage(Long messageId) throws InvalidGroupMessageException;

  /** Moves the message by a relative offset among the portlet's messages. */
  void shiftGroupMessage(Long messageId, int offset) throws InvalidGroupMessageException;
}
