/*
 * Backend replacement, part of stubs/backend: accounts. Digital subscribers and broadband users come
 * from data/users.json; their logins are checked against it. Registration adds users (in memory),
 * recovery checks their security answer and mobile, and a small SMS gateway replacement makes and
 * checks one-time codes, keeping the last text sent to each mobile in SMS_SENT.
 */
package backend;

import static backend.BackendServer.operatorStatus;
import static backend.BackendServer.text;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance, made by register, answers all the account routes and shares two things between
 * them: the user arrays taken from the backend's data and the pending one-time codes. Every user
 * lookup is a linear scan of an array. Names are compared without case and passwords exactly. The
 * digital routes answer with a "Status"/"ErrorMessage" object, and the operator and broadband
 * logins answer with nested "userdetails" or "responseinfo" objects. Registration, password resets
 * and code generation change state in place, so later requests see their effects, and tests can
 * read each outgoing text from SMS_SENT.
 */
public class AccountApi {

    /** The last text the SMS gateway replacement sent to each mobile number. */
    public static final Map<String, String> SMS_SENT = new ConcurrentHashMap<>();

    /**
     * Gson hands back the array held in the backend's data, so users added by registerUser and
     * passwords changed by recoverPassword are seen by every later lookup.
     */
    private final JsonArray users;
    private final JsonArray broadbandUsers;
    /**
     * Holds one pending code per mobile as {code, expiry in epoch milliseconds}; a new generate
     * for the same mobile replaces the earlier code.
     */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private AccountApi(BackendServer backend) {
        users = backend.data.getAsJsonArray("users");
        broadbandUsers = backend.data.getAsJsonArray("broadbandUsers");
    }

    /**
     * The eight routes are bound to the same instance, so they all see the same users and codes.
     */
    static void register(BackendServer backend) {
        AccountApi api = new AccountApi(backend);
        backend.route("/api/ManageUser/Login", api::login);
        backend.route("/Operator/Operator.svc/UcnLogin", api::subscriber);
        backend.route("/Operator/Operator.svc/BroadBandLogin", api::broadbandLogin);
        backend.route("/api/ManageUser/CheckUserNameandMobileNo", api::checkUserNameAndMobile);
        backend.route("/OTPApi/send", api::otp);
        backend.route("/api/ManageUser/Register", api::registerUser);
        backend.route("/api/ManageUser/RecoverPassword", api::recoverPassword);
        backend.route("/api/ManageUser/ForgotUserName", api::forgotUserName);
    }

