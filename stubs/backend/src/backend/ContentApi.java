/*
 * Backend replacement, part of stubs/backend: TV content. Channels, programmes and people come from
 * data/content.json. Each channel's programme cycle is laid over every day from midnight (starting at
 * a point that moves with the date, cut at the next midnight; none on the channel's off days), so any
 * moment has programmes. Favourite channels and programmes and reminders are kept per user in memory.
 * Serves the TV guide, channel schedule, programme details, cast, next airings, favourites, reminders,
 * the live channels with their stream pages, and the logo, cover and photo images.
 */
package backend;

import static backend.BackendServer.find;
import static backend.BackendServer.object;
import static backend.BackendServer.operatorStatus;
import static backend.BackendServer.text;
import static backend.BackendServer.wrap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ContentApi {

    /** One airing of a programme on a channel (local time). */
    public static final class Airing {
        public final JsonObject channel;
        public final JsonObject programme;
        public final LocalDateTime start;
        public final LocalDateTime end;

        Airing(JsonObject channel, JsonObject programme, LocalDateTime start, LocalDateTime end) {
            this.channel = channel;
            this.programme = programme;
            this.start = start;
            this.end = end;
        }

        public String scheduleId() {
            return text(channel, "id") + "-" + STAMP.format(start);
        }

        /** "07:00 PM - 08:00 PM", after its day ("Mon, 05 Jan, ") when withDay. */
        public String timestring(boolean withDay) {
            return (withDay ? DAY.format(start) : "") + CLOCK.format(start) + " - " + CLOCK.format(end);
        }
    }

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEE, dd MMM, ", Locale.ENGLISH);

    private final JsonObject content;
    private final BackendServer backend;
    private final Map<String, Set<String>> favChannels = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> favProgrammes = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> reminders = new ConcurrentHashMap<>();

    private ContentApi(BackendServer backend) {
        content = backend.data.getAsJsonObject("content");
        this.backend = backend;
    }

    static void register(BackendServer b, File dataDir) throws IOException {
        ContentApi api = new ContentApi(b);
        b.route("/TSM/TSMHost.svc/ChannelGenreForOperatorFromTSM", api::genres);
        b.route("/TSM/TSMHost.svc/ScheduledChannelsByChannelGenreForHeadend", api::channelsOfGenre);
        b.route("/guideStar/guideStarHost.svc/postscheduleforchannellist/v2", api::grid);
        b.route("/guideStar/guideStarHost.svc/schedule", api::schedule);
        b.route("/UserStar/UserStarHost.svc/addRemoveFavouriateChannel",
                r -> toggle(api.favChannels, api.user(r), api.channel(r.param("channelid")) != null, r.param("channelid"), r.param("like")));
        b.route("/UserStar/UserStarHost.svc/addRemoveFavouriateProgram",
                r -> toggle(api.favProgrammes, api.user(r), programme(api.content, r.param("programmeid")) != null, r.param("programmeid"), r.param("like")));
        b.route("/UserStar/UserStarHost.svc/appreminders", api::reminder);
        b.route("/recoStar/recoStarHost.svc/Programmefulldetailsforapp", api::details);
        b.route("/recoStar/recoStarHost.svc/castcrewdetails", api::castAndCrew);
        b.route("/recoStar/recoStarHost.svc/NextSchedule", api::nextSchedule);
        b.route("/Operator/Operator.svc/OperatorChannelStreamingLinks", api::liveChannels);
        for (JsonElement c : api.content.getAsJsonArray("channels")) {
            b.route("/content/live/" + text(c.getAsJsonObject(), "id"), r -> api.livePage(c.getAsJsonObject()));
        }
        for (String image : new String[]{"logo", "cover", "person"}) {
            byte[] png = Files.readAllBytes(new File(dataDir, "content-" + image + ".png").toPath());
            b.route("/content/img/" + image + ".png", r -> png);
        }
    }

    /** The airings of every channel that overlap [from, to), by channel then start. */
    public static List<Airing> airings(JsonObject content, LocalDateTime from, LocalDateTime to) {
        List<Airing> out = new ArrayList<>();
        for (JsonElement c : content.getAsJsonArray("channels")) {
            for (LocalDate d = from.toLocalDate(); !d.isAfter(to.toLocalDate()); d = d.plusDays(1)) {
                for (Airing a : day(content, c.getAsJsonObject(), d)) {
                    if (a.start.isBefore(to) && a.end.isAfter(from)) {
                        out.add(a);
                    }
                }
            }
        }
        return out;
    }

    /** A channel's airings on one day. */
    public static List<Airing> day(JsonObject content, JsonObject channel, LocalDate day) {
        List<Airing> out = new ArrayList<>();
        if (channel.has("offDays") && channel.getAsJsonArray("offDays").toString().contains(day.getDayOfWeek().name())) {
            return out;
        }
        JsonArray cycle = channel.getAsJsonArray("cycle");
        LocalDateTime t = day.atStartOfDay();
        LocalDateTime midnight = t.plusDays(1);
        for (int i = (int) (day.toEpochDay() % cycle.size()); t.isBefore(midnight); i++) {
            JsonArray slot = cycle.get(i % cycle.size()).getAsJsonArray();
            LocalDateTime end = t.plusMinutes(slot.get(1).getAsInt());
            end = end.isAfter(midnight) ? midnight : end;
            out.add(new Airing(channel, programme(content, slot.get(0).getAsString()), t, end));
            t = end;
        }
        return out;
    }

    public static JsonObject programme(JsonObject content, String id) {
        return find(content.getAsJsonArray("programmes"), "id", id);
    }

    private Object genres(BackendServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : content.getAsJsonArray("genres")) {
            JsonObject g = e.getAsJsonObject();
            if (!channelsOf(text(g, "name")).isEmpty()) {
                list.add(object("Hybridcategoryid", text(g, "id"), "HybridCategoryName", text(g, "name"),
                        "displayvalue", text(g, "name"), "genreimagepath", ""));
            }
        }
        return wrap("getchannelgenre", wrap("channelgenre", list));
    }

    private Object channelsOfGenre(BackendServer.Request r) {
        List<JsonObject> channels = channelsOf(r.param("channelgenre").trim());
        List<String> ids = new ArrayList<>();
        JsonArray list = new JsonArray();
        for (JsonObject c : channels) {
            ids.add(text(c, "id"));
            list.add(channelJson(c, r));
        }
        JsonObject found = wrap("channellist", object("channelcsv", String.join(",", ids)));
        found.add("channeldetails", wrap("channels", list));
        return wrap("scheduledchannelsbychannelgenreforheadend", found);
    }

    /** The TV guide's hourly page: the programmes of the listed channels in the slot, in list order. */
    private Object grid(BackendServer.Request r) {
        DateTimeFormatter format = outFormat(r.header("context"));
        LocalDateTime from = LocalDateTime.parse(r.header("fromdatetime"), STAMP);
        LocalDateTime to = LocalDateTime.parse(r.header("todatetime"), STAMP);
        List<Airing> slot = airings(content, from, to);
        JsonArray list = new JsonArray();
        for (String id : r.header("channellist").split(",")) {
            JsonObject c = channel(id);
            if (c == null) {
                continue;
            }
            JsonObject row = channelJson(c, r);
            JsonArray programmes = new JsonArray();
            for (Airing a : slot) {
                if (a.channel == c) {
                    programmes.add(object("programmeid", text(a.programme, "id"), "programmename", text(a.programme, "name"),
                            "starttime", format.format(a.start), "endtime", format.format(a.end),
                            "genre", text(a.programme, "genre"), "subgenre", text(a.programme, "subgenre"), "scheduleid", a.scheduleId()));
                }
            }
            if (programmes.size() > 0) {
                row.add("programme", programmes);
            }
            list.add(row);
        }
        return wrap("scheduleforchannellist", wrap("channel", list));
    }

    /** A channel's schedule from FromDateTime to ToDateTime (that minute included). */
    private Object schedule(BackendServer.Request r) {
        JsonObject c = null;
        for (JsonElement e : content.getAsJsonArray("channels")) {
            c = text(e.getAsJsonObject(), "name").equalsIgnoreCase(r.param("ChannelName").trim()) ? e.getAsJsonObject() : c;
        }
        if (c == null) {
            return new JsonObject();
        }
        DateTimeFormatter format = outFormat(r.param("context"));
        LocalDateTime from = LocalDateTime.parse(r.param("FromDateTime"), STAMP);
        LocalDateTime to = LocalDateTime.parse(r.param("ToDateTime"), STAMP).plusMinutes(1);
        JsonArray programmes = new JsonArray();
        for (Airing a : airings(content, from, to)) {
            if (a.channel == c) {
                JsonObject p = object("programmeid", text(a.programme, "id"), "title", text(a.programme, "name"),
                        "genre", text(a.programme, "genre"), "subgenre", text(a.programme, "subgenre"),
                        "languagename", text(a.programme, "language"), "start", format.format(a.start), "stop", format.format(a.end),
                        "timestring", a.timestring(false), "scheduleid", a.scheduleId(),
                        "duration", String.valueOf(ChronoUnit.MINUTES.between(a.start, a.end)), "channelid", text(c, "id"),
                        "date", a.start.toLocalDate().toString());
                p.addProperty("programmeurl", cover(r, a.programme));
                programmes.add(p);
            }
        }
        JsonObject row = channelJson(c, r);
        row.add("programme", programmes);
        JsonArray channels = new JsonArray();
        channels.add(row);
        return wrap("Schedule", wrap("channel", channels));
    }

    /** A programme's airing: the one on channelid at starttime, else its next one on any channel. */
    private Object details(BackendServer.Request r) {
        JsonObject p = programme(content, r.param("programmeid"));
        Airing a = airing(r.param("channelid") + "-" + r.param("starttime"));
        if (a == null || a.programme != p) {
            a = p == null ? null : upcoming(p, LocalDateTime.now()).stream().findFirst().orElse(null);
        }
        if (a == null) {
            return new JsonObject();
        }
        String user = user(r);
        long minutes = ChronoUnit.MINUTES.between(a.start, a.end);
        JsonObject out = airingJson(a, r, user);
        out.add("programmelanguagename", out.get("languagename"));
        for (String[] kv : new String[][]{{"subgenre", "subgenre"}, {"synopsis", "synopsis"}, {"rating", "rating"}, {"productionyear", "year"}}) {
            out.addProperty(kv[0], text(p, kv[1]));
        }
        out.addProperty("durationinminutes", String.valueOf(minutes));
        out.addProperty("durationinstring", ((minutes >= 60 ? minutes / 60 + " hr " : "") + (minutes % 60 > 0 ? minutes % 60 + " min" : "")).trim());
        out.addProperty("imagefilepath", cover(r, p));
        out.addProperty("isfavorite", has(favProgrammes, user, text(p, "id")) ? "1" : "0");
        out.addProperty("programmedubbedlanguageid", "0");
        return wrap("programmefulldetailsForapp", wrap("programme", out));
    }

    private Object castAndCrew(BackendServer.Request r) {
        JsonObject p = programme(content, r.param("programmeid"));
        if (p == null) {
            return new JsonObject();
        }
        JsonObject crew = new JsonObject();
        String[][] parts = {{"cast", "actors", "actor"}, {"directors", "directors", "director"}};
        for (String[] part : parts) {
            JsonArray people = new JsonArray();
            for (JsonElement id : p.getAsJsonArray(part[0])) {
                JsonObject person = find(content.getAsJsonArray("people"), "id", id.getAsString());
                people.add(object("castid", text(person, "id"), "castname", text(person, "name"),
                        "castimagefilepath", base(r) + "/content/img/person.png?id=" + text(person, "id")));
            }
            if (people.size() > 0) {
                crew.add(part[1], wrap(part[2], people));
            }
        }
        return wrap("castandcrew", crew);
    }

    /** The programme's airings after the given one (from now when it is unknown), over seven days. */
    private Object nextSchedule(BackendServer.Request r) {
        JsonObject p = programme(content, r.param("programmeid"));
        Airing after = airing(r.param("scheduleid"));
        JsonArray list = new JsonArray();
        if (p != null) {
            for (Airing a : upcoming(p, LocalDateTime.now())) {
                if (after == null || a.start.isAfter(after.start)) {
                    list.add(airingJson(a, r, user(r)));
                }
            }
        }
        return list.size() == 0 ? new JsonObject() : wrap("programnextschedule", wrap("programme", list));
    }

    /** Sets (isdevicereminder=true) or removes a user's reminder for a future airing. */
    private Object reminder(BackendServer.Request r) {
        String user = user(r);
        Airing a = airing(r.param("channelid") + "-" + r.param("starttime"));
        if (user == null || a == null || !text(a.programme, "id").equals(r.param("programmeid"))) {
            return response(false, "No such airing", "");
        }
        Set<String> mine = reminders.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
        if (r.param("isdevicereminder").equals("true")) {
            boolean ok = a.start.isAfter(LocalDateTime.now()) && mine.add(a.scheduleId());
            return response(ok, ok ? "Reminder set" : "The programme has started or has a reminder", ok ? a.scheduleId() : "");
        }
        boolean ok = mine.remove(a.scheduleId());
        return response(ok, ok ? "Reminder removed" : "No reminder to remove", a.scheduleId());
    }

    private Object liveChannels(BackendServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : content.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("live").getAsBoolean()) {
                JsonObject row = channelJson(c, r);
                row.addProperty("title", text(c, "name"));
                row.addProperty("streamingurl", base(r) + "/content/live/" + text(c, "id"));
                list.add(row);
            }
        }
        JsonObject streaming = wrap("responsestatus", operatorStatus(true, "Success"));
        streaming.add("channeldetails", wrap("channels", list));
        return wrap("channelstreaming", streaming);
    }

    /** The small page a channel's stream link opens: the channel and what it is showing now. */
    private Object livePage(JsonObject c) {
        LocalDateTime now = LocalDateTime.now();
        String on = "Off air";
        for (Airing a : airings(content, now, now.plusMinutes(1))) {
            on = a.channel == c ? text(a.programme, "name") : on;
        }
        return "<html><head><title>" + text(c, "name") + " live</title></head><body><h1>" + text(c, "name")
                + " (Ch. " + text(c, "lcn") + ")</h1><p>Now playing: " + on + "</p></body></html>";
    }

    private List<Airing> upcoming(JsonObject p, LocalDateTime now) {
        List<Airing> out = new ArrayList<>();
        for (Airing a : airings(content, now, now.plusDays(7))) {
            if (a.programme == p) {
                out.add(a);
            }
        }
        out.sort(Comparator.comparing((Airing a) -> a.start));
        return out;
    }

    private JsonObject airingJson(Airing a, BackendServer.Request r, String user) {
        JsonObject out = channelJson(a.channel, r);
        out.remove("isfav");
        for (String[] kv : new String[][]{{"programid", "id"}, {"programmename", "name"}, {"genre", "genre"}, {"languagename", "language"}}) {
            out.addProperty(kv[0], text(a.programme, kv[1]));
        }
        out.addProperty("scheduleid", a.scheduleId());
        out.addProperty("starttime", ISO.format(a.start));
        out.addProperty("endtime", ISO.format(a.end));
        out.addProperty("timestring", a.timestring(true));
        out.addProperty("isreminder", has(reminders, user, a.scheduleId()) ? "1" : "0");
        out.addProperty("reminderid", has(reminders, user, a.scheduleId()) ? a.scheduleId() : "");
        return out;
    }

    private JsonObject channelJson(JsonObject c, BackendServer.Request r) {
        String logo = base(r) + "/content/img/logo.png?id=" + text(c, "id");
        return object("channelid", text(c, "id"), "channelname", text(c, "name"), "channeldisplayname", text(c, "name"),
                "lcn", text(c, "lcn"), "channelgenre", text(c, "genre"), "channellanguage", text(c, "language"),
                "logofileurl", logo, "channellogo", logo, "channellogourl", logo,
                "isfav", has(favChannels, user(r), text(c, "id")) ? "1" : "0");
    }

    private List<JsonObject> channelsOf(String genre) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : content.getAsJsonArray("channels")) {
            if (text(e.getAsJsonObject(), "genre").equalsIgnoreCase(genre)) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort(Comparator.comparingInt(c -> Integer.parseInt(text(c, "lcn"))));
        return out;
    }

    private JsonObject channel(String id) {
        return find(content.getAsJsonArray("channels"), "id", id);
    }

    /** The airing a schedule id ("channel-yyyyMMddHHmm") names, or null. */
    private Airing airing(String scheduleId) {
        int dash = scheduleId.indexOf('-');
        JsonObject c = dash < 0 ? null : channel(scheduleId.substring(0, dash));
        if (c == null || !scheduleId.substring(dash + 1).matches("\\d{12}")) {
            return null;
        }
        LocalDateTime start = LocalDateTime.parse(scheduleId.substring(dash + 1), STAMP);
        for (Airing a : day(content, c, start.toLocalDate())) {
            if (a.start.equals(start)) {
                return a;
            }
        }
        return null;
    }

    /** The request's user id when it names a subscriber of data/users.json, else null. */
    private String user(BackendServer.Request r) {
        return backend.subscriber("userid", r.param("userid")) == null ? null : r.param("userid");
    }

    /** like=true adds the id to the user's set, like=false removes it; false when that changes nothing. */
    private static Object toggle(Map<String, Set<String>> sets, String user, boolean known, String id, String like) {
        if (user == null || !known) {
            return response(false, "Unknown user or item", "");
        }
        Set<String> mine = sets.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
        boolean ok = like.equals("true") ? mine.add(id) : like.equals("false") && mine.remove(id);
        return response(ok, ok ? "Updated" : "Already " + (like.equals("true") ? "a favourite" : "not a favourite"), "");
    }

    private static boolean has(Map<String, Set<String>> sets, String user, String id) {
        return user != null && sets.getOrDefault(user, Set.of()).contains(id);
    }

    /** The date format the request's context names (outdatetimeformat; "s" is the sortable form). */
    private static DateTimeFormatter outFormat(String context) {
        for (String part : context.split(";")) {
            if (part.startsWith("outdatetimeformat=") && !part.endsWith("=s")) {
                return DateTimeFormatter.ofPattern(part.substring(part.indexOf('=') + 1));
            }
        }
        return ISO;
    }

    private static String base(BackendServer.Request r) {
        return "http://" + r.header("Host");
    }

    static String cover(BackendServer.Request r, JsonObject programme) {
        return base(r) + "/content/img/cover.png?id=" + text(programme, "id");
    }

    private static JsonObject response(boolean ok, String message, String reminderId) {
        return wrap("response", object("responsestatus", String.valueOf(ok), "message", message, "reminderid", reminderId));
    }

}
