/*
 * Exposes a JavaMail MimeMessage's header lines through the jDKIM Headers interface. Each call
 * reads the lines afresh from the message and copies them into a new list through toList. A
 * MessagingException is rethrown as an unchecked IllegalStateException.
 */
package com.torneno.ap2.mail;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.apache.james.jdkim.api.Headers;

/**
 * The header lines of a message, as the DKIM signer reads them.
 */
public class MimeMessageHeaders implements Headers {
  private final MimeMessage message;

  public MimeMessageHeaders(MimeMessage message) {
    this.message = message;
  }

  @Override
  public List<String> getFields() {
    try {
      return toList(message.getAllHeaderLines());
    } catch (MessagingException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public List<String> getFields(String name) {
    try {
      return toList(message.getMatchingHeaderLines(new String[] {name}));
    } catch (MessagingException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Drains the enumeration in order into a new list. An enumeration with no elements yields an
   * empty list, not null.
   */
  private static List<String> toList(Enumeration<?> lines) {
    List<String> fields = new ArrayList<>();
    while (lines.hasMoreElements()) {
      fields.add((String) lines.nextElement());
    }
    return fields;
  }
}
