// Part of the replacement backend stand-in (not the real server): the in-memory state, the seed and the JSON views.
package com.welrinia.stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Everything the replacement server knows, seeded from welrinia-seed.json. Entities are JSONObjects
 * (as in the seed); who did what to them (joins, likes, follows ...) is kept in plain maps and sets.
 * Public methods are for tests to read the state.
 */
public class Store {
    final String base;
    final JSONObject seed;
    final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    final List<JSONObject> events = new ArrayList<>();
    final Map<Integer, JSONObject> sessions = new LinkedHashMap<>();
    final Map<Integer, JSONObject> polls = new LinkedHashMap<>();
    final List<JSONObject> exhibitors = new ArrayList<>();
    final List<JSONObject> feed = new ArrayList<>();
    final List<JSONObject> messages = new ArrayList<>();
    final List<JSONObject> groups = new ArrayList<>();
    final List<JSONObject> groupMessages = new ArrayList<>();
    final List<JSONObject> questions = new ArrayList<>();
    final List<JSONObject> badges = new ArrayList<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, List<Integer>> joined = new HashMap<>(), queued = new HashMap<>();
    /** "uid:sid" -> 1 checked in, 2 checked out. */
    final Map<String, Integer> checks = new HashMap<>();
    final Map<String, JSONObject> surveys = new HashMap<>();
    final Set<String> follows = new HashSet<>();
    final Map<String, List<Integer>> likes = new HashMap<>();
    final Map<String, List<JSONObject>> comments = new HashMap<>();
    final Map<Integer, Map<Integer, JSONArray>> pollAnswers = new HashMap<>();
    final Map<String, JSONObject> notes = new HashMap<>();
    final Map<Integer, List<JSONObject>> leads = new HashMap<>();
    final Map<Integer, List<Integer>> contactsQr = new HashMap<>();
    final Map<Integer, List<JSONObject>> contactsNfc = new HashMap<>();
    final Set<String> golden = new HashSet<>();
    final Map<Integer, List<Integer>> followUps = new HashMap<>();
    final Map<Integer, byte[]> uploads = new HashMap<>();
    int defaultEvent;
    private int mNextId = 1000;

