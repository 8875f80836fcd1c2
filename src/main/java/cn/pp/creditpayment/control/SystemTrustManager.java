/*
 * X509 trust manager that forwards every check to the platform's default trust manager, located
 * once during construction. TlsSocketFactory installs it in its TLS context.
 */
package cn.pp.creditpayment.control;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

//将证书校验交给系统默认的信任管理器
class SystemTrustManager implements X509TrustManager 
{
	private final X509TrustManager defaultManager;

	SystemTrustManager() throws GeneralSecurityException
	{
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the system's default trusted certificates.
		factory.init((KeyStore) null);
		X509TrustManager found = null;
		for (TrustManager manager : factory.getTrustManagers())
		{
			if (manager instanceof X509TrustManager)
			{
				found = (X509TrustManager) manager;
				break;
			}
		}
		// Construction fails if the provider offers no X509 manager. TlsSocketFactory turns that
		// failure into an IOException.
		if (found == null)
		{
			throw new KeyStoreException("No X509TrustManager available");
		}
		defaultManager = found;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		// Each check throws CertificateException exactly when the platform manager rejects the
		// chain.
		defaultManager.checkClientTrusted(certs, authType);
	}
	
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		defaultManager.checkServerTrusted(chain, authType);
	}
	@Override
	public X509Certificate[] getAcceptedIssuers() 
	{
		return defaultManager.getAcceptedIssuers();
	}
}
