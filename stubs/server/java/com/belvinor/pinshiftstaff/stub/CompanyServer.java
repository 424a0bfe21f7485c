/*
 * Stand-in for the company's server that the app talks to (VolleyController.getCompanyBaseUrl + a
 * path). A small working replacement on the JDK's HTTP server, bound to 127.0.0.1: every answer is
 * computed from the JSON data file given at start (stores, employees, beacons, rosters, check-in
 * methods, holidays, past clock-ins) and from the request. Dates in the file may be day offsets from
 * today. Started by main (see the README) or by tests through start/stop.
 */
package com.belvinor.pinshiftstaff.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The company server stand-in: start(dataFile, port), getBaseUrl(), stop(), plus restart,
 * setMethods, cancelRosters and getClockIns for tests.
 */
public class CompanyServer {
    private static final int PAGE_SIZE = 10;
    private static final double NEARBY_METRES = 200;
    private static final String[] METHODS = {"beacon", "gps", "photo", "anyway"};
    private static final String[] ROSTER_EXTRAS = {"shift_before_str", "shift_after_str", "leave_before_str",
            "leave_after_str", "ot_before_hrs", "ot_after_hrs", "timeoff_before_hrs", "timeoff_after_hrs"};
    private static final String[] RECORD_KEYS = {"id", "datetime", "date", "time", "method", "store"};
    /** Paths that need a signed-in employee; login and the three pages do not. */
    private static final List<String> ROUTES = Arrays.asList("POST logout", "POST shift/today",
            "POST shift/upcoming", "GET shift/team", "GET timeclock/method", "GET beacons",
            "POST timeclock/check_store_nearby_gps", "POST timeclock", "GET timeclock/history");
    private static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm");

    private final JSONObject data;
    private final Map<Integer, JSONObject> stores = new LinkedHashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    /** History records: the keys of RECORD_KEYS plus "employee" (id). */
    private final List<JSONObject> records = new ArrayList<>();
    private final List<JSONObject> clockIns = new ArrayList<>();
    private final int[] methods = new int[METHODS.length];
    private HttpServer server;

