// Stand-in for the app's web services (sign-up, login, profile, forgot password, chart save,
// dasha data, remedies, language and push registration, topics, prediction answers, YouTube
// playlist and search), served on loopback. The sign-in services and the answering service are
// plain stand-ins; every reply is built from its request.
package webservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebServiceStub {
    static final String[] RASHI_HI = {"मेष", "वृषभ", "मिथुन", "कर्क", "सिंह", "कन्या", "तुला", "वृश्चिक", "धनु", "मकर", "कुंभ", "मीन"};
    static final String[] RASHI_EN = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces"};
    // day of the month on which the sun enters each sidereal rashi, Mesh (April) first
    static final int[] RASHI_START_DAY = {14, 15, 15, 17, 17, 17, 17, 16, 16, 14, 13, 14};
    static final String[] DASHA_LORDS = {"Ketu", "Venus", "Sun", "Moon", "Mars", "Rahu", "Jupiter", "Saturn", "Mercury"};
    static final int[] DASHA_YEARS = {7, 20, 6, 10, 7, 18, 16, 19, 17};

    private HttpServer server;
    /** user id (a device id or an e-mail) to its account: UserPassword, Name, PhoneNo, EmailId */
    public final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
    /** user id to the fields of the chart saved for it */
    public final Map<String, Map<String, String>> charts = new ConcurrentHashMap<>();
    /** every request served, path and parameters, in order */
    private final List<Map<String, String>> requests = new ArrayList<>();
    private int nextChartId = 1000;

    /** Starts on a free loopback port and points the app's HttpRequestHelper at it. */
    public WebServiceStub start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("aiastrologer.services", "http://127.0.0.1:" + server.getAddress().getPort());
        return this;
    }

    public void stop() {
        System.clearProperty("aiastrologer.services");
        server.stop(0);
    }

    /** An account signed up elsewhere, for logging in with an e-mail. */
    public void addAccount(String email, String password, String name, String phone) {
        Map<String, String> account = new HashMap<>();
        account.put("UserPassword", password);
        account.put("Name", name);
        account.put("PhoneNo", phone);
        account.put("EmailId", email);
        accounts.put(email, account);
    }

    public synchronized List<Map<String, String>> requestsTo(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> request : requests) {
            if (path.equals(request.get("path"))) found.add(request);
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange);
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            Map<String, String> request = new LinkedHashMap<>(p);
            request.put("path", path);
            requests.add(request);
        }
        String reply;
        try {
            reply = reply(path, p);
        } catch (Exception e) {
            reply = null;
        }
        byte[] body = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String reply(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/as/usersignupV5.asp": return signUp(p.get("deviceid"));
            case "/as/userlogincheckV6.asp": return login(p);
            case "/as/getuserprofile.asp": return profile(p);
            case "/as/forgotpassword.asp": return forgotPassword(p.get("emailid"));
            case "/as/savechart.asp": return saveChart(p);
            case "/as/currentdasha.asp": return dasha(p);
            case "/as/dailyremedies.asp": return remedies(p);
            case "/as/registerlanguage.asp":
            case "/as/registerdevice.asp":
            case "/as/topicsubscription.asp": return new JSONObject().put("Result", "1").toString();
            case "/prediction": return answer(p);
            case "/youtube/v3/playlistItems": return playlist(p.get("pageToken"));
            case "/youtube/v3/search": return search(p.get("q"));
            default: return null;
        }
    }

    /** 1 for a new device, 5 for a known one without a chart, 3 with the chart it saved. */
    private String signUp(String deviceId) throws Exception {
        if (deviceId == null || deviceId.isEmpty()) return new JSONArray().put(new JSONObject().put("Result", "0")).toString();
        Map<String, String> account = accounts.get(deviceId);
        String result = account == null ? "1" : charts.containsKey(deviceId) ? "3" : "5";
        if (account == null) {
            account = new HashMap<>();
            account.put("UserPassword", Integer.toHexString(deviceId.hashCode() ^ 0x5f3759df));
            account.put("Name", "");
            account.put("PhoneNo", "");
            account.put("EmailId", "");
            accounts.put(deviceId, account);
        }
        JSONArray reply = new JSONArray().put(new JSONObject().put("Result", result).put("UserPassword", account.get("UserPassword")));
        if ("3".equals(result)) reply.put(new JSONObject(charts.get(deviceId)));
        return reply.toString();
    }

    private Map<String, String> signedIn(Map<String, String> p) {
        Map<String, String> account = accounts.get(String.valueOf(p.get("userid")));
        return account != null && account.get("UserPassword").equals(p.get("password")) ? account : null;
    }

    private String login(Map<String, String> p) throws Exception {
        Map<String, String> account = signedIn(p);
        JSONObject reply = new JSONObject().put("Result", account == null ? "0" : "1");
        if (account != null) {
            reply.put("UserId", p.get("userid")).put("EmailId", account.get("EmailId"))
                    .put("Name", account.get("Name")).put("PhoneNo", account.get("PhoneNo"));
            Map<String, String> chart = charts.get(p.get("userid"));
            if (chart != null) for (Map.Entry<String, String> field : chart.entrySet()) reply.put(field.getKey(), field.getValue());
        }
        return new JSONArray().put(reply).toString();
    }

    private String profile(Map<String, String> p) throws Exception {
        Map<String, String> account = signedIn(p);
        JSONObject reply = new JSONObject().put("Result", account == null ? "0" : "1");
        if (account != null) reply.put("EmailId", account.get("EmailId")).put("PhoneNo", account.get("PhoneNo"));
        return new JSONArray().put(reply).toString();
    }

    private String forgotPassword(String email) throws Exception {
        boolean known = email != null && accounts.containsKey(email);
        return new JSONArray().put(new JSONObject().put("Result", known ? "1" : "0")
                .put("Message", known ? "Your password has been sent to " + email : "No account found for " + email)).toString();
    }

    private synchronized String saveChart(Map<String, String> p) throws Exception {
        if (signedIn(p) == null) return new JSONObject().put("Result", "0").toString();
        Map<String, String> chart = new HashMap<>(p);
        chart.remove("userid");
        chart.remove("password");
        chart.put("ChartId", String.valueOf(++nextChartId));
        charts.put(p.get("userid"), chart);
        return new JSONObject().put("Result", "1").put("ChartId", nextChartId).toString();
    }

    /** Vimshottari-style periods from a lord picked by the birth date, the one running today. */
    private String dasha(Map<String, String> p) throws Exception {
        int day = Integer.parseInt(p.get("day")), month = Integer.parseInt(p.get("month")), year = Integer.parseInt(p.get("year"));
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(year, month - 1, day);
        Calendar now = Calendar.getInstance();
        // Unlike Vimshottari, which starts from the lord of the Moon's nakshatra at birth with
        // only the balance of its period left, the first lord here is (day + month + year) % 9 and
        // runs its full term: a sum of 2013 gives 6, Jupiter for 16 years, then Saturn for 19 and
        // Mercury for 17.
        int lord = (day + month + year) % 9;
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.YEAR, DASHA_YEARS[lord]);
        while (!end.after(now)) {
            start = (Calendar) end.clone();
            lord = (lord + 1) % 9;
            end.add(Calendar.YEAR, DASHA_YEARS[lord]);
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("dd/MM/yy", java.util.Locale.US);
        return new JSONObject().put("Dasha", DASHA_LORDS[lord]).put("StartDate", format.format(start.getTime()))
                .put("EndDate", format.format(end.getTime())).toString();
    }

    /** The day's rashifal of the twelve rashis, varying with the date, in Hindi (1) or English. */
    private String remedies(Map<String, String> p) throws Exception {
        boolean hindi = "1".equals(p.get("languagecode"));
        int seed = String.valueOf(p.get("date")).hashCode();
        JSONArray reply = new JSONArray();
        for (int i = 0; i < 12; i++) {
            int v = Math.abs(seed * 31 + i * 7919);
            String name = hindi ? RASHI_HI[i] : RASHI_EN[i];
            reply.put(new JSONObject().put("rashi", name)
                    .put("sentence", hindi ? name + " राशि: आज का दिन " + (v % 2 == 0 ? "शुभ" : "सामान्य") + " रहेगा।"
                            : name + ": today will be " + (v % 2 == 0 ? "a good" : "an ordinary") + " day.")
                    .put("remedy", hindi ? name + " राशि के लिए उपाय: दीपक जलाएँ।" : "Remedy for " + name + ": light a lamp.")
                    .put("luckyNumber", String.valueOf(v % 9 + 1))
                    .put("health", String.valueOf(v % 5 + 1)).put("wealth", String.valueOf(v / 5 % 5 + 1))
                    .put("family", String.valueOf(v / 25 % 5 + 1)).put("loveMatters", String.valueOf(v / 125 % 5 + 1))
                    .put("occupation", String.valueOf(v / 625 % 5 + 1)).put("marriedLife", String.valueOf(v / 3125 % 5 + 1)));
        }
        return reply.toString();
    }

    /** The sidereal rashi of the sun on a date (month 1..12). */
    public static int sunRashi(int day, int month) {
        // The start days are the same for every year, while the sun's sidereal entry can fall a
        // day earlier or later from one year to the next. For example, day 10 of month 1 gives
        // index 9, Capricorn, whose start day is 14; 10 is before 14, so the result falls back to
        // index 8, Sagittarius.
        int index = (month - 4 + 12) % 12;
        return day >= RASHI_START_DAY[index] ? index : (index + 11) % 12;
    }

    private String answer(Map<String, String> p) throws Exception {
        String question = String.valueOf(p.get("question"));
        boolean hindi = !"0".equals(p.get("languagecode"));
        String url = "";
        String text;
        if (question.contains("राशि") || question.toLowerCase().contains("rashi")) {
            int rashi = sunRashi(Integer.parseInt(p.get("day")), Integer.parseInt(p.get("month")));
            text = hindi ? "आपकी राशि " + RASHI_HI[rashi] + " है।" : "Your rashi is " + RASHI_EN[rashi] + ".";
        } else if (question.contains("भाग्यशाली अंक") || question.toLowerCase().contains("lucky number")) {
            int number = (Integer.parseInt(p.get("day")) - 1) % 9 + 1;
            text = hindi ? "आपका भाग्यशाली अंक " + number + " है।" : "Your lucky number is " + number + ".";
        } else if (question.contains("वीडियो") || question.toLowerCase().contains("video")) {
            text = "youtube";
            url = String.format("https://youtu.be/v%010x", Math.abs(question.hashCode()) & 0xffffffffL);
        } else {
            text = hindi ? p.get("name") + " जी, \"" + question + "\" — आपके लिए समय अनुकूल है।"
                    : p.get("name") + ", about \"" + question + "\": the time is favourable for you.";
        }
        return new JSONObject().put("RESULT", text).put("URL", url).toString();
    }

    private static JSONObject video(String id, String title, boolean search) throws Exception {
        JSONObject item = new JSONObject().put("snippet", new JSONObject().put("title", title));
        return item.put(search ? "id" : "contentDetails", new JSONObject().put("videoId", id));
    }

    /** A channel playlist of 25 videos, 10 a page. */
    private String playlist(String pageToken) throws Exception {
        // Every playlist is the same 25 videos, 10 a page, whatever playlistId or maxResults is
        // sent; the YouTube Data API honours both.
        int first = pageToken == null || pageToken.isEmpty() ? 0 : Integer.parseInt(pageToken);
        JSONArray items = new JSONArray();
        for (int i = first; i < Math.min(first + 10, 25); i++) {
            items.put(video(String.format("pl%09d", i), "Pandit Ji video " + (i + 1), false));
        }
        JSONObject reply = new JSONObject().put("items", items);
        // The token is just the next offset as text: 0, then 10, then 20. A page that starts at 20
        // holds 5 items and no token follows, as 30 is not below 25. The API's page tokens are
        // opaque strings.
        if (first + 10 < 25) reply.put("nextPageToken", String.valueOf(first + 10));
        return reply.toString();
    }

    private String search(String query) throws Exception {
        JSONArray items = new JSONArray();
        // There are always five items, each a video under id.videoId, whatever maxResults or type
        // is sent; the API returns up to maxResults items, and without type=video it can also
        // return channels and playlists, whose id carries no videoId.
        for (int i = 0; i < 5; i++) {
            items.put(video(String.format("s%010x", (Math.abs(String.valueOf(query).hashCode()) + i) & 0xffffffffL), query + " " + (i + 1), true));
        }
        return new JSONObject().put("items", items).toString();
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        StringBuilder all = new StringBuilder(query == null ? "" : query);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            if (body.size() > 0) all.append('&').append(body.toString("UTF-8"));
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : all.toString().split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
