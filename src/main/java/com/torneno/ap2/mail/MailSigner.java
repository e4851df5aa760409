/*
 * Adds a DKIM signature to a MIME message: a signer made by the factory hashes the body and signs
 * it together with the headers, and the resulting header is placed in front of all existing ones.
 * signMessage catches any exception and only logs it, so such a failure does not reach the caller.
 */
package com.torneno.ap2.mail;

import com.appian.logging.AppianLogger;
import com.google.common.annotations.VisibleForTesting;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.apache.james.jdkim.DKIMSigner;
import org.apache.james.jdkim.api.BodyHasher;
import org.apache.james.jdkim.api.Headers;
import org.apache.james.jdkim.api.SignatureRecord;
import org.apache.james.jdkim.mailets.HeaderSkippingOutputStream;

public class MailSigner {
  private static AppianLogger LOG = AppianLogger.getLogger(MailSigner.class);

  private DkimSignerFactory dkimSignerFactory;

  public MailSigner(DkimSignerFactory dkimSignerFactory) {
    this.dkimSignerFactory = dkimSignerFactory;
  }

  public void signMessage(MimeMessage message) {
    try {
      // A new signer and signature record template are created for every message, so no signing
      // state carries over between calls.
      DKIMSigner signer = dkimSignerFactory.create();
      SignatureRecord signatureRecord = signer
          .newSignatureRecordTemplate(dkimSignerFactory.getSignatureTemplate());

      BodyHasher bodyHasher = signer.newBodyHasher(signatureRecord);

      Headers headers = new MimeMessageHeaders(message);

      // HeaderSkippingOutputStream drops the header block so only body bytes reach the body
      // hasher; try-with-resources closes the stream before sign is called.
      try (OutputStream outputStream = new HeaderSkippingOutputStream(bodyHasher.getOutputStream())) {
        message.writeTo(outputStream);
      }

      String signatureHeader = signer.sign(headers, bodyHasher);

      prependHeader(message, signatureHeader);
    } catch (Exception e) {
      LOG.error(e, "Failed to sign email message");
    }
  }

  @VisibleForTesting
  void prependHeader(MimeMessage message, String signatureHeader) throws MessagingException {
    // The raw header lines are copied first because the loop below removes every header; re-adding
    // them after the signature, in their original order, puts the signature first, since
    // addHeaderLine appends.
    List<String> prevHeaders = new LinkedList<>();
    Enumeration<String> headerLines = message.getAllHeaderLines();
    while (headerLines.hasMoreElements()) {
      prevHeaders.add(headerLines.nextElement());
    }

    Enumeration<Header> headers = message.getAllHeaders();
    while (headers.hasMoreElements()) {
      message.removeHeader(headers.nextElement().getName());
    }

    message.addHeaderLine(signatureHeader);

    for (String headerLine : prevHeaders) {
      message.addHeaderLine(headerLine);
    }
  }
}
