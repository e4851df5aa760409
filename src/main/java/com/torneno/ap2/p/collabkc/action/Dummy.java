/*
 * Struts view action that does no work and always forwards to "success", letting a mapping reach
 * its page through the BaseViewAction pipeline.
 */
package com.torneno.ap2.p.collabkc.action;

import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class Dummy extends BaseViewAction {
	/**
	 * @see com.torneno.common.struts.BaseViewAction#main(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
	    HttpServletResponse response) {
		// No form, request or response data is read.
		return mapping.findForward("success");
	}
}
