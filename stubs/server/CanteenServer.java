/*
 * Stand-in for the canteen's server, which can't be had here: a small working replacement that
 * serves the app's sync over HTTPS on this machine, from the seed file beside it. JDK only.
 *
 *   java stubs/server/CanteenServer.java PORT KEYSTORE.p12 SEED.txt
 *
 * It answers GET /cities, /schools, /week, /order and /stats with plain "key=value" lines (a key
 * may repeat). Orders are kept in memory per account, date and meal, beside the seed's past orders
 * and the days that were rated. A line "pay LOGIN" on its standard input marks that account paid
 * up from today; nothing else does.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CanteenServer {
    static final String[] DAY_NAMES = {"Pondelok", "Utorok", "Streda", "Štvrtok", "Piatok", "Sobota", "Nedeľa"};
    static final DateTimeFormatter DOTTED = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    static final LocalDate NO_PAY_CHECK = LocalDate.of(2012, 1, 1);

    static final Map<String, String> settings = new HashMap<>();
    static final List<String> cities = new ArrayList<>();
    static final Map<String, String[]> schools = new LinkedHashMap<>();
    static final Map<String, String[]> meals = new HashMap<>();
    // school|meal|weekday -> dishes
    static final Map<String, String> dishes = new HashMap<>();
    static final Map<String, String[]> accounts = new LinkedHashMap<>();
    // login|yyyy-MM-dd|meal
    static final Set<String> orders = ConcurrentHashMap.newKeySet();
    // login|yyyy-MM-dd|meal of the rated days
    static final Set<String> ratings = new HashSet<>();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Paths.get(args[2]), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "city": cities.add(f[1]); break;
                case "school": schools.put(f[1], f); break;
                case "meals": meals.put(f[1], f); break;
                case "dish": dishes.put(f[1] + "|" + f[2] + "|" + f[3], f[4]); break;
                case "account": accounts.put(f[1], f); break;
                case "order": orders.add(f[1] + "|" + monday(null).plusDays(Integer.parseInt(f[2])) + "|" + f[3]); break;
                case "rating": ratings.add(f[1] + "|" + monday(null).plusDays(Integer.parseInt(f[2])) + "|" + f[3]); break;
                default: settings.put(f[0], f[1]);
            }
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", CanteenServer::handle);
        server.start();
        System.out.println("ready");

        BufferedReader commands = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = commands.readLine()) != null; ) {
            String[] f = line.trim().split(" ");
            if (f.length == 2 && f[0].equals("pay") && accounts.containsKey(f[1])) {
                accounts.get(f[1])[11] = LocalDate.now().toString();
                System.out.println("paid " + f[1]);
            }
        }
    }

    static void handle(HttpExchange exchange) {
        try {
            Map<String, String> q = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            StringBuilder out = new StringBuilder();
            int status = answer(exchange.getRequestURI().getPath(), q, out);
            byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    static void put(StringBuilder out, String key, Object value) {
        out.append(key).append('=').append(value).append('\n');
    }

    /** The account when login and password match one of the school's, else null. */
    static String[] login(Map<String, String> q) {
        String[] account = accounts.get(q.get("login"));
        boolean ok = account != null && account[2].equals(q.get("password")) && account[3].equals(q.get("school"));
        return ok ? account : null;
    }

    /** Paid up while today is at most one year after the paid-up date; 2012-01-01 skips the check. */
    static boolean paidUp(String[] account, LocalDate today) {
        LocalDate paid = LocalDate.parse(account[11]);
        return paid.equals(NO_PAY_CHECK) || !today.isAfter(paid.plusYears(1));
    }

    static LocalDate monday(String from) {
        LocalDate day = from == null || from.isEmpty() ? LocalDate.now() : LocalDate.parse(from);
        return day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    }

    static int answer(String path, Map<String, String> q, StringBuilder out) {
        switch (path) {
            case "/cities":
                for (String city : cities) put(out, "city", city);
                return 200;
            case "/schools":
                for (String[] s : schools.values()) {
                    if (s[2].equals(q.get("city"))) put(out, "school", s[1] + "\t" + s[3] + "\t" + s[4]);
                }
                return 200;
            case "/week":
                return week(q, out);
            case "/order":
                return order(q, out);
            case "/stats":
                return stats(q, out);
            default:
                return 404;
        }
    }

    static int week(Map<String, String> q, StringBuilder out) {
        String[] school = schools.get(q.get("school"));
        if (school == null) return 404;
        String[] names = meals.get(school[1]);
        LocalDate monday = monday(q.get("from"));
        put(out, "from", monday);
        put(out, "to", monday.plusDays(6));
        for (int meal = 0; meal < 9; meal++) put(out, "meal", names[meal + 2]);
        String[] account = login(q);
        for (int day = 0; day < 7; day++) {
            LocalDate date = monday.plusDays(day);
            put(out, "day", DAY_NAMES[day]);
            put(out, "date", date.format(DOTTED));
            for (int meal = 0; meal < 9; meal++) {
                String dish = dishes.get(school[1] + "|" + meal + "|" + (day + 1));
                if (dish != null) put(out, "menu", meal + "\t" + day + "\t" + dish.replace(';', '|'));
                if (account != null && orders.contains(account[1] + "|" + date + "|" + meal)) put(out, "ordered", meal + "\t" + day);
            }
        }
        if (account != null) ratings(account, monday, out);
        put(out, "loginOK", account != null ? 1 : 0);
        put(out, "name", account != null ? account[4] : "");
        put(out, "surname", account != null ? account[5] : "");
        put(out, "access", account != null ? account[6] : 0);
        put(out, "userMeals", account != null ? account[7] : 0);
        put(out, "daysOfWeek", account != null ? account[8] : 0);
        put(out, "userEnabled", account != null ? account[9] : 0);
        put(out, "demo", account != null ? account[10] : 0);
        put(out, "userPay", account != null ? account[11] : "2000-01-01");
        put(out, "osEnabled", school[8]);
        put(out, "cancelDays", school[5]);
        put(out, "deadline", school[6]);
        put(out, "ignoreWeekend", school[7]);
        // orders are confirmed as they are stored, so no month waits for confirmation
        put(out, "xrefresh", 0);
        put(out, "alerts", settings.get("notice"));
        put(out, "newVersion", settings.get("version"));
        put(out, "now", System.currentTimeMillis());
        return 200;
    }

    /** For each month that the week's days fall in and each meal, the bits of the days that the account rated. */
    static void ratings(String[] account, LocalDate monday, StringBuilder out) {
        List<YearMonth> months = List.of(YearMonth.from(monday), YearMonth.from(monday.plusDays(6)));
        Map<String, Integer> masks = new TreeMap<>();
        for (String rating : ratings) {
            String[] f = rating.split("\\|");
            LocalDate date = LocalDate.parse(f[1]);
            if (f[0].equals(account[1]) && months.contains(YearMonth.from(date))) {
                masks.merge(date.getMonthValue() + "\t" + f[2], 1 << (date.getDayOfMonth() - 1), (a, b) -> a | b);
            }
        }
        masks.forEach((monthAndMeal, mask) -> put(out, "rating", monthAndMeal + "\t" + mask));
    }

    /** Stores the week's 9 x 7 order bits of a paid-up account. */
    static int order(Map<String, String> q, StringBuilder out) {
        String[] account = login(q);
        String bits = q.get("bits");
        if (account == null || bits == null || bits.length() != 63) return 403;
        if (!paidUp(account, LocalDate.now())) {
            put(out, "error", "not paid up");
            return 403;
        }
        LocalDate monday = monday(q.get("from"));
        for (int meal = 0; meal < 9; meal++) {
            for (int day = 0; day < 7; day++) {
                String key = account[1] + "|" + monday.plusDays(day) + "|" + meal;
                if (bits.charAt(meal * 7 + day) == '1') orders.add(key);
                else orders.remove(key);
            }
        }
        put(out, "xrefresh", 0);
        return 200;
    }

    /** Ordered meals of the month and what they cost. */
    static int stats(Map<String, String> q, StringBuilder out) {
        String[] account = login(q);
        if (account == null) return 403;
        int month = Integer.parseInt(q.get("month"));
        int year = Integer.parseInt(q.get("year"));
        int[] counts = new int[9];
        for (String order : orders) {
            String[] f = order.split("\\|");
            LocalDate date = LocalDate.parse(f[1]);
            if (f[0].equals(account[1]) && date.getMonthValue() == month && date.getYear() == year) counts[Integer.parseInt(f[2])]++;
        }
        int total = 0;
        for (int meal = 0; meal < 9; meal++) {
            put(out, "count", counts[meal]);
            total += counts[meal];
        }
        double price = Double.parseDouble(settings.get("price"));
        String[] summary = {
            String.valueOf(total),
            String.format(java.util.Locale.ROOT, "%.2f €", price),
            String.format(java.util.Locale.ROOT, "%.2f €", total * price),
            month + "/" + year,
            LocalDate.parse(account[11]).format(DOTTED),
            account[4] + " " + account[5],
            schools.get(account[3])[3],
            account[1],
            account[12],
            settings.get("iban"),
        };
        put(out, "summary", String.join("~", summary));
        return 200;
    }
}
