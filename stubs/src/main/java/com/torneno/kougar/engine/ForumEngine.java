// Stand-in for the platform's discussion forums: forums, threads, messages, bodies, attachments and the forums of each portlet.
package com.torneno.kougar.engine;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.InvalidMessageException;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.Attachment;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.ForumSummary;
import com.torneno.suiteapi.forums.Message;
import com.torneno.suiteapi.forums.ThreadSummary;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The locator joins this to the discussion metadata, body and portlet service interfaces. A forum
 * belongs to a group: a public forum is open to every user, the others to the group's members.
 * Authors, the group's administrators and super users change or delete a message. Attachment
 * contents are files in the folder named by the system property forums.attachments.dir (by default
 * forum-attachments under java.io.tmpdir).
 */
public class ForumEngine {

  static final Map<Long, ForumRecord> FORUMS = new LinkedHashMap<Long, ForumRecord>();
  private static final Map<Long, MessageRecord> MESSAGES = new LinkedHashMap<Long, MessageRecord>();
  private static final Map<Long, Attachment> ATTACHMENTS = new LinkedHashMap<Long, Attachment>();
  private static final Map<Long, Long[]> PORTLET_FORUMS = new LinkedHashMap<Long, Long[]>();
  private static final String BODY_PREFIX = "message:";
  private static final Comparator<ThreadSummary> LATEST_FIRST = Listing.<ThreadSummary, Date>by(
      ThreadSummary::getLastPostDate).thenComparing(Listing.by(ThreadSummary::getId)).reversed();
  private static long nextId = 1000;

  private final ServiceContext sc;

  public ForumEngine(ServiceContext sc) {
    this.sc = sc;
  }

  static final class ForumRecord {
    Long id;
    String name;
    String description;
    Long groupId;
    boolean publicForum;
  }

  private static final class MessageRecord {
    Long id;
    Long forumId;
    Long threadId;
    Long parentId;
    int depth;
    String subject;
    String body;
    String author;
    Date posted;
    long order;
  }

  static void addForum(ForumRecord forum) {
    FORUMS.put(forum.id, forum);
    nextId = Math.max(nextId, forum.id.longValue() + 1);
  }

  private String user() {
    return Engines.username(sc);
  }

  private boolean canSee(ForumRecord forum) {
    Directory directory = Directory.get();
    return forum.publicForum || directory.isSuperUser(user()) || directory.isMember(user(), forum.groupId)
        || directory.isGroupAdministrator(user(), forum.groupId);
  }

  private boolean canChange(MessageRecord message) {
    ForumRecord forum = FORUMS.get(message.forumId);
    return user() != null && user().equals(message.author) || Directory.get().isSuperUser(user())
        || Directory.get().isGroupAdministrator(user(), forum.groupId);
  }

  private ForumRecord forum(Long id) throws InvalidForumException, PrivilegeException {
    ForumRecord forum = id == null ? null : FORUMS.get(id);
    if (forum == null) {
      throw new InvalidForumException("No forum with id " + id);
    }
    if (!canSee(forum)) {
      throw new PrivilegeException("The forum " + id + " is not open to " + user());
    }
    return forum;
  }

  private MessageRecord message(Long id) throws InvalidMessageException, PrivilegeException {
    MessageRecord message = id == null ? null : MESSAGES.get(id);
    if (message == null) {
      throw new InvalidMessageException("No message with id " + id);
    }
    if (!canSee(FORUMS.get(message.forumId))) {
      throw new PrivilegeException("The message " + id + " is not open to " + user());
    }
    return message;
  }

  private MessageRecord thread(Long threadId) throws InvalidThreadException, PrivilegeException {
    MessageRecord root = threadId == null ? null : MESSAGES.get(threadId);
    if (root == null || root.depth != 0) {
      throw new InvalidThreadException("No thread with id " + threadId);
    }
    if (!canSee(FORUMS.get(root.forumId))) {
      throw new PrivilegeException("The thread " + threadId + " is not open to " + user());
    }
    return root;
  }

  private static Forum toForum(ForumRecord record) {
    Forum forum = new Forum();
    forum.setId(record.id);
    forum.setName(record.name);
    forum.setDescription(record.description);
    forum.setGroupId(record.groupId);
    forum.setPublicForum(record.publicForum);
    return forum;
  }

  private static Message toMessage(MessageRecord record) {
    Message message = new Message();
    message.setId(record.id);
    message.setForumId(record.forumId);
    message.setThreadId(record.threadId);
    message.setParentId(record.parentId);
    message.setDepth(record.depth);
    message.setSubject(record.subject);
    message.setAuthor(record.author);
    message.setDatePosted(record.posted);
    message.setBodyLocation(BODY_PREFIX + record.id);
    message.setBody(record.body);
    return message;
  }

