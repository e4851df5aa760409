// Stand-in for the platform's mini website engine: per portlet, its versions, edit lock and approval workflow.
package com.torneno.kougar.engine;

import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.common.exceptions.LockException;
import com.torneno.suiteapi.portal.portlets.miniwebsite.FileChange;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadata;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadataService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A portlet's website has at most one published version and one working version (a draft or a
 * submission, held by its author). Publishing a versioned website keeps the versions before it as
 * revisions. Bodies live in files named here, under the folder of the system property
 * "mini.body.dir" (by default "suite-mini" in the temporary folder); the caller writes them.
 */
public class MiniWebsiteEngine implements MiniMetadataService {

  private static final Map<Long, Website> WEBSITES = new HashMap<Long, Website>();

  private static final class Website {
    String template;
    boolean versioned;
    boolean approvalRequired;
    /** Holder of the edit lock: the author of the working version, or a user with the editor open. */
    String lockedBy;
    MiniMetadata published;
    MiniMetadata working;
    final List<MiniMetadata> revisions = new ArrayList<MiniMetadata>();
    int nextVersion = 1;
  }

  static File root() {
    return new File(System.getProperty("mini.body.dir",
        new File(System.getProperty("java.io.tmpdir"), "suite-mini").getPath()));
  }

  private static Website website(Long portletId) throws InvalidPortletException {
    PageStore.get().portlet(portletId);
    Website site = WEBSITES.get(portletId);
    if (site == null) {
      WEBSITES.put(portletId, site = new Website());
    }
    return site;
  }

  private static MiniMetadata copy(Website site, MiniMetadata version) {
    MiniMetadata copy = new MiniMetadata();
    copy.setState(version.getState());
    copy.setFilename(version.getFilename());
    copy.setVersionId(version.getVersionId());
    copy.setTimestamp(version.getTimestamp());
    copy.setLockedBy(site.lockedBy);
    copy.setTemplate(site.template);
    copy.setVersioned(site.versioned);
    copy.setApprovalRequired(site.approvalRequired);
    return copy;
  }

  private static MiniMetadata newVersion(Website site, Long portletId, Integer state) {
    MiniMetadata version = new MiniMetadata();
    int number = site.nextVersion++;
    version.setState(state);
    version.setVersionId(String.valueOf(number));
    version.setFilename(new File(new File(root(), String.valueOf(portletId)), number + ".mws").getPath());
    version.setTimestamp(PageStore.now());
    return version;
  }

  /** The published version, else a new one carrying the lock holder. */
  private static MiniMetadata current(Website site) {
    if (site.published != null) {
      return copy(site, site.published);
    }
    MiniMetadata fresh = new MiniMetadata();
    fresh.setState(MiniMetadata.STATE_NEW);
    return copy(site, fresh);
  }

  private static MiniMetadata ownWorking(Website site, String username, Integer state)
      throws LockException, InvalidStateException {
    if (site.working == null || state != null && !state.equals(site.working.getState())) {
      throw new InvalidStateException("No " + (state == null ? "draft" : "version in state " + state)
          + " to act on");
    }
    if (username == null || !username.equals(site.lockedBy)) {
      throw new LockException("The website is held by " + site.lockedBy);
    }
    return site.working;
  }

  @Override
  public void createMini(Long portletId, String template, boolean versioned, boolean approvalRequired)
      throws InvalidPortletException {
    synchronized (Engines.LOCK) {
      Website site = website(portletId);
      site.template = template;
      site.versioned = versioned;
      site.approvalRequired = approvalRequired;
    }
  }

  @Override
  public MiniMetadata viewCurrentMini(Long portletId) throws InvalidPortletException {
    synchronized (Engines.LOCK) {
      return current(website(portletId));
    }
  }

  @Override
  public MiniMetadata[] viewUnpublishedMinis(Long portletId) throws InvalidPortletException {
    synchronized (Engines.LOCK) {
      Website site = website(portletId);
      return site.working == null ? new MiniMetadata[0] : new MiniMetadata[] {copy(site, site.working)};
    }
  }

  @Override
  public MiniMetadata viewMini(Long portletId, Integer version) throws InvalidPortletException {
    synchronized (Engines.LOCK) {
      Website site = website(portletId);
      List<MiniMetadata> all = new ArrayList<MiniMetadata>(site.revisions);
      all.add(site.published);
      all.add(site.working);
      for (MiniMetadata candidate : all) {
        if (candidate != null && String.valueOf(version).equals(candidate.getVersionId())) {
          return copy(site, candidate);
        }
      }
      throw new InvalidPortletException("No version " + version + " of the website of portlet " + portletId);
    }
  }

  /** The published version first, then the earlier ones, newest first. */
  @Override
  public MiniMetadata[] getRevisionHistory(Long portletId) throws InvalidPortletException {
    synchronized (Engines.LOCK) {
      Website site = website(portletId);
      List<MiniMetadata> history = new ArrayList<MiniMetadata>();
      if (site.published != null) {
        history.add(copy(site, site.published));
      }
      for (int i = site.revisions.size() - 1; i >= 0; i--) {
        history.add(copy(site, site.revisions.get(i)));
      }
      return history.toArray(new MiniMetadata[history.size()]);
    }
  }

