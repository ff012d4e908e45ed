// A stand-in for the OpenWeatherMap and WorldWeatherOnline services, for running the app here.
// The JVM's proxy settings (http.proxyHost/http.proxyPort) send the app's requests to this server.
package weatherstub;

import static java.lang.Math.*;
import static java.util.Map.entry;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves OpenWeatherMap's /data/2.5/{weather, forecast/daily, forecast, group, find} and
 * WorldWeatherOnline's /premium/v1/weather.ashx. Every answer is computed from the request, the
 * clock and the base weather of the cities in a small CSV file.
 */
public final class WeatherStubServer {

    /** One row of the city file; the last six fields are the city's base weather (metric). */
    record City(long id, String name, String cc, String country, double lat, double lon, ZoneId zone,
                int cond, double temp, int humidity, int pressure, double wind, int deg) {}

    /** The modelled weather of a city at one instant, in metric units. */
    record Wx(int cond, double tempC, int humidity, int pressure, double windMs, int deg, boolean day, int dayIndex) {}

    /** Already-serialized JSON, embedded as is by obj and arr. */
    record Json(String text) {}

    /** Ends a request with the given status and body. */
    @SuppressWarnings("serial")
    static final class HttpError extends RuntimeException {
        final int status;
        final Json body;

        HttpError(int status, Json body) {
            super(body.text, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    interface Route {
        Json handle(String path, Map<String, String> q);
    }

    private static final Pattern LAT_LON = Pattern.compile("\\s*(-?\\d+(?:\\.\\d*)?)\\s*,\\s*(-?\\d+(?:\\.\\d*)?)\\s*");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final DateTimeFormatter DT_TXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] POINTS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private static final Map<Integer, String> DESCRIPTIONS = Map.ofEntries(entry(800, "clear sky"), entry(801, "few clouds"),
            entry(802, "scattered clouds"), entry(803, "broken clouds"), entry(804, "overcast clouds"), entry(500, "light rain"),
            entry(501, "moderate rain"), entry(502, "heavy intensity rain"), entry(520, "light intensity shower rain"),
            entry(600, "light snow"), entry(601, "snow"), entry(602, "heavy snow"), entry(611, "sleet"), entry(701, "mist"),
            entry(211, "thunderstorm"));
    /** Fallback descriptions by the condition's hundreds digit. */
    private static final String[] GROUP_DESCRIPTIONS = {"clouds", "clouds", "thunderstorm", "drizzle", "rain", "rain", "snow", "mist", "clouds"};
    /** OpenWeatherMap condition id to WorldWeatherOnline weather code, and that code's text. */
    private static final Map<Integer, Integer> WWO_CODES = Map.ofEntries(entry(800, 113), entry(801, 116), entry(802, 119),
            entry(803, 122), entry(804, 122), entry(701, 143), entry(500, 296), entry(501, 302), entry(520, 353),
            entry(600, 326), entry(601, 332), entry(602, 338), entry(611, 317));
    private static final Map<Integer, String> WWO_TEXTS = Map.ofEntries(entry(113, "Sunny"), entry(116, "Partly cloudy"),
            entry(119, "Cloudy"), entry(122, "Overcast"), entry(143, "Mist"), entry(266, "Light drizzle"), entry(296, "Light rain"),
            entry(302, "Moderate rain"), entry(308, "Heavy rain"), entry(317, "Light sleet"), entry(326, "Light snow"),
            entry(332, "Moderate snow"), entry(338, "Heavy snow"), entry(353, "Light rain shower"),
            entry(389, "Moderate or heavy rain with thunder"));

    private final HttpServer server;
    private final ExecutorService pool;
    private final List<City> cities;

    private WeatherStubServer(HttpServer server, List<City> cities) {
        this.server = server;
        this.cities = cities;
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "weatherstub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", ex -> serve(ex, (p, q) -> { throw notFound("Not found"); }));
        server.createContext("/data/2.5/", ex -> serve(ex, this::owm));
        server.createContext("/premium/v1/weather.ashx", ex -> serve(ex, this::wwo));
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static WeatherStubServer start(int port) {
        try {
            List<City> cities = load(Path.of(System.getProperty("weatherstub.cities", "stubs/weatherstub/cities.csv")));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            WeatherStubServer stub = new WeatherStubServer(http, cities);
            http.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        WeatherStubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Weather stub server on port " + stub.port());
        Thread.currentThread().join();
    }

    static List<City> load(Path file) throws IOException {
        List<City> list = new ArrayList<>();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (String line : lines.subList(min(1, lines.size()), lines.size())) {
            if (line.isBlank()) {
                continue;
            }
            String[] f = line.split(",", -1);
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i].trim();
            }
            list.add(new City(Long.parseLong(f[0]), f[1], f[2], f[3], Double.parseDouble(f[4]), Double.parseDouble(f[5]),
                    ZoneId.of(f[6]), Integer.parseInt(f[7]), Double.parseDouble(f[8]), Integer.parseInt(f[9]),
                    Integer.parseInt(f[10]), Double.parseDouble(f[11]), Integer.parseInt(f[12])));
        }
        return list;
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex, Route route) throws IOException {
        int status = 200;
        Json body;
        try {
            body = route.handle(ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()));
        } catch (HttpError e) {
            status = e.status;
            body = e.body;
        } catch (RuntimeException e) {
            status = e instanceof IllegalArgumentException ? 400 : 500;
            body = obj("cod", String.valueOf(status), "message", String.valueOf(e.getMessage()));
        }
        byte[] bytes = body.text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                String key = eq < 0 ? part : part.substring(0, eq);
                map.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static HttpError notFound(String message) {
        return new HttpError(404, obj("cod", "404", "message", message));
    }

