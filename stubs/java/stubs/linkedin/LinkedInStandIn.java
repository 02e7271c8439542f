// Stand-in for LinkedIn's OAuth and profile endpoints, a sign-in service the app calls at fixed https URLs: answers them on 127.0.0.1:443 so the sign-in flow runs here.
package stubs.linkedin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the app's LinkedIn sign-in calls locally from two in-memory maps: register stores a
 * profile under a new code, accessToken trades that code once for a token, and people returns the
 * stored profile for that token.
 */
public final class LinkedInStandIn
{
    public static final String PICTURE_URL = "https://www.linkedin.com/picture.png";

    private final Map<String, JSONObject> codes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    private final HttpsServer server;

    /**
     * Serves LinkedIn's hosts on 127.0.0.1:443 with the key in the JVM's trust store
     * (javax.net.ssl.trustStore, made by keystore.sh); the name table in hosts sends them here.
     */
    public LinkedInStandIn() throws IOException
    {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/uas/oauth2/accessToken", this::accessToken);
        server.createContext("/v1/people/", this::people);
        server.createContext("/picture.png", this::picture);
        server.start();
    }

    /**
     * The person who signs in with the returned authorization code.
     */
    public String register(String firstName, String lastName, String headline, String emailAddress) throws JSONException
    {
        String code = UUID.randomUUID().toString();
        codes.put(code, new JSONObject().put("firstName", firstName).put("lastName", lastName)
                .put("headline", headline).put("emailAddress", emailAddress).put("pictureUrl", PICTURE_URL));
        return code;
    }

    public void stop()
    {
        server.stop(0);
    }

    private void accessToken(HttpExchange exchange) throws IOException
    {
        // Only the code is checked; grant_type, redirect_uri, client_id and client_secret are
        // ignored, unlike LinkedIn, which rejects a token request without valid client
        // credentials.
        JSONObject profile = codes.remove(parameter(exchange, "code"));
        if (!"POST".equals(exchange.getRequestMethod()) || profile == null)
        {
            send(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, profile);
        send(exchange, 200, "application/json",
                ("{\"access_token\":\"" + token + "\",\"expires_in\":5184000}").getBytes(StandardCharsets.UTF_8));
    }

    private void people(HttpExchange exchange) throws IOException
    {
        // The path after /v1/people/ is ignored, so any field selection gets the whole stored
        // profile, and a token never expires despite expires_in.
        JSONObject profile = tokens.get(parameter(exchange, "oauth2_access_token"));
        if (profile == null)
        {
            send(exchange, 401, "application/json", "{\"status\":401}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", profile.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void picture(HttpExchange exchange) throws IOException
    {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(0, 0, 64, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static String parameter(HttpExchange exchange, String name)
    {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&"))
        {
            if (pair.startsWith(name + "="))
            {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private static SSLContext sslContext() throws IOException
    {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore")))
        {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            // Under Robolectric the first provider is Conscrypt; the JDK's own TLS fails there.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        }
        catch (GeneralSecurityException e)
        {
            throw new IOException(e);
        }
    }
}
