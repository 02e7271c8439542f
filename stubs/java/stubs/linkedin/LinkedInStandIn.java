// Stand-in for LinkedIn's OAuth and profile endpoints, a sign-in service the app calls at fixed https URLs: answers them on 127.0.0.1:443 so the sign-in flow runs here.
package stubs.linkedin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LinkedInStandIn
{
    public static final String PICTURE_URL = "https://www.linkedin.com/picture.png";
    public static final int EXPIRES_IN = 5184000;

    private static final String WWW = "www.linkedin.com";
    private static final String API = "api.linkedin.com";
    private static final int PORT = 443;

    private static final AtomicReference<HttpsServer> SERVER = new AtomicReference<>();
    private static final AtomicReference<Map<String, String>> SIGNER = new AtomicReference<>();
    private static final Map<String, Map<String, String>> CODES = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> TOKENS = new ConcurrentHashMap<>();

    private final AtomicReference<HttpsServer> server = shared("SERVER", SERVER);
    private final AtomicReference<Map<String, String>> signer = shared("SIGNER", SIGNER);
    private final Map<String, Map<String, String>> codes = shared("CODES", CODES);
    private final Map<String, Map<String, String>> tokens = shared("TOKENS", TOKENS);
    private final SecureRandom random = new SecureRandom();

    private LinkedInStandIn()
    {
    }

    /**
     * Serves LinkedIn's hosts on 127.0.0.1:443 with the key in the JVM's trust store
     * (javax.net.ssl.trustStore), unless already serving.
     */
    public static LinkedInStandIn start() throws IOException
    {
        LinkedInStandIn standIn = new LinkedInStandIn();
        synchronized (standIn.server)
        {
            if (standIn.server.get() == null)
            {
                standIn.server.set(standIn.serve());
            }
        }
        return standIn;
    }

    /**
     * Makes this person the one who signs in from now on, and returns an authorization code
     * issued to them. A null field is left out of the profile.
     */
    public String register(String firstName, String lastName, String headline, String emailAddress)
    {
        Map<String, String> profile = new LinkedHashMap<>();
        putPresent(profile, "firstName", firstName);
        putPresent(profile, "lastName", lastName);
        putPresent(profile, "headline", headline);
        putPresent(profile, "emailAddress", emailAddress);
        profile.put("pictureUrl", PICTURE_URL);
        signer.set(profile);
        return issueCode(profile);
    }

    /**
     * Loads an authorization page URL the way the app's WebView would and returns the redirect
     * it is sent to, carrying a code and the page's state.
     */
    public String authorize(String authorizationUrl) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(authorizationUrl).openConnection();
        connection.setInstanceFollowRedirects(false);
        try
        {
            String location = connection.getHeaderField("Location");
            if (connection.getResponseCode() != 302 || location == null)
            {
                throw new IOException("No redirect from " + authorizationUrl + ": " + connection.getResponseCode());
            }
            return location;
        }
        finally
        {
            connection.disconnect();
        }
    }

    public void stop()
    {
        synchronized (server)
        {
            HttpsServer running = server.getAndSet(null);
            if (running != null)
            {
                running.stop(0);
            }
        }
        signer.set(null);
        codes.clear();
        tokens.clear();
    }

    /**
     * Robolectric loads this class again in each sandbox; every copy works on the system class
     * loader's copy of the state, so one server on the port answers for all of them.
     */
    @SuppressWarnings("unchecked")
    private static <T> T shared(String name, T own)
    {
        try
        {
            Class<?> root = Class.forName(LinkedInStandIn.class.getName(), true, ClassLoader.getSystemClassLoader());
            if (root == LinkedInStandIn.class)
            {
                return own;
            }
            Field field = root.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(null);
        }
        catch (ReflectiveOperationException | LinkageError e)
        {
            return own;
        }
    }

    private HttpsServer serve() throws IOException
    {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/uas/oauth2/authorization", onHost(WWW, this::authorization));
        https.createContext("/uas/oauth2/accessToken", onHost(WWW, this::accessToken));
        https.createContext("/picture.png", onHost(WWW, this::picture));
        https.createContext("/v1/people/", onHost(API, this::people));
        https.setExecutor(Executors.newCachedThreadPool(runnable ->
        {
            Thread thread = new Thread(runnable, "linkedin-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        https.start();
        return https;
    }

    private static SSLContext sslContext() throws IOException
    {
        String path = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        if (path == null || password == null)
        {
            throw new IOException("javax.net.ssl.trustStore and javax.net.ssl.trustStorePassword must name the linkedin.p12 made by stubs/linkedin/keystore.sh");
        }
        try (InputStream in = new FileInputStream(path))
        {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password.toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keyManagers.init(keys, password.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        }
        catch (GeneralSecurityException e)
        {
            throw new IOException(e);
        }
    }

    private static HttpHandler onHost(String host, HttpHandler handler)
    {
        return exchange ->
        {
            try
            {
                String requested = exchange.getRequestHeaders().getFirst("Host");
                if (requested != null && requested.replaceFirst(":443$", "").equalsIgnoreCase(host))
                {
                    handler.handle(exchange);
                }
                else
                {
                    send(exchange, 404, "text/plain", "Not found");
                }
            }
            finally
            {
                exchange.close();
            }
        };
    }

    /**
     * Stands for the page where the person signs in and allows the app: redirects at once with a
     * code for whoever was registered, or with access_denied when no one was.
     */
    private void authorization(HttpExchange exchange) throws IOException
    {
        Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
        String redirect = query.get("redirect_uri");
        if (!"GET".equals(exchange.getRequestMethod()) || redirect == null
                || !"code".equals(query.get("response_type")) || query.get("client_id") == null)
        {
            send(exchange, 400, "text/plain", "Invalid authorization request");
            return;
        }
        Map<String, String> profile = signer.get();
        String answer = profile != null
                ? "code=" + encode(issueCode(profile))
                : "error=access_denied&error_description=" + encode("The member declined to sign in");
        if (query.get("state") != null)
        {
            answer += "&state=" + encode(query.get("state"));
        }
        exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + answer);
        exchange.sendResponseHeaders(302, -1);
    }

    /**
     * Exchanges a code once for a fresh token; the parameters may come in the query or the form
     * body.
     */
    private void accessToken(HttpExchange exchange) throws IOException
    {
        if (!"POST".equals(exchange.getRequestMethod()))
        {
            send(exchange, 405, "application/json", error("invalid_request", "POST required"));
            return;
        }
        Map<String, String> form = parameters(exchange.getRequestURI().getRawQuery());
        try (InputStream body = exchange.getRequestBody())
        {
            form.putAll(parameters(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
        }
        if (!"authorization_code".equals(form.get("grant_type")) || form.get("client_id") == null
                || form.get("client_secret") == null || form.get("redirect_uri") == null)
        {
            send(exchange, 400, "application/json", error("invalid_request", "A required parameter is missing"));
            return;
        }
        Map<String, String> profile = form.get("code") == null ? null : codes.remove(form.get("code"));
        if (profile == null)
        {
            send(exchange, 400, "application/json", error("invalid_grant", "Unknown or already used authorization code"));
            return;
        }
        String token = randomString();
        tokens.put(token, profile);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", token);
        answer.put("expires_in", EXPIRES_IN);
        send(exchange, 200, "application/json", json(answer));
    }

    /**
     * Answers the signed-in person's profile with the fields named in ~:(...), written as
     * picture-url or pictureUrl alike.
     */
    private void people(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        String token = parameters(exchange.getRequestURI().getRawQuery()).get("oauth2_access_token");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (token == null && authorization != null && authorization.startsWith("Bearer "))
        {
            token = authorization.substring("Bearer ".length());
        }
        Map<String, String> profile = token == null ? null : tokens.get(token);
        if (!"GET".equals(exchange.getRequestMethod()) || !path.startsWith("/v1/people/~"))
        {
            send(exchange, 404, "application/json", apiError(404, "Unknown resource"));
            return;
        }
        if (profile == null)
        {
            send(exchange, 401, "application/json", apiError(401, "Invalid access token."));
            return;
        }
        String selector = path.substring("/v1/people/~".length());
        String[] fields = selector.startsWith(":(") && selector.endsWith(")")
                ? selector.substring(2, selector.length() - 1).split(",")
                : new String[] {"firstName", "lastName", "headline"};
        Map<String, Object> answer = new LinkedHashMap<>();
        for (String field : fields)
        {
            String name = camelCase(field.trim());
            if (profile.containsKey(name))
            {
                answer.put(name, profile.get(name));
            }
        }
        send(exchange, 200, "application/json", json(answer));
    }

    private void picture(HttpExchange exchange) throws IOException
    {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setPaint(new GradientPaint(0, 0, new Color(0x0A66C2), 64, 64, new Color(0xE7F3FF)));
        graphics.fillRect(0, 0, 64, 64);
        graphics.setColor(Color.WHITE);
        graphics.fillOval(20, 10, 24, 24);
        graphics.fillOval(10, 38, 44, 40);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody())
        {
            png.writeTo(out);
        }
    }

    private String issueCode(Map<String, String> profile)
    {
        String code = randomString();
        codes.put(code, profile);
        return code;
    }

    private String randomString()
    {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static void putPresent(Map<String, String> profile, String name, String value)
    {
        if (value != null)
        {
            profile.put(name, value);
        }
    }

    private static String camelCase(String field)
    {
        StringBuilder name = new StringBuilder();
        boolean upper = false;
        for (char c : field.toCharArray())
        {
            if (c == '-')
            {
                upper = true;
            }
            else
            {
                name.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return name.toString();
    }

    private static Map<String, String> parameters(String raw)
    {
        Map<String, String> parameters = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty())
        {
            return parameters;
        }
        for (String pair : raw.split("&"))
        {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            parameters.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return parameters;
    }

    private static String encode(String value)
    {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String error(String error, String description)
    {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", error);
        answer.put("error_description", description);
        return json(answer);
    }

    private static String apiError(int status, String message)
    {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errorCode", 0);
        answer.put("message", message);
        answer.put("status", status);
        return json(answer);
    }

    private static String json(Map<String, Object> object)
    {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : object.entrySet())
        {
            if (json.length() > 1)
            {
                json.append(',');
            }
            quote(json, entry.getKey());
            json.append(':');
            if (entry.getValue() instanceof Number)
            {
                json.append(entry.getValue());
            }
            else
            {
                quote(json, String.valueOf(entry.getValue()));
            }
        }
        return json.append('}').toString();
    }

    private static void quote(StringBuilder json, String text)
    {
        json.append('"');
        for (char c : text.toCharArray())
        {
            if (c == '"' || c == '\\')
            {
                json.append('\\').append(c);
            }
            else if (c < 0x20)
            {
                json.append(String.format("\\u%04x", (int) c));
            }
            else
            {
                json.append(c);
            }
        }
        json.append('"');
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