  /** The working version when there is one (whoever holds it), else the current one, now locked for the user. */
  @Override
  public MiniMetadata editMini(Long portletId, String username) throws InvalidPortletException {
    synchronized (Engines.LOCK) {
      Website site = website(portletId);
      if (site.working != null) {
        return copy(site, site.working);
      }
      site.lockedBy = username;
      return current(site);
    }
  }

  @Override
  public void uneditMini(Long portletId, String username) throws InvalidPortletException {
    synchronized (Engines.LOCK) {
      Website site = website(portletId);
      if (site.working == null && username != null && username.equals(site.lockedBy)) {
        site.lockedBy = null;
      }
    }
  }

  @Override
  public void breakLock(Long portletId) throws InvalidPortletException {
    synchronized (Engines.LOCK) {
      Website site = website(portletId);
      site.working = null;
      site.lockedBy = null;
    }
  }

  @Override
  public void changeAuthor(Long portletId, String fromUsername, String toUsername)
      throws InvalidPortletException, LockException {
    synchronized (Engines.LOCK) {
      Website site = website(portletId);
      if (fromUsername == null || !fromUsername.equals(site.lockedBy)) {
        throw new LockException("The website is not held by " + fromUsername);
      }
      site.lockedBy = toUsername;
    }
  }

  @Override
  public String saveDraft(Long portletId, String username) throws InvalidPortletException, LockException {
    synchronized (Engines.LOCK) {
      Website site = website(portletId);
      if (site.working == null) {
        site.working = newVersion(site, portletId, MiniMetadata.STATE_DRAFT);
        site.lockedBy = username;
      } else if (username == null || !username.equals(site.lockedBy)) {
        throw new LockException("The website is held by " + site.lockedBy);
      }
      site.working.setTimestamp(PageStore.now());
      return site.working.getFilename();
    }
  }

  @Override
  public String deleteDraftMini(Long portletId, String username) throws InvalidPortletException, LockException {
    synchronized (Engines.LOCK) {
      Website site = website(portletId);
      if (site.working == null || username == null || !username.equals(site.lockedBy)) {
        throw new LockException("No draft of " + username + " to delete");
      }
      String filename = site.working.getFilename();
      site.working = null;
      site.lockedBy = null;
      return filename;
    }
  }

  @Override
  public void submitDraft(Long portletId, String username) throws InvalidPortletException, InvalidStateException,
      LockException {
    synchronized (Engines.LOCK) {
      ownWorking(website(portletId), username, null).setState(MiniMetadata.STATE_SUBMISSION);
    }
  }

  @Override
  public void unsubmit(Long portletId, String username) throws InvalidPortletException, InvalidStateException {
    synchronized (Engines.LOCK) {
      try {
        ownWorking(website(portletId), username, MiniMetadata.STATE_SUBMISSION).setState(MiniMetadata.STATE_DRAFT);
      } catch (LockException e) {
        throw new InvalidStateException(e.getMessage());
      }
    }
  }

  /** The submission becomes the published version; the body moves from its file (old) to the published file (new). */
  @Override
  public FileChange publishSubmitted(Long portletId, String username) throws InvalidPortletException,
      InvalidStateException {
    synchronized (Engines.LOCK) {
      Website site = website(portletId);
      MiniMetadata submission = submitted(site, username);
      MiniMetadata published = newVersion(site, portletId, MiniMetadata.STATE_PUBLISHED);
      if (site.published != null) {
        if (site.versioned) {
          site.revisions.add(site.published);
        } else {
          published.setFilename(site.published.getFilename());
        }
      }
      site.published = published;
      site.working = null;
      site.lockedBy = null;
      return new FileChange(submission.getFilename(), published.getFilename());
    }
  }

  @Override
  public String rejectSubmitted(Long portletId, String username, String comment) throws InvalidPortletException,
      InvalidStateException {
    synchronized (Engines.LOCK) {
      Website site = website(portletId);
      String filename = submitted(site, username).getFilename();
      site.working = null;
      site.lockedBy = null;
      return filename;
    }
  }

  @Override
  public void returnSubmitted(Long portletId, String username, String comment) throws InvalidPortletException,
      InvalidStateException {
    synchronized (Engines.LOCK) {
      submitted(website(portletId), username).setState(MiniMetadata.STATE_DRAFT);
    }
  }

  private static MiniMetadata submitted(Website site, String username) throws InvalidStateException {
    try {
      return ownWorking(site, username, MiniMetadata.STATE_SUBMISSION);
    } catch (LockException e) {
      throw new InvalidStateException(e.getMessage());
    }
  }

  /** The revision's body (old) is to be copied into the user's draft (new), made when there is none. */
  @Override
  public FileChange promoteToDraft(Long portletId, Integer version, String username) throws InvalidPortletException,
      LockException {
    synchronized (Engines.LOCK) {
      Website site = website(portletId);
      MiniMetadata revision = viewMini(portletId, version);
      if (revision.getFilename() == null) {
        throw new InvalidPortletException("Version " + version + " has no content");
      }
      String draft = saveDraft(portletId, username);
      site.working.setState(MiniMetadata.STATE_DRAFT);
      return new FileChange(revision.getFilename(), draft);
    }
  }
}
