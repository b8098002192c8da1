/*
 * Checks that Tls12SocketFactory, wrapping a TLSv1.2 context's socket factory, layers TLS over an
 * already connected plain socket and enables only TLSv1.2 on the result.
 */
package app.download;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import static org.junit.Assert.*;

public class Tls12SocketFactoryTest {

    @Test
    public void layeredSocketsSpeakOnlyTls12() throws Exception {
        // as ThemeRepository.enableTls12 builds it, and as OkHttp layers TLS over its plain socket
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        // Null key managers, trust managers and random source make init use the platform defaults,
        // and getSocketFactory needs an initialised context.
        context.init(null, null, null);
        Tls12SocketFactory factory = new Tls12SocketFactory(context.getSocketFactory());
        InetAddress host = InetAddress.getLoopbackAddress();
        // Port 0 picks any free loopback port.
        try (ServerSocket server = new ServerSocket(0, 1, host);
             Socket plain = new Socket(host, server.getLocalPort());
             Socket tls = factory.createSocket(plain, "localhost", server.getLocalPort(), true)) {
            assertArrayEquals(new String[]{"TLSv1.2"}, ((SSLSocket) tls).getEnabledProtocols());
        }
    }
}
