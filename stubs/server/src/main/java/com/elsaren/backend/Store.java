package com.elsaren.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The server's state: named in-memory collections of JSON records seeded from data/*.json (each file is an object
 * {collection: [records]}), plus the sessions (token -> memberId), the verification codes sent per phone and the
 * uploaded files. reset() throws everything away and reloads the seed.
 */
final class Store {
    private final Path dataDir;
    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    /** account -> last code sent (and its type) */
    final Map<String, JsonObject> codes = new HashMap<>();
    /** storage path ("/key") -> file */
    final Map<String, Upload> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long seq;

    static final class Upload {
        final byte[] bytes;
        final String contentType;

        Upload(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    Store(Path dataDir) {
        this.dataDir = dataDir;
    }

    synchronized void reset() throws IOException {
        collections.clear();
        sessions.clear();
        codes.clear();
        uploads.clear();
        seq = 900000;
        List<Path> files;
        try (Stream<Path> s = Files.list(dataDir)) {
            files = s.filter(p -> p.toString().endsWith(".json")).sorted().toList();
        }
        for (Path f : files) {
            JsonObject root = Json.parse(Files.readString(f, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                List<JsonObject> list = coll(e.getKey());
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    list.add(item.getAsJsonObject());
                }
            }
        }
    }

    /** The collection of that name (made empty on first use: a module whose data comes later). */
    List<JsonObject> coll(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    Map<String, List<JsonObject>> all() {
        return collections;
    }

    String newId() {
        return String.valueOf(++seq);
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** The first record of the collection whose field equals value (compared as strings). */
    JsonObject find(String collection, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : coll(collection)) {
            if (value.equals(Json.str(o, field))) {
                return o;
            }
        }
        return null;
    }

    JsonObject member(String memberId) {
        return find("members", "memberId", memberId);
    }
}
