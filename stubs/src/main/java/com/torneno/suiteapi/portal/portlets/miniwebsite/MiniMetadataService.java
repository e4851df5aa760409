// Stand-in for the platform's mini website service interface (versions, edit locks, approval workflow).
package com.torneno.suiteapi.portal.portlets.miniwebsite;

import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.common.exceptions.LockException;

/**
 * Each mini website belongs to a portlet (the Long id). Methods that return a String return the
 * file id of the body that the caller must now write or delete.
 */
public interface MiniMetadataService {
  void createMini(Long portletId, String template, boolean versioned, boolean approvalRequired)
      throws InvalidPortletException;

  /** The published (or new) version; never null. */
  MiniMetadata viewCurrentMini(Long portletId) throws InvalidPortletException;

  /** The draft and submitted versions. */
  MiniMetadata[] viewUnpublishedMinis(Long portletId) throws InvalidPortletException;

  MiniMetadata viewMini(Long portletId, Integer version) throws InvalidPortletException;

  MiniMetadata[] getRevisionHistory(Long portletId) throws InvalidPortletException;

  /** Locks the website for the user and returns the version to edit. */
  MiniMetadata editMini(Long portletId, String username) throws InvalidPortletException, LockException;

  void uneditMini(Long portletId, String username) throws InvalidPortletException, LockException;

  void breakLock(Long portletId) throws InvalidPortletException;

  void changeAuthor(Long portletId, String fromUsername, String toUsername) throws InvalidPortletException,
      LockException;

  String saveDraft(Long portletId, String username) throws InvalidPortletException, LockException;

  String deleteDraftMini(Long portletId, String username) throws InvalidPortletException, LockException;

  void submitDraft(Long portletId, String username) throws InvalidPortletException, InvalidStateException,
      LockException;

  void unsubmit(Long portletId, String username) throws InvalidPortletException, InvalidStateException;

  FileChange publishSubmitted(Long portletId, String username) throws InvalidPortletException,
      InvalidStateException;

  String rejectSubmitted(Long portletId, String username, String comment) throws InvalidPortletException,
      InvalidStateException;

  void returnSubmitted(Long portletId, String username, String comment) throws InvalidPortletException,
      InvalidStateException;

  FileChange promoteToDraft(Long portletId, Integer version, String username) throws InvalidPortletException,
      LockException;
}
