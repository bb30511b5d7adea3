/*
 * Stand-in for the smart-lock server that com.sylato.util.OtpApi posts to (the real service can't
 * be had here): a small working replacement on the loopback address. POST /v2/exlock_otp issues a
 * one-time password for the lock whose Secret the request carries, valid from Datetime
 * ("yyyy-MM-dd HH:mm:ss") for Expired minutes; POST /v2/exlock_rstpwd also issues a reset token
 * (RstToken) and a password valid for RstTokenExpired minutes. The password is an 8-digit
 * HMAC-SHA1 code (RFC 4226 truncation) of Token, DatetimeUtc and the window under the Secret, so
 * the lock can check it offline. Each Nonstr is taken once per ClientId; a repeated one, a missing
 * field, a bad date or a window that is not positive is refused with an HTTP error.
 * Answers: {"Code":0,"Data":{"Password":..,"ExpiredAt":..[,"RstToken":..]}} or {"Code":n,"Message":..}.
 */
package lockserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OtpLockServer {
    private final HttpServer server;
    private final Set<String> usedNonces = Collections.synchronizedSet(new HashSet<String>());
    private final SecureRandom random = new SecureRandom();

    /** Starts on the loopback address; port 0 takes a free port. */
    public OtpLockServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v2/exlock_otp", new Handler(false));
        server.createContext("/v2/exlock_rstpwd", new Handler(true));
        server.start();
    }

    /** The address for OtpApi.serverUrl. */
    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static final class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final class Handler implements HttpHandler {
        private final boolean reset;

        Handler(boolean reset) {
            this.reset = reset;
        }

        public void handle(HttpExchange exchange) throws IOException {
            int status = 200;
            String answer;
            try {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    throw new Refused(405, "POST only");
                }
                JSONObject data = issue(new JSONObject(read(exchange.getRequestBody())), reset);
                answer = new JSONObject().put("Code", 0).put("Data", data).toString();
            } catch (Exception e) {
                status = e instanceof Refused ? ((Refused) e).status : 400;
                answer = "{\"Code\":" + status + ",\"Message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
            }
            byte[] body = answer.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private JSONObject issue(JSONObject request, boolean reset) throws Exception {
        String clientId = String.valueOf(request.getInt("ClientId"));
        request.getString("ClientSecret");
        String token = request.getString("Token");
        String secret = request.getString("Secret");
        String utc = request.getString("DatetimeUtc");
        int minutes = request.getInt(reset ? "RstTokenExpired" : "Expired");
        if (minutes <= 0) {
            throw new Refused(400, "the window must be positive");
        }
        // Wall-clock arithmetic: both dates are read and written as UTC so no shift applies.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setLenient(false);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.parse(utc);
        Date start = format.parse(request.getString("Datetime"));
        if (!usedNonces.add(clientId + "/" + request.getString("Nonstr"))) {
            throw new Refused(409, "Nonstr already used");
        }
        JSONObject data = new JSONObject();
        String message = token + "|" + utc + "|" + minutes;
        if (reset) {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            String rstToken = String.format("%032x", new java.math.BigInteger(1, bytes));
            data.put("RstToken", rstToken);
            message += "|" + rstToken;
        }
        data.put("Password", password(secret, message));
        data.put("ExpiredAt", format.format(new Date(start.getTime() + minutes * 60000L)));
        return data;
    }

    private static String password(String secret, String message) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
        byte[] hash = mac.doFinal(message.getBytes("UTF-8"));
        int offset = hash[hash.length - 1] & 0x0f;
        int code = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        return String.format(Locale.US, "%08d", code % 100000000);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
