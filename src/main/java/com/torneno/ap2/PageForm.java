/*
 * Struts form bean holding a single page value under the property name $p.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseActionForm;

public class PageForm extends BaseActionForm
{
    private String _page;

    public String get$p()
    {
        return _page;
    }

    public void set$p(String page)
    {
        _page = page;
    }

}
