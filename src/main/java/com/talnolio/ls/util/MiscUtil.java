package com.talnolio.ls.util;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;

import play.Play;
import play.mvc.Http;

public class MiscUtil {


    public static void sleep(long millis) {
        try {
            // An interrupt ends the sleep early and is swallowed, so callers cannot tell it
            // happened.
            Thread.sleep(millis);
        } catch(InterruptedException ignore){
        }
    }

    public static boolean toPrimitive(Boolean b) {
        // A null value counts as false.
        return b != null && b;
    }

    /**
     * Decodes a hex-encoded string.
     */
    public static String f(String input) {
        try {
            // The decoded bytes become a String in the platform default charset. Odd-length or
            // non-hex input throws unchecked.
            return new String(Hex.decodeHex(input.toCharArray()));
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the base URL with the token appended. The protocol is switched to https
     * when the request came in on the configured https port or through a proxy that terminated https.
     * @param baseUrl the URL the token is appended to
     * @param authToken a token that we pass to the client.
     */
    public static String createTokenUrl(String baseUrl, String authToken) {
        boolean isHttpsProtocol = isRequestToHttpsPort();
        // Check if https is terminated by reverse proxy
        String[] forwarded = Http.Context.current().request().headers().get("X-Forwarded-Proto");
        // Only the first X-Forwarded-Proto value is checked, and it must be exactly lowercase
        // "https".
        if (forwarded != null && "https".equals(forwarded[0])) {
            isHttpsProtocol = true;
        }
        if (isHttpsProtocol) {
            baseUrl = StringUtils.replaceOnce(baseUrl, "http://", "https://");
        }
        return StringUtils.stripEnd(baseUrl, "/") + "/" + authToken;
    }

    private static boolean isRequestToHttpsPort() {
        // Decides from the request host and the configured ports whether the request came in over https.
        String requestHost = Http.Context.current().request().host();
        String configuredHttpsPort = Play.application().configuration().getString("https.port");
        // Without a configured https port, the request always counts as http, whatever its host.
        if (configuredHttpsPort == null) {
            return false;
        }

        // For a host without a port, https is reported only when https.port is "443" and http.port
        // is not "80".
        if (requestHost.contains(":")) {
            // The port is the text after the first colon of the host.
            String portInRequestHost = requestHost.split(":")[1];
            if (portInRequestHost != null && portInRequestHost.contains(configuredHttpsPort)) {
                // request was sent to the configured https port
                return true;
            } else {
                return false;
            }
        } else {
            // no port in the request host
            if (isPlayRunningOnDefaultHttpPort() && !isPlayRunningOnDefaultHttpsPort()) {
                // Play running on default http port: 80
                return false;
            } else if (!isPlayRunningOnDefaultHttpPort() && isPlayRunningOnDefaultHttpsPort()) {
                // Play running on default https port: 443
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * @return {@code true} if current Play listens on {@literal "80"}{@code http.port} in {@code conf} file
     */
    private static boolean isPlayRunningOnDefaultHttpPort() {
        String httpPort = Play.application().configuration().getString("http.port");
        if (httpPort != null && httpPort.equals("80")) {
            return true;
        }
        return false;
    }

    /**
     * @return {@code true} if current Play listens on {@literal "443"}{@code https.port} in {@code conf} file
     */
    private static boolean isPlayRunningOnDefaultHttpsPort() {
        String httpPort = Play.application().configuration().getString("https.port");
        if (httpPort != null && httpPort.equals("443")) {
            return true;
        }
        return false;
    }
}
