/*
 * Backend replacement, part of stubs/backend: set-top boxes and their packages (ApiConfig's
 * SubscriberBoxInfo and PackageServices paths). The box, bouquet and channel catalogue is
 * data/boxes.json; which user holds which box, each box's current packages and the
 * package requests sent are kept in memory.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class BoxApi {

    private final JsonArray channels;
    private final JsonArray services;
    private final JsonArray setTopBoxes;
    /** User id to the boxes the user added: {CustomerID, BoxName}. */
    private final Map<String, List<JsonObject>> owners = new LinkedHashMap<>();
    /** Customer id (one per box) to the service ids of its current packages. */
    private final Map<Integer, List<Integer>> packages = new LinkedHashMap<>();
    private final List<JsonObject> requests = new ArrayList<>();

    private BoxApi(BackendServer backend) {
        JsonObject data = backend.data.getAsJsonObject("boxes");
        channels = data.getAsJsonArray("channels");
        services = data.getAsJsonArray("services");
        setTopBoxes = data.getAsJsonArray("setTopBoxes");
        for (JsonElement e : setTopBoxes) {
            List<Integer> ids = new ArrayList<>();
            e.getAsJsonObject().getAsJsonArray("Packages").forEach(id -> ids.add(id.getAsInt()));
            packages.put(e.getAsJsonObject().get("CustomerID").getAsInt(), ids);
        }
        data.getAsJsonObject("owners").entrySet().forEach(e -> {
            List<JsonObject> boxes = new ArrayList<>();
            e.getValue().getAsJsonArray().forEach(b -> boxes.add(b.getAsJsonObject().deepCopy()));
            owners.put(e.getKey(), boxes);
        });
    }

    static void register(BackendServer backend) {
        BoxApi api = new BoxApi(backend);
        String box = "/api/SubscriberBoxInfo/", pack = "/api/PackageServices/";
        backend.route(box + "FindSetTopBox", api::find);
        backend.route(box + "AddSetTopBox", api::add);
        backend.route(box + "GetAllSetTopBoxDetails", api::boxesOfUser);
        backend.route(box + "RemoveSetTopBox", api::remove);
        backend.route(pack + "GetUCNSuggestedPackages", r -> api.catalogue("UCN Packages"));
        backend.route(pack + "GetAllBroadcasterAddOns", r -> api.catalogue("Broadcaster Bouquets"));
        backend.route(pack + "GetAllBroadcasterAlaCartes", r -> api.catalogue("Ala-Carte Channels"));
        backend.route(pack + "GetSubscriberPackages", api::subscriberPackages);
        backend.route(pack + "RemoveSubscriberRequest", api::removePackage);
        backend.route(pack + "GetPackageChannelList", api::channelsOf);
        backend.route(pack + "GetPackageChannelCode", api::channelsOf);
        backend.route(pack + "CalculateGrandTotal", api::grandTotal);
        backend.route(pack + "SendPackageRequestNew", api::sendRequest);
    }

    private static JsonObject reply(boolean ok, String error, JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", ok);
        answer.addProperty("ErrorMessage", error);
        if (result != null) {
            answer.add("Result", result);
        }
        return answer;
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private JsonObject stb(int customerId) {
        return BackendServer.find(setTopBoxes, "CustomerID", String.valueOf(customerId));
    }

    private JsonObject service(int serviceId) {
        return BackendServer.find(services, "ServiceID", String.valueOf(serviceId));
    }

    /** The user holding the box, or null. */
    private String ownerOf(int customerId) {
        for (Map.Entry<String, List<JsonObject>> e : owners.entrySet()) {
            for (JsonObject b : e.getValue()) {
                if (b.get("CustomerID").getAsInt() == customerId) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    private double amountOf(int customerId) {
        double sum = 0;
        for (int id : packages.get(customerId)) {
            sum += service(id).get("BouquteAmount").getAsDouble();
        }
        return sum;
    }

    private synchronized Object find(BackendServer.Request request) {
        String number = request.param("macid").trim();
        for (JsonElement e : setTopBoxes) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("SetTopBoxNo").getAsString().equalsIgnoreCase(number)) {
                JsonObject r = new JsonObject();
                r.add("SubscriberName", b.get("SubscriberName"));
                r.add("SubscriberSTBNo", b.get("SetTopBoxNo"));
                r.add("BoxStatus", b.get("BoxStatus"));
                r.add("LCOContactNo", b.get("LCOContactNo"));
                r.add("LCOName", b.get("LCOName"));
                r.add("STBBoxType", b.get("STBBoxType"));
                r.add("SubscriberCity", b.get("SubscriberCity"));
                r.addProperty("SubscriberCustomerID", b.get("CustomerID").getAsString());
                return reply(true, "", r);
            }
        }
        return reply(false, "No set-top box with number " + number, null);
    }

    private synchronized Object add(BackendServer.Request request) {
        JsonObject body = request.json();
        String user = body.has("UserId") ? body.get("UserId").getAsString() : "";
        int customerId = body.has("CustomerID") ? number(body.get("CustomerID").getAsString()) : -1;
        String name = body.has("SubscriberBoxName") ? body.get("SubscriberBoxName").getAsString().trim() : "";
        if (user.isEmpty()) {
            return reply(false, "Log in to add a set-top box", null);
        } else if (stb(customerId) == null) {
            return reply(false, "Find the set-top box first", null);
        } else if (name.isEmpty()) {
            return reply(false, "Enter a name for the box", null);
        } else if (ownerOf(customerId) != null) {
            return reply(false, "This set-top box is already added", null);
        }
        JsonObject held = new JsonObject();
        held.addProperty("CustomerID", customerId);
        held.addProperty("BoxName", name);
        owners.computeIfAbsent(user, u -> new ArrayList<>()).add(held);
        return reply(true, "", new JsonPrimitive("Box added"));
    }

    private synchronized Object boxesOfUser(BackendServer.Request request) {
        JsonArray result = new JsonArray();
        for (JsonObject held : owners.getOrDefault(request.param("UserId"), new ArrayList<>())) {
            int customerId = held.get("CustomerID").getAsInt();
            JsonObject b = stb(customerId);
            JsonObject item = new JsonObject();
            item.add("SetTopBoxNo", b.get("SetTopBoxNo"));
            item.add("BoxName", held.get("BoxName"));
            item.add("Status", b.get("BoxStatus"));
            item.add("BoxType", b.get("STBBoxType"));
            item.add("ExpiryDate", b.get("ExpiryDate"));
            item.addProperty("CustomerID", customerId);
            item.add("ContractNo", b.get("ContractNo"));
            item.add("CustomerEntityID", b.get("CustomerEntityID"));
            item.add("IsLCOSignedPaymentGatewayOption", b.get("IsLCOSignedPaymentGatewayOption"));
            item.addProperty("Amount", amountOf(customerId));
            result.add(item);
        }
        return reply(true, "", result);
    }

    private synchronized Object remove(BackendServer.Request request) {
        int customerId = number(request.param("CustomerId"));
        String user = ownerOf(customerId);
        if (user == null) {
            return reply(false, "No such set-top box on this account", null);
        }
        owners.get(user).removeIf(b -> b.get("CustomerID").getAsInt() == customerId);
        return reply(true, "", new JsonPrimitive("Box removed"));
    }

    /** One section of the catalogue, grouped by broadcaster: {BroadcasterName, PackageCount, BroadcasterBouqutes[]}. */
    private Object catalogue(String section) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement e : services) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("Section").getAsString().equals(section)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"BouquteAmount", "RateMasterID", "ServiceID", "ServiceCode", "ServiceName", "ServiceType"}) {
                    row.add(key, s.get(key));
                }
                row.addProperty("PackChannelIndex", s.getAsJsonArray("Channels").size());
                groups.computeIfAbsent(s.get("BroadcasterName").getAsString(), b -> new JsonArray()).add(row);
            }
        }
        JsonArray result = new JsonArray();
        groups.forEach((name, rows) -> {
            JsonObject group = new JsonObject();
            group.addProperty("BroadcasterName", name);
            group.addProperty("PackageCount", String.valueOf(rows.size()));
            group.add("BroadcasterBouqutes", rows);
            result.add(group);
        });
        return reply(true, "", result);
    }

    private synchronized Object subscriberPackages(BackendServer.Request request) {
        int customerId = number(request.param("CustomerId"));
        JsonObject b = stb(customerId);
        if (b == null) {
            return reply(false, "No such customer", null);
        }
        JsonArray infos = new JsonArray();
        for (int id : packages.get(customerId)) {
            JsonObject s = service(id);
            JsonObject info = new JsonObject();
            info.addProperty("ServiceID", id);
            info.add("ServiceCode", s.get("ServiceCode"));
            info.add("ServiceName", s.get("ServiceName"));
            info.addProperty("SubscirberServiceAmount", s.get("BouquteAmount").getAsDouble());
            info.add("PackageType", s.get("PackageType"));
            info.add("LCOServiceAmount", s.get("LCOServiceAmount"));
            infos.add(info);
        }
        JsonObject result = new JsonObject();
        result.addProperty("CustomerID", String.valueOf(customerId));
        result.addProperty("ContractID", b.get("ContractNo").getAsString());
        result.add("SubscriberPackageInfoes", infos);
        return reply(true, "", result);
    }

    private synchronized Object removePackage(BackendServer.Request request) {
        int customerId = number(request.param("CustomerId"));
        Integer serviceId = number(request.param("PackageServiceID"));
        if (!packages.containsKey(customerId) || !packages.get(customerId).remove(serviceId)) {
            return reply(false, "The box has no such package", null);
        }
        return reply(true, "", new JsonPrimitive("Package removed"));
    }

    /** The channels of a package: {ChannelName, ChannelCode, ChannelServiceId, PackageChannelType}. */
    private Object channelsOf(BackendServer.Request request) {
        JsonObject s = service(number(request.param("ServiceId")));
        if (s == null) {
            return reply(false, "No such package", new JsonArray());
        }
        JsonArray result = new JsonArray();
        for (JsonElement code : s.getAsJsonArray("Channels")) {
            for (JsonElement c : channels) {
                if (c.getAsJsonObject().get("ChannelCode").equals(code)) {
                    JsonObject channel = c.getAsJsonObject().deepCopy();
                    channel.add("ChannelServiceId", s.get("ServiceID"));
                    channel.add("PackageChannelType", s.get("ServiceType"));
                    result.add(channel);
                }
            }
        }
        return reply(true, "", result);
    }

    /** The chosen packages ("1,11,203") with their sum, by billing section; an unknown or empty list fails. */
    private Object grandTotal(BackendServer.Request request) {
        JsonObject empty = new JsonObject();
        Map<String, JsonArray> sections = new LinkedHashMap<>();
        double total = 0;
        String ids = request.param("ServiceIds").trim();
        if (ids.isEmpty()) {
            return reply(false, "No packages selected", empty);
        }
        for (String id : ids.split(",")) {
            JsonObject s = service(number(id));
            if (s == null) {
                return reply(false, "No package with id " + id.trim(), empty);
            }
            JsonObject detail = new JsonObject();
            detail.add("PackageName", s.get("ServiceName"));
            detail.add("PackageAmount", s.get("BouquteAmount"));
            for (String key : new String[]{"ServiceID", "PackageType", "ServiceCode", "ServiceName"}) {
                detail.add(key, s.get(key));
            }
            detail.add("BroadCasterName", s.get("BroadcasterName"));
            sections.computeIfAbsent(s.get("Section").getAsString(), n -> new JsonArray()).add(detail);
            total += s.get("BouquteAmount").getAsDouble();
        }
        JsonArray billing = new JsonArray();
        sections.forEach((name, details) -> {
            JsonObject section = new JsonObject();
            section.addProperty("SectionName", name);
            section.add("BillingDetails", details);
            billing.add(section);
        });
        JsonObject result = new JsonObject();
        result.addProperty("GrandTotal", money(total));
        result.add("BillingSections", billing);
        return reply(true, "", result);
    }

    /** Records a package request for a box: {UserName, CustomerID, ContractNo, EntityID, UserSelectedPackages: "1,11"}. */
    private synchronized Object sendRequest(BackendServer.Request request) {
        JsonObject body = request.json();
        int customerId = body.has("CustomerID") ? number(body.get("CustomerID").getAsString()) : -1;
        String ids = body.has("UserSelectedPackages") ? body.get("UserSelectedPackages").getAsString() : "";
        JsonObject b = stb(customerId);
        if (b == null) {
            return reply(false, "No such customer", null);
        }
        String[] chosen = ids.split(",");
        double total = 0;
        for (String id : chosen) {
            JsonObject s = service(number(id));
            if (s == null) {
                return reply(false, "No package with id " + id.trim(), null);
            }
            total += s.get("BouquteAmount").getAsDouble();
        }
        JsonObject recorded = body.deepCopy();
        recorded.addProperty("RequestNo", "PR" + (requests.size() + 1));
        requests.add(recorded);
        return reply(true, "", new JsonPrimitive("Request " + recorded.get("RequestNo").getAsString() + " for " + b.get("SetTopBoxNo").getAsString()
                + ": " + chosen.length + " package(s), Rs. " + money(total) + " a month, sent to your operator"));
    }
}
