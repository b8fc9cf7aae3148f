package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The https side of the stand-in server: after a proxy CONNECT it speaks TLS with the certificate in
 * stubs/server/tls/standin.p12 (made for the stand-in, for login.example) and hands the plain requests on to
 * the HTTP side. The app's JVM trusts that certificate through javax.net.ssl.trustStore.
 */
final class Tls {
    static final String PASSWORD = "standin";
    private static SSLContext context;

    private Tls() {
    }

    static void serve(Socket tunnel, int httpPort) throws IOException {
        SSLSocket tls = (SSLSocket) context().getSocketFactory()
                .createSocket(tunnel, null, tunnel.getPort(), true);
        tls.setUseClientMode(false);
        tls.startHandshake();
        StandInServer.pipe(tls, new byte[0], httpPort);
    }

    private static synchronized SSLContext context() throws IOException {
        if (context == null) {
            File store = new File(StandInServer.defaultData().getParentFile(), "tls/standin.p12");
            try (InputStream in = new FileInputStream(store)) {
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(in, PASSWORD.toCharArray());
                KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                factory.init(keys, PASSWORD.toCharArray());
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(factory.getKeyManagers(), null, null);
                context = tls;
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return context;
    }
}