    private CompanyServer(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        JSONArray list = data.getJSONArray("stores");
        for (int i = 0; i < list.length(); i++) {
            stores.put(list.getJSONObject(i).getInt("id"), list.getJSONObject(i));
        }
        list = data.getJSONArray("rosters");
        for (int i = 0; i < list.length(); i++) {
            if (!list.getJSONObject(i).has("id")) {
                list.getJSONObject(i).put("id", i + 1);
            }
        }
        for (int i = 0; i < METHODS.length; i++) {
            methods[i] = data.getJSONObject("methods").optInt(METHODS[i]);
        }
        list = data.optJSONArray("timeclocks");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            addRecord(c.getInt("employee"), c.optInt("store"),
                    day(c.get("date")).atTime(LocalTime.parse(c.getString("time"))), c.getString("method"));
        }
    }

    /** Loads the data file and serves on 127.0.0.1; port 0 takes a free port. */
    public static CompanyServer start(String dataFile, int port) throws IOException {
        CompanyServer s;
        try {
            s = new CompanyServer(dataFile);
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage(), e);
        }
        s.serve(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        return s;
    }

    private void serve(InetSocketAddress address) throws IOException {
        server = HttpServer.create(address, 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Args: data file, optional port. Serves until killed. */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: CompanyServer DATA_FILE [PORT]");
            System.exit(2);
        }
        CompanyServer s = start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Company server stand-in at " + s.getBaseUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves again on the same port after stop(), keeping its sign-ins and clock-ins. */
    public void restart() throws IOException {
        serve(server.getAddress());
    }

    /** Cancels every roster of the data file. */
    public synchronized void cancelRosters() throws JSONException {
        data.put("rosters", new JSONArray());
    }

    /** Replaces the check-in methods read from the data file. */
    public synchronized void setMethods(boolean beacon, boolean gps, boolean photo, boolean anyway) {
        boolean[] on = {beacon, gps, photo, anyway};
        for (int i = 0; i < on.length; i++) {
            methods[i] = on[i] ? 1 : 0;
        }
    }

    /** Clock-ins posted so far: employee (code), method, store_id, beacon_id, lat, lng, photo, photo_size. */
    public synchronized List<JSONObject> getClockIns() {
        return new ArrayList<>(clockIns);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String route = ex.getRequestMethod() + " " + path;
            JSONObject employee = tokens.get(bearer(ex));
            if (route.matches("GET (website|terms|privacy)")) {
                type = "text/html; charset=utf-8";
                body = page(path);
            } else if (route.equals("POST login")) {
                body = login(readBody(ex)).toString();
            } else if (!ROUTES.contains(route)) {
                status = 404;
                body = fail("Not found").toString();
            } else if (employee == null) {
                status = 401;
                body = fail("Unauthenticated").toString();
            } else {
                body = answer(route, employee, ex).toString();
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"status\":\"error\",\"message\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private JSONObject answer(String route, JSONObject employee, HttpExchange ex) throws Exception {
        int me = employee.getInt("id");
        LocalDate today = LocalDate.now();
        switch (route) {
            case "POST logout": {
                tokens.remove(str(readBody(ex), "token"));
                return ok();
            }
            case "POST shift/today":
                for (JSONObject r : rostersOf(me)) {
                    if (day(r.get("date")).equals(today)) {
                        return ok().put("shift", rosterJson(r));
                    }
                }
                return ok().put("shift", JSONObject.NULL);
            case "POST shift/upcoming": {
                JSONObject days = new JSONObject();
                for (JSONObject r : rostersOf(me)) {
                    if (day(r.get("date")).isAfter(today)) {
                        append(days, day(r.get("date")).toString(), rosterJson(r));
                    }
                }
                return ok().put("rosters", days);
            }
            case "GET shift/team":
                return team(employee, query(ex));
            case "GET timeclock/method":
                return ok().put("is_checkin_beacon", methods[0]).put("is_checkin_gps", methods[1])
                        .put("is_checkin_photo", methods[2]).put("is_checkin_anyway", methods[3]);
            case "GET beacons": {
                JSONArray list = new JSONArray();
                JSONArray all = data.getJSONArray("beacons");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject b = all.getJSONObject(i);
                    list.put(new JSONObject().put("id", b.getInt("id")).put("uuid", b.getString("uuid"))
                            .put("major", b.getInt("major")).put("minor", b.getInt("minor"))
                            .put("store", stores.get(b.getInt("store"))));
                }
                return ok().put("beacons", list);
            }
            case "POST timeclock/check_store_nearby_gps":
                return nearby(readBody(ex));
            case "POST timeclock":
                return clockIn(employee, readBody(ex));
            default: { // GET timeclock/history
                Map<String, String> q = query(ex);
                return history(me, q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1);
            }
        }
    }

    private JSONObject login(JSONObject body) throws JSONException {
        String code = str(body, "code");
        String password = str(body, "password");
        if (code == null || code.isEmpty() || password == null || password.isEmpty()) {
            return fail("Please enter your staff code and password");
        }
        JSONArray all = data.getJSONArray("employees");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if (e.getString("code").equals(code) && e.getString("password").equals(password)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, e);
                return ok().put("access_token", token).put("employee", employeeJson(e));
            }
        }
        return fail("Wrong staff code or password");
    }

    /** Team roster of one store over a date range, by default the current month and my store. */
    private JSONObject team(JSONObject employee, Map<String, String> q) throws JSONException {
        LocalDate start = q.containsKey("start_date") ? LocalDate.parse(q.get("start_date"))
                : LocalDate.now().withDayOfMonth(1);
        LocalDate end = q.containsKey("end_date") ? LocalDate.parse(q.get("end_date"))
                : start.withDayOfMonth(start.lengthOfMonth());
        int storeId = q.containsKey("store_id") ? Integer.parseInt(q.get("store_id")) : employee.getInt("store");
        if (!stores.containsKey(storeId)) {
            return fail("Unknown store");
        }
        JSONObject d = new JSONObject()
                .put("date_current_str", start.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)))
                .put("current_start_date_ymd", start.toString()).put("current_end_date_ymd", end.toString())
                .put("store", stores.get(storeId));
        month(d, "prev", start.minusMonths(1).withDayOfMonth(1), storeId);
        month(d, "next", start.plusMonths(1).withDayOfMonth(1), storeId);
        JSONObject all = new JSONObject();
        for (Map.Entry<Integer, JSONObject> s : stores.entrySet()) {
            all.put(String.valueOf(s.getKey()), s.getValue());
        }
        d.put("stores", all);
        JSONArray dates = new JSONArray();
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            dates.put(new JSONObject().put("value", day.toString()).put("day", String.valueOf(day.getDayOfMonth()))
                    .put("weekday", day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH))
                    .put("is_sun", day.getDayOfWeek() == DayOfWeek.SUNDAY)
                    .put("is_sat", day.getDayOfWeek() == DayOfWeek.SATURDAY)
                    .put("is_public_hol", holiday("public_holidays", day))
                    .put("is_stat_hol", holiday("statutory_holidays", day)));
        }
        d.put("dates", dates);
        JSONArray employees = new JSONArray();
        JSONArray result = new JSONArray();
        JSONArray list = data.getJSONArray("employees");
        for (int i = 0; i < list.length(); i++) {
            JSONObject e = list.getJSONObject(i);
            if (e.getInt("store") != storeId) {
                continue;
            }
            employees.put(employeeJson(e));
            JSONObject row = new JSONObject();
            for (JSONObject r : rostersOf(e.getInt("id"))) {
                LocalDate day = day(r.get("date"));
                if (!day.isBefore(start) && !day.isAfter(end)) {
                    append(row, day.toString(), rosterJson(r));
                }
            }
            result.put(row);
        }
        return ok().put("data", d.put("employees", employees).put("result", result));
    }

    /** The month_{prev,next}_* keys for the whole month starting at first. */
    private void month(JSONObject d, String which, LocalDate first, int storeId) throws JSONException {
        LocalDate last = first.withDayOfMonth(first.lengthOfMonth());
        String name = first.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
        d.put("month_" + which + "_start_date_ymd", first.toString())
                .put("month_" + which + "_end_date_ymd", last.toString())
                .put("month_" + which + "_str", which.equals("prev") ? "< " + name : name + " >")
                .put("month_" + which + "_url", "shift/team/?start_date=" + first + "&end_date=" + last
                        + "&store_id=" + storeId);
    }

    /** The nearest store within NEARBY_METRES of the posted lat/lng. */
    private JSONObject nearby(JSONObject body) throws JSONException {
        String lat = str(body, "lat");
        String lng = str(body, "lng");
        if (lat == null || lng == null) {
            return fail("No position");
        }
        JSONObject best = null;
        double bestMetres = NEARBY_METRES;
        for (JSONObject s : stores.values()) {
            double metres = metres(Double.parseDouble(lat), Double.parseDouble(lng), s.getDouble("lat"), s.getDouble("lng"));
            if (metres <= bestMetres) {
                best = s;
                bestMetres = metres;
            }
        }
        return best == null ? fail("No store nearby") : ok().put("store", best);
    }

    /** Haversine distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Checks the PIN and records a clock-in now. */
    private JSONObject clockIn(JSONObject employee, JSONObject body) throws JSONException {
        String pin = str(body, "pin");
        if (pin == null || pin.isEmpty()) {
            return fail("Please enter your PIN");
        }
        if (!pin.equals(employee.getString("pin"))) {
            return fail("Wrong PIN");
        }
        String method = str(body, "method");
        method = method != null ? method : "anyway";
        String storeId = str(body, "store_id");
        JSONObject record = addRecord(employee.getInt("id"), storeId == null || storeId.isEmpty() ? 0
                : Integer.parseInt(storeId), LocalDateTime.now(), method);
        String photo = str(body, "photo");
        clockIns.add(new JSONObject().put("employee", employee.getString("code")).put("method", method)
                .put("store_id", orNull(storeId)).put("beacon_id", orNull(str(body, "beacon_id")))
                .put("lat", orNull(str(body, "lat"))).put("lng", orNull(str(body, "lng")))
                .put("photo", photo != null && !photo.isEmpty())
                .put("photo_size", photo == null ? 0 : Base64.getMimeDecoder().decode(photo).length));
        return ok().put("timeclock", new JSONObject(record, RECORD_KEYS));
    }

    private JSONObject addRecord(int employee, int storeId, LocalDateTime at, String method) throws JSONException {
        at = at.truncatedTo(ChronoUnit.SECONDS);
        JSONObject record = new JSONObject().put("id", records.size() + 1).put("employee", employee)
                .put("datetime", at.format(DATETIME)).put("date", at.toLocalDate().toString())
                .put("time", at.format(HOUR_MINUTE)).put("method", method)
                .put("store", stores.containsKey(storeId) ? stores.get(storeId) : JSONObject.NULL);
        records.add(record);
        return record;
    }

    /** One page of my records, newest first, grouped by date. */
    private JSONObject history(int me, int page) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject r : records) {
            if (r.getInt("employee") == me) {
                mine.add(r);
            }
        }
        mine.sort(Comparator.comparing((JSONObject r) -> r.optString("datetime"))
                .thenComparing(r -> r.optInt("id")).reversed());
        JSONObject days = new JSONObject();
        page = Math.max(page, 1);
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, mine.size()); i++) {
            append(days, mine.get(i).getString("date"), new JSONObject(mine.get(i), RECORD_KEYS));
        }
        return ok().put("timeclocks", days);
    }

    /** The file's rosters of one employee at any store, by date and start. */
    private List<JSONObject> rostersOf(int employee) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = data.getJSONArray("rosters");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("employee") == employee) {
                list.add(all.getJSONObject(i));
            }
        }
        list.sort(Comparator.comparing((JSONObject r) -> day(r.opt("date")) + r.optString("start")));
        return list;
    }

    /**
     * A roster as Roster(JSONObject) reads it: a shift has start_time/end_time "HH:mm", a leave
     * has start/end with its date (a whole-day leave as T00:00:00 to T23:59:00).
     */
    private JSONObject rosterJson(JSONObject r) throws JSONException {
        String day = day(r.get("date")).toString();
        JSONObject o = new JSONObject().put("id", r.getInt("id")).put("code", r.getString("code"))
                .put("color", r.getString("color")).put("type", r.getString("type"))
                .put("store", stores.get(r.getInt("store"))).put("store_id", r.getInt("store"));
        for (String key : ROSTER_EXTRAS) {
            if (r.has(key)) {
                o.put(key, r.get(key));
            }
        }
        String start = r.getString("start");
        String end = r.getString("end");
        if (r.getString("type").equals("shift")) {
            return o.put("start_time", start).put("end_time", end);
        }
        if (start.equals("00:00") && end.equals("23:59")) {
            return o.put("start", day + "T00:00:00").put("end", day + "T23:59:00");
        }
        return o.put("start", day + " " + start + ":00").put("end", day + " " + end + ":00");
    }

    private static JSONObject employeeJson(JSONObject e) throws JSONException {
        return new JSONObject(e, new String[]{"id", "code", "display_name", "store_position_name"});
    }

    private boolean holiday(String key, LocalDate day) throws JSONException {
        JSONArray list = data.optJSONArray(key);
        for (int i = 0; list != null && i < list.length(); i++) {
            if (day(list.get(i)).equals(day)) {
                return true;
            }
        }
        return false;
    }

    /** A date of the data file: a day offset from today or "yyyy-MM-dd". */
    private static LocalDate day(Object value) {
        return value instanceof Number ? LocalDate.now().plusDays(((Number) value).longValue())
                : LocalDate.parse(String.valueOf(value));
    }

    private String page(String name) throws JSONException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(name).append("</title></head><body>");
        if (name.equals("website")) {
            html.append("<h1>Our stores</h1><ul>");
            for (JSONObject s : stores.values()) {
                html.append("<li>").append(s.getString("name_en")).append(" ").append(s.getString("name_tc"))
                        .append(": ").append(s.getString("address_en")).append("</li>");
            }
            html.append("</ul>");
        } else if (name.equals("terms")) {
            html.append("<h1>Terms of use</h1><p>Staff use this app to see their rosters and to clock in"
                    + " at their store with their own PIN only.</p>");
        } else {
            html.append("<h1>Privacy</h1><p>A clock-in records the time, the store and how the store was found"
                    + " (beacon, GPS position or photo).</p>");
        }
        return html.append("</body></html>").toString();
    }

    private static void append(JSONObject groups, String key, JSONObject item) throws JSONException {
        if (!groups.has(key)) {
            groups.put(key, new JSONArray());
        }
        groups.getJSONArray(key).put(item);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "ok");
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("message", message);
    }

    private static Object orNull(String value) {
        return value == null ? JSONObject.NULL : value;
    }

    /** A key's value as text, or null when absent or null. */
    private static String str(JSONObject o, String key) throws JSONException {
        return o.has(key) && !o.isNull(key) ? String.valueOf(o.get(key)) : null;
    }

    private static String bearer(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
    }

    private static JSONObject readBody(HttpExchange ex) throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    /** Query parameters; empty values count as absent. */
    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && eq < pair.length() - 1) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }
}
