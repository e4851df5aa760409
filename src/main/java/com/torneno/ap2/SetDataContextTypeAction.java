/*
 * Sets or clears the data context type of a page from a POST. validate parses the form's type id
 * and checks that it resolves through DatatypeUtils. main builds the page service from the
 * request's service context and passes it to an overload, which applies the id and queues a
 * success message. Both paths use getDataContextTypeId, so a blank id means "clear" in each.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.type.util.DatatypeUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Action for the data context type of a page.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class SetDataContextTypeAction extends BaseUpdateAction {

    /**
     * The first two keys are the success messages, picked by whether the submitted id was blank;
     * the third is the validation error, added under field "dataContextTypeId".
     */
    static final String BUNDLE_KEY_DATA_CONTEXT_TYPE_SET = "success.page.dataContextType.set";
    static final String BUNDLE_KEY_DATA_CONTEXT_TYPE_CLEARED = "success.page.dataContextType.clear";
    static final String BUNDLE_KEY_DATA_CONTEXT_TYPE_INVALID = "error.ap2.dataContextType.invalid";

    @Override
    protected ActionErrors validate(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, String currentStep) {
        DataContextTypeForm form = (DataContextTypeForm) actionForm;
        return validate(form);
    }

    @Override
    public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
        DataContextTypeForm form = (DataContextTypeForm) actionForm;

        ServiceContext context = WebServiceContextFactory.getServiceContext(request);
        PageService ps = ServiceLocator.getPageService(context);

        // The overload takes the PageService as an argument, so it can run without looking up a
        // service from the request.
        return main(mapping, form, ps, request);
    }

    /**
     * Sets the type of the page "$p", or clears it for a blank id, and reports which was done.
     */
    ActionForward main(ActionMapping mapping, DataContextTypeForm form, PageService ps, HttpServletRequest request) {
        // The id is parsed again here, apart from validate; this runs before the try, so a parse
        // failure propagates instead of reaching the "error" forward.
        Long dataContextTypeId = getDataContextTypeId(form);
        try {
            // A null id clears the type; any RuntimeException from this call adds the general
            // error and ends at "error".
            ps.setPageDataContextType(Long.valueOf(form.get$p()), dataContextTypeId);
        } catch (RuntimeException e) {
            addError(request, new ActionError("error.appian.ap.general"));
            return mapping.findForward("error");
        }
        // Blank input gives null and the "cleared" message; " 42 " gives 42 and the "set" message.
        addMessage(request, new ActionMessage(dataContextTypeId == null ? BUNDLE_KEY_DATA_CONTEXT_TYPE_CLEARED
            : BUNDLE_KEY_DATA_CONTEXT_TYPE_SET));
        return mapping.findForward("success");
    }

    ActionErrors validate(DataContextTypeForm form) {
        ActionErrors errors = new ActionErrors();

        // Non-numeric input and lookup failures both become the invalid-type error.
        try {
            Long dataContextTypeId = getDataContextTypeId(form);
            if (dataContextTypeId != null) {
                // The result is not used; the lookup is made only so that an unknown id throws and
                // is reported.
                DatatypeUtils.getDatatype(dataContextTypeId);
            }
        } catch(final Exception e) {
            errors.add("dataContextTypeId", new ActionError(BUNDLE_KEY_DATA_CONTEXT_TYPE_INVALID));
        }

        return errors;
    }

    /**
     * Null, empty or whitespace-only input gives null; other input is trimmed and parsed, so " 42
     * " gives 42L, while "4x" or a number beyond long range throws NumberFormatException.
     */
    Long getDataContextTypeId(DataContextTypeForm form) {
        String dataContextType = form.getDataContextTypeId();
        if (StringUtils.isBlank(dataContextType)) {
            return null;
        }

        return Long.parseLong(dataContextType.trim());
    }
}