    // ---- city lookup ----

    /** Cities whose name equals (or, if prefix, starts with) "name[,state],country" ignoring case. */
    List<City> match(String term, boolean prefix) {
        String[] parts = (term + " ").split(",");
        String name = parts[0].trim().toLowerCase(Locale.ROOT), country = parts.length > 1 ? parts[parts.length - 1].trim() : "";
        List<City> found = new ArrayList<>();
        for (City c : cities) {
            String n = c.name.toLowerCase(Locale.ROOT);
            if ((prefix ? n.startsWith(name) : n.equals(name))
                    && (country.isEmpty() || country.equalsIgnoreCase(c.cc) || country.equalsIgnoreCase(c.country))) {
                found.add(c);
            }
        }
        return found;
    }

    /** The city closest to the point along a great circle. */
    City nearest(double lat, double lon) {
        return cities.stream().min(Comparator.comparingDouble(c -> distance(lat, lon, c.lat, c.lon))).orElse(null);
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = toRadians(lat2 - lat1), dLon = toRadians(lon2 - lon1);
        double a = pow(sin(dLat / 2), 2) + cos(toRadians(lat1)) * cos(toRadians(lat2)) * pow(sin(dLon / 2), 2);
        return 2 * atan2(sqrt(a), sqrt(1 - a));
    }

