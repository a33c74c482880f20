// Part of the replacement backend stand-in (not the real server): the /api/v1 endpoints of the app's API notes (api.md).
package com.welrinia.stubserver;

import static com.welrinia.stubserver.Store.array;
import static com.welrinia.stubserver.Store.copy;
import static com.welrinia.stubserver.Store.ints;
import static com.welrinia.stubserver.Store.list;
import static com.welrinia.stubserver.Store.now;
import static com.welrinia.stubserver.Store.objects;
import static com.welrinia.stubserver.Store.toArray;
import static com.welrinia.stubserver.Store.toBool;
import static com.welrinia.stubserver.Store.toInt;
import static com.welrinia.stubserver.Store.toObject;

import com.welrinia.stubserver.ReplacementServer.ApiError;
import com.welrinia.stubserver.ReplacementServer.Out;
import com.welrinia.stubserver.ReplacementServer.Req;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Route table: method + path (relative to /api/v1) -> handler. Section numbers are api.md's. */
class Api {
    static final int PAGE = 10, CHAT_PAGE = 20;
    private final ReplacementServer srv;
    private final Store st;

    private Api(ReplacementServer srv, Store st) throws Exception {
        this.srv = srv;
        this.st = st;
    }

    static void register(ReplacementServer srv, Store st) throws Exception {
        Api api = new Api(srv, st);
        api.users();
        api.events();
        api.sessions();
        api.checkIns();
        api.activities();
        api.conversations();
        api.polls();
        api.questions();
        api.leadsExhibitorsContacts();
        // last: "/session/{id}" would also match "/session/filter" and the like
        srv.on("GET", "/session/{id}", r -> st.sessionView(api.session(r.param(0)), r.user));
    }

    static ApiError fail(int http, String code, String message) {
        return new ApiError(http, code, message);
    }

    JSONObject session(int id) throws Exception {
        JSONObject s = st.sessions.get(id);
        if (s == null) throw fail(404, "not_found", "Session not found");
        return s;
    }

    JSONObject user(int id) throws Exception {
        JSONObject u = st.users.get(id);
        if (u == null) throw fail(404, "not_found", "User not found");
        return u;
    }

    JSONObject signIn(JSONObject u) throws Exception {
        JSONObject event = st.event(st.defaultEvent);
        return new JSONObject().put("authentication_token", st.issueToken(u)).put("event_name", event.optString("name"))
                .put("event_logo", event.optString("logo")).put("role", u.optString("user_role"));
    }

    static Out msg(String message, Object data) {
        return new Out(0, data, message);
    }

    // ---- §3 auth, user, profile ----

