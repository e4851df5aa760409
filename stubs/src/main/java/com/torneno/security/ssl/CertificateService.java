// Stand-in for the platform's service that turns stored keys back into keys.
package com.torneno.security.ssl;

import java.security.PrivateKey;

public interface CertificateService {

  PrivateKey deserializeAndDecrypt(String serializedKey);
}
