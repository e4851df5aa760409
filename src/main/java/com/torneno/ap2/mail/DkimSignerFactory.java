/*
 * Builds a DKIM signer from a private key and a signature template. The key comes from the
 * configured mail signing key file: the PEM processor parses it as DKIM certificate data, and the
 * certificate service deserialises and decrypts it. The key is then cached in a field, so the file
 * is read only until one load succeeds.
 */
package com.torneno.ap2.mail;

import com.torneno.security.ssl.CertificateData;
import com.torneno.security.ssl.CertificateService;
import com.torneno.security.ssl.PEMProcessor;
import com.torneno.suite.SuiteConfiguration;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;

import java.io.File;
import java.security.PrivateKey;

import org.apache.james.jdkim.DKIMSigner;

public class DkimSignerFactory
{
  private final PEMProcessor pemProcessor;
  private final CertificateService certificateService;
  private final MailHandlerConfiguration mailHandlerConfiguration;
  private SuiteConfiguration suiteConfiguration;
  private PrivateKey privateKey;

  public DkimSignerFactory(CertificateService certificateService,
      PEMProcessor pemProcessor, MailHandlerConfiguration mailHandlerConfiguration,
      SuiteConfiguration suiteConfiguration)
  {
    this.certificateService = certificateService;
    this.pemProcessor = pemProcessor;
    this.mailHandlerConfiguration = mailHandlerConfiguration;
    this.suiteConfiguration = suiteConfiguration;
  }

  public DKIMSigner create()
  {
    PrivateKey privateKey = getPrivateKey();
    String signatureTemplate = getSignatureTemplate();
    return new DKIMSigner(signatureTemplate, privateKey);
  }

  @VisibleForTesting
  PrivateKey getPrivateKey()
  {
    // A key cached by an earlier call is returned as is; if loading throws, the field stays null
    // and the next call reads the file again.
    if(privateKey != null)
    {
      return privateKey;
    }

    CertificateData certData =
        pemProcessor.buildCertificateData(
            new File(mailHandlerConfiguration.getMailSigningKeyFile()),
            Optional.absent(),
            CertificateData.CertificateType.DKIM);

    this.privateKey = certificateService.deserializeAndDecrypt(certData.getSerializedKey());

    return privateKey;
  }

  @VisibleForTesting
  String getSignatureTemplate() {
    // The signing domain d is only the host part of the suite's host and port, so a port never
    // appears in it; t, bh and b are left empty in the template.
    String host = suiteConfiguration.getHostAndPort().getHostText();
    return "v=1; t=; s=appian; d="+host+"; h=from; a=rsa-sha256; bh=; b=;";
  }
}
