/*
 * Backend replacement, part of stubs/backend: broadband. Plans, tenures, usage add-ons and each
 * customer's connections come from data/broadband.json, the accounts from data/users.json
 * (broadbandUsers). Payment transactions and plan enquiries are kept in memory.
 */
package backend;

import static backend.BackendServer.find;
import static backend.BackendServer.text;
import static backend.BackendServer.wrap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BroadbandApi {

    /** Transactions by woitransactionid: what was initiated, and its outcome once updated. */
    public static final Map<String, JsonObject> transactions = new LinkedHashMap<>();
    /** Plan enquiries in the order they came. */
    public static final JsonArray enquiries = new JsonArray();

    private static final String SVC = "/Operator/Operator.svc/";
    private final BackendServer backend;
    private final JsonObject data;
    private final JsonArray users;

    private BroadbandApi(BackendServer backend) {
        this.backend = backend;
        data = backend.data.getAsJsonObject("broadband");
        users = backend.data.getAsJsonArray("broadbandUsers");
    }

    static void register(BackendServer backend) {
        BroadbandApi api = new BroadbandApi(backend);
        backend.route(SVC + "BroadBandPlanDetails", api::planDetails);
        backend.route(SVC + "BroadBandPlan", api::catalogue);
        backend.route(SVC + "UCNPGInitiateTransaction/v2", api::initiate);
        backend.route(SVC + "PostUCNPGUpdateTransaction/V3", api::update);
        backend.route(SVC + "SubmitBroadBandPlan", api::enquiry);
    }

    /** Renew (1), change (2) or top-up (3) options of the user named by e-mail or user id (both Base64). */
    private Object planDetails(BackendServer.Request request) {
        String type = base64(request.param("recordbysearchtype"));
        String id = base64(request.param("userid"));
        JsonObject user = null;
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (!id.isEmpty() && (id.equalsIgnoreCase(text(u.getAsJsonObject("contactinfo"), "email"))
                    || id.equalsIgnoreCase(text(u.getAsJsonObject("customerinfo"), "userid")))) {
                user = u;
            }
        }
        JsonObject info = new JsonObject();
        if (user == null || !type.matches("[123]")) {
            info.add("status", status(user == null ? "1" : "2", user == null ? "No broadband account for " + id : "Unknown record type"));
            return wrap("responseinfo", info);
        }
        String customerNo = text(user.getAsJsonObject("customerinfo"), "customerno");
        info.addProperty("user_id", text(user.getAsJsonObject("customerinfo"), "userid"));
        if (type.equals("1")) {
            info.add("customerdetails", customerDetails(user));
        } else if (type.equals("2")) {
            info.add("plandetails", changeOptions(customerNo));
        } else {
            info.add("addlusagedata", topups(customerNo));
        }
        info.add("status", status("0", "Success"));
        return wrap("responseinfo", info);
    }

    private JsonArray customerDetails(JsonObject user) {
        JsonObject customer = user.getAsJsonObject("customerinfo");
        JsonObject contact = user.getAsJsonObject("contactinfo");
        JsonArray list = new JsonArray();
        for (JsonElement e : connections(text(customer, "customerno"))) {
            JsonObject detail = e.getAsJsonObject().deepCopy();
            JsonObject plan = plan(text(detail, "plan_code"));
            detail.addProperty("customer_nbr", text(customer, "customerno"));
            detail.addProperty("name", text(contact, "contactname"));
            detail.addProperty("mobile_phone", text(contact, "mobilephone"));
            detail.addProperty("plan_name", text(plan, "desc"));
            detail.addProperty("plan_validity", text(plan, "validity"));
            detail.addProperty("plan_price", monthly(plan));
            list.add(detail);
        }
        return list;
    }

    /** Plans of the segment of the customer's first connection, less those it holds active. */
    private JsonArray changeOptions(String customerNo) {
        JsonArray held = connections(customerNo);
        String segment = held.size() == 0 ? "" : text(plan(text(held.get(0).getAsJsonObject(), "plan_code")), "plantype");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("plans")) {
            JsonObject plan = e.getAsJsonObject();
            if (text(plan, "plantype").equals(segment) && !holdsActive(held, text(plan, "code"))) {
                JsonObject detail = new JsonObject();
                detail.addProperty("plan_code", text(plan, "code"));
                detail.addProperty("plan_desc", text(plan, "desc"));
                detail.addProperty("plan_validity", text(plan, "validity"));
                detail.addProperty("rate", monthly(plan));
                list.add(detail);
            }
        }
        return list;
    }

    /** Each add-on offered for the plan type of each active connection. */
    private JsonArray topups(String customerNo) {
        JsonArray list = new JsonArray();
        for (JsonElement c : connections(customerNo)) {
            JsonObject connection = c.getAsJsonObject();
            if (!text(connection, "plan_status").equals("A")) {
                continue;
            }
            String type = text(plan(text(connection, "plan_code")), "plantype");
            for (JsonElement a : data.getAsJsonArray("addons")) {
                JsonObject addon = a.getAsJsonObject();
                if (addon.getAsJsonArray("plantypes").contains(new JsonPrimitive(type))) {
                    JsonObject usage = addon.deepCopy();
                    usage.remove("plantypes");
                    usage.addProperty("contract_number", text(connection, "contract_number"));
                    list.add(usage);
                }
            }
        }
        return list;
    }

    /** The public catalogue of one plan type, grouped by sub-plan display name. */
    private Object catalogue(BackendServer.Request request) {
        String type = request.param("plantype");
        JsonObject planlist = new JsonObject();
        JsonArray groups = new JsonArray();
        Map<String, JsonArray> byGroup = new LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray("plans")) {
            JsonObject plan = e.getAsJsonObject();
            if (text(plan, "plantype").equals(type)) {
                JsonObject item = new JsonObject();
                item.addProperty("subplan", text(plan, "code"));
                for (String field : new String[]{"downstream", "upstream", "speedupto", "postfup", "datalimit"}) {
                    item.addProperty(field, text(plan, field));
                }
                item.add("multitenure", plan.get("multitenure"));
                byGroup.computeIfAbsent(text(plan, "group"), g -> new JsonArray()).add(item);
            }
        }
        byGroup.forEach((name, plans) -> {
            JsonObject group = new JsonObject();
            group.addProperty("subplandisplayname", name);
            group.add("plan", plans);
            groups.add(group);
        });
        JsonObject broadbandplans = new JsonObject();
        if (groups.size() > 0) {
            planlist.addProperty("mainplan", text(data.getAsJsonObject("plantypes"), type));
            planlist.add("plantype", groups);
            broadbandplans.add("planlist", planlist);
        }
        return wrap("broadbandplans", broadbandplans);
    }

    /** Opens a transaction when the plans and amount agree with the customer's options. */
    private Object initiate(BackendServer.Request request) {
        String customerNo = request.param("customerid");
        String callType = request.param("calltype");
        String mode = request.param("paymentmode").toLowerCase();
        String oldPlan = request.param("oldplan");
        String newPlan = request.param("newplan");
        JsonObject user = backend.broadbandUser(customerNo);
        JsonArray held = connections(customerNo);
        String price = null;
        if (user != null && text(user.getAsJsonObject("customerinfo"), "userid").equals(request.param("userid")) && holds(held, oldPlan)) {
            if (callType.equals("renew") && oldPlan.equals(newPlan)) {
                price = monthly(plan(oldPlan));
            } else if (callType.equals("change")) {
                price = rateOf(changeOptions(customerNo), "plan_code", newPlan, "rate");
            } else if (callType.equals("topup")) {
                price = rateOf(topups(customerNo), "plan_code", newPlan, "rate");
            }
        }
        if (price == null || !data.getAsJsonObject("gateways").has(mode) || !sameAmount(price, request.param("amount"))) {
            JsonObject error = new JsonObject();
            error.add("status", status("1", "Transaction refused: " + callType + " " + oldPlan + " -> " + newPlan + " for " + request.param("amount")));
            return new BackendServer.Reply(400, error);
        }
        String id;
        synchronized (transactions) {
            id = "WOI" + (5001 + transactions.size());
            JsonObject txn = new JsonObject();
            for (String field : new String[]{"customerid", "userid", "calltype", "oldplan", "newplan", "amount", "email"}) {
                txn.addProperty(field, request.param(field));
            }
            txn.addProperty("paymentmode", mode);
            txn.addProperty("state", "initiated");
            transactions.put(id, txn);
        }
        JsonObject paytm = data.getAsJsonObject("gateways").getAsJsonObject("paytm").deepCopy();
        paytm.addProperty("TXN_AMOUNT", price);
        paytm.addProperty("CUST_ID", customerNo);
        paytm.addProperty("CALLBACK_URL", "http://" + request.header("host") + SVC + "PaytmCallback?ORDER_ID=" + id);
        paytm.addProperty("SIGNATURE", sha256(paytm.get("MID").getAsString() + "|" + id + "|" + price));
        JsonObject payuKeys = data.getAsJsonObject("gateways").getAsJsonObject("payu");
        String key = payuKeys.get("key").getAsString();
        String hashBase = key + "|" + id + "|" + price + "|" + request.param("email") + "|" + payuKeys.get("salt").getAsString();
        JsonObject payu = new JsonObject();
        payu.addProperty("key", key);
        // The three hashes are SHA-256 digests of one short pipe-joined text with a fixed prefix,
        // whereas PayU's own payment and mobile SDK hashes are SHA-512 over its set field lists,
        // ending with the salt.
        payu.addProperty("commonhash", sha256("payment|" + hashBase));
        payu.addProperty("mobilesdkhash", sha256("vas|" + hashBase));
        payu.addProperty("paymentrelatedhash", sha256("details|" + hashBase));
        JsonObject pginitiate = new JsonObject();
        pginitiate.addProperty("pgtype", mode);
        pginitiate.addProperty("woitransactionid", id);
        pginitiate.add("paytmresponse", paytm);
        pginitiate.add("payuresponse", payu);
        return wrap("pginitiate", pginitiate);
    }

    private static final Pattern ORDER = Pattern.compile("(?:ORDERID=|\"txnid\":\")([A-Za-z0-9]+)");

    /** Records the gateway's answer (sent as headers) on its open transaction; "01" when paid in full. */
    private Object update(BackendServer.Request request) {
        String pgResponse = request.header("pgresponse");
        Matcher order = ORDER.matcher(pgResponse);
        String id = order.find() ? order.group(1) : "";
        JsonObject txn = transactions.get(id);
        if (txn != null) {
            txn.addProperty("pgresponse", pgResponse);
        }
        if (txn == null || !text(txn, "state").equals("initiated") || !text(txn, "customerid").equals(request.header("customerid"))
                || !text(txn, "calltype").equals(request.header("calltype"))) {
            return wrap("status", status("1", "No open transaction " + id));
        }
        String mode = request.header("paymentmode").toLowerCase();
        boolean paid;
        if (mode.equals("paytm")) {
            paid = pgResponse.contains("STATUS=TXN_SUCCESS") && sameAmount(text(txn, "amount"), field(pgResponse, "TXNAMOUNT=([0-9.]+)"));
        } else {
            String key = data.getAsJsonObject("gateways").getAsJsonObject("payu").get("key").getAsString();
            paid = pgResponse.contains("\"status\":\"success\"") && sameAmount(text(txn, "amount"), field(pgResponse, "\"amount\":\"([0-9.]+)\""))
                    && key.equals(field(pgResponse, "\"key\":\"([^\"]*)\""));
        }
        paid = paid && mode.equals(text(txn, "paymentmode"));
        txn.addProperty("state", paid ? "paid" : "failed");
        JsonObject detail = new JsonObject();
        detail.addProperty("pgtransactionid", "PG" + id.substring(3));
        detail.addProperty("woitransactionid", id);
        detail.addProperty("amount", text(txn, "amount"));
        detail.addProperty("statuscode", paid ? "01" : "02");
        detail.addProperty("status", paid ? "SUCCESS" : "FAILED");
        return wrap("pgtransactiondetail", detail);
    }

    /** Records an enquiry for a catalogue plan at one of its tenures. */
    private Object enquiry(BackendServer.Request request) {
        JsonObject plan = plan(request.param("planname"));
        String price = plan == null ? null : rateOf(plan.getAsJsonArray("multitenure"), "tenure", request.param("tenure"), "price");
        String problem = plan == null ? "unknown plan" : price == null || !sameAmount(price, request.param("price")) ? "unknown tenure or price"
                : backend.broadbandUser(request.param("customerNo")) == null ? "unknown customer"
                : !request.param("email").matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]+") ? "invalid e-mail"
                : !request.param("mobile").matches("[0-9]{10}") ? "invalid mobile number" : null;
        String answer;
        if (problem == null) {
            JsonObject enquiry = new JsonObject();
            for (String field : new String[]{"planname", "tenure", "price", "customername", "customerNo", "email", "mobile", "entitycode", "description"}) {
                enquiry.addProperty(field, request.param(field));
            }
            synchronized (enquiries) {
                enquiries.add(enquiry);
                answer = "Registered as ENQ" + (7000 + enquiries.size());
            }
        } else {
            answer = "Rejected: " + problem;
        }
        JsonObject subscription = new JsonObject();
        subscription.addProperty("status", answer);
        return wrap("broadbandsubscription", subscription);
    }

    private JsonArray connections(String customerNo) {
        JsonArray list = data.getAsJsonObject("connections").getAsJsonArray(customerNo);
        return list == null ? new JsonArray() : list;
    }

    private static boolean holds(JsonArray held, String code) {
        return rateOf(held, "plan_code", code, "plan_code") != null;
    }

    private static boolean holdsActive(JsonArray held, String code) {
        for (JsonElement e : held) {
            if (text(e.getAsJsonObject(), "plan_code").equals(code) && text(e.getAsJsonObject(), "plan_status").equals("A")) {
                return true;
            }
        }
        return false;
    }

    private JsonObject plan(String code) {
        for (JsonElement e : data.getAsJsonArray("plans")) {
            if (text(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The monthly (one-month tenure) price of a plan. */
    private static String monthly(JsonObject plan) {
        return plan == null ? "" : rateOf(plan.getAsJsonArray("multitenure"), "tenure", "1", "price");
    }

    /** The field `out` of the first item whose field `key` equals value, or null. */
    private static String rateOf(JsonArray items, String key, String value, String out) {
        JsonObject item = find(items, key, value);
        return item == null ? null : text(item, out);
    }

    private static boolean sameAmount(String expected, String given) {
        try {
            return new BigDecimal(expected.trim()).compareTo(new BigDecimal(given.trim())) == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String field(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : "";
    }

    private static String base64(String value) {
        try {
            // an unescaped '+' of Base64 arrives as a space
            return new String(Base64.getDecoder().decode(value.replace(' ', '+')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject status(String errorno, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("errorno", errorno);
        status.addProperty("message", message);
        return status;
    }

}
