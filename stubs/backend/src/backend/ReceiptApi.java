/*
 * Backend replacement, part of stubs/backend: subscriber receipts. The history answers the receipts
 * of data/receipts.json and those recorded since (UPI and PayUmoney payments), for the subscriber
 * and company of data/users.json that the request names.
 */
package backend;

import static backend.BackendServer.now;
import static backend.BackendServer.text;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ReceiptApi {

    private final BackendServer backend;
    /** The data's receipts and the recorded ones (in memory). */
    private final List<JsonObject> receipts = new ArrayList<>();

    private ReceiptApi(BackendServer backend) {
        this.backend = backend;
        backend.data.getAsJsonArray("receipts").forEach(e -> receipts.add(e.getAsJsonObject().deepCopy()));
    }

    static void register(BackendServer backend) {
        ReceiptApi api = new ReceiptApi(backend);
        backend.route("/api/SubscriberInfo/GetAllReceipts", api::history);
        backend.route("/api/UPIReceiptTransaction/UPIReceiptTrans", api::record);
    }

    /** Body {SubId, CompId}; answer {Result: [{TransactionDate, TransactionID, Amount}], ErrorMessage}, newest first. */
    private Object history(BackendServer.Request request) {
        JsonObject body = request.json();
        String subId = text(body, "SubId").trim();
        String compId = text(body, "CompId").trim();
        JsonObject answer = new JsonObject();
        if (backend.crmSubscriber(subId, compId) == null) {
            answer.addProperty("ErrorMessage", "No subscriber " + subId + " in company " + compId);
            return answer;
        }
        JsonArray result = new JsonArray();
        synchronized (receipts) {
            receipts.stream()
                    .filter(r -> r.get("SubId").getAsString().equals(subId) && r.get("CompId").getAsString().equals(compId))
                    .sorted(Comparator.comparing((JsonObject r) -> r.get("TransactionDate").getAsString()).reversed())
                    .forEach(r -> {
                        JsonObject row = new JsonObject();
                        row.add("TransactionDate", r.get("TransactionDate"));
                        row.add("TransactionID", r.get("TransactionID"));
                        row.add("Amount", r.get("Amount"));
                        result.add(row);
                    });
        }
        answer.add("Result", result);
        answer.addProperty("ErrorMessage", "");
        return answer;
    }

    /** Records a paid transaction; answer {Status: "true"|"false", ErrorMessage}. */
    private Object record(BackendServer.Request request) {
        JsonObject body = request.json();
        String subId = text(body, "UPIReceiptTransSubscriberID").trim();
        String compId = text(body, "UPIReceiptTransCompanyID").trim();
        String number = text(body, "UPIReceiptTransNumber").trim();
        double amount;
        try {
            amount = Double.parseDouble(text(body, "UPIReceiptTransAmount").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        String error = backend.crmSubscriber(subId, compId) == null ? "Unknown subscriber"
                : number.isEmpty() ? "No transaction number"
                : amount <= 0 ? "No amount" : "";
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", error.isEmpty() ? "true" : "false");
        answer.addProperty("ErrorMessage", error);
        if (error.isEmpty()) {
            JsonObject receipt = new JsonObject();
            receipt.addProperty("SubId", subId);
            receipt.addProperty("CompId", compId);
            receipt.addProperty("TransactionID", number);
            receipt.addProperty("TransactionDate", now());
            receipt.addProperty("Amount", amount);
            synchronized (receipts) {
                receipts.add(receipt);
            }
        }
        return answer;
    }
}
