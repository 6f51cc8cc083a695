/*
 * Wraps an Apache HttpClient and forwards every call to it. The wrapped client is built with a
 * trust-all SSL context, a host name verifier that allows every name, and 30 s connect and socket
 * timeouts. Requests made through CloseableHttpClient's execute methods reach doExecute, and close
 * and the two deprecated getters pass straight through, so closing this object closes the wrapped
 * client.
 */
package com.talnolio.ls.service;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.conn.ssl.TrustStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * HTTP client for failover peers: accepts any certificate and host name, since peers often use
 * self-signed certificates. Timeouts keep a dead peer from holding the shared job thread.
 */
public class LiberalHttpClient extends CloseableHttpClient {

  /**
   * Used for both the connect timeout and the socket timeout, so a connection that is not made, or
   * a read that gets no data, fails after 30 000 ms.
   */
  private static final int TIMEOUT_MS = 30000;

  private final CloseableHttpClient delegate;

  public LiberalHttpClient() {
    try {
      // A null key store plus a strategy that answers true for every chain means no server
      // certificate is checked against any trust store.
      SSLContext sslContext = SSLContexts.custom().loadTrustMaterial(null, new TrustStrategy() {
        @Override
        public boolean isTrusted(X509Certificate[] chain, String authType) {
          return true;
        }
      }).build();
      delegate = HttpClients.custom()
          .setSSLSocketFactory(new SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER))
          .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT_MS).setSocketTimeout(TIMEOUT_MS).build())
          .build();
    } catch (GeneralSecurityException e) {
      // A failure while building the SSL context comes out of the constructor as an unchecked
      // exception, so no object without a delegate can exist.
      throw new IllegalStateException(e);
    }
  }

  @Override
  protected CloseableHttpResponse doExecute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
    // Every execute overload of the base class ends here, and the target, request and context are
    // handed to the delegate unchanged.
    return delegate.execute(target, request, context);
  }

  @Override
  public void close() throws IOException {
    delegate.close();
  }

  @Override
  @Deprecated
  public HttpParams getParams() {
    return delegate.getParams();
  }

  @Override
  @Deprecated
  public ClientConnectionManager getConnectionManager() {
    return delegate.getConnectionManager();
  }
}
