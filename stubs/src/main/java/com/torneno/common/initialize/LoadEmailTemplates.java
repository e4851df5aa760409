// Stand-in for the platform's loader of the e-mail header and footer documents.
package com.torneno.common.initialize;

import com.torneno.services.ServiceContext;

/**
 * No e-mail templates are loaded into the document store by this stand-in, so there are no
 * template documents.
 */
public final class LoadEmailTemplates {

  private LoadEmailTemplates() {
  }

  /** The document id of the e-mail header, or null when there is none. */
  public static Long getEmailHeaderId(ServiceContext serviceContext) {
    return null;
  }

  /** The document id of the e-mail footer, or null when there is none. */
  public static Long getEmailFooterId(ServiceContext serviceContext) {
    return null;
  }
}
