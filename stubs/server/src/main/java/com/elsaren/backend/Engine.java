package com.elsaren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The generic engine: runs a route's op over the store's collections (page, list, detail, object, string, create,
 * update, delete, toggle, favs, compose, me, me-update). What it can't do goes to a handler ("h:name" ops).
 */
final class Engine {
    /** keys createJsonParams() adds to every body: never stored, never filters (cityName is kept: forms send the chosen city under it) */
    static final Set<String> BASE_KEYS = Set.of("token", "client", "appVersion", "cityId", "platform",
            "brand", "models", "systemVersion", "source", "page", "pageNo", "pageSize", "mark");
    static final String OWNER = "_owner";

    private final Map<String, Handler> handlers;

    interface Handler {
        JsonElement handle(Call c);
    }

    Engine(Map<String, Handler> handlers) {
        this.handlers = handlers;
    }

    JsonElement run(Call c) {
        Route r = c.route;
        if (r.has("msg")) {
            c.msg = r.opt("msg");
        }
        if (r.op.startsWith("h:")) {
            Handler h = handlers.get(r.op.substring(2));
            if (h == null) {
                throw new Fail("404", "no handler " + r.op + " for " + r.module + " " + r.path);
            }
            return h.handle(c);
        }
        switch (r.op) {
            case "page":
                logSearch(c);
                return page(c, distances(c, ranged(c, select(c, r.collection, r.has("owner"), r.opts("where"), r.filters, null))), sortFor(c));
            case "list":
                return list(c, ranged(c, select(c, r.collection, r.has("owner"), r.opts("where"), r.filters, null)));
            case "groups":
                return groups(c);
            case "detail":
                return detail(c);
            case "object": {
                List<JsonObject> found = sort(select(c, r.collection, r.has("owner"), r.opts("where"), r.filters, null), r.opt("sort"));
                JsonObject item = found.isEmpty() ? null : found.get(0);
                // none found: null, also where the parts start from the record ("*<-.")
                if (item == null && (r.parts.isEmpty() || "".equals(r.parts.get(0).ref))) {
                    return JsonNull.INSTANCE;
                }
                return r.parts.isEmpty() ? view(c, item) : compose(c, item);
            }
            case "string": {
                List<JsonObject> found = select(c, r.collection, r.has("owner"), r.opts("where"), r.filters, null);
                String v = found.isEmpty() ? null : Json.str(found.get(0), r.opt("pick"));
                return v == null ? JsonNull.INSTANCE : new JsonPrimitive(v);
            }
            case "compose":
                return compose(c, null);
            case "me":
                return r.parts.isEmpty() ? view(c, c.needUser()) : compose(c, c.needUser());
            case "me-update":
                meUpdate(c);
                return JsonNull.INSTANCE;
            case "create":
                return shaped(c, create(c, r.collection, payload(c, null)));
            case "update":
                return update(c);
            case "delete":
                delete(c);
                return JsonNull.INSTANCE;
            case "toggle":
                return toggle(c);
            case "favs":
                return favs(c);
            default:
                throw new Fail("404", "unknown op " + r.op);
        }
    }

    /** "log searchLogs=keyword": a logged-in caller's search words are kept (newest first, no repeats) */
    private void logSearch(Call c) {
        String spec = c.route.opt("log");
        if (spec == null || c.user == null) {
            return;
        }
        String[] kv = spec.split("=");
        String word = c.s(kv[1]);
        if (word == null || word.isBlank()) {
            return;
        }
        List<JsonObject> logs = c.store.coll(kv[0]);
        logs.removeIf(o -> c.userId().equals(Json.str(o, OWNER)) && word.equals(Json.str(o, "keyword")));
        logs.add(Json.obj("id", c.store.newId(), OWNER, c.userId(), "keyword", word, "createDate", Json.now()));
    }

    /** the fixed "where" conditions of the route hold for a record (updates and deletes keep to them too) */
    private boolean whereHolds(Call c, JsonObject o) {
        for (String w : c.route.opts("where")) {
            for (String kv : w.split("&")) {
                int eq = kv.indexOf('=');
                String v = eq > 0 ? resolve(c, kv.substring(eq + 1), o) : null;
                if (v != null && !matches(o, kv.substring(0, eq), v)) {
                    return false;
                }
            }
        }
        return true;
    }

    // ---- selection --------------------------------------------------------------------------------------------