  /** The thread's messages, each followed by its replies. */
  private static List<MessageRecord> inThread(Long threadId) {
    List<MessageRecord> ordered = new ArrayList<MessageRecord>();
    addWithReplies(MESSAGES.get(threadId), ordered);
    return ordered;
  }

  private static void addWithReplies(MessageRecord message, List<MessageRecord> ordered) {
    ordered.add(message);
    for (MessageRecord reply : new ArrayList<MessageRecord>(MESSAGES.values())) {
      if (message.id.equals(reply.parentId)) {
        addWithReplies(reply, ordered);
      }
    }
  }

  private static ThreadSummary summary(MessageRecord root) {
    List<MessageRecord> messages = inThread(root.id);
    ThreadSummary summary = new ThreadSummary();
    summary.setId(root.id);
    summary.setForumId(root.forumId);
    summary.setForumName(FORUMS.get(root.forumId).name);
    summary.setRootSubject(root.subject);
    summary.setAuthor(root.author);
    summary.setNumberOfMessages(messages.size());
    Message[] beans = new Message[messages.size()];
    Date last = root.posted;
    for (int i = 0; i < beans.length; i++) {
      beans[i] = toMessage(messages.get(i));
      last = last.after(messages.get(i).posted) ? last : messages.get(i).posted;
    }
    summary.setMessages(beans);
    summary.setLastPostDate(last);
    return summary;
  }

  private static ForumSummary forumSummary(ForumRecord forum) {
    ForumSummary summary = new ForumSummary();
    summary.setId(forum.id);
    summary.setName(forum.name);
    summary.setDescription(forum.description);
    int threads = 0;
    for (MessageRecord message : MESSAGES.values()) {
      if (forum.id.equals(message.forumId)) {
        threads += message.depth == 0 ? 1 : 0;
        Date last = summary.getLastPostDate();
        summary.setLastPostDate(last == null || message.posted.after(last) ? message.posted : last);
      }
    }
    summary.setNumberOfThreads(threads);
    return summary;
  }

  public Forum getForum(Long id) throws InvalidForumException, PrivilegeException {
    synchronized (Engines.LOCK) {
      return toForum(forum(id));
    }
  }

  /** Unknown forums and those the caller may not see are left out. */
  public Forum[] getForums(Long[] ids) {
    synchronized (Engines.LOCK) {
      List<Forum> forums = new ArrayList<Forum>();
      for (Long id : ids) {
        ForumRecord forum = FORUMS.get(id);
        if (forum != null && canSee(forum)) {
          forums.add(toForum(forum));
        }
      }
      return forums.toArray(new Forum[forums.size()]);
    }
  }

  public Message getMessage(Long id) throws InvalidMessageException, PrivilegeException {
    synchronized (Engines.LOCK) {
      return toMessage(message(id));
    }
  }

  public Message getThread(Long threadId) throws InvalidThreadException, PrivilegeException {
    synchronized (Engines.LOCK) {
      return toMessage(thread(threadId));
    }
  }

  public void deleteMessageAndDescendants(Long messageId) throws InvalidMessageException, PrivilegeException {
    synchronized (Engines.LOCK) {
      MessageRecord message = message(messageId);
      if (!canChange(message)) {
        throw new PrivilegeException(user() + " may not delete the message " + messageId);
      }
      List<MessageRecord> gone = new ArrayList<MessageRecord>();
      addWithReplies(message, gone);
      for (MessageRecord record : gone) {
        MESSAGES.remove(record.id);
        for (Attachment attachment : new ArrayList<Attachment>(ATTACHMENTS.values())) {
          if (record.id.equals(attachment.getMessageId())) {
            ATTACHMENTS.remove(attachment.getId());
            attachmentFile(attachment.getId()).delete();
          }
        }
      }
    }
  }

  public ResultPage getValidForumSummariesPaging(Long[] forumIds, int startIndex, int batchSize,
      Integer sortProperty, Integer sortOrder) {
    synchronized (Engines.LOCK) {
      List<ForumSummary> summaries = new ArrayList<ForumSummary>();
      for (Long id : forumIds) {
        ForumRecord forum = FORUMS.get(id);
        if (forum != null && canSee(forum)) {
          summaries.add(forumSummary(forum));
        }
      }
      return Listing.page(summaries, forumOrder(sortProperty), sortOrder, startIndex, batchSize, ForumSummary.class);
    }
  }

