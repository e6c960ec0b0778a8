/*
 * Backend replacement, part of stubs/backend: TV packs and the cart. The base packs, add-ons and
 * a-la-carte channels are data/packs.json; a subscriber's current packs are the services in
 * data/users.json; each account's cart (per service) is kept in memory. Counts and amounts are
 * computed from the catalogue.
 */
package backend;

import static backend.BackendServer.find;
import static backend.BackendServer.operatorStatus;
import static backend.BackendServer.text;
import static backend.BackendServer.wrap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PackApi {

    private final BackendServer backend;
    private final JsonObject catalogue;
    /** Every pack and channel by its deal code. */
    private final Map<String, JsonObject> offers = new LinkedHashMap<>();
    /** account number -> service (contract) number -> deal codes in the cart. */
    private final Map<String, Map<String, List<String>>> carts = new HashMap<>();

    private PackApi(BackendServer backend) {
        this.backend = backend;
        catalogue = backend.data.getAsJsonObject("packCatalogue");
        for (String kind : new String[]{"basepacks", "addons", "channels"}) {
            for (JsonElement e : catalogue.getAsJsonArray(kind)) {
                offers.put(text(e.getAsJsonObject(), "dealcode"), e.getAsJsonObject());
            }
        }
    }

    static void register(BackendServer backend) {
        PackApi api = new PackApi(backend);
        String op = "/Operator/Operator.svc/";
        backend.route(op + "ListofBasepack", request -> api.packs(request, "basepacks"));
        backend.route(op + "ListofAddon", request -> api.packs(request, "addons"));
        backend.route(op + "ListOfAlacarte", api::alacarte);
        backend.route("/TSM/TSMHost.svc/PackOrAddOnPackChannels", api::packChannels);
        backend.route(op + "OperatorCart", api::cart);
        backend.route(op + "UpdateCart", api::updateCart);
        backend.route(op + "UcnRenewPack", api::renew);
        backend.route(op + "UcnPackChannel", api::missingChannels);
    }

    /** The subscriber whose customer number or user id this is; null for a guest ("0") or an unknown one. */
    private JsonObject account(String id) {
        JsonObject user = backend.subscriber("customerno", id);
        return user != null ? user : backend.subscriber("userid", id);
    }

    private static String accountNo(JsonObject user) {
        return text(user.getAsJsonObject("basicdetail"), "customerno");
    }

    /** The user's service with this contract number; "0" or none means the first one (null when it has none). */
    private static JsonObject service(JsonObject user, String serviceId) {
        if (user == null) {
            return null;
        }
        JsonArray services = user.getAsJsonObject("services").getAsJsonArray("service");
        for (JsonElement e : services) {
            if (text(e.getAsJsonObject().getAsJsonObject("contractinfo"), "contractno").equalsIgnoreCase(serviceId)) {
                return e.getAsJsonObject();
            }
        }
        return (serviceId.isEmpty() || serviceId.equals("0")) && services.size() > 0 ? services.get(0).getAsJsonObject() : null;
    }

    private static String contractNo(JsonObject service) {
        return text(service.getAsJsonObject("contractinfo"), "contractno");
    }

    /** Deal codes the service already holds. */
    private static Set<String> subscribed(JsonObject service) {
        Set<String> codes = new HashSet<>();
        if (service != null) {
            for (Map.Entry<String, JsonElement> group : service.getAsJsonObject("packlist").entrySet()) {
                for (JsonElement plan : group.getValue().getAsJsonObject().getAsJsonArray("planinfo")) {
                    codes.add(text(plan.getAsJsonObject(), "dealcode"));
                }
            }
        }
        return codes;
    }

    private List<String> cartOf(JsonObject user, JsonObject service) {
        if (service == null) {
            return Collections.emptyList();
        }
        return carts.computeIfAbsent(accountNo(user), k -> new LinkedHashMap<>()).computeIfAbsent(contractNo(service), k -> new ArrayList<>());
    }

    private static JsonObject prices(JsonObject offer, String priceField, List<String> cart, Set<String> subscribed) {
        String code = text(offer, "dealcode");
        JsonObject price = new JsonObject();
        price.addProperty("dealcode", code);
        price.addProperty(priceField, text(offer, "price"));
        price.addProperty("periodinmonths", offer.has("months") ? text(offer, "months") : "1");
        price.addProperty("isselected", cart.contains(code) ? "1" : "0");
        price.addProperty("issubscribed", subscribed.contains(code) ? "1" : "0");
        JsonArray list = new JsonArray();
        list.add(price);
        JsonObject prices = new JsonObject();
        prices.add("price", list);
        return prices;
    }

    /** ListofBasepack / ListofAddon: userid carries the customer number, serviceid the contract. */
    private synchronized Object packs(BackendServer.Request request, String kind) {
        JsonObject user = account(request.param("userid"));
        JsonObject service = service(user, request.param("serviceid"));
        List<String> cart = cartOf(user, service);
        Set<String> subscribed = subscribed(service);
        boolean base = kind.equals("basepacks");
        JsonArray packs = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray(kind)) {
            JsonObject p = e.getAsJsonObject();
            JsonObject pack = new JsonObject();
            pack.addProperty("packname", text(p, "packname"));
            pack.addProperty("packtypeshortname", base ? "BP" : "AO");
            pack.addProperty("packtypename", base ? "Base Pack" : "Add-on Pack");
            pack.addProperty("packversionid", text(p, "packversionid"));
            pack.addProperty("packchannelcount", String.valueOf(p.getAsJsonArray("channels").size()));
            pack.add("prices", prices(p, "actualprice", cart, subscribed));
            packs.add(pack);
        }
        JsonObject details = wrap(base ? "alloperatorpacks" : "addonlist", wrap("packs", packs));
        return wrap(base ? "basepackdetails" : "addonpackdetails", details);
    }

    private synchronized Object alacarte(BackendServer.Request request) {
        JsonObject user = account(request.param("customerno"));
        JsonObject service = service(user, request.param("serviceid"));
        List<String> cart = cartOf(user, service);
        Set<String> subscribed = subscribed(service);
        Map<String, JsonArray> byGenre = new LinkedHashMap<>();
        for (JsonElement e : catalogue.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject channel = new JsonObject();
            channel.addProperty("channelid", text(c, "channelid"));
            channel.addProperty("channelname", text(c, "channelname"));
            channel.addProperty("channeldisplayname", text(c, "channelname"));
            channel.addProperty("lcn", text(c, "lcn"));
            channel.add("prices", prices(c, "channelprice", cart, subscribed));
            byGenre.computeIfAbsent(text(c, "genre"), k -> new JsonArray()).add(channel);
        }
        JsonArray genres = new JsonArray();
        byGenre.forEach((name, channels) -> {
            JsonObject genre = wrap("channellist", wrap("channel", channels));
            genre.addProperty("genrename", name);
            genres.add(genre);
        });
        return wrap("alacartedetails", wrap("alloperatorchannels", wrap("genre", genres)));
    }

    /** A pack version's channels grouped by genre; an unknown pack gives an empty answer. */
    private Object packChannels(BackendServer.Request request) {
        JsonObject pack = null;
        for (JsonObject offer : offers.values()) {
            if (offer.has("channels") && text(offer, "packversionid").equalsIgnoreCase(request.param("packversionid"))) {
                pack = offer;
            }
        }
        if (pack == null) {
            return new JsonObject();
        }
        Map<String, JsonArray> byGenre = new LinkedHashMap<>();
        for (JsonElement id : pack.getAsJsonArray("channels")) {
            JsonObject c = find(catalogue.getAsJsonArray("channels"), "channelid", id.getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("woichannelid", text(c, "channelid"));
            row.addProperty("woichannelname", text(c, "channelname"));
            row.addProperty("channeldisplayname", text(c, "channelname"));
            row.addProperty("lcn", text(c, "lcn"));
            row.addProperty("sortorder", text(c, "lcn"));
            byGenre.computeIfAbsent(text(c, "genre"), k -> new JsonArray()).add(row);
        }
        JsonArray genres = new JsonArray();
        byGenre.forEach((name, rows) -> {
            JsonObject genre = wrap("packoraddonpackchannelslist", rows);
            genre.addProperty("genre", name);
            genre.addProperty("hybridgenre", name);
            genres.add(genre);
        });
        return wrap("getpackoraddonpackchannels", wrap("genrelist", genres));
    }

    /** {cartamount, packcount} over all of an account's services. */
    private static JsonObject totals(Map<String, List<String>> services, Map<String, JsonObject> offers) {
        BigDecimal amount = BigDecimal.ZERO;
        int count = 0;
        for (List<String> codes : services.values()) {
            for (String code : codes) {
                amount = amount.add(new BigDecimal(text(offers.get(code), "price")));
                count++;
            }
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("cartamount", amount.stripTrailingZeros().toPlainString());
        totals.addProperty("packcount", String.valueOf(count));
        return totals;
    }

    private String kind(JsonObject offer) {
        return catalogue.getAsJsonArray("basepacks").contains(offer) ? "basepack"
                : catalogue.getAsJsonArray("addons").contains(offer) ? "addon" : "alacarte";
    }

    private Map<String, List<String>> cartOf(JsonObject user) {
        return user == null ? Collections.emptyMap() : carts.computeIfAbsent(accountNo(user), k -> new LinkedHashMap<>());
    }

    /** OperatorCart: the cart per service with its count and amount; an empty cart answers {}. */
    private synchronized Object cart(BackendServer.Request request) {
        Map<String, List<String>> services = cartOf(account(request.param("accountno")));
        JsonArray cartlist = new JsonArray();
        services.forEach((serviceId, codes) -> {
            if (codes.isEmpty()) {
                return;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("serviceid", serviceId);
            for (String group : new String[]{"basepack", "addon", "alacarte"}) {
                entry.add(group, wrap("planinfo", new JsonArray()));
            }
            for (String code : codes) {
                JsonObject offer = offers.get(code);
                String group = kind(offer);
                JsonObject plan = new JsonObject();
                String id = offer.has("packversionid") ? text(offer, "packversionid") : text(offer, "channelid");
                plan.addProperty("packversionid", id);
                plan.addProperty("plancode", id);
                plan.addProperty("dealcode", code);
                plan.addProperty("planname", offer.has("packname") ? text(offer, "packname") : text(offer, "channelname"));
                plan.addProperty("price", text(offer, "price"));
                plan.addProperty("tenure", offer.has("months") ? text(offer, "months") : "1");
                plan.addProperty("plandesc", offer.has("channels") ? offer.getAsJsonArray("channels").size() + " channels" : text(offer, "genre"));
                plan.addProperty("servicedesc", "Digital TV");
                entry.getAsJsonObject(group).getAsJsonArray("planinfo").add(plan);
            }
            cartlist.add(entry);
        });
        if (cartlist.size() == 0) {
            return new JsonObject();
        }
        JsonObject answer = totals(services, offers);
        answer.add("cartlist", cartlist);
        return wrap("services", answer);
    }

    private static BackendServer.Reply refused(String message) {
        return new BackendServer.Reply(400, wrap("responsestatus", operatorStatus(false, message)));
    }

    /** UpdateCart: calltype add, replace (drops the service's other offers of the same kind), remove or reset. */
    private synchronized Object updateCart(BackendServer.Request request) {
        JsonObject user = account(request.param("accountno"));
        if (user == null) {
            return refused("Unknown account");
        }
        Map<String, List<String>> services = cartOf(user);
        String call = request.param("calltype");
        if (call.equals("reset")) {
            services.clear();
            return wrap("updatecart", totals(services, offers));
        }
        JsonObject service = service(user, request.param("serviceid"));
        JsonObject offer = offers.get(request.param("dealcode"));
        if (service == null || offer == null) {
            return refused(service == null ? "Unknown service" : "Unknown deal code");
        }
        List<String> cart = cartOf(user, service);
        String code = text(offer, "dealcode");
        if (call.equals("replace")) {
            cart.removeIf(other -> kind(offers.get(other)).equals(kind(offer)));
        }
        if ((call.equals("add") || call.equals("replace")) && !cart.contains(code)) {
            cart.add(code);
        } else if (!call.equals("remove") || !cart.remove(code)) {
            return refused("Cart not changed");
        }
        return wrap("updatecart", totals(services, offers));
    }

    /** UcnRenewPack: places the account's cart as a renewal request and empties it. */
    private synchronized Object renew(BackendServer.Request request) {
        JsonObject user = account(request.param("accountno"));
        JsonObject status;
        JsonObject totals = user == null ? null : totals(cartOf(user), offers);
        if (user == null || !text(user.getAsJsonObject("basicdetail"), "username").equalsIgnoreCase(request.param("username"))) {
            status = operatorStatus(false, "Account details do not match");
        } else if (text(totals, "packcount").equals("0")) {
            status = operatorStatus(false, "Your cart is empty");
        } else {
            cartOf(user).clear();
            status = operatorStatus(true, String.format("Your renewal request for %s pack(s) of Rs. %s has been placed.",
                    text(totals, "packcount"), text(totals, "cartamount")));
        }
        return wrap("renew", wrap("responsestatus", status));
    }

    /** UcnPackChannel: the catalogue channels that none of the service's packs or channels carries. */
    private Object missingChannels(BackendServer.Request request) {
        JsonObject service = service(account(request.param("accountno")), request.param("serviceid"));
        JsonObject answer = wrap("responsestatus", operatorStatus(service != null, service == null ? "Service not found" : "Success"));
        if (service != null) {
            Set<String> held = new HashSet<>();
            for (String code : subscribed(service)) {
                JsonObject offer = offers.get(code);
                if (offer != null && offer.has("channels")) {
                    offer.getAsJsonArray("channels").forEach(id -> held.add(id.getAsString()));
                } else if (offer != null) {
                    held.add(text(offer, "channelid"));
                }
            }
            JsonArray missing = new JsonArray();
            for (JsonElement e : catalogue.getAsJsonArray("channels")) {
                JsonObject c = e.getAsJsonObject();
                if (!held.contains(text(c, "channelid"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("channelid", text(c, "channelid"));
                    row.addProperty("channelname", text(c, "channelname"));
                    row.addProperty("lcn", text(c, "lcn"));
                    row.addProperty("price", text(c, "price"));
                    missing.add(row);
                }
            }
            answer.add("missingchannelDetails", wrap("missingchannels", missing));
        }
        return wrap("packmissingchannels", answer);
    }
}
