/*
 * Keeps a password-protected KeyStore of trusted CA certificates in step with a list served by the
 * endpoint, persisting it through the file manager under the entry "certificate_keystore".
 * getKeyStore lazily loads the stored keystore, or seeds it from Certificates.buildCertificates()
 * when none can be read. syncCertificates fetches an RSA-processed XML list over HTTP, imports
 * entries that are new or whose SHA-1 differs, and deletes aliases the list no longer names. Each
 * write to the keystore serializes it in full to the file and is followed by
 * SslSocketFactories.reset(), and keystore updates run inside synchronized(this).
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;
import com.dorbetra.lmclientlibrary.android.certificates.CertificateList;
import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp;
import com.dorbetra.lmclientlibrary.android.exceptions.FileException;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class CertificateSync extends AppAccess {

	private static final String TAG = CertificateSync.class.getName();
	/**
	 * Used both to load and to store the serialized keystore; if it no longer opens the stored
	 * bytes, loading fails and getKeyStore reseeds the defaults in place of the old content.
	 */
	private static char[] keystorePassword = "!<.tbwI'avBS&<?2".toCharArray();
	/**
	 * Null until the first getKeyStore call, which creates it once and hands the same instance to
	 * every later caller.
	 */
	private KeyStore keyStore;
	final String certificatePath = "/lcp/rest/sslCACertificate";

	public CertificateSync() {
	}

	/**
	 * The result is the text produced by DeviceUtil.toHexString for the SHA-1 digest of the
	 * encoded certificate; callers compare it with equalsIgnoreCase, so letter case in the
	 * server's value does not matter.
	 */
	private String fingerprint(Certificate certificate) throws NoSuchAlgorithmException, CertificateEncodingException {
		return DeviceUtil.toHexString(MessageDigest.getInstance("SHA1").digest(certificate.getEncoded()));
	}

	/**
	 * Adds or replaces the entry under name, then rewrites the whole stored file from the
	 * in-memory keystore, so the file matches memory after each call; the reset runs after the
	 * lock is released.
	 */
	private void storeCertificate(String name, Certificate certificate) throws IOException, KeyStoreException, CertificateException, NoSuchAlgorithmException, FileException {

		synchronized (this) {
			KeyStore ks = getKeyStore();
			FileRegistry fileManager = getManagers().getFileManager();

			ks.setCertificateEntry(name, certificate);
			ByteArrayOutputStream ks2 = new ByteArrayOutputStream();
			ks.store(ks2, keystorePassword);
			fileManager.writeBytes("certificate_keystore", ks2.toByteArray(), true);
		}

		SslSocketFactories.reset();
	}

	private String buildCertificateUrl() {
		URI endpointUrl = EnforcementManager.getManager().getEndPointUrl();

		// Secure ports map to their plain counterpart by swapping 443 for 80, e.g. 8443 gives 8080
		// and 443 gives 80; a URI without a port yields -1, and -1 % 1000 is -1, so it takes the
		// raw-authority branch.
		if (endpointUrl.getPort() % 1000 == 443) {
			return "http://" + endpointUrl.getHost() + ":" + (endpointUrl.getPort() - 443 + 80) + certificatePath;
		} else {
			return "http://" + endpointUrl.getRawAuthority() + certificatePath;
		}
	}

	/**
	 * Collects only trusted-certificate entries, skipping key entries; the list is new on each
	 * call, and syncCertificates shrinks it while matching server entries.
	 */
	private List listStoredAliases() throws IOException, CertificateException, NoSuchAlgorithmException, FileException, KeyStoreException {

		synchronized (this) {
			List names = new ArrayList();
			KeyStore keystore = getKeyStore();

			Enumeration<String> aliases = keystore.aliases();


			while (aliases.hasMoreElements()) {
				String name = aliases.nextElement();

				if (keystore.isCertificateEntry(name)) {
					names.add(name);
				}
			}

			return names;
		}
	}

	public KeyStore getKeyStore() throws IOException, CertificateException, NoSuchAlgorithmException, FileException, KeyStoreException {

		synchronized (this) {
			// The field is assigned before loading or seeding, so the storeCertificate calls below
			// reenter getKeyStore, find it non-null and get this same instance; the monitor is
			// reentrant, so the nested lock does not block.
			if (keyStore == null) {
				FileRegistry fileManager = getManagers().getFileManager();
				keyStore = KeyStore.getInstance(KeyStore.getDefaultType());



				boolean loaded = false;
				if (fileManager.hasEntry("certificate_keystore")) {

					try {
						byte[] bytes = fileManager.readBytes("certificate_keystore", true);
						keyStore.load(new ByteArrayInputStream(bytes), keystorePassword);
						loaded = true;
					} catch (Exception ex) {

						// Unreadable stored bytes are dropped: loaded stays false, so the defaults
						// below replace them.
						keyStore.load(null, null);
					}
				}
				if (!loaded) {
					//let's initialize with our default certs

					keyStore.load(null, null);
					CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");


					Map<String, byte[]> initialCerts = Certificates.buildCertificates();
					for (String name : initialCerts.keySet()) {
						byte[] importedCert = initialCerts.get(name);
						// Each default is stored on its own, so the file is rewritten once per
						// default certificate.
						storeCertificate(name, certificateFactory.generateCertificate(new ByteArrayInputStream(importedCert)));
					}
				}
			}

			return keyStore;
		}
	}

	public void syncCertificates() throws ServerException {
		InputStream in = null;

		try {
			KeyStore trustStore = getKeyStore();
			List aliases = listStoredAliases();
			String url = buildCertificateUrl();

			GetClient client = new GetClient();
			client.setCookiesEnabled(false);
			client.setFailOnUntrustedHost(true);
			HttpResponse response = client.getWithAccept(url, "text/plain");
			String list = EntityUtils.toString(response.getEntity());

			RsaProvider rsaProvider = CipherFactory.getRsaCipher();
			// The response text is passed to the RSA provider together with a public-key provider,
			// and the resulting bytes are parsed as the XML certificate list.
			byte[] clear = rsaProvider.decrypt(list, new RsaPublicKeyProvider());
			in = new ByteArrayInputStream(clear);

			CertificateList.CertificateListParser parser = new CertificateList.CertificateListParser();
			CertificateList certificates = (CertificateList) XmlUtil.parseStream(in, parser);
			in.close();

			for (com.dorbetra.lmclientlibrary.android.certificates.Certificate cert : (List<com.dorbetra.lmclientlibrary.android.certificates.Certificate>) certificates.getCertificateList()) {
				String name = cert.getName();

				// Import when the alias is new, or when the stored certificate's SHA-1 differs
				// from the listed one; an existing alias with a matching hash is left untouched.
				boolean shouldImport = false;

				if (!aliases.contains(name)) {
					shouldImport = true;
				} else {
					String existingFingerprint = fingerprint(trustStore.getCertificate(name));

					if (!existingFingerprint.equalsIgnoreCase(cert.getSha1())) {
						shouldImport = true;
					}
				}

				// Removed whether or not it is re-imported, so only aliases the server did not
				// list remain for the deletion step.
				aliases.remove(name);

				if (shouldImport) {
					CommClientHttp httpClient = new CommClientHttp();
					httpClient.setCookiesEnabled(false);
					httpClient.setFailOnUntrustedHost(true);

					HttpGet request = new HttpGet(cert.getUrl());
					HttpResponse httpResponse = httpClient.execute(request);
					in = httpResponse.getEntity().getContent();
					Certificate c = CertificateFactory.getInstance("X.509").generateCertificate(in);
					String fingerprint = fingerprint(c);

					// The download is stored only if its own SHA-1 matches the list; otherwise it
					// is dropped without error and any existing entry under that name stays.
					if (fingerprint.equalsIgnoreCase(cert.getSha1())) {
						storeCertificate(name, c);
					}

					in.close();
				}
			}

			// Deletions are batched: all unmatched entries are removed, then the keystore is
			// serialized and written once, followed by a single reset.
			if (!aliases.isEmpty()) {
				synchronized (this) {
					for (Object alias : aliases) {
						trustStore.deleteEntry((String) alias);
					}
					ByteArrayOutputStream ks2 = new ByteArrayOutputStream();
					trustStore.store(ks2, keystorePassword);
					getManagers().getFileManager().writeBytes("certificate_keystore", ks2.toByteArray(), true);
				}
				SslSocketFactories.reset();
			}
		} catch (Base64Exception b64) {

			// Every checked failure is wrapped into a ServerException with its cause attached, so
			// callers deal with one exception type.
			throw new ServerException("Error when decoding data from the server", b64);
		} catch (CertificateException certEx) {

			throw new ServerException("Error when working with certificates", certEx);
		} catch (NoSuchAlgorithmException nsaEx) {

			throw new ServerException("Error when working with certificates", nsaEx);
		} catch (FileException fileEx) {

			throw new ServerException("Error when accessing the trust store", fileEx);
		} catch (KeyStoreException keyStoreEx) {

			throw new ServerException("Error when working with certificates", keyStoreEx);
		} catch (IOException ioEx) {

			throw new ServerException("Could not read data from server", ioEx);
		} catch (ValidationException valEx) {

			throw new ServerException("Could not read the certificate list", valEx);
		} finally {


			// Closes whichever stream in last referred to; on a normal run it was already closed,
			// and a failure on this repeat close still becomes a ServerException.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioEx) {
					throw new ServerException("Could not close response input stream", ioEx);
				}
			}
		}
	}
}
