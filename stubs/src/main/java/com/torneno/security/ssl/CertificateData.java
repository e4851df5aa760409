// Stand-in for the platform's parsed certificate or key material.
package com.torneno.security.ssl;

public class CertificateData {

  /** What the material is used for. */
  public enum CertificateType {
    DKIM
  }

  private final CertificateType type;
  private final String serializedKey;

  public CertificateData(CertificateType type, String serializedKey) {
    this.type = type;
    this.serializedKey = serializedKey;
  }

  /** The private key, as the certificate service deserializes it. */
  public String getSerializedKey() {
    return serializedKey;
  }
}