    /** OpenWeatherMap's ways to name one place: q=City,Country, lat & lon, or id. */
    City locate(Map<String, String> q) {
        City c = null;
        if (q.get("q") != null && !q.get("q").isBlank()) {
            // Only cities in the CSV file can be found, so a city name or id the real service
            // knows gives 404 "city not found" here, and a lat/lon pair, however far it lies from
            // every listed city, gets the nearest listed city's weather.
            c = match(q.get("q"), false).stream().findFirst().orElse(null);
        } else if (q.get("lat") != null && q.get("lon") != null) {
            try {
                c = nearest(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")));
            } catch (NumberFormatException e) {
                throw new HttpError(400, obj("cod", "400", "message", "wrong latitude or longitude"));
            }
        } else if (q.get("id") != null) {
            c = byId(q.get("id"));
        } else {
            throw new HttpError(400, obj("cod", "400", "message", "Nothing to geocode"));
        }
        if (c == null) {
            throw notFound("city not found");
        }
        return c;
    }

    City byId(String id) {
        return cities.stream().filter(c -> String.valueOf(c.id).equals(id.trim())).findFirst().orElse(null);
    }

    // ---- weather model ----

    /** Days between the instant's local date and today's local date in the city. */
    static int dayIndex(City c, Instant t) {
        return (int) (LocalDate.ofInstant(t, c.zone).toEpochDay() - LocalDate.now(c.zone).toEpochDay());
    }

    /** Day-to-day temperature change, -2..+2 °C. */
    static int dayShift(int d) {
        return floorMod(d * 7, 5) - 2;
    }

    /** The base condition, moved to a neighbouring one on days 2 and 4 of every five. */
    static int condition(City c, int d) {
        int k = floorMod(d, 5), base = c.cond;
        if (k != 2 && k != 4) {
            return base;
        } else if (base == 800) {
            return k == 2 ? 801 : 802;
        } else if (base / 100 == 8) {
            return k == 2 ? 800 : 500;
        } else if (base / 100 == 5 || base / 100 == 6) {
            return k == 2 ? (base % 100 == 0 ? base + 1 : base - base % 100) : 804;
        }
        return k == 2 ? 803 : 800;
    }

    static Wx weatherAt(City c, Instant t) {
        int d = dayIndex(c, t);
        double solarHour = floorMod(t.getEpochSecond(), 86400L) / 3600.0 + c.lon / 15;
        double temp = c.temp + 4 * sin(2 * PI * (solarHour - 9) / 24) + dayShift(d);
        long[] sun = sun(c, LocalDate.ofInstant(t, c.zone));
        boolean day = t.getEpochSecond() >= sun[0] && t.getEpochSecond() < sun[1];
        return new Wx(condition(c, d), temp, max(5, min(100, c.humidity + (floorMod(d * 3, 7) - 3) * 2)),
                c.pressure + floorMod(d * 5, 7) - 3, max(0, c.wind + (floorMod(d * 2, 5) - 2) * 0.4),
                floorMod(c.deg + d * 15, 360), day, d);
    }

    /** The temperature at a local clock hour of a local date. */
    static double tempAt(City c, LocalDate date, int hour) {
        return weatherAt(c, date.atTime(hour, 0).atZone(c.zone).toInstant()).tempC;
    }

    /** Rain or snow in mm over a whole day for the condition; 0 when dry. */
    static double precipPerDay(int cond, int d) {
        double mm = switch (cond) {
            case 500, 600 -> 2.5;
            case 501, 601 -> 7;
            case 520 -> 4;
            default -> cond / 100 == 5 || cond / 100 == 6 ? 16 : cond / 100 == 2 ? 10 : cond / 100 == 3 ? 1 : 0;
        };
        return mm * (1 + floorMod(d, 3) * 0.25);
    }

    static int clouds(int cond) {
        return cond == 800 ? 0 : cond == 801 ? 20 : cond == 802 ? 40 : cond == 803 ? 75 : cond == 701 ? 50 : cond == 804 ? 100 : 90;
    }

    static int visibility(int cond) {
        return cond == 701 ? 2000 : cond < 700 ? 6000 : 10000;
    }

    static double feelsLike(Wx w) {
        return w.tempC - 0.3 * w.windMs;
    }

    /**
     * Sunrise and sunset (epoch seconds) on a local date, by the NOAA solar-declination sunrise
     * equation. Polar day or night is clamped to sunrise = sunset or a full day.
     */
    static long[] sun(City c, LocalDate date) {
        double g = 2 * PI / 365 * (date.getDayOfYear() - 1);
        double eqTime = 229.18 * (0.000075 + 0.001868 * cos(g) - 0.032077 * sin(g) - 0.014615 * cos(2 * g) - 0.040849 * sin(2 * g));
        double decl = 0.006918 - 0.399912 * cos(g) + 0.070257 * sin(g) - 0.006758 * cos(2 * g)
                + 0.000907 * sin(2 * g) - 0.002697 * cos(3 * g) + 0.00148 * sin(3 * g);
        double lat = toRadians(c.lat);
        double cosHa = cos(toRadians(90.833)) / (cos(lat) * cos(decl)) - tan(lat) * tan(decl);
        double ha = toDegrees(acos(max(-1, min(1, cosHa))));
        long midnight = date.toEpochDay() * 86400;
        return new long[] {midnight + round((720 - 4 * (c.lon + ha) - eqTime) * 60),
                midnight + round((720 - 4 * (c.lon - ha) - eqTime) * 60)};
    }

    // ---- OpenWeatherMap ----

    static String describe(int id) {
        return DESCRIPTIONS.getOrDefault(id, GROUP_DESCRIPTIONS[min(8, max(0, id / 100))]);
    }

    static String mainOf(int id) {
        return id == 800 ? "Clear" : new String[] {"Clouds", "Clouds", "Thunderstorm", "Drizzle", "Rain", "Rain", "Snow", "Mist", "Clouds"}[min(8, max(0, id / 100))];
    }

    static String icon(int id, boolean day) {
        int g = id / 100;
        String code = id == 800 ? "01" : id == 801 ? "02" : id == 802 ? "03" : g == 8 ? "04" : g == 2 ? "11"
                : g == 3 || id >= 520 && g == 5 ? "09" : id == 511 || g == 6 ? "13" : g == 5 ? "10" : "50";
        return code + (day ? "d" : "n");
    }

    static Json conditionJson(int id, boolean day) {
        return obj("id", id, "main", mainOf(id), "description", describe(id), "icon", icon(id, day));
    }

    static Json coord(City c) {
        return obj("lon", new Json(Double.toString(c.lon)), "lat", new Json(Double.toString(c.lat)));
    }

    static double temp(double c, boolean metric) {
        return metric ? c : c * 9 / 5 + 32;
    }

    static double speed(double ms, boolean metric) {
        return metric ? ms : ms * 2.237;
    }

    private Json owm(String path, Map<String, String> q) {
        // Any units value but "metric", absent included, gives Fahrenheit and mph here, while
        // OpenWeatherMap gives Kelvin and m/s when units is absent or "standard" and keeps
        // Fahrenheit and mph for "imperial" alone.
        boolean metric = "metric".equalsIgnoreCase(q.get("units"));
        Instant now = Instant.now();
        // Unlike OpenWeatherMap, which answers 401 when appid is missing or invalid, these routes
        // never read appid; lang is ignored as well, so descriptions always come back in English
        // where the real service would translate them.
        switch (path.replaceAll("/+$", "")) {
            case "/data/2.5/weather":
                return current(locate(q), now, metric);
            case "/data/2.5/forecast/daily":
                return daily(locate(q), count(q.get("cnt"), 7, 16), metric);
            case "/data/2.5/forecast":
                return steps(locate(q), now, count(q.get("cnt"), 40, 40), metric);
            case "/data/2.5/group": {
                List<Json> list = new ArrayList<>();
                for (String id : q.getOrDefault("id", "").split(",")) {
                    City c = id.isBlank() ? null : byId(id);
                    if (c != null) {
                        list.add(current(c, now, metric));
                    }
                }
                return obj("cnt", list.size(), "list", list);
            }
            case "/data/2.5/find":
                // The type parameter is ignored and matching is always by name prefix, whereas
                // OpenWeatherMap's find also takes type=accurate for exact matching and a lat/lon
                // search around a point; here a request without q gets 400 "Nothing to geocode".
                return find(q.getOrDefault("q", ""), now, metric);
            default:
                throw notFound("Internal error: unknown endpoint " + path);
        }
    }

    /** A count parameter clamped to 1..max, or def when absent or not a number. */
    static int count(String s, int def, int max) {
        try {
            return s == null ? def : max(1, min(max, Integer.parseInt(s.trim())));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The "main" block; temp_min/temp_max spread around temp as a city's spread of stations. */
    static Json mainJson(Wx w, double spread, boolean metric) {
        return obj("temp", temp(w.tempC, metric), "feels_like", temp(feelsLike(w), metric), "temp_min",
                temp(w.tempC - spread, metric), "temp_max", temp(w.tempC + spread, metric), "pressure", w.pressure, "humidity", w.humidity);
    }

    /** The /weather object, also used by /group. */
    Json current(City c, Instant now, boolean metric) {
        Wx w = weatherAt(c, now);
        long[] sun = sun(c, LocalDate.ofInstant(now, c.zone));
        double mm = precipPerDay(w.cond, w.dayIndex) / 24;
        return obj("coord", coord(c), "weather", List.of(conditionJson(w.cond, w.day)), "main", mainJson(w, 1, metric),
                "visibility", visibility(w.cond), "wind", obj("speed", speed(w.windMs, metric), "deg", w.deg),
                "clouds", obj("all", clouds(w.cond)),
                "rain", w.cond / 100 == 5 ? obj("1h", mm) : null, "snow", w.cond / 100 == 6 ? obj("1h", mm) : null,
                "dt", now.getEpochSecond(),
                "sys", obj("country", c.cc, "sunrise", sun[0], "sunset", sun[1]),
                "timezone", c.zone.getRules().getOffset(now).getTotalSeconds(), "id", c.id, "name", c.name, "cod", 200);
    }

    /** /forecast/daily: one entry per UTC day from today, stamped at 12:00 UTC. */
    Json daily(City c, int cnt, boolean metric) {
        List<Json> list = new ArrayList<>();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (int i = 0; i < cnt; i++) {
            Instant noon = today.plusDays(i).atTime(12, 0).toInstant(ZoneOffset.UTC);
            LocalDate local = LocalDate.ofInstant(noon, c.zone);
            Wx w = weatherAt(c, noon);
            double base = c.temp + dayShift(w.dayIndex), mm = precipPerDay(w.cond, w.dayIndex);
            long[] sun = sun(c, local);
            list.add(obj("dt", noon.getEpochSecond(), "sunrise", sun[0], "sunset", sun[1],
                    "temp", obj("day", temp(tempAt(c, local, 12), metric), "min", temp(base - 4, metric),
                            "max", temp(base + 4, metric), "night", temp(tempAt(c, local, 3), metric),
                            "eve", temp(tempAt(c, local, 18), metric), "morn", temp(tempAt(c, local, 7), metric)),
                    "pressure", w.pressure, "humidity", w.humidity, "weather", List.of(conditionJson(w.cond, true)),
                    "speed", speed(w.windMs, metric), "deg", w.deg, "clouds", clouds(w.cond),
                    "rain", w.cond / 100 == 5 ? mm : null, "snow", w.cond / 100 == 6 ? mm : null));
        }
        return obj("city", obj("id", c.id, "name", c.name, "coord", coord(c), "country", c.cc),
                "cod", "200", "cnt", cnt, "list", list);
    }

    /** /forecast: 3-hour steps from the next multiple of 3 h (UTC). */
    Json steps(City c, Instant now, int cnt, boolean metric) {
        List<Json> list = new ArrayList<>();
        long start = (now.getEpochSecond() / 10800 + 1) * 10800;
        for (int i = 0; i < cnt; i++) {
            Instant t = Instant.ofEpochSecond(start + i * 10800L);
            Wx w = weatherAt(c, t);
            double mm = precipPerDay(w.cond, w.dayIndex) / 8;
            list.add(obj("dt", t.getEpochSecond(),
                    "main", mainJson(w, 0, metric), "weather", List.of(conditionJson(w.cond, w.day)), "clouds", obj("all", clouds(w.cond)),
                    "wind", obj("speed", speed(w.windMs, metric), "deg", w.deg), "visibility", visibility(w.cond),
                    "rain", w.cond / 100 == 5 ? obj("3h", mm) : null, "snow", w.cond / 100 == 6 ? obj("3h", mm) : null,
                    "sys", obj("pod", w.day ? "d" : "n"), "dt_txt", DT_TXT.format(t.atOffset(ZoneOffset.UTC))));
        }
        long[] sun = sun(c, LocalDate.ofInstant(now, c.zone));
        return obj("cod", "200", "cnt", cnt, "list", list,
                "city", obj("id", c.id, "name", c.name, "coord", coord(c), "country", c.cc,
                        "timezone", c.zone.getRules().getOffset(now).getTotalSeconds(), "sunrise", sun[0], "sunset", sun[1]));
    }

    /** /find?type=like: cities whose name starts with the term. */
    Json find(String term, Instant now, boolean metric) {
        if (term.isBlank()) {
            throw new HttpError(400, obj("cod", "400", "message", "Nothing to geocode"));
        }
        List<Json> list = new ArrayList<>();
        for (City c : match(term, true)) {
            Wx w = weatherAt(c, now);
            list.add(obj("id", c.id, "name", c.name, "coord", coord(c),
                    "main", mainJson(w, 1, metric), "dt", now.getEpochSecond(), "wind", obj("speed", speed(w.windMs, metric), "deg", w.deg),
                    "sys", obj("country", c.cc), "clouds", obj("all", clouds(w.cond)),
                    "weather", List.of(conditionJson(w.cond, w.day))));
        }
        return obj("message", "like", "cod", "200", "count", list.size(), "list", list);
    }

    // ---- WorldWeatherOnline ----

    static int wwoCode(int id) {
        int g = id / 100;
        return WWO_CODES.getOrDefault(id, g == 2 ? 389 : g == 3 ? 266 : g == 5 ? 308 : g == 6 ? 332 : g == 7 ? 143 : 122);
    }

    static String wwoText(int code, boolean day) {
        return code == 113 && !day ? "Clear" : WWO_TEXTS.getOrDefault(code, "Overcast");
    }

    static Json wwoError(String msg) {
        return obj("data", obj("error", List.of(obj("msg", msg))));
    }

    /** Whole number as a string. */
    static String n(double v) {
        return Long.toString(round(v));
    }

    static String f(String pattern, double v) {
        return String.format(Locale.ROOT, pattern, v);
    }

    /** The fields WWO gives in both current_condition ("temp_C") and hourly entries ("tempC"). */
    static List<Object> wwoFields(Wx w, double precipMm, String tempKey) {
        int code = wwoCode(w.cond);
        return List.of(tempKey + "C", n(w.tempC), tempKey + "F", n(temp(w.tempC, false)), "weatherCode", "" + code,
                "weatherDesc", List.of(obj("value", wwoText(code, w.day))), "precipMM", f("%.1f", precipMm),
                "humidity", "" + w.humidity, "pressure", "" + w.pressure, "cloudcover", "" + clouds(w.cond),
                "visibility", "" + visibility(w.cond) / 1000, "windspeedKmph", n(w.windMs * 3.6),
                "windspeedMiles", n(w.windMs * 2.237), "winddirDegree", "" + w.deg,
                "winddir16Point", POINTS[(int) round(w.deg / 22.5) % 16],
                "FeelsLikeC", n(feelsLike(w)), "FeelsLikeF", n(temp(feelsLike(w), false)));
    }

    private Json wwo(String path, Map<String, String> q) {
        // Any non-blank key passes here, while WorldWeatherOnline rejects keys it does not
        // recognise.
        if (q.getOrDefault("key", "").isBlank()) {
            throw new HttpError(403, wwoError("API key is missing or invalid."));
        }
        String term = q.getOrDefault("q", "");
        Matcher m = LAT_LON.matcher(term);
        City c;
        String type, label;
        // Only a "lat,lon" pair or a city name is understood here; other query forms the real
        // service accepts, such as a postcode or an IP address, fall through to the city-name
        // branch and match no city.
        if (m.matches()) {
            double lat = Double.parseDouble(m.group(1)), lon = Double.parseDouble(m.group(2));
            c = nearest(lat, lon);
            type = "LatLon";
            label = "Lat " + f("%.2f", lat) + " and Lon " + f("%.2f", lon);
        } else {
            c = term.isBlank() ? null : match(term, false).stream().findFirst().orElse(null);
            type = "City";
            label = c == null ? term : c.name + ", " + c.country;
        }
        if (c == null) {
            return wwoError("Unable to find any matching weather location to the query submitted!");
        }
        Instant now = Instant.now();
        int days = count(q.get("num_of_days"), 5, 14);
        int tp = switch (q.getOrDefault("tp", "3")) {
            case "1", "6", "12", "24" -> Integer.parseInt(q.get("tp"));
            default -> 3;
        };
        Wx w = weatherAt(c, now);
        List<Object> cur = new ArrayList<>(List.of("observation_time", CLOCK.format(now.atZone(c.zone))));
        cur.addAll(wwoFields(w, precipPerDay(w.cond, w.dayIndex) / 24, "temp_"));

        List<Json> weather = new ArrayList<>();
        LocalDate today = LocalDate.now(c.zone);
        for (int i = 0; i < days; i++) {
            LocalDate date = today.plusDays(i);
            long[] sun = sun(c, date);
            double base = c.temp + dayShift(i);
            List<Json> hourly = new ArrayList<>();
            for (int h = 0; h < 24; h += tp) {
                Wx hw = weatherAt(c, date.atTime(h, 0).atZone(c.zone).toInstant());
                List<Object> kv = new ArrayList<>(List.of("time", "" + h * 100));
                kv.addAll(wwoFields(hw, precipPerDay(hw.cond, hw.dayIndex) * tp / 24, "temp"));
                hourly.add(obj(kv.toArray()));
            }
            weather.add(obj("date", date.toString(),
                    "astronomy", List.of(obj("sunrise", CLOCK.format(Instant.ofEpochSecond(sun[0]).atZone(c.zone)),
                            "sunset", CLOCK.format(Instant.ofEpochSecond(sun[1]).atZone(c.zone)))),
                    "maxtempC", n(base + 4), "maxtempF", n(temp(base + 4, false)),
                    "mintempC", n(base - 4), "mintempF", n(temp(base - 4, false)), "hourly", hourly));
        }
        Json area = obj("areaName", List.of(obj("value", c.name)), "country", List.of(obj("value", c.country)),
                "region", List.of(obj("value", c.country)), "latitude", f("%.3f", c.lat), "longitude", f("%.3f", c.lon));
        // The answer is always JSON and the format parameter is not read, while WorldWeatherOnline
        // answers XML unless format=json is asked for.
        return obj("data", obj("request", List.of(obj("type", type, "query", label)),
                "nearest_area", "yes".equalsIgnoreCase(q.get("includelocation")) ? List.of(area) : null,
                "current_condition", List.of(obj(cur.toArray())), "weather", weather));
    }

    // ---- JSON ----

    /** An object from alternating keys and values; null values are left out. */
    static Json obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                sb.append(sb.length() > 1 ? "," : "").append(quote(kv[i].toString())).append(':').append(value(kv[i + 1]));
            }
        }
        return new Json(sb.append('}').toString());
    }

    static String value(Object v) {
        if (v instanceof Json j) {
            return j.text;
        } else if (v instanceof Double d) {
            return BigDecimal.valueOf(round(d * 100) / 100.0).stripTrailingZeros().toPlainString();
        } else if (v instanceof Number) {
            return v.toString();
        } else if (v instanceof List<?> list) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : list) {
                sb.append(sb.length() > 1 ? "," : "").append(value(item));
            }
            return sb.append(']').toString();
        }
        return quote(String.valueOf(v));
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            sb.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
        }
        return sb.append('"').toString();
    }
}
