// Stand-in for the platform's discussion forum engine: forums and their threads in memory, each forum seen by its readers.
package com.torneno.kougar.engine;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.Message;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A forum with no readers named is open to every user; system administrators see every forum.
 * A thread is seen by those who see its forum.
 */
public class ForumEngine {

  static final class ForumRecord {
    Long id;
    String name;
    final Set<String> readers = new LinkedHashSet<String>();
    final Set<Long> readerGroups = new LinkedHashSet<Long>();
  }

  static final Map<Long, ForumRecord> FORUMS = new HashMap<Long, ForumRecord>();
  static final Map<Long, Message> THREADS = new HashMap<Long, Message>();

  private final String user;

  public ForumEngine(ServiceContext sc) {
    this.user = Engines.username(sc);
  }

  private ForumRecord visible(Long id) throws InvalidForumException, PrivilegeException {
    ForumRecord forum = FORUMS.get(id);
    if (forum == null) {
      throw new InvalidForumException("No forum with id " + id);
    }
    Directory directory = Directory.get();
    boolean reader = forum.readers.isEmpty() && forum.readerGroups.isEmpty() || forum.readers.contains(user)
        || directory.isSystemAdministrator(user);
    for (Long groupId : forum.readerGroups) {
      Directory.GroupRecord group = directory.groups.get(groupId);
      reader |= group != null && group.hasMember(user);
    }
    if (!reader) {
      throw new PrivilegeException(user + " may not see forum " + id);
    }
    return forum;
  }

  public Forum getForum(Long id) throws InvalidForumException, PrivilegeException {
    synchronized (Engines.LOCK) {
      ForumRecord record = visible(id);
      Forum forum = new Forum();
      forum.setId(record.id);
      forum.setName(record.name);
      return forum;
    }
  }

  /** The first message of the thread. */
  public Message getThread(Long threadId) throws InvalidThreadException, PrivilegeException {
    synchronized (Engines.LOCK) {
      Message thread = THREADS.get(threadId);
      if (thread == null) {
        throw new InvalidThreadException("No thread with id " + threadId);
      }
      try {
        visible(thread.getForumId());
      } catch (InvalidForumException e) {
        throw new InvalidThreadException("No forum of thread " + threadId);
      }
      return thread;
    }
  }
}