    /**
     * The records of the collection that pass: the owner (when own), the fixed "where f=v" conditions (v may be
     * "$reqKey", ".field" of ctx, "@me" or "@today") and the request filters.
     */
    List<JsonObject> select(Call c, String collection, boolean own, List<String> where, List<Route.Filter> filters,
                            JsonObject ctx) {
        List<JsonObject> all = c.store.coll(collection);
        List<JsonObject> out = new ArrayList<>();
        if (own && c.user == null) {
            return out;
        }
        Map<String, String> fixed = new LinkedHashMap<>();
        for (String w : where) {
            for (String kv : w.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    String v = resolve(c, kv.substring(eq + 1), ctx);
                    if (v != null && !all(c, kv.substring(0, eq), v)) {
                        fixed.put(kv.substring(0, eq), v);
                    }
                }
            }
        }
        List<Route.Filter> active = new ArrayList<>();
        for (Route.Filter f : filters) {
            String v = c.s(f.key);
            if (v == null || v.isEmpty() || all(c, f.field, v)) {
                continue;
            }
            if (!f.keyword) {
                boolean fieldKnown = false;
                boolean zeroKnown = false;
                for (JsonObject o : all) {
                    if (o.has(f.field)) {
                        fieldKnown = true;
                        zeroKnown |= "0".equals(Json.str(o, f.field));
                    }
                }
                // a key that no record has, or "0" where no record is "0" (= all), filters nothing
                if (!fieldKnown || ("0".equals(v) && !zeroKnown)) {
                    continue;
                }
            }
            active.add(f);
        }
        next:
        for (JsonObject o : all) {
            if (own && !c.userId().equals(Json.str(o, OWNER))) {
                continue;
            }
            for (Map.Entry<String, String> e : fixed.entrySet()) {
                if (!matches(o, e.getKey(), e.getValue())) {
                    continue next;
                }
            }
            for (Route.Filter f : active) {
                String v = c.s(f.key);
                if (f.keyword) {
                    boolean hit = false;
                    for (String field : f.fields) {
                        String s = Json.str(o, field);
                        hit |= s != null && s.toLowerCase(Locale.ROOT).contains(v.toLowerCase(Locale.ROOT));
                    }
                    if (!hit) {
                        continue next;
                    }
                } else if (!matches(o, f.field, v)) {
                    continue next;
                }
            }
            out.add(o);
        }
        return out;
    }

    /** "all f=v": the value v of field f stands for every record (a tab "all"), so it selects nothing out */
    private static boolean all(Call c, String field, String v) {
        return c.route.opts("all").contains(field + "=" + v);
    }

    /** field equals v (a date "yyyy-MM-dd" the times of that day), or field is an array that holds v */
    static boolean matches(JsonObject o, String field, String v) {
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) {
            return false;
        }
        if (DAY.matcher(v).matches() && e.isJsonPrimitive() && e.getAsString().startsWith(v + " ")) {
            return true;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonPrimitive() && v.equals(x.getAsString())) {
                    return true;
                }
            }
            return false;
        }
        return e.isJsonPrimitive() && v.equals(e.getAsString());
    }

    private static final Pattern DAY = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");

    private String resolve(Call c, String v, JsonObject ctx) {
        if (v.startsWith("$")) {
            return c.s(v.substring(1));
        }
        if (v.startsWith(".")) {
            return ctx == null ? null : Json.str(ctx, v.substring(1));
        }
        if (v.equals("@me")) {
            return c.userId();
        }
        if (v.equals("@today")) {
            return Json.now().substring(0, 10);
        }
        if (v.startsWith("@own:")) {
            // "@own:coll:field": the field of the caller's own record of coll
            String[] src = v.split(":");
            JsonObject own = c.user == null ? null : c.store.find(src[1], OWNER, c.userId());
            return own == null ? null : Json.str(own, src[2]);
        }
        if (v.equals("@store")) {
            // the caller's own store (seller pages); none matches nothing
            String store = c.user == null ? null : Json.str(c.user, "storeId");
            return store == null || store.isEmpty() ? "-" : store;
        }
        return v;
    }

    static List<JsonObject> sort(List<JsonObject> items, String spec) {
        if (spec == null || spec.isEmpty()) {
            return items;
        }
        boolean desc = spec.startsWith("-");
        String field = desc ? spec.substring(1) : spec;
        Comparator<JsonObject> cmp = (a, b) -> compare(Json.str(a, field), Json.str(b, field));
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort(desc ? cmp.reversed() : cmp);
        return sorted;
    }

    private static int compare(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /** "sortBy k=v&k2=v2:-f": the sort the request asks for (the first whose keys all hold those values), else "sort" */
    private static String sortFor(Call c) {
        for (String s : c.route.opts("sortBy")) {
            int colon = s.lastIndexOf(':');
            boolean holds = true;
            for (String kv : s.substring(0, colon).split("&")) {
                String[] p = kv.split("=", 2);
                holds &= p[1].equals(c.s(p[0]));
            }
            if (holds) {
                return s.substring(colon + 1);
            }
        }
        return c.route.opt("sort");
    }

    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /**
     * "range f=k" / "range f=min..max": the records whose number in f lies in the range the request sends, as one
     * key ("3000-6000", "10000-", ">400", "<500") or as two bounds (either may be missing); a record without the
     * number is out. A record's own span ("89-143㎡", "605-972万") counts when it meets the range; "range f|g=k" reads
     * the first of the record's fields that holds a number.
     */
    private static List<JsonObject> ranged(Call c, List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>(items);
        for (String spec : c.route.opts("range")) {
            String[] fk = spec.split("=", 2);
            int dots = fk[1].indexOf("..");
            double[] want;
            if (dots < 0) {
                want = span(c.s(fk[1]));
            } else {
                double[] low = span(c.s(fk[1].substring(0, dots)));
                double[] high = span(c.s(fk[1].substring(dots + 2)));
                want = low == null && high == null ? null : new double[]{low == null ? Double.NEGATIVE_INFINITY : low[0],
                        high == null ? Double.POSITIVE_INFINITY : high[1]};
            }
            if (want == null) {
                continue;
            }
            out.removeIf(o -> {
                double[] has = null;
                for (String f : fk[0].split("\\|")) {
                    has = has == null ? span(Json.str(o, f)) : has;
                }
                return has == null || has[1] < want[0] || has[0] > want[1];
            });
        }
        return out;
    }

    /** the numbers a text gives: "a-b" from a to b, "a-" or ">a" from a up, "<b" up to b, else its first number; null when none */
    private static double[] span(String text) {
        List<Double> n = new ArrayList<>();
        Matcher m = NUMBER.matcher(text == null ? "" : text);
        while (n.size() < 2 && m.find()) {
            n.add(Double.parseDouble(m.group()));
        }
        if (n.isEmpty()) {
            return null;
        }
        String t = text.trim();
        if (t.startsWith(">") || n.size() == 1 && t.endsWith("-")) {
            return new double[]{n.get(0), Double.POSITIVE_INFINITY};
        }
        if (t.startsWith("<")) {
            return new double[]{Double.NEGATIVE_INFINITY, n.get(0)};
        }
        return new double[]{n.get(0), n.get(n.size() - 1)};
    }

    /**
     * "distance f,g": copies of the records with their distance from the position the request sends (lat, lng) to
     * their own lat/lng, in metres into f and as "0.8km" into g.
     */
    private static List<JsonObject> distances(Call c, List<JsonObject> items) {
        String spec = c.route.opt("distance");
        Double lat = number(c.s("lat"));
        Double lng = number(c.s("lng"));
        if (spec == null || lat == null || lng == null) {
            return items;
        }
        String[] out = spec.split(",");
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject o : items) {
            JsonObject x = o.deepCopy();
            Double atLat = number(Json.str(o, "lat"));
            Double atLng = number(Json.str(o, "lng"));
            if (atLat != null && atLng != null) {
                double h = Math.pow(Math.sin(Math.toRadians(atLat - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
                        * Math.cos(Math.toRadians(atLat)) * Math.pow(Math.sin(Math.toRadians(atLng - lng) / 2), 2);
                long metres = Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
                x.addProperty(out[0], metres);
                x.addProperty(out[1], String.format(Locale.ROOT, "%.1fkm", metres / 1000.0));
            }
            copies.add(x);
        }
        return copies;
    }

    /** the mean of the records' fields (each record's mean of the fields named), to one decimal; 0 for none */
    private static double average(List<JsonObject> items, String[] fields) {
        double sum = 0;
        int n = 0;
        for (JsonObject o : items) {
            double own = 0;
            for (String f : fields) {
                Double v = number(Json.str(o, f));
                own += v == null ? 0 : v;
            }
            sum += own / fields.length;
            n++;
        }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "group name:value=coll:idField?f=v" (op groups): one filter group {name, value, list: [{id, name}]} per option, of the records of coll */
    private JsonElement groups(Call c) {
        JsonArray out = new JsonArray();
        for (String g : c.route.opts("group")) {
            String[] head = g.split("=", 2);
            String[] nameValue = head[0].split(":");
            String[] source = head[1].split("\\?", 2);
            String[] collectionId = source[0].split(":");
            JsonArray choices = new JsonArray();
            for (JsonObject o : select(c, collectionId[0], false, source.length > 1 ? List.of(source[1]) : List.of(), List.of(), null)) {
                choices.add(Json.obj("id", Json.str(o, collectionId[1]), "name", Json.str(o, "name")));
            }
            out.add(Json.obj("name", nameValue[0], "value", nameValue[1], "list", choices));
        }
        return out;
    }

    // ---- shapes -----------------------------------------------------------------------------------------------

    /** {"totalCount":"n","items":[..]} of page `page`/`pageNo` (1-based) and `pageSize` */
    JsonObject page(Call c, List<JsonObject> items, String sort) {
        String field = sort == null ? "" : sort.replaceFirst("^-", "");
        // a sort by what only the route's compose parts give (a count), or a row kept by its parts ("need"), works
        // on the records as they are shaped
        boolean shaped = c.route.has("need") || !field.isEmpty() && !c.route.parts.isEmpty() && items.stream().noneMatch(o -> o.has(field));
        if (shaped) {
            List<JsonObject> rows = new ArrayList<>();
            items.forEach(o -> rows.add(compose(c, o)));
            if (c.route.has("need")) {
                // "need a,b": a row is listed when one of its parts a, b is found
                List<String> need = List.of(c.route.opt("need").split(","));
                rows.removeIf(o -> need.stream().allMatch(p -> o.get(p).isJsonNull()));
            }
            items = rows;
        }
        items = sort(items, sort);
        int page = Math.max(1, Json.integer(c.body, "page", Json.integer(c.body, "pageNo", 1)));
        int size = Json.integer(c.body, "pageSize", 10);
        if (size <= 0) {
            size = 10;
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            out.add(shaped ? items.get(i) : item(c, items.get(i)));
        }
        return pageOf(items.size(), out);
    }

    static JsonObject pageOf(int total, JsonArray items) {
        JsonObject p = new JsonObject();
        p.addProperty("totalCount", String.valueOf(total));
        p.add("items", items);
        return p;
    }

    private JsonElement list(Call c, List<JsonObject> items) {
        Route r = c.route;
        items = sort(items, sortFor(c));
        int limit = r.opt("limit") == null ? Integer.MAX_VALUE : Integer.parseInt(r.opt("limit"));
        JsonArray out = new JsonArray();
        for (JsonObject o : items) {
            if (out.size() >= limit) {
                break;
            }
            out.add(item(c, o));
        }
        return out;
    }

    /** a record as one item of a list: its view, or the picked field ("pick f") */
    private JsonElement item(Call c, JsonObject o) {
        String pick = c.route.opt("pick");
        if (pick != null && !pick.isEmpty()) {
            JsonElement e = o.get(pick);
            return e == null ? JsonNull.INSTANCE : Json.view(e);
        }
        // a list route with compose parts shapes each record through them
        return c.route.parts.isEmpty() ? view(c, o) : compose(c, o);
    }

    /** the record without its private fields, with its marks ("mark isCollection=collect:1:goodsId") */
    JsonObject view(Call c, JsonObject o) {
        JsonObject v = Json.view(o).getAsJsonObject();
        for (String h : c.route.opts("hide")) {
            for (String f : h.split(",")) {
                v.remove(f.trim());
            }
        }
        for (String m : c.route.opts("mark")) {
            String[] kv = m.split("=", 2);
            String[] spec = kv[1].split(":");
            boolean on = c.user != null && relation(c, spec[0], spec[1], Json.str(o, spec[2])) != null;
            if (spec.length > 3 && "bool".equals(spec[3])) {
                v.addProperty(kv[0], on);
            } else {
                v.addProperty(kv[0], on ? "1" : "0");
            }
        }
        return v;
    }

    private JsonElement shaped(Call c, JsonObject item) {
        return "object".equals(c.route.shape) ? view(c, item) : "string".equals(c.route.shape)
                ? new JsonPrimitive(Json.str(item, c.route.idField == null ? "id" : c.route.idField)) : JsonNull.INSTANCE;
    }

    // ---- single records ---------------------------------------------------------------------------------------

    private JsonObject byId(Call c, String collection, boolean own) {
        Route r = c.route;
        String id = c.s(r.idKey);
        if (id == null || id.isEmpty()) {
            return null;
        }
        for (JsonObject o : c.store.coll(collection)) {
            if (id.equals(Json.str(o, r.idField)) && (!own || c.userId() != null && c.userId().equals(Json.str(o, OWNER)))) {
                return o;
            }
        }
        return null;
    }

    private JsonElement detail(Call c) {
        Route r = c.route;
        JsonObject item = byId(c, r.collection, r.has("owner"));
        if (item == null) {
            // "missing 400" where the app reads a missing record as removed goods (goodsDown)
            throw new Fail(r.opt("missing") == null ? "404" : r.opt("missing"), "记录不存在");
        }
        if (r.opt("count") != null) {
            String f = r.opt("count");
            item.addProperty(f, String.valueOf(Json.integer(item, f, 0) + 1));
        }
        item = distances(c, List.of(item)).get(0);
        return r.parts.isEmpty() ? view(c, item) : compose(c, item);
    }

    /** the body without the base keys (what a create or an update stores) */
    static JsonObject payload(Call c, String except) {
        JsonObject p = new JsonObject();
        for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
            if (!BASE_KEYS.contains(e.getKey()) && !e.getKey().equals(except) && !e.getKey().startsWith("_")) {
                p.add(e.getKey(), e.getValue());
            }
        }
        keepAndDrop(c, p);
        return p;
    }

    /** "keep k,..": base keys the form sends as its own values are stored; "drop k,..": keys the form does not fill are not */
    private static void keepAndDrop(Call c, JsonObject p) {
        for (String k : String.join(",", c.route.opts("keep")).split(",")) {
            if (!k.isBlank() && c.body.has(k.trim())) {
                p.add(k.trim(), c.body.get(k.trim()));
            }
        }
        for (String k : String.join(",", c.route.opts("drop")).split(",")) {
            p.remove(k.trim());
        }
    }

    JsonObject create(Call c, String collection, JsonObject item) {
        Route r = c.route;
        checkCodes(c, item);
        String idField = r.idField == null ? "id" : r.idField;
        item.addProperty(idField, c.store.newId());
        if (c.user != null) {
            item.addProperty(OWNER, c.userId());
        }
        if (!item.has("createDate")) {
            item.addProperty("createDate", Json.now());
        }
        // "copy coll=field": the record of coll that the body's field names fills in what the body leaves out
        for (String cp : r.opts("copy")) {
            String[] kv = cp.split("=");
            JsonObject from = c.store.find(kv[0], kv[1], c.s(kv[1]));
            if (from == null) {
                throw Fail.notFound("记录");
            }
            for (Map.Entry<String, JsonElement> e : from.entrySet()) {
                if (!item.has(e.getKey()) && !e.getKey().startsWith("_")) {
                    item.add(e.getKey(), e.getValue().deepCopy());
                }
            }
        }
        if ("member".equals(r.opt("author")) && c.user != null) {
            item.add("member", Json.obj("id", c.userId(), "nickName", Json.str(c.user, "nickName"),
                    "headIcon", Json.str(c.user, "headIcon"), "imId", Json.str(c.user, "imId")));
        } else if (r.has("author") && c.user != null) {
            for (String f : List.of("memberId", "nickName", "headIcon")) {
                item.add(f, c.user.get(f));
            }
        }
        applySets(c, item);
        c.store.coll(collection).add(item);
        also(c, item);
        return item;
    }

    /** "code phone[=codeKey]": the body's code (key "code" unless named) is the last one sent to the body's phone, and is used up */
    private static void checkCodes(Call c, JsonObject item) {
        for (String spec : c.route.opts("code")) {
            String[] kv = spec.split("=");
            String codeKey = kv.length > 1 ? kv[1] : "code";
            Accounts.checkCode(c, c.s(kv[0]), c.s(codeKey));
            item.remove(codeKey);
        }
    }

    /** "also coll:f=v,...": a created record makes a record of coll too, its fields f resolved as "set" does (".field" of the created record) */
    private void also(Call c, JsonObject created) {
        for (String spec : c.route.opts("also")) {
            int colon = spec.indexOf(':');
            JsonObject item = Json.obj("id", c.store.newId(), "createDate", Json.str(created, "createDate"));
            if (c.user != null) {
                item.addProperty(OWNER, c.userId());
            }
            for (String kv : spec.substring(colon + 1).split(",")) {
                int eq = kv.indexOf('=');
                item.addProperty(kv.substring(0, eq).trim(), resolve(c, kv.substring(eq + 1).trim(), created));
            }
            c.store.coll(spec.substring(0, colon)).add(item);
        }
    }

    private void applySets(Call c, JsonObject item) {
        for (String s : c.route.opts("set")) {
            int eq = s.indexOf('=');
            item.addProperty(s.substring(0, eq), resolve(c, s.substring(eq + 1), item));
        }
        // "fill f=coll:field@key": f is the field of the record of coll (or of its nested items) whose id is the item's key
        for (String s : c.route.opts("fill")) {
            String[] kv = s.split("=", 2);
            String[] src = kv[1].split("[:@]");
            JsonObject from = nested(c.store.coll(src[0]), Json.str(item, src[2]));
            if (from != null && ".".equals(src[1])) {
                item.add(kv[0], Json.view(from));
            } else if (from != null && from.has(src[1])) {
                item.add(kv[0], from.get(src[1]));
            }
        }
        labels(c, item);
    }

    /** the record whose id is id, or one nested in a record's items (a city's districts) */
    private static JsonObject nested(Iterable<? extends JsonElement> records, String id) {
        for (JsonElement e : records) {
            JsonObject o = e.getAsJsonObject();
            JsonObject found = id != null && id.equals(Json.str(o, "id")) ? o
                    : o.get("items") instanceof JsonArray items ? nested(items, id) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * "label out=field@coll:code": out is the text of the item of field's value in the items of coll's record of that
     * code (a dictionary); no value takes the item whose value is null (不限)
     */
    private static void labels(Call c, JsonObject item) {
        for (String s : c.route.opts("label")) {
            String[] kv = s.split("=", 2);
            String[] src = kv[1].split("[@:]");
            JsonObject dictionary = c.store.find(src[1], "code", src[2]);
            String value = Json.str(item, src[0]);
            if (dictionary == null) {
                continue;
            }
            for (JsonElement e : dictionary.getAsJsonArray("items")) {
                if (Objects.equals(value, Json.str(e.getAsJsonObject(), "value"))) {
                    item.addProperty(kv[0], Json.str(e.getAsJsonObject(), "text"));
                }
            }
        }
    }

    private JsonElement update(Call c) {
        Route r = c.route;
        List<String> ids = ids(c.body.get(r.idKey));
        if (ids.isEmpty() && r.has("upsert")) {
            return shaped(c, create(c, r.collection, payload(c, r.idKey)));
        }
        int n = 0;
        for (JsonObject o : c.store.coll(r.collection)) {
            if (ids.contains(Json.str(o, r.idField)) && (!r.has("owner") || c.userId().equals(Json.str(o, OWNER))) && whereHolds(c, o)) {
                for (Map.Entry<String, JsonElement> e : payload(c, r.idKey).entrySet()) {
                    o.add(e.getKey(), e.getValue());
                }
                applySets(c, o);
                n++;
            }
        }
        if (n == 0 && r.has("upsert")) {
            // the first record of its id is made
            JsonObject item = create(c, r.collection, payload(c, null));
            item.add(r.idField, c.body.get(r.idKey));
            return shaped(c, item);
        }
        if (n == 0) {
            throw Fail.notFound("记录");
        }
        return JsonNull.INSTANCE;
    }

    /** the ids a request names: one value, a comma-separated list or a JSON array */
    static List<String> ids(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.addAll(ids(x));
            }
        } else if (e.isJsonPrimitive()) {
            for (String s : e.getAsString().split(",")) {
                if (!s.isBlank()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    private void delete(Call c) {
        Route r = c.route;
        List<String> ids = ids(c.body.get(r.idKey));
        boolean own = r.has("owner");
        int before = c.store.coll(r.collection).size();
        if (ids.isEmpty() && own) {
            // no id: clears the caller's own records (a log, a history)
            c.store.coll(r.collection).removeIf(o -> c.userId().equals(Json.str(o, OWNER)));
            return;
        }
        c.store.coll(r.collection).removeIf(o -> ids.contains(Json.str(o, r.idField))
                && (!own || c.userId().equals(Json.str(o, OWNER))) && whereHolds(c, o));
        if (c.store.coll(r.collection).size() == before) {
            throw Fail.notFound("记录");
        }
    }

    static void meUpdate(Call c) {
        JsonObject me = c.needUser();
        for (Map.Entry<String, JsonElement> e : payload(c, null).entrySet()) {
            if (!Set.of("memberId", "account", "imId", "balance").contains(e.getKey())) {
                me.add(e.getKey(), e.getValue());
            }
        }
    }

    // ---- relations (collect, like, follow, read) --------------------------------------------------------------

    JsonObject relation(Call c, String kind, String type, String headerId) {
        for (JsonObject o : c.store.coll("relations")) {
            if (c.userId().equals(Json.str(o, OWNER)) && kind.equals(Json.str(o, "kind"))
                    && (type == null || type.isEmpty() || type.equals(Json.str(o, "type")))
                    && headerId != null && headerId.equals(Json.str(o, "headerId"))) {
                return o;
            }
        }
        return null;
    }

    private JsonElement toggle(Call c) {
        Route r = c.route;
        c.needUser();
        String kind = r.opt("rel");
        String type = r.opt("type") == null ? "" : resolve(c, r.opt("type"), null);
        JsonObject state = new JsonObject();
        int changed = 0;
        for (String headerId : ids(c.body.get(r.idKey))) {
            JsonObject rel = relation(c, kind, type, headerId);
            boolean on = r.opt("state") == null ? rel == null : "1".equals(r.opt("state"));
            if (on && rel == null) {
                c.store.coll("relations").add(Json.obj("id", c.store.newId(), OWNER, c.userId(), "kind", kind,
                        "type", type, "headerId", headerId, "createDate", Json.now()));
            } else if (!on && rel != null) {
                c.store.coll("relations").remove(rel);
            }
            changed++;
            state.addProperty(r.opt("out") == null ? "isCollection" : r.opt("out"), on ? "1" : "0");
            state.addProperty("num", String.valueOf(count(c, kind, type, headerId)));
            c.msg = r.has("msg") ? r.opt("msg") : on ? "操作成功" : "已取消";
        }
        if (changed == 0) {
            throw Fail.of("缺少参数 " + r.idKey);
        }
        return "object".equals(r.shape) ? state : JsonNull.INSTANCE;
    }

    private int count(Call c, String kind, String type, String headerId) {
        int n = 0;
        for (JsonObject o : c.store.coll("relations")) {
            if (kind.equals(Json.str(o, "kind")) && (type.isEmpty() || type.equals(Json.str(o, "type")))
                    && headerId.equals(Json.str(o, "headerId"))) {
                n++;
            }
        }
        return n;
    }

    /** the caller's relations of a kind (and type), joined with their targets ("join coll=field", "map out=f,..") that hold the route's "where" */
    private JsonElement favs(Call c) {
        Route r = c.route;
        c.needUser();
        String kind = r.opt("rel");
        String type = r.opt("type") == null ? null : resolve(c, r.opt("type"), null);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rel : sort(c.store.coll("relations"), "-createDate")) {
            if (!c.userId().equals(Json.str(rel, OWNER)) || !kind.equals(Json.str(rel, "kind"))
                    || type != null && !type.isEmpty() && !type.equals(Json.str(rel, "type"))) {
                continue;
            }
            // "joinBy k": the join is chosen by the request's key k rather than the relation's type
            String join = joinFor(r, r.opt("joinBy") == null ? Json.str(rel, "type") : c.s(r.opt("joinBy")));
            JsonObject target = null;
            if (join != null) {
                String[] jf = join.split("=");
                target = c.store.find(jf[0], jf[1], Json.str(rel, "headerId"));
                if (target == null || !whereHolds(c, target)) {
                    continue;
                }
            }
            JsonObject row = Json.obj("id", Json.str(rel, "id"), "type", Json.str(rel, "type"),
                    "headerId", Json.str(rel, "headerId"), "createDate", Json.str(rel, "createDate"));
            if (target != null && !r.parts.isEmpty()) {
                // a favs route with compose parts shapes its targets through them (counts of the target's records)
                target = compose(c, target);
            }
            if (target != null) {
                if (r.has("map")) {
                    for (String m : r.opt("map").split(",")) {
                        String[] kv = m.split("=");
                        row.add(kv[0], target.has(kv[1]) ? Json.view(target.get(kv[1])) : JsonNull.INSTANCE);
                    }
                } else {
                    for (Map.Entry<String, JsonElement> e : Json.view(target).getAsJsonObject().entrySet()) {
                        if (!row.has(e.getKey())) {
                            row.add(e.getKey(), e.getValue());
                        }
                    }
                }
            }
            rows.add(row);
        }
        if ("page".equals(r.shape)) {
            int page = Math.max(1, Json.integer(c.body, "page", Json.integer(c.body, "pageNo", 1)));
            int size = Math.max(1, Json.integer(c.body, "pageSize", 10));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
                out.add(rows.get(i));
            }
            return pageOf(rows.size(), out);
        }
        return Json.arr(rows);
    }

    /** "join goods=goodsId" for all types, or "join 1:goods=goodsId" per relation type */
    private static String joinFor(Route r, String type) {
        for (String j : r.opts("join")) {
            int colon = j.indexOf(':');
            if (colon < 0) {
                return j;
            }
            if (j.substring(0, colon).equals(type)) {
                return j.substring(colon + 1);
            }
        }
        return null;
    }

    // ---- compose (home pages, summaries, nested details) ------------------------------------------------------

    JsonObject compose(Call c, JsonObject ctx) {
        JsonObject out = new JsonObject();
        for (Route.Part p : c.route.parts) {
            JsonElement v = part(c, p, ctx);
            if ("*".equals(p.name)) {
                if (v.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) {
                        out.add(e.getKey(), e.getValue());
                    }
                }
            } else {
                out.add(p.name, v);
            }
        }
        // "tally part.f=other:g=h": each record of part gets in f the number of other's records whose g is its h
        for (String t : c.route.opts("tally")) {
            String[] s = t.split("[.=:]");
            for (JsonElement e : out.getAsJsonArray(s[0])) {
                String key = Json.str(e.getAsJsonObject(), s[4]);
                int n = 0;
                for (JsonElement x : out.getAsJsonArray(s[2])) {
                    n += key != null && matches(x.getAsJsonObject(), s[3], key) ? 1 : 0;
                }
                e.getAsJsonObject().addProperty(s[1], String.valueOf(n));
            }
        }
        return out;
    }

    private JsonElement part(Call c, Route.Part p, JsonObject ctx) {
        if (p.ref != null) {
            if (ctx == null) {
                return JsonNull.INSTANCE;
            }
            if (p.ref.isEmpty()) {
                return view(c, ctx);
            }
            JsonElement e = ctx.get(p.ref);
            return e == null ? JsonNull.INSTANCE : Json.view(e);
        }
        if ("me".equals(p.op)) {
            return c.user == null ? JsonNull.INSTANCE : view(c, c.user);
        }
        List<String> where = new ArrayList<>();
        for (Map.Entry<String, String> e : p.where.entrySet()) {
            where.add(e.getKey() + "=" + e.getValue());
        }
        List<JsonObject> found = select(c, p.collection, p.own, where, List.of(), ctx);
        if (p.collection.equals(c.route.collection)) {
            found = ranged(c, found);
        }
        // a "$key" condition the request did not send is dropped by select(); "." refs to a missing field match nothing
        for (Map.Entry<String, String> e : p.where.entrySet()) {
            if (e.getValue().startsWith(".") && (ctx == null || Json.str(ctx, e.getValue().substring(1)) == null)) {
                found = List.of();
            }
        }
        if (p.op.startsWith("newest")) {
            // "newest" / "newest.f": the newest record (by createDate) / its field f
            List<JsonObject> newest = sort(found, "-createDate");
            JsonElement e = newest.isEmpty() ? null : p.op.length() > 6 ? newest.get(0).get(p.op.substring(7)) : newest.get(0);
            return e == null ? JsonNull.INSTANCE : Json.view(e);
        }
        if (p.op.startsWith("avg.")) {
            return new JsonPrimitive(average(found, p.op.substring(4).split("\\+")));
        }
        switch (p.op) {
            case "count":
                return new JsonPrimitive(String.valueOf(found.size()));
            case "first":
                return found.isEmpty() ? JsonNull.INSTANCE : Json.view(found.get(0));
            case "page": {
                JsonArray items = new JsonArray();
                Iterator<JsonObject> it = found.iterator();
                while (it.hasNext() && (p.limit < 0 || items.size() < p.limit)) {
                    items.add(Json.view(it.next()));
                }
                return pageOf(found.size(), items);
            }
            case "list":
            default: {
                JsonArray items = new JsonArray();
                for (JsonObject o : found) {
                    if (p.limit >= 0 && items.size() >= p.limit) {
                        break;
                    }
                    JsonObject v = Json.view(o).getAsJsonObject();
                    for (Route.Part sub : p.subs) {
                        JsonArray joined = new JsonArray();
                        String key = Json.str(o, sub.ctxField);
                        for (JsonObject x : c.store.coll(sub.collection)) {
                            if (key != null && matches(x, sub.subField, key) && (sub.limit < 0 || joined.size() < sub.limit)) {
                                joined.add(Json.view(x));
                            }
                        }
                        v.add(sub.name, joined);
                    }
                    items.add(v);
                }
                return items;
            }
        }
    }
}
