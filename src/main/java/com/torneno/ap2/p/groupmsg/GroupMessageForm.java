/*
 * Carries the Group Message Portlet's view state and its configuration input in one Struts form
 * bean. Controller fills the listing fields: messages, category, previous/next flags and indices,
 * and showResults. Move reads id and moveTo, and Remove reads id. The other fields hold add/edit
 * input such as link type, URL, text, message, expiration days and batch size, which are kept as
 * Strings with no parsing here. Defaults are id -1, type EXT_PAGE and openInNewWindow false.
 */
package com.torneno.ap2.p.groupmsg;

import com.torneno.common.struts.BaseActionForm;

/**
 * This is the form bean used for holding control flow
 * variables for the Group Message Portlet.
 * 
 * 
 */
public class GroupMessageForm extends BaseActionForm {

  // Used for Config / Edit Screen
  private Object[] _groupMessages = null;
  /**
   * A total count kept apart from the messages array, so it can exceed the length of one page.
   */
  private long _availableItems;

  // Handling Displaying of Name & Type for newly added Objects
  private String _objectNames[];

  // used for edit screen
  private boolean _edit; // Is this an edit, or an add?

  /**
   * -1 until an id is set. Move and Remove hand getId() straight to the service, so a form that
   * never received an id passes -1.
   */
  private Long _id = new Long(-1);
  // Used for object suggest portion of the form
  private String _type = Constants.EXT_PAGE;
  private Long _linkType;
  private String _url;
  private boolean _openInNewWindow = false;

  private String _text;
  private String _message;
  private String _linkId;
  private String _linkDisplayValue;
  /**
   * Passed as the second argument to shiftGroupMessage by Move.
   */
  private int _moveTo;
  private String _category;
  private boolean _hasPrevious;
  private boolean _hasNext;
  /**
   * prevIndex and nextIndex mean something only while the matching hasPrevious/hasNext flag is
   * true. Controller leaves them unchanged when the flag is false.
   */
  private int _prevIndex;
  private int _nextIndex;
  private String _expirationDays;
  private String _batchSize;
  /**
   * False when the portlet has no batch size in its session or loading the messages failed.
   */
  private boolean _showResults;

  // Any action that was passed in, this is used for a config screen option
  private String _action;

  public int getMoveTo() {
    return _moveTo;
  }

  public void setMoveTo(final int moveTo) {
    _moveTo = moveTo;
  }

  public Long getId() {
    return _id;
  }

  public void setId(final Long id) {
    this._id = id;
  }

  public Long getLinkType() {
    return _linkType;
  }

  public void setLinkType(final Long linkType) {
    this._linkType = linkType;
  }

  public String getUrl() {
    return _url;
  }

  public void setUrl(final String url) {
    this._url = url;
  }

  public String getType() {
    return _type;
  }

  public void setType(final String type) {
    this._type = type;
  }

  public String[] getObjectNames() {
    return _objectNames;
  }

  public void setObjectNames(final String[] objectNames) {
    this._objectNames = objectNames;
  }

  public long getAvailableItems() {
    return this._availableItems;
  }

  public void setAvailableItems(final long availableItems) {
    this._availableItems = availableItems;
  }

  /**
   * Stored by reference. Controller passes a GroupMessage[] here, or null when nothing is to be
   * shown.
   */
  public void setGroupMessages(final Object[] groupMessages) {
    this._groupMessages = groupMessages;
  }

  public Object[] getGroupMessages() {
    return this._groupMessages;
  }

  public String getMessage() {
    return this._message;
  }

  public void setMessage(final String message) {
    this._message = message;
  }

  /**
   * A boolean read through a get-prefixed method, which JavaBeans accepts, so the view property is
   * openInNewWindow.
   */
  public boolean getOpenInNewWindow() {
    return this._openInNewWindow;
  }

  public void setOpenInNewWindow(final boolean openInNewWindow) {
    this._openInNewWindow = openInNewWindow;
  }

  public String getText() {
    return _text;
  }

  public void setText(final String text) {
    this._text = text;
  }

  public String getLinkDisplayValue() {
    return _linkDisplayValue;
  }

  public void setLinkDisplayValue(final String linkDisplayValue) {
    this._linkDisplayValue = linkDisplayValue;
  }

  public String getLinkId() {
    return _linkId;
  }

  public void setLinkId(final String linkId) {
    this._linkId = linkId;
  }

  public boolean getEdit() {
    return _edit;
  }

  public void setEdit(final boolean edit) {
    this._edit = edit;
  }

  public String getCategory() {
    return _category;
  }

  public void setCategory(final String category) {
    this._category = category;
  }

  /**
   * The bean property is named next and previous, not hasNext and hasPrevious as the fields are.
   */
  public boolean getNext() {
    return _hasNext;
  }

  public void setNext(final boolean hasNext) {
    this._hasNext = hasNext;
  }

  public boolean getPrevious() {
    return _hasPrevious;
  }

  public void setPrevious(final boolean hasPrevious) {
    this._hasPrevious = hasPrevious;
  }

  public String getBatchSize() {
    return _batchSize;
  }

  public void setBatchSize(final String batchSize) {
    this._batchSize = batchSize;
  }

  public String getExpirationDays() {
    return _expirationDays;
  }

  public void setExpirationDays(final String expirationDays) {
    this._expirationDays = expirationDays;
  }

  public int getNextIndex() {
    return _nextIndex;
  }

  public void setNextIndex(final int nextIndex) {
    this._nextIndex = nextIndex;
  }

  public int getPrevIndex() {
    return _prevIndex;
  }

  public void setPrevIndex(final int prevIndex) {
    this._prevIndex = prevIndex;
  }

  public boolean isShowResults() {
    return _showResults;
  }

  public void setShowResults(final boolean showResults) {
    this._showResults = showResults;
  }

  public String getAction() {
    return _action;
  }

  public void setAction(final String action) {
    this._action = action;
  }
}
