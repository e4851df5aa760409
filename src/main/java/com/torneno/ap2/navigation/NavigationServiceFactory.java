package com.torneno.ap2.navigation;

import com.torneno.suiteapi.portal.NavigationService;

/**
 * This class creates instances of the NavigationServiceImpl class within
 * the package so that NavigationService clients don't have access to the
 * entire API for NavigationServiceImpl.
 *
 */
public class NavigationServiceFactory
{
    public static NavigationService getService()
    {
        return new NavigationServiceImpl();
    }
}
