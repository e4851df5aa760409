// Stand-in for the platform's base class of the Struts form beans.
package com.torneno.common.struts;

import org.apache.struts.action.ActionForm;

public class BaseActionForm extends ActionForm {
}
