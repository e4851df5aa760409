/*
 * Checks that the page service from ServiceLocator refuses a page of type Custom with
 * UnsupportedOperationException, both alone on createPage and inside a batch on updatePages.
 */
package com.torneno.ap2;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageService;

import org.junit.Test;

/**
 * The page service that the program is handed refuses Custom pages on create and update.
 */
public class PageServiceRuleTest {

  private final PageService pageService = ServiceLocator.getPageService(new ServiceContext("administrator"));

  private static Page customPage() {
    Page page = new Page();
    page.setId(42L);
    page.setType(Page.TYPE_CUSTOM);
    return page;
  }

  @Test
  public void createAndUpdateRefuseACustomPage() throws Exception {
    try {
      pageService.createPage(customPage());
      fail("a Custom page was created");
    } catch (UnsupportedOperationException e) {
      // The message must carry the id set in customPage.
      assertTrue(e.getMessage().contains("id=42"));
    }
    try {
      // The Custom page is second, after a blank page, so the batch is refused even when its first
      // page is not Custom.
      pageService.updatePages(new Page[] {new Page(), customPage()});
      fail("a batch holding a Custom page was updated");
    } catch (UnsupportedOperationException e) {
      assertTrue(e.getMessage().contains("Custom"));
    }
  }
}
