/*
 * Stand-in for the token server's signing: JSON Web Tokens signed with HMAC-SHA256, so that the
 * app's JWT parser reads their claims (sub, iss, exp, isAdmin). Used by LocalServer only.
 */
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Jwt {
    private final byte[] key;

    Jwt(byte[] key) {
        this.key = key;
    }

    String sign(JsonObject claims) {
        String head = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = b64(claims.toString().getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + b64(mac(head + "." + body));
    }

    /** The claims of a token signed here and not yet expired, else null. */
    JsonObject verify(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3) return null;
        byte[] expected = mac(parts[0] + "." + parts[1]);
        try {
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2]))) return null;
            JsonObject claims = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            return claims.get("exp").getAsLong() > System.currentTimeMillis() / 1000 ? claims : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private byte[] mac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
