/*
 * Backend replacement, part of stubs/backend: support. Ticket categories and natures, seeded tickets,
 * local cable operators and advertisement types come from data/support.json; tickets raised and
 * advertising enquiries are kept in memory, tickets numbered in order after the seeded ones.
 */
package backend;

import static backend.BackendServer.wrap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class SupportApi {

    private final JsonObject data;
    private final JsonObject categories;
    private final List<JsonObject> tickets = new ArrayList<>();
    private final List<JsonObject> adEnquiries = new ArrayList<>();
    private int lastTicket;

    private SupportApi(BackendServer backend) {
        data = backend.data;
        categories = data.getAsJsonObject("ticketCategories");
        for (JsonElement e : data.getAsJsonArray("tickets")) {
            tickets.add(e.getAsJsonObject().deepCopy());
            lastTicket = Math.max(lastTicket, Integer.parseInt(e.getAsJsonObject().get("ticketno").getAsString().substring(2)));
        }
    }

    static void register(BackendServer backend) {
        SupportApi api = new SupportApi(backend);
        String op = "/Operator/Operator.svc/";
        backend.route(op + "ListOfTicketCategory", api::categories);
        backend.route(op + "ListOfTicketSubCategory", api::natures);
        backend.route(op + "UcnCreateTicket", r -> api.createTicket(r, "digital"));
        backend.route(op + "UcnBroadbandCreateTicket", r -> api.createTicket(r, "broadband"));
        backend.route(op + "UcnGetTicket", r -> api.ticket(r, "digital"));
        backend.route(op + "UcnBroadBandTicket", r -> api.ticket(r, "broadband"));
        backend.route(op + "OperatorLcoDetails", api::lcos);
        backend.route(op + "UcnAdvertise", api::adTypes);
        backend.route(op + "PostAdvertise", api::postAdvertise);
    }

    private static JsonObject status(String code, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("statuscode", code);
        status.addProperty("statusmessage", message);
        return status;
    }

    /** &categorytype=digital|broadband; answer {CategoryTypes:{CategoryType:[{CategoryCode, CategoryDescription}]}}. */
    private Object categories(BackendServer.Request request) {
        JsonArray list = new JsonArray();
        JsonArray kind = categories.getAsJsonArray(request.param("categorytype").toLowerCase(Locale.ROOT));
        if (kind != null) {
            for (JsonElement e : kind) {
                JsonObject row = new JsonObject();
                row.add("CategoryCode", e.getAsJsonObject().get("CategoryCode"));
                row.add("CategoryDescription", e.getAsJsonObject().get("CategoryDescription"));
                list.add(row);
            }
        }
        return wrap("CategoryTypes", wrap("CategoryType", list));
    }

    private JsonObject category(String kind, String code) {
        for (JsonElement e : categories.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("CategoryCode").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject category(String code) {
        JsonObject found = category("digital", code);
        return found != null ? found : category("broadband", code);
    }

    private static JsonObject nature(JsonObject category, String code) {
        for (JsonElement e : category.getAsJsonArray("natures")) {
            if (e.getAsJsonObject().get("NatureCode").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** &CategoryCode=; answer {CategoryNatures:{CategoryNature:[{NatureCode, NatureDescription}]}}. */
    private Object natures(BackendServer.Request request) {
        JsonObject category = category(request.param("CategoryCode"));
        return wrap("CategoryNatures", wrap("CategoryNature", category == null ? new JsonArray() : category.getAsJsonArray("natures")));
    }

    private boolean customerExists(String kind, String customerNo) {
        if (kind.equals("digital")) {
            for (JsonElement e : data.getAsJsonArray("users")) {
                if (e.getAsJsonObject().getAsJsonObject("basicdetail").get("customerno").getAsString().equals(customerNo)) {
                    return true;
                }
            }
        } else {
            for (JsonElement e : data.getAsJsonArray("broadbandUsers")) {
                if (e.getAsJsonObject().getAsJsonObject("customerinfo").get("customerno").getAsString().equals(customerNo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * &CustomerNo=Base64&Type&Subject&Description&Nature&email&username&zipcode[&opentity]; answer
     * {ticketdetails:{responsestatus, responseinfo:{servicerequestno}}}, or no ticketdetails when refused.
     */
    private Object createTicket(BackendServer.Request request, String kind) {
        String customerNo;
        try {
            customerNo = new String(Base64.getDecoder().decode(request.param("CustomerNo")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return wrap("responsestatus", status("0", "CustomerNo is not Base64"));
        }
        JsonObject category = category(kind, request.param("Type"));
        String error = !customerExists(kind, customerNo) ? "Unknown customer " + customerNo
                : category == null ? "Unknown type"
                : nature(category, request.param("Nature")) == null ? "Unknown nature"
                : request.param("Subject").trim().isEmpty() || request.param("Description").trim().isEmpty() ? "Subject and description are required" : "";
        if (!error.isEmpty()) {
            return wrap("responsestatus", status("0", error));
        }
        JsonObject ticket = new JsonObject();
        synchronized (tickets) {
            ticket.addProperty("ticketno", "SR" + (++lastTicket));
            ticket.addProperty("kind", kind);
            ticket.addProperty("customerno", customerNo);
            ticket.addProperty("category", request.param("Type"));
            ticket.addProperty("nature", request.param("Nature"));
            ticket.addProperty("shortdescr", request.param("Subject").trim());
            ticket.addProperty("description", request.param("Description").trim());
            ticket.addProperty("status", "Open");
            ticket.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
            ticket.addProperty("email", request.param("email"));
            ticket.addProperty("zipcode", request.param("zipcode"));
            ticket.addProperty("opentity", request.param("opentity"));
            tickets.add(ticket);
        }
        JsonObject details = new JsonObject();
        details.add("responsestatus", status("1", "Ticket created"));
        details.add("responseinfo", wrap("servicerequestno", ticket.get("ticketno")));
        return wrap("ticketdetails", details);
    }

    /** &TicketNo=; answer {ticketdetails:{responsestatus, ticketinfo}}, ticketinfo absent for an unknown number. */
    private Object ticket(BackendServer.Request request, String kind) {
        JsonObject details = new JsonObject();
        JsonObject found = null;
        synchronized (tickets) {
            for (JsonObject t : tickets) {
                if (t.get("kind").getAsString().equals(kind) && t.get("ticketno").getAsString().equalsIgnoreCase(request.param("TicketNo").trim())) {
                    found = t;
                }
            }
        }
        details.add("responsestatus", found == null ? status("0", "No ticket " + request.param("TicketNo")) : status("1", "Success"));
        if (found != null) {
            JsonObject category = category(kind, found.get("category").getAsString());
            JsonObject info = new JsonObject();
            for (String field : new String[]{"ticketno", "customerno", "shortdescr", "description", "status", "date"}) {
                info.add(field, found.get(field));
            }
            info.addProperty("category", category.get("CategoryDescription").getAsString());
            info.addProperty("nature", nature(category, found.get("nature").getAsString()).get("NatureDescription").getAsString());
            details.add("ticketinfo", info);
        }
        return wrap("ticketdetails", details);
    }

    /** &zipcode=; answer {lcodetails:{lco:[...]}}, lco absent when no operator serves the zip. */
    private Object lcos(BackendServer.Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("lcos")) {
            if (e.getAsJsonObject().get("zip").getAsString().equals(request.param("zipcode").trim())) {
                list.add(e);
            }
        }
        return wrap("lcodetails", list.size() == 0 ? new JsonObject() : wrap("lco", list));
    }

    /** Answer {adverties:{responsestatus, advertiesdetail:[{id, type}]}}. */
    private Object adTypes(BackendServer.Request request) {
        JsonObject adverties = new JsonObject();
        adverties.add("responsestatus", status("1", "Success"));
        adverties.add("advertiesdetail", data.getAsJsonArray("adTypes"));
        return wrap("adverties", adverties);
    }

    /** POST, the form in headers; answer {advertise:{responsestatus}}, statuscode "1" when recorded. */
    private Object postAdvertise(BackendServer.Request request) {
        String type = null;
        for (JsonElement e : data.getAsJsonArray("adTypes")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(request.header("addtype"))) {
                type = e.getAsJsonObject().get("type").getAsString();
            }
        }
        String[] fields = {"clientname", "mobile", "emailid", "address", "interestedchannel"};
        String error = type == null ? "Unknown advertisement type" : !request.header("mobile").matches("\\d{10}") ? "Invalid mobile number" : "";
        for (String field : fields) {
            if (error.isEmpty() && request.header(field).trim().isEmpty()) {
                error = field + " is required";
            }
        }
        if (!error.isEmpty()) {
            return wrap("advertise", wrap("responsestatus", status("0", error)));
        }
        JsonObject enquiry = new JsonObject();
        for (String field : fields) {
            enquiry.addProperty(field, request.header(field));
        }
        enquiry.addProperty("addtype", type);
        synchronized (adEnquiries) {
            adEnquiries.add(enquiry);
            enquiry.addProperty("reference", "AD" + (1000 + adEnquiries.size()));
        }
        return wrap("advertise", wrap("responsestatus", status("1", "Thank you, " + request.header("clientname")
                + ". Our team will contact you about your " + type + " enquiry (reference " + enquiry.get("reference").getAsString() + ").")));
    }
}
