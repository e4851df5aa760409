/*
 * Holds the string keys shared by the leader message actions: request and form parameter names,
 * and the link type codes that Save turns into numeric link type ids and object targets and back.
 * Save compares incoming type codes ignoring case, and prepare restores them from these same
 * constants.
 */
package com.torneno.ap2.p.leadermsg;

public interface Constants
{
	/*
	 * General
	 */
	
	String ACTION_ID = "actionId";
	
	String ID = "id";
	
	String MOVE = "move";
	
	String DIR = "dir"; 
	
	String REMOVE = "remove";
	
	String ADD_ACTION = "addAction";
	
	String ADD = "add";
		
	/*	
	 * Form parameters
	 */
	
	String NEW_TYPE = "newType";
	
	String NEW_LINK = "newLink";
	
	String NEW_MESSAGE = "newMessage";
	
	String SAVED_ID = "savedId";
	
	/*
	 * Link form parameters
	 */
	
	String NEW_LINK_URL = "newLinkUrl";
	
	String NEW_LINK_NAME = "newLinkName";
	
	String NEW_TITLE = "newTitle";
	
	String ON = "on";
	
	String NEW_LINK_NEW_WINDOW = "newLinkNewWindow";
	
	// save the links
	String SAVE = "save";
	
	/*
	 * Link types
	 */
	String CH_ID = "chid";
	
	/**
	 * In Save, email and external page (EXT_PAGE) links store the form's link id as a raw URL;
	 * every other code resolves to an object target.
	 */
	String EMAIL = "email";
	
	String PAGE = "page";
	
	String KC = "kc";
	
	String COMM = "comm";
	
	String THREAD = "thread";
	
	String FORUM = "forum";
	
	String FOLDER = "fol";
	
	String DOCUMENT = "doc";
	
	String USER = "user";
	
	/**
	 * GROUP has an object type in Save.getObject but no numeric link type id, so group links are
	 * saved with a null link type id.
	 */
	String GROUP = "group";
	
	String FORWARD_CUSTOMIZE = "customize";

	String EXT_PAGE = "extpage";
	
	/*
	 * Link form parameters
	 */
	
	String NEW_HIDDEN_URL = "newHiddenUrl_";
	
	String TYPE = "type_";

	String OPEN_IN_NEW_WINDOW = "openInNewWindow";
	String TRUE = "true";
	
}
