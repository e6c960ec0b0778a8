/*
 * Backend replacement, part of stubs/backend: support. Ticket categories and natures, seeded tickets,
 * local cable operators and advertisement types come from data/support.json; tickets raised are kept
 * in memory, numbered in order after the seeded ones, and so are advertising enquiries.
 */
package backend;

import static backend.BackendServer.find;
import static backend.BackendServer.now;
import static backend.BackendServer.operatorStatus;
import static backend.BackendServer.wrap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

class SupportApi {

    private final BackendServer backend;
    private final JsonObject data;
    private final JsonObject categories;
    private final List<JsonObject> tickets = new ArrayList<>();
    private final List<JsonObject> adEnquiries = new ArrayList<>();
    private int lastTicket;

    private SupportApi(BackendServer backend) {
        this.backend = backend;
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
        return find(categories.getAsJsonArray(kind), "CategoryCode", code);
    }

    private JsonObject category(String code) {
        JsonObject found = category("digital", code);
        return found != null ? found : category("broadband", code);
    }

    private static JsonObject nature(JsonObject category, String code) {
        return find(category.getAsJsonArray("natures"), "NatureCode", code);
    }

    /** &CategoryCode=; answer {CategoryNatures:{CategoryNature:[{NatureCode, NatureDescription}]}}. */
    private Object natures(BackendServer.Request request) {
        JsonObject category = category(request.param("CategoryCode"));
        return wrap("CategoryNatures", wrap("CategoryNature", category == null ? new JsonArray() : category.getAsJsonArray("natures")));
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
            return wrap("responsestatus", operatorStatus(false, "CustomerNo is not Base64"));
        }
        JsonObject category = category(kind, request.param("Type"));
        JsonObject customer = kind.equals("digital") ? backend.subscriber("customerno", customerNo) : backend.broadbandUser(customerNo);
        String error = customer == null ? "Unknown customer " + customerNo
                : category == null ? "Unknown type"
                : nature(category, request.param("Nature")) == null ? "Unknown nature"
                : request.param("Subject").trim().isEmpty() || request.param("Description").trim().isEmpty() ? "Subject and description are required" : "";
        if (!error.isEmpty()) {
            return wrap("responsestatus", operatorStatus(false, error));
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
            ticket.addProperty("date", now());
            tickets.add(ticket);
        }
        JsonObject details = new JsonObject();
        details.add("responsestatus", operatorStatus(true, "Ticket created"));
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
        details.add("responsestatus", operatorStatus(found != null, found == null ? "No ticket " + request.param("TicketNo") : "Success"));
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
        adverties.add("responsestatus", operatorStatus(true, "Success"));
        adverties.add("advertiesdetail", data.getAsJsonArray("adTypes"));
        return wrap("adverties", adverties);
    }

    /** POST, the form in headers; answer {advertise:{responsestatus}}, statuscode "1" when recorded. */
    private Object postAdvertise(BackendServer.Request request) {
        JsonObject adType = find(data.getAsJsonArray("adTypes"), "id", request.header("addtype"));
        String type = adType == null ? null : adType.get("type").getAsString();
        String[] fields = {"clientname", "mobile", "emailid", "address", "interestedchannel"};
        String error = type == null ? "Unknown advertisement type" : !request.header("mobile").matches("\\d{10}") ? "Invalid mobile number" : "";
        for (String field : fields) {
            if (error.isEmpty() && request.header(field).trim().isEmpty()) {
                error = field + " is required";
            }
        }
        if (!error.isEmpty()) {
            return wrap("advertise", wrap("responsestatus", operatorStatus(false, error)));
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
        return wrap("advertise", wrap("responsestatus", operatorStatus(true, "Thank you, " + request.header("clientname")
                + ". Our team will contact you about your " + type + " enquiry (reference " + enquiry.get("reference").getAsString() + ").")));
    }
}
