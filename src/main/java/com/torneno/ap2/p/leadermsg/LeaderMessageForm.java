/*
 * Carries leader message state between the Struts actions and their pages. Save.prepare fills it
 * from the stored message whose id matches, and Save.saveMessage reads the same fields back, plus
 * the uploaded image file, to build a LeaderMessage. Move reads only the id and target position,
 * and Remove only the id.
 */
package com.torneno.ap2.p.leadermsg;

import com.torneno.common.struts.BaseActionForm;

import org.apache.struts.upload.FormFile;

public class LeaderMessageForm extends BaseActionForm
{
	/**
	 * Untyped array; Save.prepare reads it after View.populateForm and casts each element to
	 * LeaderMessage to find the one matching _id.
	 */
	private Object[] _leaderMessages = null;

	private long _availableItems;

	/**
	 * A null or negative id, such as the default -1, makes Save create a new message; zero or
	 * above makes it update an existing one.
	 */
	private Long _id;

	private Long _linkType;

	private String _title;

	/**
	 * Passed unchanged by Move to shiftLeaderMessage as the new position.
	 */
	private int _moveTo;

	private String[] _objectNames;

	private FormFile _file;

	private String _url;

	private String _type;

	private String _message;
	
	private boolean _openInNewWindow = false;
	
	private String _text;
	
	private String _linkDisplayValue;
	
	/**
	 * Holds the URL for email and external page links, or the target object's id for object links:
	 * digits, or for a user a string id.
	 */
	private String _linkId;
	
	private boolean _edit;

	public LeaderMessageForm()
	{
		// These defaults mean a fresh form is treated as a new message with an external page link.
		_id = new Long(-1);
		_type = Constants.EXT_PAGE;
	}

	public int getMoveTo()
	{
		return _moveTo;
	}

	public void setMoveTo(int moveTo)
	{
		this._moveTo = moveTo;
	}

	public Long getId()
	{
		return _id;
	}

	public void setId(Long id)
	{
		this._id = id;
	}

	public Long getLinkType()
	{
		return _linkType;
	}

	public void setLinkType(Long linkType)
	{
		this._linkType = linkType;
	}

	public String getTitle()
	{
		return _title;
	}

	public void setTitle(String title)
	{
		this._title = title;
	}

	public String getUrl()
	{
		return _url;
	}

	public void setUrl(String url)
	{
		_url = url;
	}

	public String getType()
	{
		return _type;
	}

	public void setType(String type)
	{
		this._type = type;
	}

	public String[] getObjectNames()
	{
		return _objectNames;
	}

	public void setObjectNames(String[] objNames)
	{
		this._objectNames = objNames;
	}

	public FormFile getFile()
	{
		return _file;
	}

	public void setFile(FormFile file)
	{
		this._file = file;
	}

	public long getAvailableItems()
	{
		return _availableItems;
	}

	public void setAvailableItems(long availableItems)
	{
		this._availableItems = availableItems;
	}

	public void setLeaderMessages(Object[] leaderMessages)
	{
		this._leaderMessages = leaderMessages;
	}

	public Object[] getLeaderMessages()
	{
		return _leaderMessages;
	}

	public String getMessage()
	{
		return _message;
	}

	public void setMessage(String message)
	{
		this._message = message;
	}
	
	public boolean getOpenInNewWindow()
	{
		return _openInNewWindow;
	}

	public void setOpenInNewWindow(boolean openInNewWindow)
	{
		this._openInNewWindow = openInNewWindow;
	}

	public String getText()
	{
		return _text;
	}

	public void setText(String text)
	{
		this._text = text;
	}

	public String getLinkDisplayValue()
	{
		return _linkDisplayValue;
	}

	public void setLinkDisplayValue(String linkDisplayValue)
	{
		this._linkDisplayValue = linkDisplayValue;
	}

	public String getLinkId()
	{
		return _linkId;
	}

	public void setLinkId(String linkId)
	{
		this._linkId = linkId;
	}

	public boolean getEdit()
	{
		return _edit;
	}

	public void setEdit(boolean edit)
	{
		this._edit = edit;
	}
	
}
