/*
 * Hands every caller the same MiniBodyServiceFileImpl, created once when the class is initialized.
 */
package com.torneno.ap2.p.mini.services.body;

import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniBodyService;

public class MiniBodyServiceFactory {
    private static MiniBodyService svc = new MiniBodyServiceFileImpl();
    
    public static final MiniBodyService getService() {
        return svc;
    }
}
