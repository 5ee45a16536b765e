/*
 * Creates Feign HTTP clients for the ESCWA authorization, admin, MFDS and ESMAC services, all
 * aimed at one base URL built from the connection info. Every client shares an interceptor that
 * adds JSON and XMLHttpRequest headers, plus a session cookie once one is captured. Only the
 * authorization client decodes through AuthDecoder, which stores or clears the cookie from each
 * successful reply, so an authorization call must come before the other clients carry a session.
 * Any client's error responses become ESCWA exceptions, chosen by status and authenticate header.
 */
package com.norberen.dtools.components.escwa;

import com.norberen.dtools.components.escwa.exceptions.ESCWAAuthException;
import com.norberen.dtools.components.escwa.exceptions.ESCWAErrorException;
import com.norberen.dtools.components.escwa.models.ErrorResponse;
import com.norberen.dtools.components.escwa.services.ESAdminService;
import com.norberen.dtools.components.escwa.services.ESAuthorizationService;
import com.norberen.dtools.components.escwa.services.ESESMACService;
import com.norberen.dtools.components.escwa.services.ESMFDSService;
import com.norberen.dtools.components.filesystem.escwa.ESCWAConnectionInfo;

import feign.Client;
import feign.Feign;
import feign.FeignException;
import feign.RequestInterceptor;
import feign.RequestTemplate;
import feign.Response;
import feign.codec.DecodeException;
import feign.codec.Decoder;
import feign.codec.Encoder;
import feign.codec.ErrorDecoder;
import feign.gson.GsonDecoder;
import feign.gson.GsonEncoder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

public class ESCWAServiceGenerator
{
  private String host;
  private String baseurl;
  /**
   * Set and cleared only by AuthDecoder and read on every request by the shared interceptor, so
   * all clients built here see its latest value.
   */
  private String sessionCookies;
  private Encoder encoder = new GsonEncoder();
  private Decoder decoder = new GsonDecoder();
  private RequestInterceptor requestHandler = new RequestInterceptor() {
    @Override
    public void apply(RequestTemplate template) {
        // add the request headers
        template.header("Host", host);
        template.header("Referer", baseurl);
        template.header("X-Requested-With", "XMLHttpRequest");
        template.header("Accept", "application/json");
        template.header("Content-Type", "application/json");

        // Before a session exists, no Cookie header is sent at all.
        if(ESCWAServiceGenerator.this.sessionCookies != null) {
          template.header("Cookie", sessionCookies);
        }
    }
  };
  private AuthDecoder authDecoder = new AuthDecoder(decoder);
  private ErrorDecoder errorDecoder = new ESCWAErrorDecoder();

  /**
   * The admin, MFDS and ESMAC getters reuse this builder, so each target call produces a new
   * client with the same configuration.
   */
  private Feign.Builder commonBuilder = Feign.builder()
    .requestInterceptor(requestHandler)
    .encoder(encoder)
    .decoder(decoder)
    .errorDecoder(errorDecoder)
    .client(new Client.Default(null, null, false));

  public ESCWAServiceGenerator(ESCWAConnectionInfo connectionInfo)
  {
    this.host = connectionInfo.getHostname() + ":" + connectionInfo.getPort();
    this.baseurl = (connectionInfo.isSecuredConnection() ? "https://" : "http://") + this.host + "/";
  }

  public ESAuthorizationService getAuthorizeService()
  {
    // This builder is separate from commonBuilder because it swaps in authDecoder, which must see
    // each successful authorization response to capture or clear the session cookie.
    return Feign.builder()
      .requestInterceptor(requestHandler)
      .encoder(encoder)
      .decoder(authDecoder)
      .errorDecoder(errorDecoder)
      .client(new Client.Default(null, null, false))
      .target(ESAuthorizationService.class, baseurl);
  }

  public ESAdminService getAdminService()
  {
    return commonBuilder.target(ESAdminService.class, baseurl);
  }

  public ESMFDSService getMfdsService()
  {
    return commonBuilder.target(ESMFDSService.class, baseurl);
  }

  public ESESMACService getESMACService()
  {
    return commonBuilder.target(ESESMACService.class, baseurl);
  }

  /**
   * True only after an authorization response carried Set-Cookie and no later successful one
   * arrived without it.
   */
  public boolean hasSession()
  {
    return this.sessionCookies != null;
  }

  private class AuthDecoder implements Decoder {
    private final Decoder chain;

    public AuthDecoder(Decoder chain) {
      this.chain = chain;
    }

    @Override
    public Object decode(Response response, Type type) throws IOException, DecodeException, FeignException {
      // Only the first Set-Cookie value is kept, and a reply without the header drops any earlier
      // session. The body is then decoded by the wrapped Gson decoder.
      if(response.headers().containsKey("Set-Cookie")) {
        ESCWAServiceGenerator.this.sessionCookies = (String) ((Collection) response.headers().get("Set-Cookie")).iterator().next();
      }
      else {
        ESCWAServiceGenerator.this.sessionCookies = null;
      }

      return chain.decode(response, type);
    }
  }

  private class ESCWAErrorDecoder implements ErrorDecoder {

    @Override
    public Exception decode(String methodKey, Response response) {
      try {
        // The body is decoded as an ErrorResponse before the status is checked; if that decoding
        // throws IOException, the IOException itself is returned as the exception.
        ErrorResponse errorResponse = (ErrorResponse)ESCWAServiceGenerator.this.decoder.decode(response, ErrorResponse.class);
        switch(response.status()) {
        case 401:
          // For a 401, the first www-authenticate value picks the failing resource by substring,
          // tested in this order. A value naming both ESCWA and MFDS maps to ESCWA, and no header
          // or no match gives a null resource.
          if(response.headers().containsKey("www-authenticate")) {
            String wwwAuthenticate = (String) ((Collection) response.headers().get("www-authenticate")).iterator().next();
            if( wwwAuthenticate.contains("DREADNOUGHT") || wwwAuthenticate.contains("ESCWA")) {
              return new ESCWAAuthException(ESCWAAuthException.ESCWAAuthErrorResource.ESCWA, errorResponse);
            }
            else if(wwwAuthenticate.contains("MFDS")) {
              return new ESCWAAuthException(ESCWAAuthException.ESCWAAuthErrorResource.MFDS, errorResponse);
            }
            else if(wwwAuthenticate.contains("ESMAC")) {
                return new ESCWAAuthException(ESCWAAuthException.ESCWAAuthErrorResource.REGION, errorResponse);
            }
          }
          return new ESCWAAuthException(null, errorResponse);
        // Every other status becomes a general ESCWAErrorException holding the decoded body.
        default:
          return new ESCWAErrorException(errorResponse);
        }
      } catch (IOException e) {
        return e;
      }
    }
  }
}
