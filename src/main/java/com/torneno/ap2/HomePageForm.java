/*
 * Struts form bean that holds two free-text string properties, a home page and a friendly name,
 * with no validation or reset logic of its own.
 */
package com.torneno.ap2;

import org.apache.struts.action.ActionForm;

public class HomePageForm extends ActionForm {
    private String _homePage;
    private String _friendlyName;
    
    public String getFriendlyName() {
        return _friendlyName;
    }
    
    public void setFriendlyName(String friendlyName) {
        _friendlyName = friendlyName;
    }
    
    public String getHomePage() {
        return _homePage;
    }
    
    public void setHomePage(String homePage) {
        _homePage = homePage;
    }
}
