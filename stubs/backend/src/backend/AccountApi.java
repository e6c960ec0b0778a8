/*
 * Backend replacement, part of stubs/backend: accounts. Digital subscribers and broadband users come
 * from data/users.json; their logins are checked against it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AccountApi {

    private final JsonArray users;
    private final JsonArray broadbandUsers;

    private AccountApi(BackendServer backend) {
        users = backend.data.getAsJsonArray("users");
        broadbandUsers = backend.data.getAsJsonArray("broadbandUsers");
    }

    static void register(BackendServer backend) {
        AccountApi api = new AccountApi(backend);
        backend.route("/api/ManageUser/Login", api::login);
        backend.route("/Operator/Operator.svc/UcnLogin", api::subscriber);
        backend.route("/Operator/Operator.svc/BroadBandLogin", api::broadbandLogin);
    }

    /** The digital user whose name and password match, or null. */
    JsonObject user(String name, String password) {
        for (JsonElement e : users) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("UserName").getAsString().equalsIgnoreCase(name) && user.get("UserPassword").getAsString().equals(password)) {
                return user;
            }
        }
        return null;
    }

    private Object login(BackendServer.Request request) {
        JsonObject body = request.json();
        JsonObject user = user(body.get("UserName").getAsString(), body.get("UserPassword").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", user != null ? "true" : "false");
        answer.addProperty("ErrorMessage", user != null ? "" : "Invalid user name or password");
        if (user != null) {
            answer.add("Result", user.get("account"));
        }
        return answer;
    }

    private Object subscriber(BackendServer.Request request) {
        JsonObject user = user(request.param("username"), request.param("password"));
        JsonObject status = new JsonObject();
        status.addProperty("statuscode", user != null ? "1" : "0");
        status.addProperty("statusmessage", user != null ? "Success" : "Invalid user name or password");
        JsonObject details = new JsonObject();
        details.add("responsestatus", status);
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
            for (String part : new String[]{"customerinfo", "contactinfo", "serviceinfo", "addressinfo", "contractinfo", "planinfo"}) {
                info.add(part, found.get(part));
            }
        }
        JsonObject root = new JsonObject();
        root.add("responseinfo", info);
        return root;
    }
}
