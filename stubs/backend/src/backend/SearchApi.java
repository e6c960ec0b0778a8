/*
 * Backend replacement, part of stubs/backend: search and movies, computed from the TV content of
 * data/content.json as ContentApi airs it. Serves the search suggestions (programmes, channels, actors),
 * free-text and cast search over the next seven days' airings, the top-rated programmes of a genre
 * (and subgenre) starting in a window, and the subgenres of a genre airing in a window.
 */
package backend;

import static backend.BackendServer.find;
import static backend.BackendServer.object;
import static backend.BackendServer.text;
import static backend.BackendServer.wrap;
import static backend.ContentApi.ISO;
import static backend.ContentApi.STAMP;
import static backend.ContentApi.cover;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SearchApi {

    private final JsonObject content;

    private SearchApi(JsonObject content) {
        this.content = content;
    }

    static void register(BackendServer b) {
        SearchApi api = new SearchApi(b.data.getAsJsonObject("content"));
        b.route("/RecoStar/RecoStarHost.svc/autocompletesearchforchannelsandprogrammes", r -> api.suggestions());
        b.route("/RecoStar/RecoStarHost.svc/Search/v3", api::search);
        b.route("/recoStar/recoStarHost.svc/TopRatedProgrammes/v2", api::topRated);
        b.route("/UserStar/UserStarHost.svc/ProgrammeSubgenres", api::subgenres);
    }

    /** Programmes (rtype 0), channels (1) and the actors of any cast (2), by name. */
    private Object suggestions() {
        JsonArray list = new JsonArray();
        String[][] kinds = {{"programmes", "0"}, {"channels", "1"}};
        for (String[] kind : kinds) {
            for (JsonElement e : content.getAsJsonArray(kind[0])) {
                list.add(suggestion(e.getAsJsonObject(), kind[1]));
            }
        }
        Set<String> actors = new HashSet<>();
        for (JsonElement p : content.getAsJsonArray("programmes")) {
            p.getAsJsonObject().getAsJsonArray("cast").forEach(id -> actors.add(id.getAsString()));
        }
        for (JsonElement e : content.getAsJsonArray("people")) {
            if (actors.contains(text(e.getAsJsonObject(), "id"))) {
                list.add(suggestion(e.getAsJsonObject(), "2"));
            }
        }
        return wrap("AutocompleteProgrammesAndChannels", wrap("ProgrammeAndChannelList", list));
    }

    /**
     * searchcriteria=searchcast: the programmes whose cast holds the actor named searchvalue. Else free
     * text: programmes scored by the words of searchvalue that begin a word of their name, subgenre or
     * people, best first. Each with its next airing in seven days.
     */
    private Object search(BackendServer.Request r) {
        String text = r.param("searchvalue").trim().toLowerCase(Locale.ROOT);
        Map<JsonObject, Integer> scores = new LinkedHashMap<>();
        for (JsonElement e : content.getAsJsonArray("programmes")) {
            JsonObject p = e.getAsJsonObject();
            int score = 0;
            if (r.param("searchcriteria").equalsIgnoreCase("searchcast")) {
                score = names(p, "cast").contains(text) ? 1 : 0;
            } else {
                List<String> words = words(text(p, "name") + " " + text(p, "subgenre") + " " + String.join(" ", names(p, "cast"))
                        + " " + String.join(" ", names(p, "directors")));
                for (String w : words(text)) {
                    score += words.stream().anyMatch(x -> x.startsWith(w)) ? 1 : 0;
                }
            }
            if (score > 0) {
                scores.put(p, score);
            }
        }
        LocalDateTime now = LocalDateTime.now();
        Map<JsonObject, ContentApi.Airing> next = firstAirings(now, now.plusDays(7), true);
        JsonArray list = new JsonArray();
        scores.entrySet().stream().filter(s -> next.containsKey(s.getKey()))
                .sorted(Map.Entry.<JsonObject, Integer>comparingByValue().reversed().thenComparing(s -> text(s.getKey(), "name")))
                .forEach(s -> {
                    ContentApi.Airing a = next.get(s.getKey());
                    JsonObject hit = object("ProgrammeID", text(a.programme, "id"), "programmename", text(a.programme, "name"),
                            "ChannelID", text(a.channel, "id"), "ChannelName", text(a.channel, "name"), "StartTime", ISO.format(a.start),
                            "EndTime", ISO.format(a.end), "timestring", a.timestring(true), "imagefilepath", cover(r, a.programme),
                            "final_score", String.valueOf(s.getValue()));
                    list.add(hit);
                });
        return wrap("Search", wrap("Programme", list));
    }

    /** One card per programme of genre (and subgenre, when given) starting in the window, best rated first. */
    private Object topRated(BackendServer.Request r) {
        String subgenre = r.param("subgenre").trim();
        List<ContentApi.Airing> found = new ArrayList<>();
        for (ContentApi.Airing a : firstAirings(from(r.param("fromdatetime")), to(r.param("enddatetime")), false).values()) {
            if (text(a.programme, "genre").equalsIgnoreCase(r.param("genre").trim())
                    && (subgenre.isEmpty() || text(a.programme, "subgenre").equalsIgnoreCase(subgenre))) {
                found.add(a);
            }
        }
        found.sort(r.param("context").contains("sortfield=starttime") ? Comparator.comparing((ContentApi.Airing a) -> a.start)
                : Comparator.comparing((ContentApi.Airing a) -> Double.parseDouble(text(a.programme, "rating"))).reversed());
        JsonArray list = new JsonArray();
        for (ContentApi.Airing a : found) {
            list.add(object("programid", text(a.programme, "id"), "programmename", text(a.programme, "name"),
                    "channelid", text(a.channel, "id"), "channeldisplayname", text(a.channel, "name"), "lcn", text(a.channel, "lcn"),
                    "scheduleid", a.scheduleId(), "starttime", ISO.format(a.start), "endtime", ISO.format(a.end),
                    "timestring", a.timestring(true), "imagefilepath", cover(r, a.programme), "subgenre", text(a.programme, "subgenre"),
                    "rating", text(a.programme, "rating")));
        }
        return wrap("topratedprogrammes", wrap("programme", list));
    }

    /** The subgenres of genre's programmes starting in the window, by name, with how many programmes each. */
    private Object subgenres(BackendServer.Request r) {
        Map<String, Integer> counts = new TreeMap<>();
        for (JsonObject p : firstAirings(from(r.param("fromdate")), to(r.param("todate")), false).keySet()) {
            if (text(p, "genre").equalsIgnoreCase(r.param("genre").trim())) {
                counts.merge(text(p, "subgenre"), 1, Integer::sum);
            }
        }
        JsonArray list = new JsonArray();
        counts.forEach((name, n) -> list.add(object("subgenre", name, "programmecount", String.valueOf(n))));
        return wrap("programmesubgenrelist", wrap("programmesubgenre", list));
    }

    /** Each programme's first airing in [from, to): starting in it, or (onAir) also one on air at from. */
    private Map<JsonObject, ContentApi.Airing> firstAirings(LocalDateTime from, LocalDateTime to, boolean onAir) {
        List<ContentApi.Airing> all = ContentApi.airings(content, from, to);
        all.sort(Comparator.comparing((ContentApi.Airing a) -> a.start));
        Map<JsonObject, ContentApi.Airing> first = new LinkedHashMap<>();
        for (ContentApi.Airing a : all) {
            if (onAir || !a.start.isBefore(from)) {
                first.putIfAbsent(a.programme, a);
            }
        }
        return first;
    }

    /** The lower-case names of a programme's cast or directors. */
    private List<String> names(JsonObject p, String role) {
        List<String> out = new ArrayList<>();
        for (JsonElement id : p.getAsJsonArray(role)) {
            out.add(text(find(content.getAsJsonArray("people"), "id", id.getAsString()), "name").toLowerCase(Locale.ROOT));
        }
        return out;
    }

    /** The words (letters and digits, two or more) of a text, in lower case. */
    private static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (w.length() > 1) {
                out.add(w);
            }
        }
        return out;
    }

    private static LocalDateTime from(String stamp) {
        return LocalDateTime.parse(stamp, STAMP);
    }

    /** The end of a window, its last minute included. */
    private static LocalDateTime to(String stamp) {
        return LocalDateTime.parse(stamp, STAMP).plusMinutes(1);
    }

    private static JsonObject suggestion(JsonObject item, String rtype) {
        return object("typename", text(item, "name"), "rtype", rtype, "typeid", text(item, "id"));
    }

}