    /** The digital user whose named field ("UserName", "Mobile") is the value, without case; or null. */
    private JsonObject userBy(String field, String value) {
        for (JsonElement e : users) {
            // The value is trimmed and the stored field is not, and the first match wins.
            if (e.getAsJsonObject().get(field).getAsString().equalsIgnoreCase(value.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * "Status" is the string "true" or "false", not a JSON boolean.
     */
    private static JsonObject status(boolean ok, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", ok ? "true" : "false");
        answer.addProperty("ErrorMessage", message);
        return answer;
    }

    /** RegisterActivity matches these messages word for word. */
    private Object checkUserNameAndMobile(BackendServer.Request request) {
        boolean nameTaken = userBy("UserName", request.param("sUserName")) != null;
        boolean mobileTaken = userBy("Mobile", request.param("sMobileNo")) != null;
        // If both are taken, the message is combined; if only the name is taken, the answer is
        // "Username is already exists!" with Status "false"; if both are free, Status is "true"
        // and the message is empty.
        return status(!nameTaken && !mobileTaken, nameTaken && mobileTaken ? "Username & Mobile No is already exists!"
                : nameTaken ? "Username is already exists!" : mobileTaken ? "Mobile No is already exists!" : "");
    }

    /** The SMS gateway: sendMethod=generate sends a new code (valid codeExpiry seconds), verify checks and spends it. */
    private Object otp(BackendServer.Request request) {
        String mobile = request.param("mobile").trim();
        JsonObject answer = new JsonObject();
        String reason = null;
        // A mobile that is not exactly ten digits after trimming fails, whatever sendMethod is.
        if (!mobile.matches("\\d{10}")) {
            reason = "Invalid mobile number";
        } else if ("generate".equalsIgnoreCase(request.param("sendMethod"))) {
            // Empty parameters default to 4 digits and 180 seconds; a non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            int length = request.param("codeLength").isEmpty() ? 4 : Integer.parseInt(request.param("codeLength"));
            int expiry = request.param("codeExpiry").isEmpty() ? 180 : Integer.parseInt(request.param("codeExpiry"));
            // The lowest number with that many digits is added to a random offset below nine times
            // it, so length 4 gives 1000 + [0, 8999], which is 1000 to 9999: the code never starts
            // with zero. Length 1 gives 1 to 9.
            String code = String.valueOf((int) Math.pow(10, length - 1) + random.nextInt(9 * (int) Math.pow(10, length - 1)));
            // The expiry is stored as an absolute time; the 1000L keeps the product in long
            // arithmetic, so the default adds 180000 ms.
            codes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + expiry * 1000L)});
            // The "$otp$" placeholder in msg is replaced with the code, and the whole text is kept
            // as the last SMS to this mobile.
            SMS_SENT.put(mobile, request.param("msg").replace("$otp$", code));
        } else if ("verify".equalsIgnoreCase(request.param("sendMethod"))) {
            String[] kept = codes.get(mobile);
            // A missing code and an expired one give the same reason; an expired code stays in the
            // map until the next generate replaces it.
            if (kept == null || Long.parseLong(kept[1]) < System.currentTimeMillis()) {
                reason = "OTP expired or not sent";
            } else if (!kept[0].equals(request.param("otp").trim())) {
                reason = "Invalid OTP";
            } else {
                // A matched code is spent, so repeating the same verify answers "OTP expired or
                // not sent".
                codes.remove(mobile);
            }
        } else {
            reason = "Unknown sendMethod";
        }
        // Every answer echoes the trimmed mobile, with reason "" on success.
        answer.addProperty("status", reason == null ? "success" : "error");
        answer.addProperty("mobile", mobile);
        answer.addProperty("reason", reason == null ? "" : reason);
        return answer;
    }

    /** Adds a digital subscriber with no services and a blank address yet; the name and mobile must be free. */
    private synchronized Object registerUser(BackendServer.Request request) {
        JsonObject body = request.json();
        String name = text(body, "UserName").trim();
        String mobile = text(body, "UserMobileNo").trim();
        // The password is trimmed only for this emptiness check; the JSON element is stored as
        // posted.
        if (name.isEmpty() || mobile.isEmpty() || text(body, "UserPassword").trim().isEmpty()) {
            return status(false, "User name, password and mobile are required");
        }
        if (userBy("UserName", name) != null || userBy("Mobile", mobile) != null) {
            return status(false, "User name or mobile already registered");
        }
        // The new UserID is one above the highest existing ID, and never below 101; with IDs 101
        // and 105 it is 106, and the customer number is "C" + (105 + 901) = C1006.
        int id = 100;
        for (JsonElement e : users) {
            id = Math.max(id, e.getAsJsonObject().getAsJsonObject("account").get("UserID").getAsInt());
        }
        String userId = String.valueOf(id + 1);
        String email = text(body, "Email").trim();
        JsonObject account = new JsonObject();
        account.addProperty("UserID", userId);
        account.addProperty("Email", email);
        account.addProperty("FirstName", text(body, "UserFirstName").trim());
        account.addProperty("LastName", text(body, "UserLastName").trim());
        account.addProperty("IsOperatorSignedWithPG", "false");
        JsonObject basic = new JsonObject();
        basic.addProperty("mobileno", mobile);
        basic.addProperty("email", email);
        basic.addProperty("customerno", "C" + (id + 901));
        basic.addProperty("username", name);
        basic.addProperty("userid", userId);
        JsonObject address = new JsonObject();
        // This single "INST" entry with no other fields is the blank address.
        address.addProperty("addresstypecode", "INST");
        basic.add("addressinfo", new JsonArray());
        basic.getAsJsonArray("addressinfo").add(address);
        JsonObject services = new JsonObject();
        services.add("service", new JsonArray());
        JsonObject user = new JsonObject();
        user.addProperty("UserName", name);
        user.add("UserPassword", body.get("UserPassword"));
        user.addProperty("Mobile", mobile);
        user.addProperty("SecurityQuestion", text(body, "UserSecurityQuestion").trim());
        user.addProperty("SecurityAnswer", text(body, "UserSecurityAnswer").trim());
        user.add("account", account);
        user.add("basicdetail", basic);
        user.add("services", services);
        users.add(user);
        return status(true, "");
    }

    /**
     * ForgotPassword posts {Username, UserQuestion, UserAnswer}: a right answer sends the password by
     * SMS. Its reset form posts {sUserName, sUserAnswer, newPassword} here too: a right answer sets it.
     */
    private Object recoverPassword(BackendServer.Request request) {
        JsonObject body = request.json();
        // The presence of newPassword selects the mode: a reset reads sUserName and sUserAnswer
        // and skips the question check. Otherwise the question must match exactly. In both modes
        // the answer is compared without case.
        boolean reset = body.has("newPassword");
        JsonObject user = userBy("UserName", text(body, reset ? "sUserName" : "Username").trim());
        boolean right = user != null && (reset || user.get("SecurityQuestion").getAsString().equals(text(body, "UserQuestion").trim()))
                && user.get("SecurityAnswer").getAsString().equalsIgnoreCase(text(body, reset ? "sUserAnswer" : "UserAnswer").trim());
        if (!right) {
            return status(false, "The user name or the answer to the security question is wrong");
        }
        if (reset) {
            // A reset stores the new password as posted, while the other mode texts the current
            // password to the stored mobile.
            user.add("UserPassword", body.get("newPassword"));
            return status(true, "Your password has been changed");
        }
        SMS_SENT.put(user.get("Mobile").getAsString(), "Your UCN password is " + user.get("UserPassword").getAsString());
        return status(true, "");
    }

    /** Sends the user name to the mobile it was registered with. */
    private Object forgotUserName(BackendServer.Request request) {
        // The name is sent to the mobile as stored, not to the number as typed.
        JsonObject user = userBy("Mobile", request.param("sMobileNo"));
        if (user == null) {
            return status(false, "This mobile number is not registered");
        }
        SMS_SENT.put(user.get("Mobile").getAsString(), "Your UCN user name is " + user.get("UserName").getAsString());
        return status(true, "");
    }

    /** The digital user whose name and password match, or null. */
    JsonObject user(String name, String password) {
        for (JsonElement e : users) {
            JsonObject user = e.getAsJsonObject();
            // Unlike userBy, the name is not trimmed here; login and subscriber both call this.
            if (user.get("UserName").getAsString().equalsIgnoreCase(name) && user.get("UserPassword").getAsString().equals(password)) {
                return user;
            }
        }
        return null;
    }

    private Object login(BackendServer.Request request) {
        JsonObject body = request.json();
        JsonObject user = user(body.get("UserName").getAsString(), body.get("UserPassword").getAsString());
        JsonObject answer = status(user != null, user != null ? "" : "Invalid user name or password");
        // Only a match adds the user's "account" object under "Result".
        if (user != null) {
            answer.add("Result", user.get("account"));
        }
        return answer;
    }

    private Object subscriber(BackendServer.Request request) {
        JsonObject user = user(request.param("username"), request.param("password"));
        JsonObject details = new JsonObject();
        // operatorStatus builds the status; basicdetail and services are added only on a match.
        details.add("responsestatus", operatorStatus(user != null, user != null ? "Success" : "Invalid user name or password"));
        if (user != null) {
            details.add("basicdetail", user.get("basicdetail"));
            details.add("services", user.get("services"));
        }
        JsonObject root = new JsonObject();
        root.add("userdetails", details);
        return root;
    }

    private Object broadbandLogin(BackendServer.Request request) {
        JsonObject found = null;
        // The loop does not stop at the first hit, so when several entries match, the last one is
        // used.
        for (JsonElement e : broadbandUsers) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("username").getAsString().equalsIgnoreCase(request.param("username"))
                    && user.get("password").getAsString().equals(request.param("password"))) {
                found = user;
            }
        }
        JsonObject info = new JsonObject();
        JsonObject status = new JsonObject();
        status.addProperty("errorno", found != null ? "0" : "1");
        status.addProperty("message", found != null ? "Success" : "Invalid user name or password");
        info.add("status", status);
        if (found != null) {
            // The six parts are copied from the matched entry; Gson stores JsonNull for any part
            // the entry lacks.
            for (String part : new String[]{"customerinfo", "contactinfo", "serviceinfo", "addressinfo", "contractinfo", "planinfo"}) {
                info.add(part, found.get(part));
            }
        }
        JsonObject root = new JsonObject();
        root.add("responseinfo", info);
        return root;
    }
}
