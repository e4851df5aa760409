package com.torneno.ap2;

/**
 * Form holding permissions information for a Page.  
 * Extends the base PermissionsForm class, as it inherits all necessary functionality.
 */
public class PagePermissionsForm extends PermissionsForm
{
}
