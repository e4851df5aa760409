// Stand-in for the platform's loader of the e-mail header and footer documents.
package com.torneno.common.initialize;

import com.torneno.kougar.engine.ContentEngine;
import com.torneno.services.ServiceContext;

import java.io.File;

/**
 * The e-mail header and footer are the files the start-up registers as system documents.
 */
public final class LoadEmailTemplates {

  static final String HEADER_UUID = "SYSTEM_DOC_EMAIL_HEADER";
  static final String FOOTER_UUID = "SYSTEM_DOC_EMAIL_FOOTER";

  private LoadEmailTemplates() {
  }

  /** Registers the header and footer files that exist. */
  static void load(File header, File footer) {
    if (header.isFile()) {
      ContentEngine.registerSystemDocument(HEADER_UUID, header);
    }
    if (footer.isFile()) {
      ContentEngine.registerSystemDocument(FOOTER_UUID, footer);
    }
  }

  /** The document id of the e-mail header, or null when there is none. */
  public static Long getEmailHeaderId(ServiceContext serviceContext) {
    return new ContentEngine().getIdByUuid(HEADER_UUID);
  }

  /** The document id of the e-mail footer, or null when there is none. */
  public static Long getEmailFooterId(ServiceContext serviceContext) {
    return new ContentEngine().getIdByUuid(FOOTER_UUID);
  }
}