    static final DateTimeFormatter WALL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    Store(String base) throws Exception {
        this.base = base;
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/welrinia-seed.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("welrinia-seed.json not found on the classpath", e);
        }
        // "D<n>T<time>" = today + n days (event-local wall clock), so the agenda is always current.
        JSONObject first = new JSONObject(text).optJSONArray("events").optJSONObject(0);
        LocalDate today = LocalDate.now(ZoneOffset.of(first.optString("timezone", "-07:00")));
        Matcher m = Pattern.compile("\"D(\\d+)T(\\d\\d:\\d\\d:\\d\\d)\"").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, "\"" + today.plusDays(Integer.parseInt(m.group(1))) + "T" + m.group(2) + "\"");
        m.appendTail(sb);
        seed = new JSONObject(sb.toString());

        for (JSONObject e : objects(seed.optJSONArray("events"))) {
            events.add(e);
            if (e.optBoolean("default")) defaultEvent = e.optInt("id");
        }
        for (JSONObject u : objects(seed.optJSONArray("users"))) users.put(u.optInt("id"), u);
        for (JSONObject s : objects(seed.optJSONArray("sessions"))) {
            sessions.put(s.optInt("id"), s);
            joined.put(s.optInt("id"), ints(s.opt("joined")));
        }
        for (JSONObject p : objects(seed.optJSONArray("polls"))) polls.put(p.optInt("id"), p);
        exhibitors.addAll(objects(seed.optJSONArray("exhibitors")));
        for (JSONObject f : objects(seed.optJSONArray("feed"))) feed.add(f.put("created_at", stamp(f.optString("created_at"))));
        for (JSONObject msg : objects(seed.optJSONArray("messages"))) messages.add(msg.put("created_at", stamp(msg.optString("created_at"))));
        for (JSONObject g : objects(seed.optJSONArray("groups"))) {
            groups.add(g.put("created_at", stamp(g.optString("created_at"))));
            for (JSONObject gm : objects(g.optJSONArray("messages"))) {
                groupMessages.add(gm.put("group_id", g.optInt("id")).put("created_at", stamp(gm.optString("created_at"))));
            }
        }
        badges.addAll(objects(seed.optJSONArray("badges")));
    }

    // ---- for tests (JSON text or plain values: org.json objects can't cross into the tests' Android sandbox) ----

    /** A user's record, or null. */
    public String userByEmail(String email) {
        return text(userWithEmail(email));
    }

    public String user(int id) {
        return text(users.get(id));
    }

    public String session(int id) {
        return text(sessions.get(id));
    }

    /** Feed items (status, photo, comment, social, relationship), oldest first. */
    public List<JSONObject> posts() {
        return feed;
    }

    public String messages() {
        return new JSONArray(messages).toString();
    }

    public String groupMessages() {
        return new JSONArray(groupMessages).toString();
    }

    public String questions() {
        return new JSONArray(questions).toString();
    }

    public String leads(int userId) {
        return new JSONArray(list(leads, userId)).toString();
    }

    public boolean isJoined(int sessionId, int userId) {
        return list(joined, sessionId).contains(userId);
    }

    public boolean isCheckedIn(int sessionId, int userId) {
        return checks.getOrDefault(userId + ":" + sessionId, 0) >= 1;
    }

    public boolean isCheckedOut(int sessionId, int userId) {
        return checks.getOrDefault(userId + ":" + sessionId, 0) == 2;
    }

    public boolean follows(int userId, int otherId) {
        return follows.contains(userId + ">" + otherId);
    }

    public boolean isQueued(int sessionId, int userId) {
        return list(queued, sessionId).contains(userId);
    }

    public boolean isSurveyCompleted(int sessionId, int userId) {
        return surveys.containsKey(userId + ":" + sessionId);
    }

    /** A user's survey answers for a session, as JSON text ({question_id: {answer_text}}), or "null". */
    public String surveyAttempt(int sessionId, int userId) {
        return String.valueOf(surveys.get(userId + ":" + sessionId));
    }

    /** The note text ("" if none) of a user for a session, or for an event with sessionId = -eventId. */
    public String note(int userId, int sessionId) {
        JSONObject n = notes.get(sessionId < 0 ? "u:" + userId + ":" + -sessionId : "s:" + userId + ":" + sessionId);
        return n == null ? "" : n.optString("text");
    }

    /** User ids who like a feed item (type = activity_type). */
    public List<Integer> likes(String type, int itemId) {
        return list(likes, type + ":" + itemId);
    }

    public List<JSONObject> comments(String type, int itemId) {
        return list(comments, type + ":" + itemId);
    }

    public List<Integer> contactsQr(int userId) {
        return list(contactsQr, userId);
    }

    public String contactsNfc(int userId) {
        return new JSONArray(list(contactsNfc, userId)).toString();
    }

    public String groups() {
        return new JSONArray(groups).toString();
    }

    public List<JSONObject> badges() {
        return badges;
    }

    /** User ids who asked an exhibitor for a follow-up. */
    public List<Integer> followUps(int exhibitorId) {
        return list(followUps, exhibitorId);
    }

    /** A poll as JSON text. */
    public String poll(int id) {
        return String.valueOf(polls.get(id));
    }

    /** What a user answered to a poll, as JSON text ([{poll_option_id, explanation}]), or "null". */
    public String pollAnswer(int pollId, int userId) {
        return String.valueOf(pollAnswers.getOrDefault(pollId, Map.of()).get(userId));
    }

    /** Votes per option id of a poll. */
    public Map<Integer, Integer> pollVotes(int pollId) {
        Map<Integer, Integer> votes = new TreeMap<>();
        for (JSONArray answers : pollAnswers.getOrDefault(pollId, Map.of()).values()) {
            for (JSONObject a : objects(answers)) votes.merge(toInt(a.opt("poll_option_id"), 0), 1, Integer::sum);
        }
        return votes;
    }

    /** Sets a value (text, number or boolean) of a user's ("users"), group's ("groups"), post's ("posts") or event's ("events") record. */
    public void put(String list, int id, String key, Object value) {
        JSONObject record = list.equals("users") ? users.get(id) : null;
        for (JSONObject g : groups) if (list.equals("groups") && g.optInt("id") == id) record = g;
        for (JSONObject p : feed) if (list.equals("posts") && p.optInt("id") == id) record = p;
        if (list.equals("events")) record = event(id);
        record.put(key, value);
    }

    // ---- plumbing ----

    static String text(Object json) {
        return json == null ? null : json.toString();
    }

    int nextId() {
        return mNextId++;
    }

    static <K, V> List<V> list(Map<K, List<V>> map, K key) {
        return map.computeIfAbsent(key, k -> new ArrayList<>());
    }

    JSONObject userWithEmail(String email) {
        for (JSONObject u : users.values()) if (u.optString("email").equalsIgnoreCase(email)) return u;
        return null;
    }

    JSONObject userByToken(String token) {
        Integer id = token == null || token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    String issueToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.optInt("id"));
        return token;
    }

    int eventId(String header) {
        int id = toInt(header, -1);
        return event(id) != null ? id : defaultEvent;
    }

    JSONObject event(int id) {
        for (JSONObject e : events) if (e.optInt("id") == id) return e;
        return null;
    }

    boolean registered(JSONObject user, int eventId) {
        return ints(user.opt("events")).contains(eventId);
    }

    /** Users registered for the event with one of the roles ("" = any role). */
    List<JSONObject> people(int eventId, String... roles) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : users.values()) {
            if (!registered(u, eventId)) continue;
            if (roles.length == 0) out.add(u);
            for (String r : roles) if (r.equals(u.optString("user_role"))) out.add(u);
        }
        return out;
    }

    String saveUpload(String data) {
        if (data == null || data.isEmpty() || data.startsWith("http")) return data;
        int id = nextId();
        uploads.put(id, Base64.getMimeDecoder().decode(data));
        return base + "/uploads/" + id + ".jpg";
    }

    byte[] upload(int id) {
        return uploads.get(id);
    }

    // ---- value helpers (tolerate string-typed numbers and arrays from offline replays) ----

    static int toInt(Object v, int fallback) {
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return v == null ? fallback : (int) Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static boolean toBool(Object v) {
        return v instanceof Boolean ? (Boolean) v : v != null && ("true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
    }

    static JSONArray toArray(Object v) {
        if (v instanceof JSONArray) return (JSONArray) v;
        if (v instanceof String && ((String) v).trim().startsWith("[")) {
            try {
                return new JSONArray((String) v);
            } catch (Exception e) {
                return new JSONArray();
            }
        }
        return v == null || "".equals(v) || v == JSONObject.NULL ? new JSONArray() : new JSONArray().put(v);
    }

    static JSONObject toObject(Object v) {
        if (v instanceof JSONObject) return (JSONObject) v;
        try {
            return v instanceof String && ((String) v).startsWith("{") ? new JSONObject((String) v) : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    static List<Integer> ints(Object v) {
        List<Integer> out = new ArrayList<>();
        JSONArray a = toArray(v);
        for (int i = 0; i < a.length(); i++) if (toInt(a.opt(i), -1) >= 0) out.add(toInt(a.opt(i), -1));
        return out;
    }

    static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) if (a.opt(i) instanceof JSONObject) out.add(a.optJSONObject(i));
        return out;
    }

    static JSONArray array(Iterable<?> items) {
        JSONArray a = new JSONArray();
        for (Object o : items) a.put(o);
        return a;
    }

    static JSONObject copy(JSONObject o, String... keys) throws Exception {
        JSONObject c = new JSONObject();
        for (String k : keys) if (o.has(k)) c.put(k, o.opt(k));
        return c;
    }

    /** JSONObject -> LinkedHashMap (for netty-socketio's Jackson). */
    static Map<String, Object> toMap(JSONObject o) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = o.opt(k);
            m.put(k, v instanceof JSONObject ? toMap((JSONObject) v) : v == JSONObject.NULL ? null : v);
        }
        return m;
    }

    static String now() {
        return STAMP.format(LocalDateTime.now(ZoneOffset.UTC));
    }

    /** A creation time with millis and zone (api.md §0.6). */
    static String stamp(String wall) {
        return wall.length() == 19 ? wall + ".000Z" : wall;
    }

    /** "MMM d" of a wall-clock time, e.g. "Mar 5". */
    static String day(String wall) {
        return LocalDateTime.parse(wall.substring(0, 19), WALL).format(DateTimeFormatter.ofPattern("MMM d", java.util.Locale.US));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static byte[] placeholderPng() {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x90A4AE));
        g.fillRect(0, 0, 64, 64);
        g.setColor(new Color(0xECEFF1));
        g.fillOval(16, 8, 32, 32);
        g.fillRect(8, 44, 48, 20);
        g.dispose();
        return png(img);
    }

    static byte[] qrPng(String text) {
        try {
            BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < bits.getWidth(); x++) {
                for (int y = 0; y < bits.getHeight(); y++) img.setRGB(x, y, bits.get(x, y) ? 0 : 0xFFFFFF);
            }
            return png(img);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- views (api.md §2) ----

    String name(JSONObject u) {
        return u == null ? "" : (u.optString("first_name") + " " + u.optString("last_name")).trim();
    }

    String image(JSONObject u) {
        return u == null ? "" : u.optString("image_url", base + "/images/placeholder.png");
    }

    /** Profile / UserDetails / SessionSpeaker / Follow / member rows: one superset of keys. */
    JSONObject person(JSONObject u) throws Exception {
        int id = u.optInt("id");
        JSONObject p = copy(u, "id", "first_name", "last_name", "title", "email", "company", "position", "address",
                "description", "website", "facebook", "twitter", "google_plus", "phone", "user_role");
        int followers = 0, following = 0;
        for (String f : follows) {
            if (f.endsWith(">" + id)) followers++;
            if (f.startsWith(id + ">")) following++;
        }
        boolean galleryHide = u.optBoolean("gallery_hide");
        return p.put("full_name", name(u)).put("image_url", image(u)).put("image_full_path", image(u))
                .put("qr_code_url", base + "/qr/" + id + ".png").put("followers_count", followers).put("following_count", following)
                .put("speaker_type_name", u.optString("speaker_type_name", "")).put("cpe_setup", u.optBoolean("cpe_setup"))
                .put("cpe_status", u.optBoolean("cpe_status")).put("gallery_hide", galleryHide).put("is_gallery_hide", galleryHide)
                .put("show_timeline", true).put("is_show_timeline", true)
                .put("twitter_access_token", "").put("twitter_access_secret_token", "");
    }

    JSONArray persons(Iterable<JSONObject> list) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject u : list) if (u != null) a.put(person(u));
        return a;
    }

    List<JSONObject> usersOf(List<Integer> ids) {
        List<JSONObject> out = new ArrayList<>();
        for (int id : ids) if (users.containsKey(id)) out.add(users.get(id));
        return out;
    }

    JSONObject permission(JSONObject u) throws Exception {
        JSONArray keys = seed.optJSONArray("permission_keys");
        JSONArray mine = seed.optJSONObject("permissions").optJSONArray(u.optString("user_role"));
        Set<String> flags = new HashSet<>();
        for (int i = 0; mine != null && i < mine.length(); i++) flags.add(mine.optString(i));
        JSONObject p = new JSONObject();
        for (int i = 0; i < keys.length(); i++) {
            String k = keys.optString(i);
            p.put(k, !flags.contains("!" + k) && (flags.contains("*") || flags.contains(k)));
        }
        return p;
    }

    JSONObject eventView(JSONObject e, JSONObject me) throws Exception {
        JSONObject v = copy(e, "id", "name", "address", "description", "image_url", "logo", "start_date_time", "end_date_time",
                "app_registrations", "app_registration_url", "current_event_active", "timezone", "check_in_with_code_word",
                "check_in_with_beacon_manually", "check_in_with_beacon", "event_hidden", "help_url");
        return v.put("user_registered", me != null && registered(me, e.optInt("id")))
                .put("check_in_with_qr_code", e.optBoolean("check_in_with_qr_code"))
                .put("check_in_with_q_r_code", e.optBoolean("check_in_with_qr_code"));
    }

    boolean isMember(JSONObject s, int uid) {
        if ("appointment".equals(s.optString("type"))) {
            return s.optInt("owner") == uid || ints(s.opt("attendees")).contains(uid)
                    || ints(s.opt("speakers")).contains(uid) || ints(s.opt("staff")).contains(uid);
        }
        return list(joined, s.optInt("id")).contains(uid);
    }

    /** Sessions of the event the user sees in the agenda: sessions, own appointments, booked trainings. */
    List<JSONObject> visibleSessions(int eventId, int uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : sessions.values()) {
            if (s.optInt("event_id") != eventId) continue;
            if ("session".equals(s.optString("type")) || isMember(s, uid)) out.add(s);
        }
        return out;
    }

    /** The session the user is checked into (and not out of), other than this one; 0 = none. */
    int checkedIntoAnother(int uid, int sid) {
        for (Map.Entry<String, Integer> c : checks.entrySet()) {
            if (c.getValue() == 1 && c.getKey().startsWith(uid + ":") && !c.getKey().equals(uid + ":" + sid)) {
                return Integer.parseInt(c.getKey().substring(c.getKey().indexOf(':') + 1));
            }
        }
        return 0;
    }

    JSONObject sessionView(JSONObject s, JSONObject me) throws Exception {
        int sid = s.optInt("id"), uid = me.optInt("id");
        JSONObject v = copy(s, "id", "type", "title", "description", "room", "start_date_time", "end_date_time", "credit_score",
                "cpe_code", "check_in_code", "check_out_code", "check_in_out_duration", "uuid", "distance_to_cover",
                "max_attendees", "is_qa_interactable", "session_type_id", "booth_id", "owner");
        for (String k : new String[]{"title", "description", "room", "cpe_code", "check_in_code", "check_out_code", "uuid"}) {
            if (!v.has(k)) v.put(k, "");
        }
        boolean appointment = "appointment".equals(s.optString("type"));
        List<JSONObject> attendees = usersOf(appointment ? ints(s.opt("attendees")) : list(joined, sid));
        JSONArray tracks = new JSONArray();
        for (JSONObject t : objects(seed.optJSONArray("tracks"))) if (ints(s.opt("track_ids")).contains(t.optInt("id"))) tracks.put(t);
        int state = checks.getOrDefault(uid + ":" + sid, 0), other = checkedIntoAnother(uid, sid);
        v.put("image_full_path", base + "/images/placeholder.png")
                .put("speakers", persons(usersOf(ints(s.opt("speakers")))))
                .put("attendees", persons(attendees))
                .put("staff", persons(usersOf(ints(s.opt("staff")))))
                .put("track_types", tracks)
                .put("status", isMember(s, uid))
                .put("is_queued", list(queued, sid).contains(uid))
                .put("is_checked_in", state >= 1)
                .put("is_checked_out", state == 2)
                .put("checked_in_with", 0)
                .put("user_role", me.optString("user_role"))
                .put("survey_link", "")
                .put("is_survey_available", s.has("survey") && state == 2)
                .put("is_survey_completed", surveys.containsKey(uid + ":" + sid));
        if (other > 0) v.put("is_checked_into_another", other).put("checked_in_session_name", sessions.get(other).optString("title"));
        for (JSONObject c : objects(seed.optJSONArray("cpe_types"))) {
            if (c.optInt("id") == s.optInt("cpe_type_id", -1)) {
                v.put("cpe_type_id", c.optInt("id")).put("cpe_type", c.optString("name")).put("cpe_color", c.optString("color"));
            }
        }
        JSONArray ps = new JSONArray();
        boolean active = false;
        for (JSONObject p : polls.values()) {
            if (p.optInt("session_id") == sid) {
                ps.put(pollView(p, uid));
                active |= p.optBoolean("is_active");
            }
        }
        return v.put("polls", ps).put("any_other_poll_active", active);
    }

    /** AgendaRoot per day, days and sessions in time order. */
    JSONArray roots(List<JSONObject> list, JSONObject me) throws Exception {
        list.sort(Comparator.comparing(s -> s.optString("start_date_time")));
        Map<String, JSONArray> days = new LinkedHashMap<>();
        Map<String, String[]> spans = new HashMap<>();
        for (JSONObject s : list) {
            String d = day(s.optString("start_date_time"));
            days.computeIfAbsent(d, k -> new JSONArray()).put(sessionView(s, me));
            String[] span = spans.computeIfAbsent(d, k -> new String[]{s.optString("start_date_time"), s.optString("end_date_time")});
            if (s.optString("end_date_time").compareTo(span[1]) > 0) span[1] = s.optString("end_date_time");
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> d : days.entrySet()) {
            String[] span = spans.get(d.getKey());
            out.put(new JSONObject().put("day", d.getKey()).put("last_updated", now())
                    .put("session_time", new JSONObject().put("sessions_start_time", span[0]).put("sessions_end_time", span[1]))
                    .put("sessions", d.getValue()));
        }
        return out;
    }

    JSONObject pollView(JSONObject p, int uid) throws Exception {
        return copy(p, "id", "session_id", "question_type", "question_text", "is_active", "is_result", "is_relaunched",
                "start_date", "end_date", "poll_options")
                .put("is_answered", pollAnswers.getOrDefault(p.optInt("id"), Map.of()).containsKey(uid));
    }

    JSONObject exhibitorView(JSONObject x, int uid) throws Exception {
        return copy(x, "id", "name", "booth", "email", "phone", "website", "description", "image_file_name",
                "exhibitor_type_name", "sort_order", "exhibitor_presentations")
                .put("follow_up_status", list(followUps, x.optInt("id")).contains(uid));
    }

    JSONObject exhibitor(int id) {
        for (JSONObject x : exhibitors) if (x.optInt("id") == id) return x;
        return null;
    }

    JSONObject feedItem(String type, int id) {
        for (JSONObject f : feed) if (f.optInt("id") == id && f.optString("activity_type").equalsIgnoreCase(type)) return f;
        return null;
    }

    /** ActivityFeed row (api.md §2) for the viewer uid. */
    JSONObject feedView(JSONObject f, int uid) throws Exception {
        String type = f.optString("activity_type"), key = type + ":" + f.optInt("id");
        JSONObject u = users.get(f.optInt("user_id"));
        JSONObject v = copy(f, "id", "user_id", "activity_type", "created_at", "social_post_id", "social_user_name",
                "social_screen_name", "social_text", "social_media_url", "social_url", "social_user_profile_image",
                "title", "description", "image_url", "advertisement_url");
        v.put("updated_at", f.optString("created_at")).put("likes_count", list(likes, key).size())
                .put("like_status", list(likes, key).contains(uid) ? 1 : 0).put("comments_count", list(comments, key).size());
        switch (type) {
            case "photo":
                v.put("photo_image_file_name", f.optString("image")).put("resize_image_url", f.optString("image"))
                        .put("photo_full_name", name(u)).put("photo_user_profile_image", image(u)).put("photo_text", f.optString("caption"));
                break;
            case "status":
                v.put("user_status", f.optString("text")).put("status_user_full_name", name(u)).put("status_user_profile_image", image(u));
                break;
            case "comment":
                JSONObject s = sessions.get(f.optInt("session_id"));
                v.put("session_comment", f.optString("text")).put("session_title", s == null ? "" : s.optString("title"))
                        .put("session_user_full_name", name(u)).put("session_user_image_file_name", image(u));
                break;
            case "relationship":
                JSONObject other = users.get(f.optInt("followed_id"));
                v.put("follower_full_name", name(u)).put("follower_image_file_name", image(u))
                        .put("followed_full_name", name(other)).put("followed_image_file_name", image(other));
                break;
            case "social":
                v.put("social_screen_name", f.optString("social_screen_name")).put("social_media_url", f.optString("social_media_url"));
                break;
            default:
                break;
        }
        return v;
    }

    /** Comment (session chat, api.md §2) from a feed item of type comment. */
    JSONObject commentView(JSONObject f) throws Exception {
        JSONObject u = users.get(f.optInt("user_id"));
        return new JSONObject().put("id", f.optInt("id")).put("user_id", f.optInt("user_id")).put("full_name", name(u))
                .put("profile_image", image(u)).put("comment", f.optString("text")).put("published_at", f.optString("created_at"));
    }

    /** {pagination_info, key: page of items}. */
    static JSONObject page(JSONArray all, int page, int size, String key) throws Exception {
        JSONArray items = new JSONArray();
        int from = Math.max(0, page - 1) * size;
        for (int i = from; i < Math.min(all.length(), from + size); i++) items.put(all.opt(i));
        return new JSONObject().put(key, items).put("pagination_info", new JSONObject().put("page", page)
                .put("number_of_record_returned", items.length()).put("total_record", all.length()));
    }
}
