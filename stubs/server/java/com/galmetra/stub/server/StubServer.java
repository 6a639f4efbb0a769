/*
 * Stands in for the app's backend: a small HTTP server (JDK HttpServer + Gson) with in-memory state seeded from
 * /seed.json on the class path. It serves exactly the paths of the app's Retrofit interfaces and does the real work
 * (select/apply/remove change the course state, praise/collect toggle, records sent are stored and read back, top
 * lists are cut to the size asked). Success: 200 with the JSON of the declared type; failure: 4xx/5xx {"message"}.
 * Run alone (port 8080, or the first argument):
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.galmetra.stub.server.StubServer
 */
package com.galmetra.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubServer {
    private static final Gson GSON = new Gson();
    private static final List<String> COURSE_LEVEL = Arrays.asList("ONESCREEN", "AUDIOCOURSE", "ONLINEDOC", "OLINEURL", "ONLINEPACKAGE");

    private final HttpServer server;
    private final JsonObject seed;
    private final JsonObject user;
    private final Map<String, JsonObject> courses = new LinkedHashMap<>();
    private final Map<String, JsonObject> courseRecords = new HashMap<>();      // courseId -> ElsCourseStudyRecord
    private final Map<String, JsonObject> scoRecords = new LinkedHashMap<>();   // courseId + "/" + scoId -> ElsScoStudyRecord
    private final Map<String, JsonObject> aliRecords = new LinkedHashMap<>();   // resourceId -> AliplayRecordInfo (+ courseKey)
    private final List<JsonObject> comments = new ArrayList<>();
    private final Set<String> failNext = new HashSet<>();
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private int seq = 100;

    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        user = seed.getAsJsonObject("user");
        JsonObject defaults = seed.getAsJsonObject("courseDefaults");
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> d : defaults.entrySet()) {
                if (!c.has(d.getKey())) c.add(d.getKey(), d.getValue().deepCopy());
            }
            courses.put(str(c, "id"), c);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) comments.add(e.getAsJsonObject());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** What was posted to a path (the JSON body, or {"body": ...} for a non-object body, plus the query parameters). */
    public synchronized List<JsonObject> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer listening on http://127.0.0.1:" + s.port() + "/");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int code = 200;
        JsonElement out;
        try (InputStream in = ex.getRequestBody()) {
            JsonElement body = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonElement.class); // null when empty
            if ("POST".equals(ex.getRequestMethod())) record(path, q, body);
            if (failNext.remove(path)) throw new Fail(500, "server busy");
            out = route(path, q, body, ex.getRequestHeaders().getFirst("Host"));
        } catch (Fail f) {
            code = f.code;
            out = message(f.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            out = message(String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonElement route(String path, Map<String, String> q, JsonElement body, String host) {
        switch (path) {
            // ---- ElsService ----
            case "els/course/top": {
                JsonObject page = body.getAsJsonObject();
                int pageNo = page.get("pageNo").getAsInt(), pageSize = page.get("pageSize").getAsInt();
                JsonArray all = seed.getAsJsonArray("courseTop");
                page.add("rows", slice(all, (pageNo - 1) * pageSize, pageSize));
                page.addProperty("total", all.size());
                return page;
            }
            case "els/course/detail":
                return course(q.get("courseId"));
            case "els/course/canLoad": {
                JsonObject c = course(q.get("courseId"));
                if (!bool(c, "canLoad")) throw new Fail(403, str(c, "canLoadReason"));
                return new JsonObject();
            }
            case "els/course/checkLimit": {
                JsonObject c = course(q.get("courseId"));
                if (bool(c, "selectLimited")) throw new Fail(403, "The number of learners of this course has reached its limit");
                return new JsonObject();
            }
            case "els/course/select": {
                JsonObject c = course(q.get("courseId"));
                if ("UNCHECKED".equals(str(c, "courseStatus"))) c.addProperty("courseStatus", "STUDYING");
                return c;
            }
            case "els/course/apply": {
                JsonObject c = course(q.get("courseId"));
                c.addProperty("applyStatus", "APPLYING");
                return c;
            }
            case "els/course/remove": {
                JsonObject c = course(q.get("courseId"));
                c.addProperty("courseStatus", "UNCHECKED");
                return c;
            }
            case "els/course/praise": {
                JsonObject c = course(q.get("courseId"));
                c.addProperty("hasPraised", !bool(c, "hasPraised"));
                return c.get("hasPraised");
            }
            case "els/course/collect": {
                JsonObject c = course(q.get("courseId"));
                c.addProperty("hasCollect", !bool(c, "hasCollect"));
                return c.get("hasCollect");
            }
            case "els/course/playData":
                return playData(course(q.get("courseId")), q.get("scoId"));
            case "els/course/studyRecord":
                return studyRecord(body.getAsJsonObject());
            case "els/course/studyRecord/clear":
                clearRecords(course(q.get("courseCode")));
                return new JsonObject();
            case "els/course/sourseUrl":
                return new JsonPrimitive("http://" + host + "/h5/#/course/" + str(course(q.get("courseCode")), "id"));
            case "els/course/comments": {
                JsonObject c = course(q.get("courseId"));
                JsonArray list = new JsonArray();
                for (JsonObject cm : comments) if (str(c, "id").equals(str(cm, "courseId"))) list.add(cm);
                return list;
            }
            case "els/course/comment": {
                JsonObject c = course(q.get("courseId"));
                if (!bool(c, "openDsc")) throw new Fail(403, "Discussion is closed for this course");
                JsonObject cm = new JsonObject();
                cm.addProperty("id", "cm-" + (++seq));
                cm.addProperty("courseId", str(c, "id"));
                cm.addProperty("userName", str(user, "userName"));
                cm.addProperty("content", q.get("content"));
                cm.addProperty("createTime", System.currentTimeMillis());
                comments.add(0, cm);
                return cm;
            }
            case "els/course/ticket": {
                JsonObject b = body.getAsJsonObject();
                course(str(b, "courseCode")).addProperty("ticketNo", str(b, "ticketNo"));
                return new JsonObject();
            }
            case "els/course/commitSelective":
                return commitSelective(body.getAsJsonArray());
            case "els/ali/chapters": {
                JsonElement chapters = seed.getAsJsonObject("aliChapters").get(str(course(q.get("courseId"), q.get("plannedCourseId")), "id"));
                return chapters != null ? chapters : new JsonArray();
            }
            case "els/ali/playAuth":
                for (JsonElement v : seed.getAsJsonArray("aliVideos")) {
                    if (str(v.getAsJsonObject(), "videoId").equals(q.get("videoId"))) return v;
                }
                throw new Fail(404, "video not found: " + q.get("videoId"));
            case "els/ali/records": {
                // the activity passes the course id as "userId" and the source course id as "courseCode"
                String key = str(course(q.get("userId"), q.get("courseCode")), "id");
                JsonArray list = new JsonArray();
                for (JsonObject r : aliRecords.values()) if (key.equals(str(r, "courseKey"))) list.add(r);
                return list;
            }
            case "els/ali/record":
                updateAliRecord(body.getAsJsonObject());
                return new JsonObject();
            case "els/studyLog":
            case "ck/point":
            case "me/noviceTask":
            case "community/share":
                return new JsonObject(); // stored by record()
            // ---- top lists of the other modules ----
            case "map/top":
            case "exam/top":
            case "qsm/top":
            case "oem/top": // seed lists mapTop, examTop, qsmTop, oemTop
                return slice(seed.getAsJsonArray(path.replace("/top", "Top")), 0, Integer.parseInt(q.get("size")));
            // ---- test control ----
            case "test/fail":
                failNext.add(q.get("path"));
                return new JsonObject();
            default:
                throw new Fail(404, "no such path: " + path);
        }
    }

    private JsonElement playData(JsonObject c, String scoId) {
        String standard = str(c, "courseStandard");
        JsonObject sco = null;
        if ("ONLINEVIDEOCOURSE".equals(standard)) throw new Fail(404, "This course has no play data here");
        if (!COURSE_LEVEL.contains(standard)) {
            for (JsonElement e : c.getAsJsonArray("scoList")) {
                JsonObject s = e.getAsJsonObject();
                if (scoId == null || scoId.isEmpty() || scoId.equals(str(s, "scoId"))) { sco = s; break; }
            }
            if (sco == null && c.getAsJsonArray("scoList").size() > 0) throw new Fail(404, "Course item not found: " + scoId);
        }
        JsonObject r = new JsonObject();
        r.add("elsCourseInfo", c);
        r.add("elsScoInfo", sco);
        r.add("elsCourseStudyRecord", courseRecord(c));
        if (sco != null) {
            JsonObject sr = scoRecords.get(str(c, "id") + "/" + str(sco, "scoId"));
            if (sr == null) {
                sr = new JsonObject();
                sr.addProperty("scoId", str(sco, "scoId"));
                sr.addProperty("courseId", str(c, "id"));
                sr.addProperty("currentPosition", 0);
                sr.addProperty("studyComplete", bool(sco, "studyComplete"));
            }
            r.add("elsScoStudyRecord", sr);
        }
        return r;
    }

    private JsonObject courseRecord(JsonObject c) {
        JsonObject stored = courseRecords.get(str(c, "id"));
        if (stored != null) return stored;
        JsonObject d = new JsonObject();
        d.addProperty("courseId", str(c, "id"));
        d.addProperty("studyRate", 0.0f);
        d.addProperty("studyTime", 0L);
        d.addProperty("scoCount", c.getAsJsonArray("scoList").size());
        return d;
    }

    private JsonElement studyRecord(JsonObject b) {
        JsonObject cr = b.getAsJsonObject("courseRecord");
        JsonObject c = course(str(cr, "courseId"));
        String id = str(c, "id");
        for (JsonElement e : b.getAsJsonArray("scoRecords")) {
            JsonObject sr = e.getAsJsonObject();
            scoRecords.put(id + "/" + str(sr, "scoId"), sr);
            if (bool(sr, "studyComplete")) {
                for (JsonElement s : c.getAsJsonArray("scoList")) {
                    if (str(s.getAsJsonObject(), "scoId").equals(str(sr, "scoId"))) s.getAsJsonObject().addProperty("studyComplete", true);
                }
            }
        }
        courseRecords.put(id, cr);
        boolean rateDone = cr.has("studyRate") && cr.get("studyRate").getAsDouble() >= 100;
        if (bool(b, "complete") || rateDone) c.addProperty("courseStatus", "FINISHED");
        return courseRecord(c);
    }

    private void clearRecords(JsonObject c) {
        String id = str(c, "id");
        courseRecords.remove(id);
        scoRecords.keySet().removeIf(k -> k.startsWith(id + "/"));
        aliRecords.values().removeIf(r -> id.equals(str(r, "courseKey")));
        for (JsonElement s : c.getAsJsonArray("scoList")) s.getAsJsonObject().addProperty("studyComplete", false);
    }

    /** Judges the entry whose ticketNo is the face check's JSON answer. */
    private JsonElement commitSelective(JsonArray list) {
        int biz = 3;
        for (JsonElement e : list) {
            JsonObject bean = e.getAsJsonObject();
            String ticket = str(bean, "ticketNo");
            if (ticket == null || !ticket.trim().startsWith("{")) continue;
            JsonObject answer = GSON.fromJson(ticket, JsonObject.class);
            int similarity = answer.get("similarity").getAsInt();
            JsonObject c = course(str(bean, "courseCode"));
            // The identity the course's ticket was opened for ("TK-<courseCode>-<idCard>"), else the seed user's.
            String ticketNo = str(c, "ticketNo");
            String idCard = ticketNo != null ? ticketNo.substring(ticketNo.lastIndexOf('-') + 1) : str(user, "idCard");
            if (!idCard.equals(str(answer, "idCard"))) {
                biz = 2;
                clearRecords(c);
            } else {
                biz = similarity >= 80 ? 0 : similarity >= 50 ? 1 : 3;
            }
            break;
        }
        JsonObject r = new JsonObject();
        r.addProperty("bizResult", biz);
        return r;
    }

    /**
     * Body keys are the parameter names of ElsDetailAliPresenter.updateCourseRecord; the activity passes the record id
     * as "videoId", the course id as "aliAccountId", the chapter id as "resourceType" and the resource id as "fileId".
     */
    private void updateAliRecord(JsonObject b) {
        String resourceId = str(b, "fileId");
        JsonObject r = aliRecords.get(resourceId);
        if (r == null) {
            r = new JsonObject();
            String recordId = str(b, "videoId");
            r.addProperty("recordId", recordId != null && !recordId.isEmpty() ? recordId : "rec-" + (++seq));
            r.addProperty("confirmFinish", 0);
            r.addProperty("alert", false);
        }
        long position = b.get("currentPosition").getAsLong();
        long threshold = b.has("duration") ? b.get("duration").getAsLong() : 0;
        r.addProperty("resourceId", resourceId);
        r.addProperty("chapterId", str(b, "resourceType"));
        r.addProperty("currentPosition", position);
        if (threshold > 0 && position >= threshold) r.addProperty("confirmFinish", 1);
        String courseKey = str(course(str(b, "aliAccountId"), str(b, "courseCode")), "id");
        for (JsonObject other : aliRecords.values()) if (courseKey.equals(str(other, "courseKey"))) other.addProperty("confirmLearning", false);
        r.addProperty("confirmLearning", true);
        r.addProperty("courseKey", courseKey);
        aliRecords.put(resourceId, r);
    }

    // ---- helpers ----

    private void record(String path, Map<String, String> q, JsonElement body) {
        JsonObject entry = body != null && body.isJsonObject() ? body.getAsJsonObject().deepCopy() : new JsonObject();
        if (body != null && !body.isJsonObject()) entry.add("body", body.deepCopy());
        for (Map.Entry<String, String> p : q.entrySet()) entry.addProperty(p.getKey(), p.getValue());
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(entry);
    }

    /** The course whose id, courseCode or sourceCourseId equals the first matching key; 404 when none does. */
    private JsonObject course(String... keys) {
        for (String k : keys) {
            if (k == null) continue;
            for (JsonObject c : courses.values()) {
                if (k.equals(str(c, "id")) || k.equals(str(c, "courseCode")) || k.equals(str(c, "sourceCourseId"))) return c;
            }
        }
        throw new Fail(404, "Course not found: " + Arrays.toString(keys));
    }

    private static JsonArray slice(JsonArray all, int from, int count) {
        JsonArray out = new JsonArray();
        for (int i = from; i < all.size() && out.size() < count; i++) out.add(all.get(i));
        return out;
    }

    private static JsonObject message(String m) {
        JsonObject o = new JsonObject();
        o.addProperty("message", m);
        return o;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
