/*
 * Collects the request parameter names, portlet session keys, forward names and fixed values that
 * the group message portlet classes share. Interface fields are implicitly public static final.
 */
package com.torneno.ap2.p.groupmsg;

/**
 * This is the base set of constants shared by the Group Message Portlet.
 * 
 * 
 */
public interface Constants {
  /**
   * Portlet session key whose presence Controller treats as "configured". Controller parses its
   * value as an int and falls back to 5.
   */
  final static String BATCH_SIZE = "batchsize";
  final static String ACTION = "action";
  final static String CATEGORY = "category";
  final static String CURRENT = "current";
  /**
   * Only a category parameter exactly equal to this selects expired messages; any other value, or
   * none, selects current ones.
   */
  final static String EXPIRED = "expired";
  final static String START_INDEX = "startIndex";
  final static String ID = "id";
  final static String DIR = "dir";
  final static String MOVE = "move";
  final static String REMOVE = "remove";
  final static String NUM = "num";
  final static String ARCHIVE = "archive";
  final static String NEW_HIDDEN_URL = "newHiddenUrl_";
  final static String SAVED_ID = "savedId";
  final static String EMAIL = "email";
  final static String ON = "on";
  final static String NEW_LINK_NAME = "newLinkName";
  final static String NEW_MESSAGE = "newMessage";
  final static String NEW_LINK_NEW_WINDOW = "newLinkNewWindow";
  final static String NEW_EXPIRATION_DAYS = "newExpirationDays";
  final static String ADD = "add";
  final static String ADD_ACTION = "addAction";
  /**
   * Also the initial link type in GroupMessageForm.
   */
  final static String EXT_PAGE = "extpage";
  final static String NEW_TYPE = "newType_";
  final static String SAVE = "save";
  final static String PAGE = "page";
  final static String KC = "kc";
  final static String COMM = "comm";
  final static String THREAD = "thread";
  final static String FORUM = "forum";
  final static String FOLDER = "fol";
  final static String DOCUMENT = "doc";
  final static String USER = "user";
  final static String GROUP = "group";
  /**
   * Forward Controller returns to administrators when loading messages fails.
   */
  final static String FORWARD_CUSTOMIZE = "customize";
  /**
   * Tiles attribute that Controller compares with the administrator access level.
   */
  final static String PRIVILEGES = "privileges";
  final static String CHID = "chid";
  final static String OPEN_IN_NEW_WINDOW = "openInNewWindow";
  final static String TRUE = "true";
}
