package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;

public class LocalServerTest {
    private static final String SEED = "{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',federationId:'fed7'},"
            + "contacts:[{id:'bob@example.org',firstname:'Bob',lastname:'Stone'},{id:'eve@example.org',firstname:'Eve',lastname:'Bond'}]}";

    @After
    public void stop() {
        LocalServer.stop();
    }

    @Test
    public void issuesTokensForTheTicketAndSearchesTheSeededContacts() throws IOException {
        String base = LocalServer.start(SEED);
        String path = "/api-user/login/mobiletoken/realm/r/client/c";

        assertEquals(401, call(base + path, "{\"clientId\":\"c\",\"ticket\":\"wrong\"}").getResponseCode());
        JsonObject token = read(call(base + path, "{\"clientId\":\"c\",\"ticket\":\"t-1\"}"));
        String payload = new String(Base64.getUrlDecoder().decode(token.get("accessToken").getAsString().split("\\.")[1]),
                StandardCharsets.UTF_8);
        assertEquals("user:fed7:ann@example.org", JsonParser.parseString(payload).getAsJsonObject().get("sub").getAsString());

        JsonObject found = read(call(base + "/contacts?query=sto", null));
        assertEquals(1, found.getAsJsonArray("contacts").size());
        assertEquals("bob@example.org", found.getAsJsonArray("contacts").get(0).getAsJsonObject().get("id").getAsString());
        assertTrue(read(call(base + "/contacts?query=zzz", null)).getAsJsonArray("contacts").isEmpty());
    }

    private static HttpURLConnection call(String url, String jsonBody) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (jsonBody != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(jsonBody.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    private static JsonObject read(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
