/*
 * Backend replacement, part of stubs/backend: a plain stand-in for the account and wallet SDK's
 * sign-in and billing service (not rebuilt) and a small working image CDN for its bank and card
 * images. It issues tokens, keeps the users of data/sdk.json (profile, mobile, cash-out account)
 * in memory, and declines every payment (HTTP 402). Paths are those of com.belretia.sdk.network.Api
 * and com.fenrorio.graphics.c.CdnUtils; errors are {"error", "error_description"}.
 */
package backend;

import static backend.BackendServer.object;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class SdkApi {
    private final JsonObject sdk;
    /** token -> {uuid, scope, expires}; refresh and device tokens likewise. */
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> deviceTokens = new ConcurrentHashMap<>();

    private SdkApi(JsonObject sdk) {
        this.sdk = sdk;
    }

    static void register(BackendServer backend, File dataDir) throws java.io.IOException {
        SdkApi api = new SdkApi(backend.data.getAsJsonObject("sdk"));
        api.routes(backend);
        byte[] bank = Files.readAllBytes(new File(dataDir, "sdk-bank.png").toPath());
        byte[] card = Files.readAllBytes(new File(dataDir, "sdk-card.png").toPath());
        for (String density : new String[]{"hdpi", "xhdpi", "xxhdpi"}) {
            for (JsonElement code : api.sdk.getAsJsonArray("banks")) {
                for (String kind : new String[]{"bank", "bank-logo"}) {
                    backend.route("/sdk-cdn/" + kind + "/" + density + "/" + code.getAsString() + ".png", r -> bank);
                }
            }
            for (JsonElement code : api.sdk.getAsJsonArray("cards")) {
                for (String kind : new String[]{"card", "card-logo", "card-icon", "card-badge"}) {
                    backend.route("/sdk-cdn/" + kind + "/" + density + "/" + code.getAsString() + ".png", r -> card);
                }
            }
        }
    }

    private void routes(BackendServer b) {
        b.route("/sdk/oauth/token", r -> token(form(r)));
        b.route("/sdk/oauth/validate", r -> {
            JsonObject owner = tokens.get(bearer(r.header("OwnerAuthorization")));
            if (signup(r) == null || owner == null) {
                return error(401, "invalid_token", "Unknown or expired token");
            }
            return object("expiration", Instant.ofEpochSecond(owner.get("expires").getAsLong()).toString());
        });
        b.route("/sdk/um/signin", r -> signup(r) == null ? error(401, "invalid_token", "Sign-up token required")
                : signIn(r.json().getAsJsonObject("signInInfo")));
        b.route("/sdk/um/otp", r -> user(r.json().get("identity").getAsString()) == null
                ? error(404, "user_not_found", "Unknown user") : status("SUCCESSFUL", "OTP sent"));
        b.route("/sdk/um/mobile/resend", r -> signup(r) == null ? error(401, "invalid_token", "Sign-up token required")
                : codeAnswer("R-212-01", "Verification code sent"));
        b.route("/sdk/um/mobile/update", r -> withUser(r, false, user -> {
            user.addProperty("requestedMobile", r.json().get("mobile").getAsString());
            return codeAnswer(1, "Verification code sent");
        }));
        b.route("/sdk/um/mobile/verify", r -> withUser(r, false, user -> {
            if (!otp().equals(r.json().get("verificationCode").getAsString())) {
                return codeAnswer(0, "Incorrect verification code");
            }
            if (user.has("requestedMobile")) {
                user.add("mobile", user.remove("requestedMobile"));
            }
            user.addProperty("mobileVerified", true);
            return codeAnswer(1, "Mobile verified");
        }));
        b.route("/sdk/um/profile", r -> withUser(r, false, this::profile));
        b.route("/sdk/um/profile/update", r -> withUser(r, false, user -> {
            JsonObject body = r.json();
            user.add("firstName", body.get("firstName"));
            user.add("lastName", body.get("lastName"));
            return status("SUCCESSFUL", "Profile updated");
        }));
        b.route("/sdk/um/password/change", r -> withUser(r, false, user -> {
            Map<String, String> form = form(r);
            if (!user.get("password").getAsString().equals(form.get("old"))) {
                return error(401, "invalid_grant", "The old password is incorrect");
            }
            user.addProperty("password", form.get("new"));
            return status("SUCCESSFUL", "Password changed");
        }));
        b.route("/sdk/um/password/reset", r -> signup(r) == null ? error(401, "invalid_token", "Sign-up token required")
                : user(form(r).get("username")) == null ? error(404, "user_not_found", "Unknown user")
                : status("SUCCESSFUL", "A reset link was sent to the user"));
        b.route("/sdk/um/link", r -> {
            if (signup(r) == null) {
                return error(401, "invalid_token", "Sign-up token required");
            }
            JsonObject body = r.json();
            String mobile = body.get("mobile").getAsString();
            JsonObject user = user(mobile);
            if (user == null) {
                user = object("uuid", UUID.randomUUID().toString());
                user.addProperty("mobile", mobile);
                user.add("email", body.get("email"));
                user.addProperty("mobileVerified", false);
                user.add("balance", object("value", "0.00"));
                user.getAsJsonObject("balance").addProperty("currency", "INR");
                sdk.getAsJsonArray("users").add(user);
            }
            JsonObject answer = object("linkUserUUID", user.get("uuid").getAsString());
            answer.addProperty("requestedMobile", mobile);
            answer.add("profileData", profile(user));
            return answer;
        });
        b.route("/sdk/um/link/verify-mobile", r -> {
            JsonObject body = r.json();
            JsonObject user = user(body.get("identity").getAsString());
            if (signup(r) == null || user == null || !otp().equals(body.get("verificationCode").getAsString())) {
                return error(401, "invalid_grant", "Incorrect verification code");
            }
            user.addProperty("mobileVerified", true);
            return issue(user, "full");
        });
        b.route("/sdk/um/link/verify-eotp", r -> {
            Map<String, String> form = form(r);
            JsonObject user = user(form.get("username"));
            if (signup(r) == null || user == null || !otp().equals(form.get("password"))) {
                return error(401, "invalid_grant", "Incorrect OTP");
            }
            user.addProperty("mobile", form.get("requestedMobile"));
            user.addProperty("mobileVerified", true);
            JsonObject answer = new JsonObject();
            answer.add("oauth2AccessToken", issue(user, "full"));
            return answer;
        });
        b.route("/sdk/prepaid/balance", r -> withUser(r, true, user -> user.get("balance")));
        b.route("/sdk/prepaid/cashout-info", r -> withUser(r, true, user -> user.has("cashoutInfo")
                ? user.get("cashoutInfo") : error(404, "not_found", "No cash-out account saved")));
        b.route("/sdk/prepaid/cashout-info/save", r -> withUser(r, true, user -> {
            user.add("cashoutInfo", r.json());
            return status("SUCCESSFUL", "Saved");
        }));
        b.route("/sdk/prepaid/subscription/active", r -> withUser(r, true, user -> new JsonArray()));
        b.route("/sdk/walletpg/profile", r -> withUser(r, true, user -> {
            JsonObject answer = profile(user);
            answer.add("balance", user.get("balance"));
            return answer;
        }));
        b.route("/sdk/walletpg/cancel", r -> status("SUCCESSFUL", "Payment cancelled"));
        for (String path : new String[]{"/sdk/prepaid/bill", "/sdk/prepaid/send", "/sdk/prepaid/cashout",
                "/sdk/prepaid/subscription/create", "/sdk/prepaid/subscription/update",
                "/sdk/prepaid/subscription/deactivate", "/sdk/walletpg/charge"}) {
            b.route(path, r -> withUser(r, true, user -> error(402, "payment_declined", "Payment declined: this server takes no payments")));
        }
    }

    private interface UserRoute {
        Object answer(JsonObject user) throws Exception;
    }

    /** Runs the route for the user of the request's bearer token (full scope where asked), else 401. */
    private Object withUser(BackendServer.Request r, boolean full, UserRoute route) throws Exception {
        JsonObject token = tokens.get(bearer(r.header("Authorization")));
        if (token == null || !token.has("uuid") || full && !"full".equals(token.get("scope").getAsString())) {
            return error(401, "invalid_token", "Sign in first");
        }
        return route.answer(user(token.get("uuid").getAsString()));
    }

    private Object token(Map<String, String> form) {
        if (isEmpty(form.get("client_id")) || isEmpty(form.get("client_secret"))) {
            return error(401, "invalid_client", "Client credentials required");
        }
        String grant = String.valueOf(form.get("grant_type"));
        if (grant.equals("implicit")) {
            return issue(null, "signup");
        }
        if (grant.equals("refresh_token")) {
            JsonObject old = refreshTokens.get(String.valueOf(form.get("refresh_token")));
            return old == null ? error(401, "invalid_grant", "Unknown refresh token")
                    : issue(old.has("uuid") ? user(old.get("uuid").getAsString()) : null, old.get("scope").getAsString());
        }
        JsonObject user = user(form.get("username"));
        if (user == null) {
            return error(401, "invalid_grant", "Unknown user");
        }
        if (grant.equals("username")) {
            return issue(user, "limited");
        }
        String secret = grant.equals("onetimepass") ? otp() : user.get("password").getAsString();
        return secret.equals(form.get("password")) ? issue(user, "full")
                : error(401, "invalid_grant", "Invalid username or password");
    }

    /** The sign-in endpoint: find-user (grant "username") or a sign-in by OTP, password or device token. */
    private Object signIn(JsonObject info) {
        String grant = info.get("grantType").getAsString();
        JsonObject user = info.has("uuid") ? user(info.get("uuid").getAsString()) : null;
        if (user == null) {
            user = user(info.has("mobile") ? info.get("mobile").getAsString() : null);
        }
        if (user == null) {
            user = user(info.has("email") ? info.get("email").getAsString() : null);
        }
        if (user == null) {
            return error(401, "user_not_found", "No account for this mobile or email");
        }
        String uuid = user.get("uuid").getAsString();
        JsonObject data = new JsonObject();
        data.add("limitedAccessToken", issue(user, "limited"));
        data.add("profileData", profile(user));
        if (grant.equals("username")) {
            String code = "LIMITED".equals(info.get("scope").getAsString()) ? "R-225-03"
                    : user.get("mobileVerified").getAsBoolean() ? "R-225-02" : "R-225-14";
            return answer(code, "User found", data);
        }
        String password = info.has("password") ? info.get("password").getAsString() : "";
        String cadi = info.has("cadi") ? info.get("cadi").getAsString() : "";
        JsonObject device = deviceTokens.get(password);
        boolean ok = grant.equals("onetimepass") ? otp().equals(password)
                : grant.equals("password") ? user.get("password").getAsString().equals(password)
                : grant.equals("magicpass") && device != null && uuid.equals(device.get("uuid").getAsString())
                && cadi.equals(device.get("cadi").getAsString());
        if (!ok) {
            return error(401, "invalid_grant", grant.equals("onetimepass") ? "Incorrect OTP" : "Incorrect password");
        }
        data.add("accessToken", issue(user, "full"));
        String deviceToken = UUID.randomUUID().toString();
        JsonObject record = object("uuid", uuid);
        record.addProperty("cadi", isEmpty(cadi) ? UUID.randomUUID().toString() : cadi);
        deviceTokens.put(deviceToken, record);
        long now = Instant.now().getEpochSecond();
        JsonObject dt = object("deviceToken", deviceToken);
        dt.addProperty("deviceTokenExpiry", now + 30 * 86400L);
        dt.addProperty("deviceRefreshToken", UUID.randomUUID().toString());
        dt.addProperty("deviceRefreshTokenExpiry", now + 90 * 86400L);
        dt.add("deviceIdentifier", record.get("cadi"));
        data.add("deviceToken", dt);
        return answer("R-226-01", "Signed in", data);
    }

    private JsonObject issue(JsonObject user, String scope) {
        long lifetime = sdk.get("tokenLifetime").getAsLong();
        JsonObject record = object("scope", scope);
        if (user != null) {
            record.add("uuid", user.get("uuid"));
        }
        record.addProperty("expires", Instant.now().getEpochSecond() + lifetime);
        String token = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.put(token, record);
        refreshTokens.put(refresh, record);
        JsonObject answer = object("access_token", token);
        answer.addProperty("refresh_token", refresh);
        answer.addProperty("token_type", "bearer");
        answer.addProperty("expires_in", lifetime);
        answer.addProperty("scope", scope);
        return answer;
    }

    private JsonObject signup(BackendServer.Request r) {
        JsonObject token = tokens.get(bearer(r.header("Authorization")));
        return token != null && "signup".equals(token.get("scope").getAsString()) ? token : null;
    }

    /** A user by uuid, mobile or email, or null. */
    private JsonObject user(String key) {
        for (JsonElement e : sdk.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            for (String field : new String[]{"uuid", "mobile", "email"}) {
                if (user.has(field) && !user.get(field).isJsonNull() && user.get(field).getAsString().equalsIgnoreCase(key)) {
                    return user;
                }
            }
        }
        return null;
    }

    private JsonObject profile(JsonObject user) {
        JsonObject profile = new JsonObject();
        for (String field : new String[]{"uuid", "email", "mobile", "mobileVerified", "firstName", "lastName", "requestedMobile"}) {
            if (user.has(field)) {
                profile.add(field, user.get(field));
            }
        }
        return profile;
    }

    private String otp() {
        return sdk.get("otp").getAsString();
    }

    private static String bearer(String header) {
        return header.startsWith("Bearer ") ? header.substring(7) : header;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** A form body ("&a=1&b=2", URL-encoded). */
    private static Map<String, String> form(BackendServer.Request r) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : r.body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = object("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject codeAnswer(Object code, String message) {
        JsonObject o = new JsonObject();
        if (code instanceof Number) {
            o.addProperty("responseCode", (Number) code);
        } else {
            o.addProperty("responseCode", (String) code);
        }
        o.addProperty("responseMessage", message);
        return o;
    }

    private static JsonObject answer(String code, String message, JsonObject data) {
        JsonObject o = codeAnswer(code, message);
        o.add("responseData", data);
        return o;
    }

    private static BackendServer.Reply error(int status, String error, String description) {
        JsonObject o = object("error", error);
        o.addProperty("error_description", description);
        return new BackendServer.Reply(status, o);
    }
}
