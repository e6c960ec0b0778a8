/*
 * Backend replacement, part of stubs/backend: the subscriber home's calls. The CRM's subscriber
 * lookup and the profile save, both on the digital users of data/users.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class HomeApi {

    private final BackendServer backend;

    private HomeApi(BackendServer backend) {
        this.backend = backend;
    }

    static void register(BackendServer backend) {
        HomeApi api = new HomeApi(backend);
        backend.route("/api/SubscriberInfo/GetSubscriber", api::subscriber);
        backend.route("/Operator/Operator.svc/UcnUpdateProfile", api::updateProfile);
    }

    /**
     * GetSubscriber?SubId=&CompanyId=: one row per TV service of that subscriber, with its status,
     * expiry and the sum of its packs' prices; {Status, Result}.
     */
    private Object subscriber(BackendServer.Request request) {
        JsonObject user = backend.crmSubscriber(request.param("SubId"), request.param("CompanyId"));
        JsonArray services = user == null ? new JsonArray() : user.getAsJsonObject("services").getAsJsonArray("service");
        JsonArray rows = new JsonArray();
        for (JsonElement s : services) {
            JsonObject account = user.getAsJsonObject("account");
            JsonObject service = s.getAsJsonObject();
            JsonObject contract = service.getAsJsonObject("contractinfo");
            double amount = 0;
            for (Map.Entry<String, JsonElement> kind : service.getAsJsonObject("packlist").entrySet()) {
                for (JsonElement plan : kind.getValue().getAsJsonObject().getAsJsonArray("planinfo")) {
                    amount += plan.getAsJsonObject().get("price").getAsDouble();
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("CustomerID", account.get("SubscriberId").getAsInt());
            row.addProperty("CustomerEntityID", user.getAsJsonObject("basicdetail").get("opentity").getAsString());
            row.addProperty("IsLCOSignedPaymentGatewayOption", account.get("IsOperatorSignedWithPG").getAsString());
            row.addProperty("Status", contract.get("contractstatus").getAsString());
            row.addProperty("ExpiryDate", contract.get("enddate").getAsString());
            row.addProperty("Amount", amount);
            rows.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", rows.size() > 0 ? "true" : "false");
        answer.add("Result", rows);
        return answer;
    }

    /**
     * UcnUpdateProfile&accountno=&address1=&city=&email=&mobileno=: stores the details in the
     * subscriber's basic details; {updateprofile: {response: "1"}}, or "0" for an unknown account.
     */
    private Object updateProfile(BackendServer.Request request) {
        JsonObject user = backend.subscriber("customerno", request.param("accountno"));
        if (user != null) {
            JsonObject details = user.getAsJsonObject("basicdetail");
            JsonObject address = details.getAsJsonArray("addressinfo").get(0).getAsJsonObject();
            address.addProperty("address1", request.param("address1"));
            address.addProperty("city", request.param("city"));
            details.addProperty("email", request.param("email"));
            details.addProperty("mobileno", request.param("mobileno"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("response", user != null ? "1" : "0");
        JsonObject root = new JsonObject();
        root.add("updateprofile", result);
        return root;
    }
}
