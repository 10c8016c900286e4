// Stand-in of the host platform's sign-in; see README.md.
package kd.bos.login.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The redirect URL for a third-party app, the
 * redirect URI with the app id and a ticket of the session appended.
 */
public class ThirdSsoAuthUtils {
    private static final Map<String, String> TICKETS = new ConcurrentHashMap<>();

    public Map<String, Object> generateRedirectURL(String appId, String redirectUri, String sessionId) {
        String ticket = TICKETS.computeIfAbsent(sessionId, s -> UUID.randomUUID().toString());
        Map<String, Object> result = new HashMap<>();
        result.put("redirectUri", String.format("%s%sappId=%s&ticket=%s", redirectUri, redirectUri.contains("?") ? "&" : "?", appId, ticket));
        return result;
    }
}