    private void users() throws Exception {
        srv.on("POST", "/user/signup", true, r -> {
            String email = r.body.optString("email").trim();
            if (email.isEmpty()) throw fail(422, "invalid", "Email can't be blank");
            JSONObject u = st.userWithEmail(email);
            boolean social = toBool(r.body.opt("social"));
            if (u != null && !social) throw fail(422, "email_taken", "Email already exists");
            if (u == null) {
                u = new JSONObject().put("id", st.nextId()).put("email", email).put("password", r.body.optString("password"))
                        .put("user_role", "ATTENDEE").put("cpe_setup", false).put("events", new JSONArray().put(st.defaultEvent));
                for (String k : new String[]{"first_name", "last_name", "title", "position", "company", "phone", "address",
                        "description", "website", "facebook", "twitter", "google_plus"}) {
                    u.put(k, r.body.optString(k));
                }
                if (!r.body.optString("profile_image_url").isEmpty()) u.put("image_url", r.body.optString("profile_image_url"));
                st.users.put(u.optInt("id"), u);
            }
            return msg("Signed up successfully.", signIn(u));
        });
        // Not from the app's API notes: email/password sign-in for the missing SignInScreen.
        srv.on("POST", "/user/signin", true, r -> {
            JSONObject u = st.userWithEmail(r.body.optString("email").trim());
            if (u == null || !u.optString("password").equals(r.body.optString("password"))) {
                throw fail(401, "invalid_credentials", "Invalid email or password");
            }
            return msg("Signed in successfully.", signIn(u));
        });
        srv.on("PUT", "/user/addSocial", r -> {
            r.user.put("facebook", r.body.optString("facebook"));
            return "Social account added.";
        });
        srv.on("POST", "/user/signout", r -> {
            st.tokens.remove(r.header("Authentication-token"));
            return "Signed out successfully.";
        });
        srv.on("POST", "/user/forgotPassword", true, r -> {
            if (st.userWithEmail(r.body.optString("email").trim()) == null) throw fail(404, "not_found", "No user found with this email");
            return "Password reset instructions have been sent to your email.";
        });
        srv.on("POST", "/user/staffResetPassword", r -> {
            JSONObject u = st.userWithEmail(r.body.optString("email").trim());
            if (u == null) throw fail(404, "not_found", "No user found with this email");
            u.put("password", r.body.optString("password"));
            Out out = msg("Password Updated Successfully.", null);
            out.extra = new JSONObject().put("code", "password_updated");
            return out;
        });
        srv.on("GET", "/user/get_group_events", r -> {
            JSONArray events = new JSONArray();
            for (JSONObject e : st.events) events.put(st.eventView(e, r.user));
            return new JSONObject().put("events", events);
        });
        srv.on("GET", "/user/theme", r -> st.seed.optJSONObject("theme"));
        srv.on("GET", "/user", r -> new JSONObject().put("user", st.person(r.user)).put("permission", st.permission(r.user))
                .put("event", st.eventView(st.event(r.eventId), r.user)));
        srv.on("POST", "/user/cpeSetup", r -> {
            r.user.put("cpe_setup", true).put("cpe_status", toBool(r.body.opt("status")));
            return "CPE preference saved.";
        });
        srv.on("PUT", "/user/edit", r -> {
            for (String k : new String[]{"first_name", "last_name", "title", "position", "company", "phone", "address",
                    "description", "website", "facebook", "twitter", "google_plus"}) {
                if (r.body.has(k)) r.user.put(k, r.body.optString(k));
            }
            if (!r.body.optString("data").isEmpty()) r.user.put("image_url", st.saveUpload(r.body.optString("data")));
            return "Profile updated successfully.";
        });
        srv.on("GET", "/user/profile", r -> st.person(user(r.qInt("id", r.me()))));
        srv.on("GET", "/user/speakerSessions", r -> {
            int speaker = r.qInt("speaker_id", r.me());
            JSONArray out = new JSONArray();
            for (JSONObject s : st.sessions.values()) {
                if (s.optInt("event_id") == r.eventId && "session".equals(s.optString("type"))
                        && ints(s.opt("speakers")).contains(speaker)) {
                    out.put(st.sessionView(s, r.user));
                }
            }
            return out;
        });
        srv.on("GET", "/user/timeline", r -> {
            int uid = r.qInt("user_id", r.me());
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject s : st.sessions.values()) if (s.optInt("event_id") == r.eventId && st.isMember(s, uid)) mine.add(s);
            return st.roots(mine, r.user);
        });
        srv.on("GET", "/user/search", r -> {
            List<JSONObject> people = st.people(r.eventId);
            people.remove(r.user);
            return st.persons(people);
        });
        srv.on("GET", "/user/attendeesProfile", r -> {
            Set<Integer> ids = new LinkedHashSet<>();
            for (JSONObject x : st.exhibitors) if (ints(x.opt("users")).contains(r.me())) ids.addAll(list(st.followUps, x.optInt("id")));
            return st.persons(st.usersOf(new ArrayList<>(ids)));
        });
        // §3.16 notes: one user note per user and event, one note per user and session
        srv.on("GET", "/user/allusernotes", r -> {
            JSONArray out = new JSONArray();
            JSONObject own = st.notes.get("u:" + r.me() + ":" + r.eventId);
            if (own != null) out.put(new JSONObject().put("id", 0).put("type", "User").put("note", own.optString("text"))
                    .put("update_at", own.optString("update_at")));
            for (JSONObject s : st.sessions.values()) {
                JSONObject n = st.notes.get("s:" + r.me() + ":" + s.optInt("id"));
                if (n != null && s.optInt("event_id") == r.eventId) out.put(new JSONObject().put("id", s.optInt("id"))
                        .put("type", "Session").put("text", n.optString("text")).put("session_title", s.optString("title"))
                        .put("update_at", n.optString("update_at")));
            }
            return out;
        });
        srv.on("GET", "/user/getusernote", r -> {
            JSONObject n = st.notes.get("u:" + r.me() + ":" + r.eventId);
            return new JSONObject().put("type", "User").put("note", n == null ? "" : n.optString("text"))
                    .put("update_at", n == null ? "" : n.optString("update_at"));
        });
        for (String p : new String[]{"/user/addusernote", "/user/updateusernote"}) {
            srv.on("POST", p, r -> {
                saveNote("u:" + r.me() + ":" + r.eventId, r.body.optString("text"));
                return "Note saved successfully.";
            });
        }
        // §3.17 follow
        srv.on("GET", "/user/relationship", r -> new JSONObject().put("status", st.follows(r.me(), r.qInt("user_id", -1))));
        srv.on("POST", "/user/follow/{id}", r -> {
            JSONObject other = user(r.param(0));
            if (st.follows.add(r.me() + ">" + r.param(0))) {
                st.feed.add(new JSONObject().put("id", st.nextId()).put("event_id", r.eventId).put("activity_type", "relationship")
                        .put("user_id", r.me()).put("followed_id", r.param(0)).put("created_at", now()));
            }
            return "You are now following " + st.name(other) + ".";
        });
        srv.on("POST", "/user/unfollow/{id}", r -> {
            JSONObject other = user(r.param(0));
            st.follows.remove(r.me() + ">" + r.param(0));
            return "You have unfollowed " + st.name(other) + ".";
        });
        srv.on("GET", "/user/followers", r -> followList(r.qInt("user_id", r.me()), true));
        srv.on("GET", "/user/following", r -> followList(r.qInt("user_id", r.me()), false));
        // §3.18 badges
        srv.on("GET", "/user/badges", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject b : st.badges) if (b.optInt("user_id") == r.me()) out.put(copy(b, "id", "name", "rank", "image_url"));
            return out;
        });
        srv.on("POST", "/user/badge", r -> {
            st.badges.add(new JSONObject().put("id", st.nextId()).put("user_id", r.me()).put("name", r.body.optString("name"))
                    .put("rank", r.body.optString("rank")).put("image_url", st.saveUpload(r.body.optString("data"))));
            return "Badge saved successfully.";
        });
    }

    void saveNote(String key, String text) throws Exception {
        st.notes.put(key, new JSONObject().put("text", text).put("update_at", now().substring(0, 19)));
    }

    JSONArray followList(int uid, boolean followers) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : st.users.values()) {
            if (followers ? st.follows(u.optInt("id"), uid) : st.follows(uid, u.optInt("id"))) out.add(u);
        }
        return st.persons(out);
    }

    // ---- §4 events ----

    private void events() throws Exception {
        srv.on("GET", "/event", r -> st.eventView(st.event(r.eventId), r.user));
        srv.on("GET", "/event/speakers", r -> st.persons(st.people(r.eventId, "SPEAKER")));
        srv.on("GET", "/event/attendees", r -> st.persons(st.people(r.eventId, "ATTENDEE")));
        srv.on("GET", "/event/staff", r -> st.persons(st.people(r.eventId, "STAFF")));
        srv.on("GET", "/event/paginate_attendees", r ->
                Store.page(st.persons(st.people(r.eventId, "ATTENDEE")), r.qInt("page", 1), PAGE, "attendees"));
        srv.on("GET", "/event/paginate_staff", r ->
                Store.page(st.persons(st.people(r.eventId, "STAFF")), r.qInt("page", 1), PAGE, "staff"));
        srv.on("GET", "/event/search_attendees", r -> {
            String q = r.q("search").toLowerCase().trim();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject u : st.people(r.eventId, "ATTENDEE")) {
                String text = (st.name(u) + " " + u.optString("company") + " " + u.optString("position") + " " + u.optString("email"));
                if (text.toLowerCase().contains(q)) found.add(u);
            }
            return Store.page(st.persons(found), 1, Math.max(1, found.size()), "attendees");
        });
        srv.on("GET", "/event/sessions", r -> st.roots(st.visibleSessions(r.eventId, r.me()), r.user));
        srv.on("GET", "/event/rooms", r -> {
            JSONArray out = new JSONArray(), rooms = st.seed.optJSONArray("rooms");
            for (int i = 0; i < rooms.length(); i++) out.put(new JSONObject().put("name", rooms.optString(i)));
            return out;
        });
        srv.on("GET", "/event/track_types", r -> st.seed.optJSONArray("tracks"));
        srv.on("GET", "/event/exhibitors", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject x : st.exhibitors) if (x.optInt("event_id") == r.eventId) list.add(x);
            list.sort(Comparator.comparingInt(x -> x.optInt("sort_order")));
            JSONArray out = new JSONArray();
            for (JSONObject x : list) out.put(st.exhibitorView(x, r.me()));
            return out;
        });
        // §4.12 / §14: each training timeslot is a session of type "training" at a booth
        srv.on("GET", "/event/booths", r -> {
            List<JSONObject> slots = new ArrayList<>();
            for (JSONObject s : st.sessions.values()) {
                if (s.optInt("event_id") == r.eventId && "training".equals(s.optString("type"))) slots.add(s);
            }
            slots.sort(Comparator.comparing(s -> s.optString("start_date_time")));
            JSONArray out = new JSONArray();
            String lastDay = null;
            JSONArray booths = null;
            for (JSONObject s : slots) {
                String day = Store.day(s.optString("start_date_time"));
                if (!day.equals(lastDay)) {
                    booths = new JSONArray();
                    out.put(new JSONObject().put("day", day).put("booths", booths));
                    lastDay = day;
                }
                JSONObject booth = null;
                for (JSONObject b : objects(booths)) if (b.optInt("booth_id") == s.optInt("booth_id")) booth = b;
                if (booth == null) {
                    for (JSONObject b : objects(st.seed.optJSONArray("booths"))) {
                        if (b.optInt("booth_id") == s.optInt("booth_id")) booth = copy(b, "booth_id", "name", "booth_host", "exhibitor_id");
                    }
                    booths.put(booth.put("timeslots", new JSONArray()));
                }
                booth.optJSONArray("timeslots").put(timeslot(s, r.me()));
            }
            return out;
        });
        srv.on("POST", "/event/deleteuserimagepost", r -> {
            removeOwn(r, "photo", toInt(r.body.opt("image_id"), -1));
            return "Photo deleted successfully.";
        });
    }

    JSONObject timeslot(JSONObject s, int uid) throws Exception {
        List<Integer> booked = list(st.joined, s.optInt("id"));
        boolean mine = booked.contains(uid), full = s.optInt("max_attendees") > 0 && booked.size() >= s.optInt("max_attendees");
        return copy(s, "id", "start_date_time", "end_date_time", "title").put("is_booked", mine || full)
                .put("status", mine ? "Booked" : full ? "Full" : "Available");
    }

    /** Removes one of my own feed items (or any, for moderators). */
    void removeOwn(Req r, String type, int id) throws Exception {
        JSONObject f = st.feedItem(type, id);
        if (f == null) throw fail(404, "not_found", "Post not found");
        if (f.optInt("user_id") != r.me() && !st.permission(r.user).optBoolean("post_moderation")) {
            throw fail(403, "forbidden", "You can only delete your own posts");
        }
        st.feed.remove(f);
    }

    // ---- §5 sessions, appointments, trainings ----

    private void sessions() throws Exception {
        srv.on("GET", "/session/filter", r -> {
            String type = r.q("type"), q = r.q("query");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject s : st.visibleSessions(r.eventId, r.me())) {
                boolean match;
                switch (type) {
                    case "speaker": match = ints(s.opt("speakers")).contains(toInt(q, -1)); break;
                    case "room": match = s.optString("room").equalsIgnoreCase(q); break;
                    case "session_type": match = s.optInt("session_type_id", -1) == toInt(q, -2); break;
                    case "cpe_type": match = q.equalsIgnoreCase(st.sessionView(s, r.user).optString("cpe_type", null)); break;
                    case "track_type": match = ints(s.opt("track_ids")).contains(toInt(q, -1)); break;
                    default: match = true;
                }
                if (match) out.add(s);
            }
            return st.roots(out, r.user);
        });
        srv.on("GET", "/session/types", r -> st.seed.optJSONArray("session_types"));
        srv.on("GET", "/session/cpeTypes", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : objects(st.seed.optJSONArray("cpe_types"))) out.put(copy(c, "id", "name"));
            return out;
        });
        // §5.5 join / unjoin (bodies ignored: offline replays send stray ones)
        srv.on("POST", "/session/join/{id}", r -> {
            JSONObject s = session(r.param(0));
            List<Integer> members = list(st.joined, s.optInt("id")), waiting = list(st.queued, s.optInt("id"));
            if (members.contains(r.me())) return new Out(-1, null, "Session already joined");
            if (waiting.contains(r.me())) return "You are already on the waiting list for this session.";
            if (s.optInt("max_attendees") > 0 && members.size() >= s.optInt("max_attendees")) {
                waiting.add(r.me());
                return "This session is full. You have been added to the waiting list.";
            }
            members.add(r.me());
            return "Session joined successfully.";
        });
        srv.on("POST", "/session/unjoin/{id}", r -> {
            JSONObject s = session(r.param(0));
            List<Integer> members = list(st.joined, s.optInt("id")), waiting = list(st.queued, s.optInt("id"));
            waiting.remove((Integer) r.me());
            if (members.remove((Integer) r.me()) && !waiting.isEmpty()) members.add(waiting.remove(0));
            return "Session unjoined successfully.";
        });
        srv.on("GET", "/session/joined", r -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject s : st.sessions.values()) {
                if (s.optInt("event_id") == r.eventId && "session".equals(s.optString("type")) && st.isMember(s, r.me())) mine.add(s);
            }
            return st.roots(mine, r.user);
        });
        srv.on("GET", "/session/attendees/{id}", r ->
                Store.page(st.persons(st.usersOf(members(session(r.param(0)), "attendees"))), r.qInt("page", 1), PAGE, "members"));
        srv.on("GET", "/session/speakers/{id}", r ->
                Store.page(st.persons(st.usersOf(members(session(r.param(0)), "speakers"))), r.qInt("page", 1), PAGE, "members"));
        // §5.9 appointment members
        String[][] kinds = {{"Attendees", "Attendees", "attendees", "ATTENDEE"}, {"Speakers", "Speaker", "speakers", "SPEAKER"},
                {"Staff", "Staff", "staff", "STAFF"}};
        for (String[] k : kinds) {
            srv.on("GET", "/session/getAdded" + k[0], r -> st.persons(st.usersOf(members(session(r.qInt("id", -1)), k[2]))));
            srv.on("GET", "/session/getRemaining" + k[1], r -> {
                List<Integer> in = members(session(r.qInt("id", -1)), k[2]);
                List<JSONObject> rest = new ArrayList<>();
                for (JSONObject u : st.people(r.eventId, k[3])) if (!in.contains(u.optInt("id"))) rest.add(u);
                return st.persons(rest);
            });
        }
        for (String action : new String[]{"addMember", "deleteMember"}) {
            srv.on("POST", "/session/" + action, r -> {
                JSONObject s = session(toInt(r.body.opt("id"), -1));
                for (String[] k : kinds) {
                    if (!r.body.has(k[2])) continue;
                    List<Integer> now = members(s, k[2]);
                    for (int id : ints(r.body.opt(k[2]))) {
                        now.remove((Integer) id);
                        if (action.equals("addMember")) now.add(id);
                    }
                    if (!"appointment".equals(s.optString("type")) && k[2].equals("attendees")) {
                        st.joined.put(s.optInt("id"), now);
                    } else {
                        s.put(k[2], array(now));
                    }
                }
                return action.equals("addMember") ? "Members added successfully." : "Members removed successfully.";
            });
        }
        srv.on("POST", "/session/add", r -> {
            JSONObject s = new JSONObject().put("id", st.nextId()).put("event_id", r.eventId).put("owner", r.me())
                    .put("track_ids", new JSONArray()).put("check_in_out_duration", 0).put("max_attendees", 0);
            for (String k : new String[]{"speakers", "attendees", "staff"}) s.put(k, array(ints(r.body.opt(k))));
            appointmentFields(s, r.body);
            if (s.optString("title").isEmpty()) throw fail(422, "invalid", "Title can't be blank");
            st.sessions.put(s.optInt("id"), s);
            return "Appointment created successfully.";
        });
        srv.on("POST", "/session/update", r -> {
            appointmentFields(session(r.qInt("id", -1)), r.body);
            return "Appointment updated successfully.";
        });
        srv.on("POST", "/session/delete", r -> {
            st.sessions.remove(session(r.qInt("id", -1)).optInt("id"));
            return "Appointment deleted successfully.";
        });
        srv.on("POST", "/session/unbook", r -> {
            JSONObject s = session(toInt(r.body.opt("id"), -1));
            if (!list(st.joined, s.optInt("id")).remove((Integer) r.me())) throw fail(422, "not_booked", "You have not booked this training.");
            return "Training unbooked successfully.";
        });
        // Not from the app's API notes: booking a training timeslot (for the missing BookingDetail screen).
        srv.on("POST", "/session/book", r -> {
            JSONObject s = session(toInt(r.body.opt("timeslot_id"), -1));
            List<Integer> booked = list(st.joined, s.optInt("id"));
            if (booked.contains(r.me())) throw fail(422, "already_booked", "You have already booked this timeslot.");
            if (s.optInt("max_attendees") > 0 && booked.size() >= s.optInt("max_attendees")) {
                throw fail(422, "full", "This timeslot is fully booked.");
            }
            booked.add(r.me());
            return "Training booked successfully.";
        });
        // §5.14 session notes
        srv.on("GET", "/session/note", r -> {
            JSONObject s = session(r.qInt("id", -1)), n = st.notes.get("s:" + r.me() + ":" + s.optInt("id"));
            return new JSONObject().put("id", s.optInt("id")).put("type", "Session").put("session_title", s.optString("title"))
                    .put("text", n == null ? "" : n.optString("text")).put("update_at", n == null ? "" : n.optString("update_at"));
        });
        for (String method : new String[]{"POST", "PUT"}) {
            srv.on(method, "/session/note", r -> {
                saveNote("s:" + r.me() + ":" + session(r.qInt("id", -1)).optInt("id"), r.body.optString("text"));
                return "Note saved successfully.";
            });
        }
        srv.on("GET", "/session/assets/{id}", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject d : objects(session(r.param(0)).optJSONArray("documents"))) out.put(copy(d, "document_file_name", "document_url"));
            return out;
        });
        // §5.16 session chat: comments are feed items of type "comment"
        srv.on("GET", "/session/comments/{id}", r -> {
            int sid = session(r.param(0)).optInt("id"), before = r.qInt("last_comment_id", Integer.MAX_VALUE);
            List<JSONObject> older = new ArrayList<>();
            for (JSONObject f : st.feed) {
                if ("comment".equals(f.optString("activity_type")) && f.optInt("session_id") == sid && f.optInt("id") < before) older.add(f);
            }
            older.sort(Comparator.comparingInt(f -> f.optInt("id")));
            JSONArray out = new JSONArray();
            for (JSONObject f : older.subList(Math.max(0, older.size() - CHAT_PAGE), older.size())) out.put(st.commentView(f));
            return out;
        });
        srv.on("POST", "/session/comment/{id}", r -> {
            JSONObject s = session(r.param(0));
            String text = r.body.optString("comment").trim();
            if (text.isEmpty()) throw fail(422, "invalid", "Comment can't be blank");
            JSONObject f = new JSONObject().put("id", st.nextId()).put("event_id", s.optInt("event_id")).put("activity_type", "comment")
                    .put("user_id", r.me()).put("session_id", s.optInt("id")).put("text", text).put("created_at", now());
            st.feed.add(f);
            srv.emit("session_comment_" + s.optInt("id"), "session_comment", st.commentView(f));
            return "Comment posted successfully.";
        });
        srv.on("POST", "/session/deletesessioncomment", r -> {
            removeOwn(r, "comment", toInt(r.body.opt("comment_id"), -1));
            return "Comment deleted successfully.";
        });
        // §5.17 survey
        srv.on("GET", "/session/surveyForm", r -> {
            JSONObject survey = session(r.qInt("id", -1)).optJSONObject("survey");
            return survey == null ? new JSONObject() : survey;
        });
        srv.on("POST", "/session/surveyForm", r -> {
            JSONObject s = session(r.qInt("id", -1));
            if (!s.has("survey")) throw fail(404, "not_found", "This session has no survey");
            st.surveys.put(r.me() + ":" + s.optInt("id"), toObject(r.body.opt("attempt")));
            return "Thank you for completing the survey.";
        });
    }

    /** The member list of a session: its own lists for appointments, the joined users for attendees otherwise. */
    List<Integer> members(JSONObject s, String kind) {
        if (kind.equals("attendees") && !"appointment".equals(s.optString("type"))) return new ArrayList<>(list(st.joined, s.optInt("id")));
        return ints(s.opt(kind));
    }

    void appointmentFields(JSONObject s, JSONObject b) throws Exception {
        s.put("type", b.optString("type", s.optString("type", "appointment")));
        for (String k : new String[]{"title", "description", "room"}) if (b.has(k)) s.put(k, b.optString(k));
        for (String k : new String[]{"start_date_time", "end_date_time"}) {
            String t = b.optString(k);
            if (t.length() >= 19) s.put(k, t.substring(0, 19));
        }
        if (!s.has("start_date_time")) throw fail(422, "invalid", "Start time can't be blank");
        if (!s.has("end_date_time")) s.put("end_date_time", s.optString("start_date_time"));
    }

    // ---- §6 check-in / check-out ----

    String checkIn(JSONObject target, JSONObject s, String code, boolean force) throws Exception {
        int uid = target.optInt("id"), sid = s.optInt("id");
        if (!st.isMember(s, uid)) {
            if (!force) throw fail(422, "not_joined", "Please join this session before checking in.");
            list(st.joined, sid).add(uid);
        }
        if (!code.isEmpty() && !s.optString("check_in_code").isEmpty() && !code.equalsIgnoreCase(s.optString("check_in_code"))) {
            throw fail(422, "invalid_code", "Invalid check-in code.");
        }
        if (st.checks.getOrDefault(uid + ":" + sid, 0) == 1) return "You are already checked in to this session.";
        int other = st.checkedIntoAnother(uid, sid);
        if (other > 0) st.checks.put(uid + ":" + other, 2);
        st.checks.put(uid + ":" + sid, 1);
        return "You have checked in successfully.";
    }

    String checkOut(JSONObject target, JSONObject s, String code) throws Exception {
        String key = target.optInt("id") + ":" + s.optInt("id");
        int state = st.checks.getOrDefault(key, 0);
        if (state == 0) throw fail(422, "not_checked_in", "You are not checked in to this session.");
        if (!code.isEmpty() && !s.optString("check_out_code").isEmpty() && !code.equalsIgnoreCase(s.optString("check_out_code"))) {
            throw fail(422, "invalid_code", "Invalid check-out code.");
        }
        if (state == 2) return "You have already checked out of this session.";
        st.checks.put(key, 2);
        return "You have checked out successfully.";
    }

    JSONObject beaconSession(Req r) throws Exception {
        JSONObject s = session(toInt(r.body.opt("session_id"), -1));
        String uuid = r.body.optString("uuid");
        if (!uuid.isEmpty() && !uuid.equalsIgnoreCase(s.optString("uuid"))) throw fail(422, "wrong_beacon", "This beacon does not belong to the session.");
        return s;
    }

    private void checkIns() throws Exception {
        srv.on("POST", "/session/checkin", r ->
                checkIn(r.user, session(toInt(r.body.opt("session_id"), -1)), r.body.optString("code"), false));
        srv.on("POST", "/session/checkout", r ->
                checkOut(r.user, session(toInt(r.body.opt("session_id"), -1)), r.body.optString("code")));
        srv.on("POST", "/session/checkinattendee", r -> checkIn(r.user, session(toInt(r.body.opt("session_id"), -1)), "", false));
        srv.on("POST", "/session/check-out", r -> msg(checkOut(r.user, beaconSession(r), ""), new JSONArray()));
        srv.on("POST", "/session/checkinBeacon", r -> msg(checkIn(r.user, beaconSession(r), "", false), new JSONArray()));
        srv.on("POST", "/session/checkinstaff", r -> {
            JSONObject who = user(toInt(r.body.opt("id"), -1));
            checkIn(who, session(toInt(r.body.opt("session_id"), -1)), "", toBool(r.body.opt("forcefull_checkin")));
            return st.name(who) + " has been checked in.";
        });
        srv.on("POST", "/session/check-out-qr", r -> {
            JSONObject who = user(toInt(r.body.opt("id"), -1));
            checkOut(who, session(toInt(r.body.opt("session_id"), -1)), "");
            return st.name(who) + " has been checked out.";
        });
    }

    // ---- §7 activity feed ----

    JSONArray feedPage(Req r, String type, boolean reported) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject f : st.feed) {
            if (f.optInt("event_id") == r.eventId && (type == null || type.equals(f.optString("activity_type")))
                    && (!reported || f.optBoolean("reported"))) items.add(f);
        }
        Collections.reverse(items);
        JSONArray all = new JSONArray();
        for (JSONObject f : items) all.put(st.feedView(f, r.me()));
        return Store.page(all, r.qInt("page", 1), PAGE, "items").optJSONArray("items");
    }

    JSONObject item(Req r) throws Exception {
        JSONObject f = st.feedItem(r.q("type"), r.qInt("id", -1));
        if (f == null) throw fail(404, "not_found", "Post not found");
        return f;
    }

    JSONObject post(Req r, String type) throws Exception {
        JSONObject f = new JSONObject().put("id", st.nextId()).put("event_id", r.eventId).put("activity_type", type)
                .put("user_id", r.me()).put("created_at", now());
        st.feed.add(f);
        return f;
    }

    private void activities() throws Exception {
        srv.on("GET", "/activities", r -> feedPage(r, null, false));
        srv.on("GET", "/activities/filter", r -> feedPage(r, r.q("type"), false));
        srv.on("GET", "/activities/inappropriate", r -> feedPage(r, null, true));
        srv.on("GET", "/activities/pinnedAdd", r -> st.seed.optJSONObject("pinned_ad"));
        srv.on("GET", "/activities/photos", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject f : st.feed) {
                if ("photo".equals(f.optString("activity_type")) && f.optInt("user_id") == r.qInt("user_id", r.me())
                        && f.optInt("event_id") == r.eventId) {
                    out.put(new JSONObject().put("id", f.optInt("id")).put("image_url", f.optString("image")));
                }
            }
            return out;
        });
        srv.on("POST", "/activities/like", r -> {
            JSONObject f = item(r);
            List<Integer> who = list(st.likes, f.optString("activity_type") + ":" + f.optInt("id"));
            who.remove((Integer) r.me());
            if (toBool(r.q("status"))) who.add(r.me());
            return new JSONObject().put("status", who.contains(r.me()) ? 1 : 0).put("count", who.size());
        });
        srv.on("GET", "/activities/likes", r -> {
            JSONObject f = item(r);
            JSONArray out = new JSONArray();
            for (JSONObject u : st.usersOf(list(st.likes, f.optString("activity_type") + ":" + f.optInt("id")))) {
                out.put(new JSONObject().put("user_id", u.optInt("id")).put("user_first_name", u.optString("first_name"))
                        .put("user_last_name", u.optString("last_name")).put("user_profile_image", st.image(u)));
            }
            return out;
        });
        srv.on("GET", "/activities/comments", r -> {
            JSONObject f = item(r);
            JSONArray out = new JSONArray();
            for (JSONObject c : list(st.comments, f.optString("activity_type") + ":" + f.optInt("id"))) {
                JSONObject u = st.users.get(c.optInt("user_id"));
                out.put(new JSONObject(c.toString()).put("user_first_name", u.optString("first_name"))
                        .put("user_last_name", u.optString("last_name")).put("user_profile_image", st.image(u)));
            }
            return out;
        });
        srv.on("POST", "/activities/comment", r -> {
            JSONObject f = item(r);
            String text = r.body.optString("comment").trim();
            if (text.isEmpty()) throw fail(422, "invalid", "Comment can't be blank");
            list(st.comments, f.optString("activity_type") + ":" + f.optInt("id")).add(new JSONObject().put("comment_id", st.nextId())
                    .put("user_id", r.me()).put("photo_comment", text).put("published_at", now()));
            return "Comment added successfully.";
        });
        srv.on("POST", "/activities/deleteusercomment", r -> {
            int id = toInt(r.body.opt("comment_id"), -1);
            for (List<JSONObject> cs : st.comments.values()) {
                for (JSONObject c : cs) {
                    if (c.optInt("comment_id") == id) {
                        if (c.optInt("user_id") != r.me()) throw fail(403, "forbidden", "You can only delete your own comments");
                        cs.remove(c);
                        return "Comment deleted successfully.";
                    }
                }
            }
            throw fail(404, "not_found", "Comment not found");
        });
        srv.on("POST", "/activities/reportPost", r -> {
            item(r).put("reported", true);
            return "Thank you. The post has been reported.";
        });
        srv.on("POST", "/activities/rejectPost", r -> {
            st.feed.remove(item(r));
            return "The post has been rejected.";
        });
        srv.on("POST", "/activities/deleteuserstatus", r -> {
            removeOwn(r, "status", toInt(r.body.opt("status_id"), -1));
            return "Status deleted successfully.";
        });
        // Not from the app's API notes: posting a status and a photo (for the missing StatusScreen and Caption).
        srv.on("POST", "/activities/status", r -> {
            String text = r.body.optString("status").trim();
            if (text.isEmpty()) throw fail(422, "invalid", "Status can't be blank");
            post(r, "status").put("text", text);
            return "Status posted successfully.";
        });
        srv.on("POST", "/activities/photo", r -> {
            if (r.body.optString("data").isEmpty()) throw fail(422, "invalid", "Photo can't be blank");
            String url = st.saveUpload(r.body.optString("data"));
            post(r, "photo").put("image", url).put("caption", r.body.optString("caption"));
            return "Photo posted successfully.";
        });
    }

    // ---- §8 conversations ----

    /** A 1:1 message between a and b that a has not deleted the conversation of. */
    boolean between(JSONObject m, int a, int b) {
        return ((m.optInt("from") == a && m.optInt("to") == b) || (m.optInt("from") == b && m.optInt("to") == a))
                && !ints(m.opt("hidden_for")).contains(a);
    }

    JSONObject group(int id, int uid) throws Exception {
        for (JSONObject g : st.groups) {
            if (g.optInt("id") == id) {
                if (!ints(g.opt("members")).contains(uid)) throw fail(403, "forbidden", "You are not a member of this group");
                return g;
            }
        }
        throw fail(404, "not_found", "Group not found");
    }

    private void conversations() throws Exception {
        srv.on("GET", "/conversations/list", r -> {
            Map<Integer, JSONObject> last = new java.util.LinkedHashMap<>();
            for (JSONObject m : st.messages) {
                int other = m.optInt("from") == r.me() ? m.optInt("to") : m.optInt("to") == r.me() ? m.optInt("from") : -1;
                if (other < 0 || !between(m, r.me(), other)) continue;
                JSONObject u = st.users.get(other);
                last.remove(other);
                last.put(other, new JSONObject().put("id", other).put("full_name", st.name(u)).put("image", st.image(u))
                        .put("message", m.optString("body")).put("last_updated", m.optString("created_at")).put("sender_id", m.optInt("from")));
            }
            List<JSONObject> rows = new ArrayList<>(last.values());
            Collections.reverse(rows);
            return array(rows);
        });
        srv.on("GET", "/conversations", r -> {
            int page = Math.max(1, r.qInt("page", 1));
            JSONArray out = new JSONArray();
            if (r.qInt("chat_type", 0) == 1 || !r.q("group_id").isEmpty()) {
                int gid = group(r.qInt("group_id", -1), r.me()).optInt("id");
                List<JSONObject> all = new ArrayList<>();
                for (JSONObject m : st.groupMessages) if (m.optInt("group_id") == gid) all.add(0, m);
                for (JSONObject m : all.subList(Math.min(all.size(), (page - 1) * CHAT_PAGE), Math.min(all.size(), page * CHAT_PAGE))) {
                    JSONObject u = st.users.get(m.optInt("user_id"));
                    out.put(copy(m, "id", "user_id", "group_id", "body", "created_at").put("full_name", st.name(u)).put("image_url", st.image(u)));
                }
            } else {
                int other = r.qInt("recipient_id", -1);
                List<JSONObject> all = new ArrayList<>();
                for (JSONObject m : st.messages) if (between(m, r.me(), other)) all.add(m);
                int end = Math.max(0, all.size() - (page - 1) * CHAT_PAGE);
                for (JSONObject m : all.subList(Math.max(0, end - CHAT_PAGE), end)) {
                    out.put(copy(m, "id", "body", "created_at").put("user_id", m.optInt("from")).put("recipient_id", m.optInt("to")));
                }
            }
            return out;
        });
        srv.on("POST", "/conversations", r -> {
            String body = r.body.optString("body").trim();
            if (body.isEmpty()) throw fail(422, "invalid", "Message can't be blank");
            if (toInt(r.body.opt("chat_type"), r.body.has("group_id") ? 1 : 0) == 1) {
                int gid = group(toInt(r.body.opt("group_id"), -1), r.me()).optInt("id");
                st.groupMessages.add(new JSONObject().put("id", st.nextId()).put("group_id", gid).put("user_id", r.me())
                        .put("body", body).put("created_at", now()));
            } else {
                int to = user(toInt(r.body.opt("recipient_id"), -1)).optInt("id");
                st.messages.add(new JSONObject().put("id", st.nextId()).put("from", r.me()).put("to", to).put("body", body)
                        .put("created_at", now()));
            }
            return "Message sent successfully.";
        });
        srv.on("POST", "/conversations/deleteusermessage", r -> {
            int id = toInt(r.body.opt("message_id"), -1);
            for (List<JSONObject> all : List.of(st.messages, st.groupMessages)) {
                for (JSONObject m : all) {
                    if (m.optInt("id") == id) {
                        if (m.optInt("from", m.optInt("user_id")) != r.me()) throw fail(403, "forbidden", "You can only delete your own messages");
                        all.remove(m);
                        return "Message deleted successfully.";
                    }
                }
            }
            throw fail(404, "not_found", "Message not found");
        });
        srv.on("POST", "/conversations/deleteuserconversation", r -> {
            int other = toInt(r.body.opt("recepient_id"), toInt(r.body.opt("recipient_id"), -1));
            for (JSONObject m : st.messages) if (between(m, r.me(), other)) m.put("hidden_for", toArray(m.opt("hidden_for")).put(r.me()));
            return "Conversation deleted successfully.";
        });
        srv.on("GET", "/conversations/groups", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject g : st.groups) {
                if (g.optInt("event_id") == r.eventId && ints(g.opt("members")).contains(r.me())) out.put(copy(g, "id", "name", "created_at"));
            }
            return out;
        });
        srv.on("POST", "/conversations/group", r -> {
            String name = r.body.optString("name").trim();
            if (name.isEmpty()) throw fail(422, "invalid", "Group name can't be blank");
            List<Integer> members = ints(r.body.opt("group_members"));
            if (!members.contains(r.me())) members.add(0, r.me());
            st.groups.add(new JSONObject().put("id", st.nextId()).put("event_id", r.eventId).put("name", name)
                    .put("members", array(members)).put("created_at", now()));
            return "Group created successfully.";
        });
        srv.on("GET", "/conversations/group/{id}/info", r -> st.persons(st.usersOf(ints(group(r.param(0), r.me()).opt("members")))));
        srv.on("GET", "/conversations/group/{id}/remain_members", r -> {
            List<Integer> in = ints(group(r.param(0), r.me()).opt("members"));
            List<JSONObject> rest = new ArrayList<>();
            for (JSONObject u : st.people(r.eventId, "STAFF")) if (!in.contains(u.optInt("id"))) rest.add(u);
            return st.persons(rest);
        });
        srv.on("POST", "/conversations/group/addMember", r -> {
            JSONObject g = group(toInt(r.body.opt("group_id"), -1), r.me());
            List<Integer> members = ints(g.opt("members"));
            for (int id : ints(r.body.opt("group_member"))) if (!members.contains(user(id).optInt("id"))) members.add(id);
            g.put("members", array(members));
            return "Member added successfully.";
        });
    }

    // ---- §9 polls ----

    JSONObject poll(int id) throws Exception {
        JSONObject p = st.polls.get(id);
        if (p == null) throw fail(404, "not_found", "Poll not found");
        return p;
    }

    private void polls() throws Exception {
        srv.on("GET", "/poll/{id}", r -> st.pollView(poll(r.param(0)), r.me()));
        srv.on("POST", "/poll/{id}/answer_poll", r -> {
            JSONObject p = poll(r.param(0));
            Map<Integer, JSONArray> answers = st.pollAnswers.computeIfAbsent(p.optInt("id"), k -> new java.util.HashMap<>());
            if (!p.optBoolean("is_active")) throw fail(422, "poll_inactive", "This poll is no longer active.");
            if (answers.containsKey(r.me())) throw fail(422, "already_answered", "You have already answered this poll.");
            JSONArray given = toArray(r.body.opt("answers"));
            if (given.length() == 0) throw fail(422, "invalid", "Please choose an answer.");
            answers.put(r.me(), given);
            return "Thank you for answering the poll.";
        });
        srv.on("POST", "/poll/{id}/launch_poll", r -> {
            JSONObject p = poll(r.param(0));
            for (JSONObject o : st.polls.values()) if (o.optInt("session_id") == p.optInt("session_id")) o.put("is_active", false);
            p.put("is_active", true).put("is_relaunched", true);
            return "Poll launched successfully.";
        });
        srv.on("POST", "/poll/{id}/stop_poll", r -> {
            poll(r.param(0)).put("is_active", false);
            return "Poll stopped successfully.";
        });
        srv.on("POST", "/poll/{id}/show_poll_results", r -> {
            JSONObject p = poll(r.param(0));
            p.put("is_result", !p.optBoolean("is_result"));
            return p.optBoolean("is_result") ? "Poll results are now visible." : "Poll results are now hidden.";
        });
        srv.on("GET", "/poll/{id}/get_poll_results", r -> {
            JSONObject p = poll(r.param(0));
            Map<Integer, Integer> votes = st.pollVotes(p.optInt("id"));
            int total = 0;
            for (int v : votes.values()) total += v;
            JSONArray out = new JSONArray();
            for (JSONObject o : objects(p.optJSONArray("poll_options"))) {
                int v = votes.getOrDefault(o.optInt("id"), 0);
                out.put(new JSONObject().put("id", o.optInt("id")).put("option", o.optString("name")).put("poll_votes", v)
                        .put("percentage", String.format(java.util.Locale.US, "%.2f", total == 0 ? 0.0 : v * 100.0 / total)));
            }
            return out;
        });
    }

    // ---- §10 Q&A ----

    JSONObject question(int id) throws Exception {
        for (JSONObject q : st.questions) if (q.optInt("id") == id) return q;
        throw fail(404, "not_found", "Question not found");
    }

    JSONObject questionView(JSONObject q, int uid) throws Exception {
        List<Integer> votes = ints(q.opt("votes"));
        return copy(q, "id", "question_text", "session_id", "user_id", "is_answered", "is_favorite", "is_hide", "answer_text",
                "created_at", "updated_at").put("user_votes", votes.size()).put("is_voted", votes.contains(uid))
                .put("full_name", st.name(st.users.get(q.optInt("user_id"))));
    }

    private void questions() throws Exception {
        srv.on("GET", "/questions_and_answers/all_questions/{id}", r -> {
            int sid = session(r.param(0)).optInt("id");
            JSONArray out = new JSONArray();
            for (JSONObject q : st.questions) if (q.optInt("session_id") == sid) out.put(questionView(q, r.me()));
            return out;
        });
        srv.on("POST", "/questions_and_answers/note", r -> {
            String key = "s:" + r.me() + ":" + session(toInt(r.body.opt("id"), -1)).optInt("id");
            JSONObject n = st.notes.get(key);
            String text = r.body.optString("text");
            saveNote(key, n == null || n.optString("text").isEmpty() ? text : n.optString("text") + "<br>" + text);
            return "Added to your notes.";
        });
        srv.on("POST", "/questions_and_answers/{id}/add_question", r -> {
            JSONObject s = session(r.param(0));
            String text = r.body.optString("question_text").trim();
            if (text.isEmpty()) throw fail(422, "invalid", "Question can't be blank");
            st.questions.add(new JSONObject().put("id", st.nextId()).put("session_id", s.optInt("id")).put("user_id", r.me())
                    .put("question_text", text).put("votes", new JSONArray()).put("is_answered", false).put("answer_text", "")
                    .put("is_favorite", false).put("is_hide", false).put("created_at", now()).put("updated_at", now()));
            return "Your question has been submitted.";
        });
        srv.on("GET", "/questions_and_answers/{id}", r -> questionView(question(r.param(0)), r.me()));
        srv.on("POST", "/questions_and_answers/{id}/add_user_vote", r -> {
            JSONObject q = question(r.param(0));
            List<Integer> votes = ints(q.opt("votes"));
            boolean had = votes.remove((Integer) r.me());
            if (!had) votes.add(r.me());
            q.put("votes", array(votes));
            return had ? "Your vote has been removed." : "Thank you for voting.";
        });
        srv.on("POST", "/questions_and_answers/{id}/answer_question", r -> {
            String answer = r.body.optString("answer_text");
            question(r.param(0)).put("answer_text", answer).put("is_answered", !answer.isEmpty()).put("updated_at", now());
            return answer.isEmpty() ? "Question marked as unanswered." : "Question answered.";
        });
        srv.on("POST", "/questions_and_answers/add_to_favorites/{id}", r -> {
            JSONObject q = question(r.param(0));
            q.put("is_favorite", !q.optBoolean("is_favorite"));
            return q.optBoolean("is_favorite") ? "Question added to favorites." : "Question removed from favorites.";
        });
        srv.on("POST", "/questions_and_answers/hide_question/{id}", r -> {
            JSONObject q = question(r.param(0));
            q.put("is_hide", !q.optBoolean("is_hide"));
            return q.optBoolean("is_hide") ? "Question hidden." : "Question is visible again.";
        });
    }

    // ---- §11 leads, §12 exhibitors, §13 contacts ----

    void applyLead(JSONObject lead, JSONObject b) throws Exception {
        for (String k : new String[]{"name", "email", "phone", "address", "organization", "position", "url", "notes"}) {
            if (b.has(k)) lead.put(k, b.optString(k));
        }
        if (b.has("rank")) lead.put("rank", toInt(b.opt("rank"), 0));
        if (b.has("attempt")) lead.put("lead_answers", toArray(b.opt("attempt")));
        if (!b.optString("data").isEmpty()) lead.put("image_url", st.saveUpload(b.optString("data")));
    }

    JSONObject myExhibitor(int uid) {
        for (JSONObject x : st.exhibitors) if (ints(x.opt("users")).contains(uid)) return x;
        return null;
    }

    JSONObject exhibitor(Req r) throws Exception {
        JSONObject x = st.exhibitor(r.qInt("exhibitor_id", -1));
        if (x == null) throw fail(404, "not_found", "Exhibitor not found");
        return x;
    }

    private void leadsExhibitorsContacts() throws Exception {
        srv.on("GET", "/user/leads", r -> {
            JSONArray qr = new JSONArray(), camera = new JSONArray();
            for (JSONObject l : list(st.leads, r.me())) ("camera".equals(l.optString("type")) ? camera : qr).put(l);
            return new JSONObject().put("qr", qr).put("camera", camera);
        });
        srv.on("POST", "/user/lead", r -> {
            JSONObject lead;
            if ("camera".equals(r.body.optString("type"))) {
                lead = new JSONObject().put("id", st.nextId()).put("type", "camera").put("rank", 0).put("notes", "");
            } else {
                JSONObject u = user(toInt(r.body.opt("user_id"), -1));
                for (JSONObject l : list(st.leads, r.me())) {
                    if (!"camera".equals(l.optString("type")) && l.optInt("id") == u.optInt("id")) {
                        throw fail(422, "lead_exists", "This user already exists as a lead");
                    }
                }
                lead = new JSONObject().put("id", u.optInt("id")).put("type", "qr").put("name", st.name(u))
                        .put("email", u.optString("email")).put("phone", u.optString("phone")).put("position", u.optString("position"))
                        .put("organization", u.optString("company")).put("address", u.optString("address"))
                        .put("url", u.optString("website")).put("image_url", st.image(u)).put("rank", 0).put("notes", "");
            }
            lead.put("lead_answers", new JSONArray());
            applyLead(lead, r.body);
            list(st.leads, r.me()).add(lead);
            return "Lead saved successfully.";
        });
        srv.on("PUT", "/user/lead", r -> {
            for (JSONObject l : list(st.leads, r.me())) {
                if (l.optInt("id") == r.qInt("id", -1) && (!r.body.has("type") || r.body.optString("type").equals(l.optString("type")))) {
                    applyLead(l, r.body);
                    return "Lead updated successfully.";
                }
            }
            throw fail(404, "not_found", "Lead not found");
        });
        srv.on("GET", "/exhibitor/exhibitorQuestion", r -> {
            JSONObject x = myExhibitor(r.me());
            return new JSONObject(st.seed.optJSONObject("lead_questions").toString())
                    .put("exhibitor", x == null ? 0 : x.optInt("id")).put("session_id", "");
        });
        srv.on("GET", "/exhibitor/exhibitor-details", r -> st.exhibitorView(exhibitor(r), r.me()));
        srv.on("POST", "/user/submitProfile", r -> {
            List<Integer> who = list(st.followUps, exhibitor(r).optInt("id"));
            if (!who.contains(r.me())) who.add(r.me());
            return "Your profile has been shared with the exhibitor.";
        });
        srv.on("GET", "/user/assets", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject a : objects(exhibitor(r).optJSONArray("assets"))) {
                if (a.optString("type").equals(r.q("type"))) out.put(copy(a, "document_file_name", "document_url", "document_thumb"));
            }
            return out;
        });
        // Not from the app's API notes: who booked trainings at an exhibitor's booths (for the missing BoothAttendees).
        srv.on("GET", "/exhibitor/booth_attendees", r -> {
            int xid = exhibitor(r).optInt("id");
            Set<Integer> booths = new LinkedHashSet<>(), ids = new LinkedHashSet<>();
            for (JSONObject b : objects(st.seed.optJSONArray("booths"))) if (b.optInt("exhibitor_id") == xid) booths.add(b.optInt("booth_id"));
            for (JSONObject s : st.sessions.values()) {
                if ("training".equals(s.optString("type")) && booths.contains(s.optInt("booth_id"))) ids.addAll(list(st.joined, s.optInt("id")));
            }
            return st.persons(st.usersOf(new ArrayList<>(ids)));
        });
        srv.on("GET", "/user/contacts", r -> new JSONObject().put("qr", st.persons(st.usersOf(list(st.contactsQr, r.me()))))
                .put("nfc", array(list(st.contactsNfc, r.me()))));
        srv.on("POST", "/user/contacts", r -> {
            if ("nfc".equals(r.q("type"))) {
                list(st.contactsNfc, r.me()).add(copy(toObject(r.body.opt("data")), "full_name", "email", "phone", "address", "organization", "url"));
            } else if ("qr".equals(r.q("type"))) {
                int id = user(toInt(r.body.opt("id"), -1)).optInt("id");
                List<Integer> mine = list(st.contactsQr, r.me());
                if (!mine.contains(id)) mine.add(id);
            } else {
                throw fail(422, "invalid", "Unknown contact type");
            }
            return "Contact saved successfully.";
        });
        srv.on("POST", "/user/golden_qr_code", r -> {
            int id = toInt(r.body.opt("id"), -1);
            for (JSONObject g : objects(st.seed.optJSONArray("golden_codes"))) {
                if (g.optInt("id") == id) {
                    if (!st.golden.add(r.me() + ":" + id)) throw fail(422, "already_claimed", "You have already claimed this golden code.");
                    return g.optString("message");
                }
            }
            throw fail(404, "not_found", "This golden code is not valid.");
        });
    }
}
