// Stand-in for the platform's reader of PEM files.
package com.torneno.security.ssl;

import com.google.common.base.Optional;

import java.io.File;

public interface PEMProcessor {

  CertificateData buildCertificateData(File pemFile, Optional<String> password,
      CertificateData.CertificateType type);
}