  private static Comparator<ForumSummary> forumOrder(Integer sortProperty) {
    switch (sortProperty == null ? -1 : sortProperty.intValue()) {
      case 0:
        return Listing.by(ForumSummary::getName);
      case 1:
        return Listing.by(ForumSummary::getDescription);
      case 2:
        return Listing.by(ForumSummary::getNumberOfThreads);
      case 3:
        return Listing.by(ForumSummary::getLastPostDate);
      default:
        return null;
    }
  }

  /** The forums of a group, for a related object of the group type. */
  public ResultPage getForumIdsByRelatedPaging(LocalObject related, int startIndex, int batchSize,
      Integer sortProperty) {
    synchronized (Engines.LOCK) {
      List<Long> ids = new ArrayList<Long>();
      for (ForumRecord forum : FORUMS.values()) {
        if (ObjectTypeMapping.TYPE_GROUP.equals(related.getType()) && forum.groupId.equals(related.getId())
            && canSee(forum)) {
          ids.add(forum.id);
        }
      }
      return Listing.page(ids, null, null, startIndex, batchSize, Long.class);
    }
  }

  public ResultPage getThreadSummariesPaging(Long forumId, int startIndex, int batchSize)
      throws InvalidForumException, PrivilegeException {
    synchronized (Engines.LOCK) {
      forum(forumId);
      List<ThreadSummary> threads = new ArrayList<ThreadSummary>();
      for (MessageRecord message : MESSAGES.values()) {
        if (message.depth == 0 && forumId.equals(message.forumId)) {
          threads.add(summary(message));
        }
      }
      return Listing.page(threads, LATEST_FIRST, null, startIndex, batchSize, ThreadSummary.class);
    }
  }

  public ResultPage getMyThreadSummariesPaging(int startIndex, int batchSize) {
    synchronized (Engines.LOCK) {
      List<ThreadSummary> threads = new ArrayList<ThreadSummary>();
      for (MessageRecord root : MESSAGES.values()) {
        if (root.depth == 0 && root.author.equals(user()) && canSee(FORUMS.get(root.forumId))) {
          threads.add(summary(root));
        }
      }
      return Listing.page(threads, LATEST_FIRST, null, startIndex, batchSize, ThreadSummary.class);
    }
  }

  /** The threads of the given forums that the caller may see, the latest first (sort order 1: the oldest). */
  public ResultPage getSponsoredThreadSummariesPaging(Long[] forumIds, int startIndex, int batchSize,
      Integer sortColumn, Integer sortOrder) {
    synchronized (Engines.LOCK) {
      List<ThreadSummary> threads = new ArrayList<ThreadSummary>();
      for (MessageRecord root : MESSAGES.values()) {
        if (root.depth == 0 && java.util.Arrays.asList(forumIds).contains(root.forumId)
            && canSee(FORUMS.get(root.forumId))) {
          threads.add(summary(root));
        }
      }
      return Listing.page(threads, LATEST_FIRST, sortOrder, startIndex, batchSize, ThreadSummary.class);
    }
  }

  public ResultPage searchThreadSummariesPaging(Long[] forumIds, String text, int startIndex, int batchSize) {
    synchronized (Engines.LOCK) {
      String wanted = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
      List<ThreadSummary> threads = new ArrayList<ThreadSummary>();
      for (MessageRecord root : MESSAGES.values()) {
        ForumRecord forum = FORUMS.get(root.forumId);
        if (root.depth != 0 || !canSee(forum) || !java.util.Arrays.asList(forumIds).contains(root.forumId)
            || wanted.length() == 0) {
          continue;
        }
        for (MessageRecord message : inThread(root.id)) {
          if ((message.subject + " " + message.body).toLowerCase(Locale.ROOT).contains(wanted)) {
            threads.add(summary(root));
            break;
          }
        }
      }
      return Listing.page(threads, null, null, startIndex, batchSize, ThreadSummary.class);
    }
  }

  public Message createMessage(Long forumId, Long parentId, String subject, String body)
      throws InvalidForumException, InvalidMessageException, PrivilegeException {
    synchronized (Engines.LOCK) {
      MessageRecord record = new MessageRecord();
      if (parentId != null && parentId.longValue() > 0) {
        MessageRecord parent = message(parentId);
        record.forumId = parent.forumId;
        record.threadId = parent.threadId;
        record.parentId = parent.id;
        record.depth = parent.depth + 1;
      } else {
        record.forumId = forum(forumId).id;
      }
      record.id = Long.valueOf(nextId++);
      if (record.threadId == null) {
        record.threadId = record.id;
      }
      write(record, subject, body);
      record.author = Engines.knownUser(sc);
      record.posted = new Date();
      MESSAGES.put(record.id, record);
      return toMessage(record);
    }
  }

