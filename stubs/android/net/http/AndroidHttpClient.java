/*
 * Apache HttpClient's DefaultHttpClient keeps its default parameters here, and only the user agent
 * is set. The platform's newInstance also sets timeouts and other parameters of its own.
 */
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the platform's AndroidHttpClient, which newer Android versions no longer ship: the
 * same calls, handed on to Apache HttpClient. Its https goes through the JVM's own TLS, for the
 * host's platform classes hold an older Apache SSL factory that HttpClient cannot use.
 */
public final class AndroidHttpClient {

    private final DefaultHttpClient client = new DefaultHttpClient();

    private AndroidHttpClient(String userAgent) {
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", 443, new TlsSocketFactory()));
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpParams getParams() {
        return client.getParams();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    public void close() {
        client.getConnectionManager().shutdown();
    }

    /** Sockets of the JVM's default TLS context. */
    private static final class TlsSocketFactory implements SchemeLayeredSocketFactory {

        private final SSLSocketFactory tls = (SSLSocketFactory) SSLSocketFactory.getDefault();

        @Override
        public Socket createSocket(HttpParams params) throws IOException {
            return tls.createSocket();
        }

        @Override
        public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params) throws IOException {
            Socket connected = socket != null ? socket : createSocket(params);
            if (local != null) {
                connected.bind(local);
            }
            connected.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
            connected.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
            return connected;
        }

        @Override
        public boolean isSecure(Socket socket) {
            return true;
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
            return tls.createSocket(socket, target, port, true);
        }
    }
}
