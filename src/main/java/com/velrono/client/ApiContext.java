package com.velrono.client;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

/**
 * The client's identity towards the API: platform and timeout given at start, and the device
 * certificate (the PKCS12 file "c" that CertificationUtils signs with). The device id is the CN
 * of the certificate's subject.
 */
public class ApiContext {

	private static final String CERT_PASSWORD = "<KEYSTORE_PASSWORD>";

	private final String platform;
	private final int timeout;
	private volatile String deviceId;

	public ApiContext(String platform, int timeout) {
		this.platform = platform;
		this.timeout = timeout;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setCertificate(String path) throws GeneralSecurityException, IOException {
		InputStream in = new FileInputStream(path);
		try {
			setCertificate(in);
		} finally {
			in.close();
		}
	}

	public void setCertificate(byte[] cert) throws GeneralSecurityException, IOException {
		setCertificate(new ByteArrayInputStream(cert));
	}

	private void setCertificate(InputStream in) throws GeneralSecurityException, IOException {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(in, CERT_PASSWORD.toCharArray());
		X509Certificate cert = (X509Certificate) ks.getCertificate(ks.aliases().nextElement());
		String id = null;
		for (String rdn : cert.getSubjectX500Principal().getName(X500Principal.RFC2253).split(",")) {
			if (rdn.startsWith("CN=")) {
				id = rdn.substring(3);
			}
		}
		deviceId = id;
	}
}
