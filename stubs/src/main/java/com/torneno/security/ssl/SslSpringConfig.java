// Stand-in for the platform's Spring configuration of the key handling beans: unencrypted PKCS#8 RSA keys in PEM files.
package com.torneno.security.ssl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SslSpringConfig {

  /** The serialized key is the base64 text of the PEM's "PRIVATE KEY" block. */
  @Bean
  public PEMProcessor pemProcessor() {
    return (pemFile, password, type) -> {
      String pem;
      try {
        pem = new String(Files.readAllBytes(pemFile.toPath()), StandardCharsets.US_ASCII);
      } catch (IOException e) {
        throw new IllegalArgumentException("Cannot read " + pemFile, e);
      }
      int begin = pem.indexOf("-----BEGIN PRIVATE KEY-----");
      int end = pem.indexOf("-----END PRIVATE KEY-----");
      if (begin < 0 || end < begin) {
        throw new IllegalArgumentException("No unencrypted PKCS#8 private key in " + pemFile);
      }
      String base64 = pem.substring(begin + "-----BEGIN PRIVATE KEY-----".length(), end).replaceAll("\\s", "");
      return new CertificateData(type, base64);
    };
  }

  @Bean
  public CertificateService certificateService() {
    return serializedKey -> {
      try {
        byte[] der = Base64.getDecoder().decode(serializedKey);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
      } catch (GeneralSecurityException | IllegalArgumentException e) {
        throw new IllegalArgumentException("Not an RSA PKCS#8 private key", e);
      }
    };
  }
}
