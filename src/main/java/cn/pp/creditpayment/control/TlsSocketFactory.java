/*
 * Apache HttpClient socket factory that makes TLS sockets from one lazily built SSLContext. That
 * context trusts the system certificates through SystemTrustManager. connectSocket applies the
 * connect and read timeouts from the HttpParams, and the layered createSocket wraps an existing
 * connection in TLS.
 */
package cn.pp.creditpayment.control;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory {
	/**
	 * One shared instance; equals and hashCode make every instance of this class interchangeable.
	 */
	private static SocketFactory instance = new TlsSocketFactory();
	private SSLContext sslContext = null;
	public static SocketFactory getInstance() {
		return instance;
	}

	private static SSLContext createTlsContext() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new SystemTrustManager() },
					new SecureRandom());
			return context;
		} catch (Exception ex) {
			// Any setup failure, including a missing trust manager, becomes an IOException that
			// carries only the message.
			throw new IOException(ex.getMessage());
		}
	}

	private SSLContext getSslContext() throws IOException {
		// Built on the first socket request and cached for the life of the instance.
		if (this.sslContext == null) {
			this.sslContext = createTlsContext();
		}
		return this.sslContext;
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// A socket passed in must come from createSocket, because it is cast to SSLSocket.
		SSLSocket sslSocket = (SSLSocket) ((sock != null) ? sock : createSocket());

		// Binds only when a local address or a positive port is given. A negative port then
		// becomes 0, which lets the system choose.
		if ((localAddress != null) || (localPort > 0)) {
			// we need to bind explicitly
			if (localPort < 0) {
				localPort = 0; // indicates "any"
			}
			InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
			sslSocket.bind(isa);
		}

		sslSocket.connect(remoteAddress, connTimeout);
		// The read timeout is set after connecting, and a connect timeout of 0 waits without
		// limit.
		sslSocket.setSoTimeout(soTimeout);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	@Override
	public boolean isSecure(Socket sock) {
		// Every socket is reported secure, whatever is passed in.
		return true;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		return getSslContext().getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	@Override
	public boolean equals(Object obj) {
		return ((obj != null) && obj.getClass().equals(TlsSocketFactory.class));
	}

	@Override
	public int hashCode() {
		return TlsSocketFactory.class.hashCode();
	}
}
