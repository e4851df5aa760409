// Stand-in for the platform's discussion forum and message service.
package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.InvalidMessageException;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;

public interface DiscussionMetadataCoreService {

  Forum getForum(Long id) throws InvalidForumException, PrivilegeException;

  /**
   * Returns one forum per id, in the order of the ids.
   */
  Forum[] getForums(Long[] ids);

  Message getMessage(Long id) throws InvalidMessageException, PrivilegeException;

  /**
   * Returns one message per id, in the order of the ids.
   */
  Message[] getMessages(Long[] ids);

  /**
   * Returns the first message of the thread.
   */
  Message getThread(Long threadId) throws InvalidThreadException, PrivilegeException;

  void deleteMessageAndDescendants(Long messageId)
      throws InvalidMessageException, PrivilegeException;

  /**
   * The results are a ForumSummary[] of the given forums that still exist and that the caller
   * may see.
   */
  ResultPage getValidForumSummariesPaging(Long[] forumIds, int startIndex, int batchSize,
      Integer sortProperty, Integer sortOrder);

  /**
   * The results are a Long[] of the ids of the forums related to the given object.
   */
  ResultPage getForumIdsByRelatedPaging(LocalObject related, int startIndex, int batchSize,
      Integer sortProperty);

  /**
   * The results are a ThreadSummary[] of the sponsored threads of the given forums.
   */
  ResultPage getSponsoredThreadSummariesPaging(Long[] forumIds, int startIndex, int batchSize,
      Integer sortColumn, Integer sortOrder);

  /**
   * The results are a Forum[] of the forums the caller subscribed to.
   */
  ResultPage getSubscribedForumsPaging(int startIndex, int batchSize, Integer sortColumn,
      Integer sortOrder);

  void setTimeZone(BackendTimeZoneSimple timeZone);

  /**
   * The results are a ThreadSummary[] of the forum's threads, the latest post first.
   */
  ResultPage getThreadSummariesPaging(Long forumId, int startIndex, int batchSize)
      throws InvalidForumException, PrivilegeException;

  /**
   * The results are a ThreadSummary[] of the threads the caller started in forums the caller may
   * see, the latest post first.
   */
  ResultPage getMyThreadSummariesPaging(int startIndex, int batchSize);

  /**
   * Posts a new thread of the forum (parentId null) or a reply to the message parentId.
   */
  Message createMessage(Long forumId, Long parentId, String subject, String body)
      throws InvalidForumException, InvalidMessageException, PrivilegeException;

  Message updateMessage(Long messageId, String subject, String body)
      throws InvalidMessageException, PrivilegeException;

  Attachment addAttachment(Long messageId, String name, byte[] content)
      throws InvalidMessageException, PrivilegeException;

  /**
   * The attachments of the thread's messages, in the order of the messages.
   */
  Attachment[] getThreadAttachments(Long threadId) throws InvalidThreadException, PrivilegeException;

  /**
   * The stored content of an attachment of a message the caller may see.
   */
  byte[] readAttachment(Long attachmentId) throws InvalidMessageException, PrivilegeException;

  /**
   * The results are a ThreadSummary[] of the threads of the given forums the caller may see that
   * have a message whose subject or body holds the text, ignoring case.
   */
  ResultPage searchThreadSummariesPaging(Long[] forumIds, String text, int startIndex, int batchSize);
}
