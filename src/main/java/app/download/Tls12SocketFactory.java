/*
 * Wraps another SSLSocketFactory. Each createSocket overload gets a socket from the delegate and
 * passes it through enableTls12, which limits any SSLSocket to the TLSv1.2 protocol, while cipher
 * suite queries go straight to the delegate. ThemeRepository.enableTls12 installs it on OkHttp
 * builders on older Android versions.
 */
package app.download;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class  Tls12SocketFactory extends SSLSocketFactory {

    public static final String[] tlsVersions = new String[] { "TLSv1.2" };

    public final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory base)
    {
        this.delegate = base;
    }

    /**
     * Replaces the enabled protocol list, so the handshake can offer only TLSv1.2; a plain socket
     * passes through untouched.
     */
    public final Socket enableTls12(Socket socket)
    {
        if (socket instanceof SSLSocket)
        {
            ((SSLSocket) socket).setEnabledProtocols(tlsVersions);
        }
        
        return socket;
    }

    @Override
    public Socket createSocket(String hostname, int port)
            throws IOException
    {
        Socket socket = this.delegate.createSocket(hostname, port);

        return enableTls12(socket);
    }

    @Override
    public Socket createSocket(String host, int port,
                               InetAddress localHost, int localPort) throws IOException
    {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);

        return enableTls12(socket);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException
    {
        Socket socket = delegate.createSocket(address, port);

        return enableTls12(socket);
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException
    {
        Socket socket = delegate.createSocket(address, port, localAddress, localPort);

        return enableTls12(socket);
    }

    /**
     * Layers TLS over an existing connected socket, as when tunnelling through a proxy; autoClose
     * decides whether closing the TLS socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port,
                               boolean autoClose) throws IOException
    {
        Socket socket = delegate.createSocket(s, host, port, autoClose);

        return enableTls12(socket);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}
