package com.torneno.ap2.util;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * This class in conjuction with the NaiveHostnameVerifier allow us
 * to make SSL connections with self-signed certs.
 */
public class NaiveTrustManager implements X509TrustManager
{
  X509TrustManager _sunX509TrustManager;

  public void checkClientTrusted(X509Certificate[] cert, String s)
    throws CertificateException
  {
  }

  public void checkServerTrusted(X509Certificate[] cert, String s)
    throws CertificateException
  {
  }

  public X509Certificate[] getAcceptedIssuers()
  {
    return new X509Certificate[0];
  }
}