  public Message updateMessage(Long messageId, String subject, String body)
      throws InvalidMessageException, PrivilegeException {
    synchronized (Engines.LOCK) {
      MessageRecord record = message(messageId);
      if (!canChange(record)) {
        throw new PrivilegeException(user() + " may not change the message " + messageId);
      }
      write(record, subject, body);
      return toMessage(record);
    }
  }

  /** A message needs a subject and a body. */
  private static void write(MessageRecord record, String subject, String body) throws InvalidMessageException {
    if (subject == null || subject.trim().length() == 0 || body == null || body.trim().length() == 0) {
      throw new InvalidMessageException("A message needs a subject and a body");
    }
    record.subject = subject.trim();
    record.body = body;
  }

  public Attachment addAttachment(Long messageId, String name, byte[] content)
      throws InvalidMessageException, PrivilegeException {
    synchronized (Engines.LOCK) {
      MessageRecord message = message(messageId);
      if (!canChange(message)) {
        throw new PrivilegeException(user() + " may not attach to the message " + messageId);
      }
      Attachment attachment = new Attachment();
      attachment.setId(Long.valueOf(nextId++));
      attachment.setMessageId(messageId);
      attachment.setName(new File(name).getName());
      attachment.setSize(content.length);
      try {
        File file = attachmentFile(attachment.getId());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
      } catch (IOException e) {
        throw new IllegalStateException("Cannot store the attachment " + name, e);
      }
      ATTACHMENTS.put(attachment.getId(), attachment);
      return attachment;
    }
  }

  public Attachment[] getThreadAttachments(Long threadId) throws InvalidThreadException, PrivilegeException {
    synchronized (Engines.LOCK) {
      List<Attachment> attachments = new ArrayList<Attachment>();
      for (MessageRecord message : inThread(thread(threadId).id)) {
        for (Attachment attachment : ATTACHMENTS.values()) {
          if (message.id.equals(attachment.getMessageId())) {
            attachments.add(attachment);
          }
        }
      }
      return attachments.toArray(new Attachment[attachments.size()]);
    }
  }

  public byte[] readAttachment(Long attachmentId) throws InvalidMessageException, PrivilegeException {
    synchronized (Engines.LOCK) {
      Attachment attachment = attachmentId == null ? null : ATTACHMENTS.get(attachmentId);
      if (attachment == null) {
        throw new InvalidMessageException("No attachment with id " + attachmentId);
      }
      message(attachment.getMessageId());
      try {
        return Files.readAllBytes(attachmentFile(attachmentId).toPath());
      } catch (IOException e) {
        throw new IllegalStateException("Cannot read the attachment " + attachmentId, e);
      }
    }
  }

  private static File attachmentFile(Long attachmentId) {
    String folder = System.getProperty("forums.attachments.dir",
        new File(System.getProperty("java.io.tmpdir"), "forum-attachments").getPath());
    return new File(folder, String.valueOf(attachmentId));
  }

  public ForumSummary[] getForumSummaries(Long[] forumIds) throws InvalidForumException, PrivilegeException {
    synchronized (Engines.LOCK) {
      ForumSummary[] summaries = new ForumSummary[forumIds.length];
      for (int i = 0; i < forumIds.length; i++) {
        summaries[i] = forumSummary(forum(forumIds[i]));
      }
      return summaries;
    }
  }

  public ThreadSummary getThreadSummary(Long threadId) throws InvalidThreadException, PrivilegeException {
    synchronized (Engines.LOCK) {
      return summary(thread(threadId));
    }
  }

  public String readBody(String bodyLocation) {
    synchronized (Engines.LOCK) {
      MessageRecord message = MESSAGES.get(Long.valueOf(bodyLocation.substring(BODY_PREFIX.length())));
      return message == null ? null : message.body;
    }
  }

  public Forum[] getForumsForDiscussionPortlet(Long portletId) throws InvalidPortletException, PrivilegeException {
    new PortletEngine(sc).getPortlet(portletId);
    synchronized (Engines.LOCK) {
      Long[] ids = PORTLET_FORUMS.get(portletId);
      if (ids == null) {
        return new Forum[0];
      }
      if (ids.length == 0) {
        ids = new Long[] {Long.valueOf(-1)};
      }
      Forum[] forums = new Forum[ids.length];
      for (int i = 0; i < ids.length; i++) {
        forums[i] = new Forum();
        forums[i].setId(ids[i]);
      }
      return forums;
    }
  }

  public void setForumsForDiscussionPortlet(Long portletId, Long[] forumIds) throws InvalidPortletException,
      PrivilegeException, InvalidForumException {
    new PortletEngine(sc).getPortlet(portletId);
    synchronized (Engines.LOCK) {
      for (Long id : forumIds) {
        forum(id);
      }
      PORTLET_FORUMS.put(portletId, forumIds.clone());
    }
  }
}
