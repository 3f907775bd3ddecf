package com.elsaren.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One row of routes.tsv: an endpoint (module, path) of endpoints.tsv and what the engine does for it.
 * Columns: module, path, hosts, op, collection, id, filters, shape, login, spec.
 * <ul>
 * <li>id: the request key naming the record ("id", or "id=goodsId" when the record's field has another name)</li>
 * <li>filters: request keys compared with record fields ("cateId", "cate=category", "~keyword" = substring of
 *     name/title, "~keyword=a|b" = substring of fields a or b)</li>
 * <li>shape: page | list | object | string | none (what "data" is)</li>
 * <li>login: 1 when the endpoint needs a valid token (else code "100")</li>
 * <li>spec: ';'-separated options ("owner", "where f=v", "sort -f", "limit n", "pick f", "set f=v", "rel kind",
 *     "type v", "state 1|0", "join coll=field", "map out=field,...", "mark out=kind:type:field", "upsert" = an update of a missing record makes it, "all f=v" = the value v of field f selects every record, "fill f=coll:field@key" = a created/updated record's f from the
 *     record of coll (or one nested in its items) whose id is its key, "need a,b" = a page lists a row when one of its parts a, b is found, "joinBy k" = favs join by the request's k instead of the relation's type, "when k=v1|v2" = where modules share a
 *     path, this route answers the bodies whose key k holds one of the values, "sortBy k=v&k2=v2:-f" = the sort
 *     when the request's keys hold those values (the first that holds, else "sort"; f may be a compose part's count),
 *     "@today" as a where value = the times of today, "range f=k" = the records
 *     whose number in f (or span, "89-143㎡") meets the range the request's k sends ("3000-6000", "10000-", ">400",
 *     "<500"; "range f|g=k" reads the first of f, g that holds a number), "range f=min..max" = between the
 *     request's bounds min and max (either may be missing), also in a compose part over the route's collection,
 *     "distance f,g" = each (listed or detailed) record's distance from the request's lat/lng to its own, in metres into f and as "0.8km" into g,
 *     "group name:value=coll:idField?f=v" = op groups:
 *     a filter group {name, value, list: [{id, name}]} of the records of coll) and compose
 *     parts "name<-op:collection?f=v&g=$reqKey#limit" (op: list, first, page, count, me, "avg.f+g" = the mean of
 *     the records' fields f and g, to one decimal, "newest" / "newest.f" = the newest record (createDate) / its
 *     field f; "@" after op = the user's own records; ".field" / "." = the found record's field / the record itself;
 *     "*" as name merges)</li>
 * <li>spec, more: "mark out=kind:type:field:bool" = the mark as a JSON boolean (for a bean's Boolean), "author member"
 *     = the author as the nested member {id, nickName, headIcon, imId}, "fill f=coll:.@key" = the whole record,
 *     "set f=@own:coll:field" = the field of the caller's own record of coll, "keep k,.." / "drop k,.." = base keys
 *     the form fills itself are stored / keys the form doesn't fill are not, "code phone[=codeKey]" = the body's code
 *     must be the last one sent to the body's phone, "label out=field@coll:code" = out is the text of field's value
 *     in the items of coll's record of that code (no value: the item whose value is null), "also coll:f=v,.." = a
 *     created record makes one of coll too (v as in set), "msg text" = the answer's message, "tally part.f=other:g=h"
 *     = each record of the compose part gets in f the number of the part other's records whose g is its h</li>
 * </ul>
 */
final class Route {
    String module;
    String path;
    List<String> hosts = new ArrayList<>();
    String op;
    String collection;
    String idKey;
    String idField;
    final List<Filter> filters = new ArrayList<>();
    String shape;
    boolean login;
    final Map<String, List<String>> options = new LinkedHashMap<>();
    final List<Part> parts = new ArrayList<>();

    static final class Filter {
        String key;
        String field;
        boolean keyword;
        List<String> fields;
    }

    /** A compose part: name <- op:collection?query#limit, or a reference to the found record. */
    static final class Part {
        String name;
        String op;
        boolean own;
        String collection;
        final Map<String, String> where = new LinkedHashMap<>();
        int limit = -1;
        String ref;
        /** per-record joins: ">goodsList=goods:_expoCity=cateId#4" adds to each record the goods whose _expoCity is its cateId */
        final List<Part> subs = new ArrayList<>();
        String subField;
        String ctxField;
    }

    String opt(String key) {
        List<String> v = options.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    boolean has(String key) {
        return options.containsKey(key);
    }

    List<String> opts(String key) {
        return options.getOrDefault(key, List.of());
    }

    static List<Route> load(Path file) throws IOException {
        List<Route> routes = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#") || line.startsWith("module\t")) {
                continue;
            }
            String[] c = Arrays.copyOf(line.split("\t", -1), 10);
            Route r = new Route();
            r.module = c[0];
            r.path = c[1];
            for (String h : orEmpty(c[2]).split(",")) {
                if (!h.isBlank()) {
                    r.hosts.add(h.trim());
                }
            }
            r.op = c[3];
            r.collection = nullIfBlank(c[4]);
            String id = nullIfBlank(c[5]);
            if (id != null) {
                int eq = id.indexOf('=');
                r.idKey = eq < 0 ? id : id.substring(0, eq);
                r.idField = eq < 0 ? id : id.substring(eq + 1);
            }
            for (String f : orEmpty(c[6]).split(",")) {
                f = f.trim();
                if (f.isEmpty()) {
                    continue;
                }
                Filter fl = new Filter();
                fl.keyword = f.startsWith("~");
                if (fl.keyword) {
                    f = f.substring(1);
                }
                int eq = f.indexOf('=');
                fl.key = eq < 0 ? f : f.substring(0, eq);
                fl.field = eq < 0 ? f : f.substring(eq + 1);
                fl.fields = eq < 0 && fl.keyword ? List.of("name", "title", "goodsName", "storeName", "nickName")
                        : Arrays.asList(fl.field.split("\\|"));
                r.filters.add(fl);
            }
            r.shape = orEmpty(c[7]).isEmpty() ? "none" : c[7];
            r.login = "1".equals(orEmpty(c[8]).trim());
            parseSpec(r, orEmpty(c[9]));
            routes.add(r);
        }
        return routes;
    }

    private static void parseSpec(Route r, String spec) {
        for (String item : spec.split(";")) {
            item = item.trim();
            if (item.isEmpty()) {
                continue;
            }
            int arrow = item.indexOf("<-");
            if (arrow > 0) {
                r.parts.add(part(item.substring(0, arrow).trim(), item.substring(arrow + 2).trim()));
                continue;
            }
            int sp = item.indexOf(' ');
            String key = sp < 0 ? item : item.substring(0, sp);
            String value = sp < 0 ? "" : item.substring(sp + 1).trim();
            r.options.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static Part part(String name, String expr) {
        Part p = new Part();
        p.name = name;
        String[] subs = expr.split(">");
        expr = subs[0];
        for (int i = 1; i < subs.length; i++) {
            // subName=coll:field=ctxField#limit
            String sub = subs[i];
            int eq = sub.indexOf('=');
            Part sp = part(sub.substring(0, eq), "list:" + sub.substring(eq + 1));
            String spec = sub.substring(eq + 1);
            int colon = spec.indexOf(':');
            String rest = spec.substring(colon + 1).replaceAll("#.*", "");
            String[] fv = rest.split("=");
            sp.collection = spec.substring(0, colon);
            sp.where.clear();
            sp.subField = fv[0];
            sp.ctxField = fv[1];
            p.subs.add(sp);
        }
        if (expr.startsWith(".")) {
            p.ref = expr.substring(1);
            return p;
        }
        int hash = expr.indexOf('#');
        if (hash >= 0) {
            p.limit = Integer.parseInt(expr.substring(hash + 1));
            expr = expr.substring(0, hash);
        }
        int q = expr.indexOf('?');
        String query = q < 0 ? "" : expr.substring(q + 1);
        expr = q < 0 ? expr : expr.substring(0, q);
        int colon = expr.indexOf(':');
        p.op = colon < 0 ? expr : expr.substring(0, colon);
        p.collection = colon < 0 ? null : expr.substring(colon + 1);
        if (p.op.endsWith("@")) {
            p.own = true;
            p.op = p.op.substring(0, p.op.length() - 1);
        }
        for (String kv : query.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                p.where.put(kv.substring(0, eq), kv.substring(eq + 1));
            }
        }
        return p;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String nullIfBlank(String s) {
        return s == null || s.isBlank() ? null : s.trim();
    }
}
