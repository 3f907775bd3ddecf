/*
 * Serves every request while holding the lock on the server's shared store, taking the object key
 * from the URL-decoded path with its leading slashes stripped. For a POST, the multipart reader
 * splits the body on the boundary and returns a name-to-part map. The uploaded part is the one
 * named "file"; without it, the last part that carries a filename is used. An empty key becomes
 * upload/<new id>/<filename>, and "${filename}" in a key is replaced with the file name, or with
 * "file" when there is none. Other methods get a 405.
 */
package com.elsaren.backend;

import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The storage hosts (images.example and the other hosts of the code's image URLs), OSS style: PUT /key stores the
 * body, POST multipart (fields "key" and "file") stores the file under key (or a new key), GET /key serves it back,
 * DELETE /key removes it. One store for all storage hosts, since the code names the same keys under several hosts.
 */
final class Storage {
    private Storage() {
    }

    static void handle(BackendServer server, HttpExchange ex, String host, String path, Map<String, String> query,
                       byte[] body) throws IOException {
        Store store = server.store;
        String method = ex.getRequestMethod().toUpperCase();
        String key = URLDecoder.decode(path, StandardCharsets.UTF_8).replaceFirst("^/+", "");
        synchronized (store) {
            switch (method) {
                case "GET":
                case "HEAD": {
                    Store.Upload u = store.uploads.get(key);
                    if (u == null) {
                        BackendServer.send(ex, 404, "text/plain; charset=utf-8",
                                ("no such object: " + key).getBytes(StandardCharsets.UTF_8));
                    } else {
                        BackendServer.send(ex, 200, u.contentType, u.bytes);
                    }
                    return;
                }
                case "DELETE":
                    store.uploads.remove(key);
                    BackendServer.send(ex, 204, "text/plain", new byte[0]);
                    return;
                case "PUT":
                    if (key.isEmpty()) {
                        BackendServer.sendJson(ex, BackendServer.envelope("500", "no object key", JsonNull.INSTANCE));
                        return;
                    }
                    store.uploads.put(key, new Store.Upload(body, type(ex)));
                    ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(body)) + "\"");
                    BackendServer.sendJson(ex, BackendServer.envelope("200", "success", new JsonPrimitive(key)));
                    return;
                case "POST": {
                    String ct = type(ex);
                    byte[] bytes = body;
                    String fileName = null;
                    String fileType = ct;
                    if (ct.startsWith("multipart/form-data")) {
                        Map<String, Part> parts = multipart(body, ct);
                        Part file = parts.get("file");
                        if (file == null) {
                            for (Part p : parts.values()) {
                                if (p.fileName != null) {
                                    file = p;
                                }
                            }
                        }
                        if (file == null) {
                            BackendServer.sendJson(ex, BackendServer.envelope("500", "no file part", JsonNull.INSTANCE));
                            return;
                        }
                        bytes = file.bytes;
                        fileName = file.fileName;
                        fileType = file.type;
                        if (parts.containsKey("key")) {
                            key = new String(parts.get("key").bytes, StandardCharsets.UTF_8).trim();
                        }
                    }
                    if (key.isEmpty()) {
                        key = "upload/" + store.newId() + "/" + (fileName == null ? "file" : fileName);
                    }
                    key = key.replace("${filename}", fileName == null ? "file" : fileName);
                    store.uploads.put(key, new Store.Upload(bytes, fileType));
                    BackendServer.sendJson(ex, BackendServer.envelope("200", "success", new JsonPrimitive(key)));
                    return;
                }
                default:
                    BackendServer.send(ex, 405, "text/plain", new byte[0]);
            }
        }
    }

    private static String type(HttpExchange ex) {
        String t = ex.getRequestHeaders().getFirst("Content-Type");
        return t == null ? "application/octet-stream" : t;
    }

    static final class Part {
        String fileName;
        String type = "application/octet-stream";
        byte[] bytes;
    }

    /** A minimal multipart/form-data reader: name -> part. */
    static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new LinkedHashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) {
                break;
            }
            Part p = new Part();
            p.bytes = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = null;
            for (String h : headers.split("\r\n")) {
                String lower = h.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attr(h, "name");
                    p.fileName = attr(h, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.type = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            if (name != null) {
                parts.put(name, p);
            }
            pos = next;
        }
        return parts;
    }

    private static String attr(String header, String name) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(name + "=")) {
                return piece.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
