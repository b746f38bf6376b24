/*
 * Part of the local stand-in for the app's backend (see LocalServer): the accounts, the security
 * tokens, the newsletter subscriptions, the user settings and the users' news feed topics, all
 * kept in memory for as long as the server runs. Field names are those of the app's DTOs in
 * com.prilaria.base.service.*.dto.
 */
package com.prilaria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Accounts {

    static final int STATUS_OK = 1;
    static final int STATUS_FAILED = 0;

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s.]+$");
    private static final Pattern DOT_NET_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

    private static final class Account {
        int userId;
        String password;
        JsonObject userSettings;
        final List<JsonObject> topics = new ArrayList<>();
    }

    /** The key that the client's SecurityTokenUtils appends to a token before hashing it. */
    private final String privateKey;
    private int nextUserId;
    private int nextUserTopicId = 1;

    private final Set<String> issuedTokens = new HashSet<>();
    /** Accounts by product id and lower-cased email, so an address is taken once per product. */
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Integer, Account> accountsById = new HashMap<>();
    private final Map<String, Set<String>> newsletters = new HashMap<>();

    Accounts(String privateKey, int firstUserId) {
        this.privateKey = privateKey;
        this.nextUserId = firstUserId;
    }

    synchronized String issueToken() {
        String token = UUID.randomUUID().toString();
        issuedTokens.add(token);
        return token;
    }

    /** POST /login/AccountLogin */
    synchronized JsonObject login(JsonObject request) {
        Account account = accounts.get(key(integer(request, "ProductId"), string(request, "Email")));
        boolean matches = account != null && account.password.equals(string(request, "Password"));
        JsonObject response = status(matches ? STATUS_OK : STATUS_FAILED,
                matches ? "" : "The email address or password is not recognized.");
        response.addProperty("UserId", matches ? account.userId : 0);
        return response;
    }

    /** POST /registration/Register */
    synchronized JsonObject register(JsonObject request) {
        String error = checkToken(string(request, "Token"), string(request, "ValidationKey"));
        JsonObject user = request.has("User") && request.get("User").isJsonObject()
                ? request.getAsJsonObject("User") : new JsonObject();
        String email = string(user, "EmailAddress");
        String password = string(user, "Password");
        String accountKey = key(integer(request, "ProductId"), email);
        if (error == null && !EMAIL.matcher(email).matches()) {
            error = "Email is not in correct format.";
        } else if (error == null && accounts.containsKey(accountKey)) {
            error = "This email address is already subscribed to this product.";
        }
        int userId = 0;
        if (error == null) {
            Account account = new Account();
            account.userId = userId = nextUserId++;
            account.password = password;
            accounts.put(accountKey, account);
            accountsById.put(userId, account);
        }
        JsonObject response = status(error == null ? STATUS_OK : STATUS_FAILED, error == null ? "" : error);
        response.addProperty("UserId", userId);
        return response;
    }

    /** GET /newsletter/jsonsubscribe/{newsletterId}/{email}/{source}: answers a JSON string. */
    synchronized String subscribe(String newsletterId, String email, String source) {
        if (!EMAIL.matcher(email).matches()) {
            return "Email is not in correct format.";
        }
        Set<String> subscribers = newsletters.get(newsletterId);
        if (subscribers == null) {
            newsletters.put(newsletterId, subscribers = new LinkedHashSet<>());
        }
        boolean added = subscribers.add(email.toLowerCase(Locale.US));
        return (added ? "Subscribed " : "Already subscribed ") + email + " to newsletter " + newsletterId
                + " (source " + source + ").";
    }

    /** POST /usersettings/SyncUserSettings */
    synchronized JsonObject syncUserSettings(JsonObject request) {
        String error = checkToken(string(request, "Token"), string(request, "TokenValidationKey"));
        Account account = accountsById.get(integer(request, "UserID"));
        if (error == null && account == null) {
            error = "User is not registered.";
        }
        if (error == null) {
            JsonElement settings = request.get("UserSettings");
            account.userSettings = settings != null && settings.isJsonObject()
                    ? settings.getAsJsonObject() : new JsonObject();
        }
        return status(error == null ? STATUS_OK : STATUS_FAILED, error == null ? "" : error);
    }

    /**
     * POST /settings/SyncUserNewsFeeds: merges the client's topics into the user's list (a topic
     * is known by its UserNewsFeedTopicId, or else by its NewsFeedTopicId; the later DateModified
     * wins), gives new ones an id, and answers the whole list, each topic of this request with the
     * client's mUserNewsFeedTopicId.
     */
    synchronized JsonObject syncUserNewsFeeds(JsonObject request) {
        String error = checkToken(string(request, "Token"), string(request, "TokenValidationKey"));
        Account account = accountsById.get(integer(request, "UserId"));
        if (error == null && account == null) {
            error = "User is not registered.";
        }
        if (error != null) {
            return status(STATUS_FAILED, error);
        }
        Map<Integer, Integer> clientIds = new HashMap<>();
        JsonElement sent = request.get("NewsFeedTopics");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement element : sent.getAsJsonArray()) {
                JsonObject topic = element.getAsJsonObject();
                JsonObject kept = findTopic(account, integer(topic, "UserNewsFeedTopicId"), integer(topic, "NewsFeedTopicId"));
                if (kept == null) {
                    kept = new JsonObject();
                    kept.addProperty("UserNewsFeedTopicId", nextUserTopicId++);
                    kept.addProperty("NewsFeedTopicId", integer(topic, "NewsFeedTopicId"));
                    kept.addProperty("DateCreated", string(topic, "DateCreated"));
                    account.topics.add(kept);
                }
                if (!kept.has("DateModified")
                        || millis(string(topic, "DateModified")) >= millis(string(kept, "DateModified"))) {
                    kept.addProperty("DateModified", string(topic, "DateModified"));
                    kept.addProperty("IsActive", topic.has("IsActive") && topic.get("IsActive").getAsBoolean());
                }
                clientIds.put(integer(kept, "UserNewsFeedTopicId"), integer(topic, "mUserNewsFeedTopicId"));
            }
        }
        JsonArray topics = new JsonArray();
        for (JsonObject kept : account.topics) {
            JsonObject answer = kept.deepCopy();
            Integer clientId = clientIds.get(integer(kept, "UserNewsFeedTopicId"));
            answer.addProperty("mUserNewsFeedTopicId", clientId == null ? 0 : clientId);
            topics.add(answer);
        }
        JsonObject response = status(STATUS_OK, "");
        response.add("NewsFeedTopics", topics);
        return response;
    }

    private static JsonObject findTopic(Account account, int userTopicId, int newsFeedTopicId) {
        for (JsonObject kept : account.topics) {
            if (userTopicId > 0 ? integer(kept, "UserNewsFeedTopicId") == userTopicId
                    : integer(kept, "NewsFeedTopicId") == newsFeedTopicId) {
                return kept;
            }
        }
        return null;
    }

    /** A token is good once, and only with the MD5 of the token followed by the private key. */
    private String checkToken(String token, String validationKey) {
        if (!issuedTokens.remove(token)) {
            return "Invalid token.";
        }
        if (!md5Hex(token.trim() + privateKey.trim()).equals(validationKey)) {
            return "The token validation key does not match.";
        }
        return null;
    }

    static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "/Date(1400000000000+0200)/" gives its milliseconds; anything else counts as the oldest. */
    private static long millis(String date) {
        Matcher matcher = DOT_NET_DATE.matcher(date);
        return matcher.matches() ? Long.parseLong(matcher.group(1)) : Long.MIN_VALUE;
    }

    private static String key(int productId, String email) {
        return productId + "/" + email.trim().toLowerCase(Locale.US);
    }

    static JsonObject status(int responseStatus, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("Message", message);
        response.addProperty("ResponseStatus", responseStatus);
        return response;
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static int integer(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }
}
