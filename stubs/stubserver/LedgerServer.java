// Stands in for the app's own server: see the class comment below.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's own server (the host behind {@code newUrl} in api/YDApiConstants.kt, which the app
 * replaces with the system property {@code cloudhigh.api.url}). It answers the endpoints under
 * {@code /ntyyap/agmbrv/} that the app calls, always with HTTP 200 and a {@code {code,message,data}} body, and keeps
 * every user, token, book, bill and setting in memory only.
 * <p>
 * There is no SMS gateway: each code (and each reset privacy password) is printed to System.out, e.g.
 * {@code SMS code for 13800000000: 1234}; {@link #lastSmsCode(String)} returns the last code sent to a phone.
 * The update check (configInfo/list.json) reads the JSON file named by the system property
 * {@code stubserver.config}: an object keyed by configKey, e.g.
 * {@code {"version_message_info":{"status":1,"configValue":{"versionId":"1.0.1","downloadUrl":"…",
 * "versionBody":"…","mustUpdate":"0"}}}} (configValue may also be given as the JSON text itself).
 * Without that file or key the answer is {@code data:null}.
 * <p>
 * Run: {@code java -cp <classes>:gson.jar stubserver.LedgerServer [port]} (default 8080), then start the app with
 * {@code -Dcloudhigh.api.url=http://127.0.0.1:PORT/}.
 */
public final class LedgerServer {
    private static final String PREFIX = "/ntyyap/agmbrv/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY_TITLE = DateTimeFormatter.ofPattern("MM月dd日");
    private static final DateTimeFormatter POINT = DateTimeFormatter.ofPattern("MM-dd");
    private static final long SMS_TTL_MS = 5 * 60 * 1000;
    private static final String NEED_LOGIN = "请先登录";
    private static final String USER_STRINGS = "WxUnionid addTime appSource channel cleanupTotal code earn earnBalance "
            + "headPicture idCardNumber inTime inviteCode mobileDevice myBonusTreeProgressPercent nickname outTime "
            + "phoneNumber realName shareQrCodeImage token updateTime uuid vipEndTime walletBalance withdrawalTotal "
            + "wxNumber wxOpenid wxOpenid2 wxUnionid2 zfbAccount";
    private static final String USER_INTS = "activeDayCnt cash coin deleted earnPhase fantasyValue finishedAppFuncCnt id "
            + "isNewbieGuide isPlatform isVip loginStatus luckyDrawNumber luckyTurntablePlayNumber newMessage "
            + "plantTreeNumber playNumber playTotalNumber realNameStatus remindState shareNumber todayCoin useDays "
            + "waterValue yesterdayCoin vipSurplusDays";

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<Long, Bill> bills = new LinkedHashMap<>();
    private final Map<String, Day> days = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();

    private static final class User {
        long id;
        String uuid, phone, nickname, headPicture = "", appSource, channel, device, addTime, updateTime;
        String privacyPassword = "", secureMobile = "";
        final List<Integer> books = new ArrayList<>(List.of(1));
    }

    private static final class Sms {
        final String code;
        final long expires;
        boolean used;

        Sms(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private static final class Bill {
        long id, userId, dayId;
        int booksType, billType;
        String billName, tagName, remarks, billDate, appSource, createTime, updateTime;
        BigDecimal billAmount;
    }

    /** A day group: the bills of one user, book and date. */
    private static final class Day {
        long id, userId;
        String appSource, createTime;
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private LedgerServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static LedgerServer start(int port) {
        try {
            return new LedgerServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app takes as {@code cloudhigh.api.url}, e.g. {@code http://127.0.0.1:8080/}. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this phone (also when already used or expired), or null. */
    public synchronized String lastSmsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    public static void main(String[] args) throws InterruptedException {
        LedgerServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Ledger server listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- transport

    /** One parsed request: method, route with a numeric path segment replaced by {n}, query, form, JSON body. */
    private static final class Req {
        final String method, body;
        final Headers headers;
        final Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        JsonObject json = new JsonObject();
        String route;
        long n;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            headers = ex.getRequestHeaders();
            body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            decode(ex.getRequestURI().getRawQuery(), query);
            String type = header("Content-Type");
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                decode(body, form);
            } else if (type.startsWith("multipart/form-data") && boundary.find()) {
                for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
                    int end = part.indexOf("\r\n\r\n");
                    Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
                    if (name.find()) {
                        String value = part.substring(end + 4);
                        form.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
                    }
                }
            } else if (!body.isBlank()) {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) json = e.getAsJsonObject();
            }
            String path = ex.getRequestURI().getPath();
            path = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
            Matcher id = Pattern.compile("/(\\d+)\\.json$").matcher(path);
            if (id.find()) {
                n = Long.parseLong(id.group(1));
                path = path.substring(0, id.start()) + "/{n}.json";
            }
            route = method + " " + path;
        }

        private static void decode(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                into.put(URLDecoder.decode(k, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }

        /** The first non-empty token of the headers, then of the query, then of the form; "" when none. */
        String token() {
            List<String> candidates = new ArrayList<>();
            if (headers.get("token") != null) candidates.addAll(headers.get("token"));
            candidates.add(query.get("token"));
            candidates.add(form.get("token"));
            return candidates.stream().filter(t -> t != null && !t.isEmpty()).findFirst().orElse("");
        }

        String header(String name) {
            return headers.getFirst(name) == null ? "" : headers.getFirst(name);
        }

        String q(String name) {
            String v = query.get(name);
            if (v == null || v.isEmpty()) throw new Fail(400, "缺少参数 " + name);
            return v;
        }

        int qInt(String name) {
            return Integer.parseInt(q(name));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject res = new JsonObject();
        Object data = null;
        int code = 200;
        String message = "成功";
        try {
            Req r = new Req(ex);
            synchronized (this) {
                data = dispatch(r);
            }
        } catch (Fail f) {
            code = f.code;
            message = f.getMessage();
        } catch (RuntimeException e) {
            code = 400;
            message = "请求参数错误：" + e.getMessage();
        } catch (Exception e) {
            code = 500;
            message = "服务器错误：" + e;
        }
        res.addProperty("code", code);
        res.addProperty("message", message);
        res.add("data", data == null ? JsonNull.INSTANCE
                : data instanceof JsonElement ? (JsonElement) data : new JsonPrimitive(data.toString()));
        byte[] out = GSON.toJson(res).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(Req r) throws IOException {
        JsonObject j = r.json;
        switch (r.route) {
            case "POST user/touristsRegisterOrGetInfo.json":
                if (r.token().isEmpty()) return newSession(newUser(r, ""), true);
                return userJson(user(r), r.token(), false);
            case "POST user/phoneLoginAccount.json":
                return phoneLogin(r, r.form.get("phoneNumber"), r.form.get("code"));
            case "POST userAuth/wxAuthBindMobile.json":
                return phoneLogin(r, str(j, "mobile"), str(j, "verifyCode"));
            case "POST user/sendAuthSms.json": {
                String phone = r.form.get("phoneNumber"), code = String.format("%04d", random.nextInt(10000));
                if (phone == null || !phone.matches("\\d{11}")) throw new Fail(400, "手机号格式不正确");
                sms.put(phone, new Sms(code, System.currentTimeMillis() + SMS_TTL_MS));
                System.out.println("SMS code for " + phone + ": " + code);
                return null;
            }
            case "POST user/outAccount.json":
                user(r);
                tokens.remove(r.token());
                return newSession(newUser(r, ""), true);
            case "POST user/writeOff.json": {
                User u = user(r);
                users.remove(u.id);
                tokens.values().removeIf(id -> id == u.id);
                bills.values().removeIf(b -> b.userId == u.id);
                days.values().removeIf(d -> d.userId == u.id);
                return null;
            }
            case "POST configInfo/list.json":
                return updateConfig(str(j, "configKey"));
            case "POST feedback/add.json": {
                JsonObject f = new JsonObject();
                long id = nextId++;
                f.addProperty("id", id);
                f.addProperty("userId", tokens.get(r.token()));
                f.addProperty("body", r.body);
                for (String h : List.of("reqAppSource", "channel", "appver", "brand")) f.addProperty(h, r.header(h));
                f.addProperty("createTime", now());
                feedback.add(f);
                return String.valueOf(id);
            }
            case "GET user/books/list.json": {
                JsonArray a = new JsonArray();
                for (int type : user(r).books) {
                    JsonObject o = new JsonObject();
                    o.addProperty("booksType", type);
                    o.addProperty("isshowDeleta", false);
                    a.add(o);
                }
                return a;
            }
            case "POST user/books/create.json": {
                User u = user(r);
                int type = bookType((int) num(j, "booksType"));
                if (u.books.contains(type)) throw new Fail(400, "该账本已存在");
                u.books.add(type);
                return null;
            }
            case "DELETE user/books/delUserBooks/{n}.json": {
                User u = user(r);
                u.books.remove(Integer.valueOf((int) r.n));
                bills.values().removeIf(b -> b.userId == u.id && b.booksType == r.n);
                return null;
            }
            case "POST user/accountBooks.json":
                store(user(r), parseBill(j, r), 0);
                return null;
            case "PUT user/accountBooks.json": {
                User u = user(r);
                Bill old = ownBill(u, num(j, "id"));
                Bill b = store(u, parseBill(j, r), old.id);
                b.createTime = old.createTime;
                return month(u, YearMonth.parse(b.billDate.substring(0, 7)), b.booksType);
            }
            case "DELETE user/accountBooks/{n}.json":
                bills.remove(ownBill(user(r), r.n).id);
                return null;
            case "DELETE user/accountBooks/delDailyBill/{n}.json": {
                User u = user(r);
                if (days.values().stream().noneMatch(d -> d.id == r.n && d.userId == u.id)) {
                    throw new Fail(400, "账单不存在");
                }
                bills.values().removeIf(b -> b.dayId == r.n);
                return null;
            }
            case "POST user/accountBooks/batchCreate.json": {
                User u = user(r);
                List<Bill> list = new ArrayList<>();
                JsonArray a = j.has("userAccountBooks") && j.get("userAccountBooks").isJsonArray()
                        ? j.getAsJsonArray("userAccountBooks") : new JsonArray();
                for (JsonElement e : a) list.add(parseBill(e.getAsJsonObject(), r));
                for (Bill b : list) store(u, b, 0);
                return null;
            }
            case "GET user/accountBooks/monthlyList.json":
                return month(user(r), YearMonth.parse(r.q("month").substring(0, 7)), r.qInt("booksType"));
            case "GET user/accountBooks/yearBillList/{n}.json":
                return year(user(r), (int) r.n, r.qInt("booksType"));
            case "GET user/accountBooks/statistics.json":
                return statistics(user(r), r);
            case "GET user/accountBooks/page.json": {
                User u = user(r);
                int type = r.qInt("billType"), pageNum = r.qInt("pageNum"), pageSize = r.qInt("pageSize");
                List<Bill> list = bills(u, range(r, b -> b.billType == type));
                if ("bill_amount".equals(r.query.get("sortField"))) {
                    list.sort(Comparator.comparing((Bill b) -> b.billAmount).reversed());
                }
                JsonArray a = new JsonArray();
                for (Bill b : list.stream().skip((long) (pageNum - 1) * pageSize).limit(pageSize).collect(Collectors.toList())) {
                    JsonObject o = row(b);
                    o.addProperty("billAmount", b.billAmount);
                    o.addProperty("chooseMonth", b.billDate.substring(0, 7));
                    a.add(o);
                }
                return a;
            }
            case "GET user/accountBooks/exportDataList.json": {
                User u = user(r);
                int books = r.qInt("booksType");
                JsonArray a = new JsonArray();
                for (Bill b : bills(u, range(r, b -> b.booksType == books))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("billAmount", b.billAmount);
                    o.addProperty("billDate", b.billDate);
                    o.addProperty("billName", b.billName);
                    o.addProperty("billType", b.billType);
                    o.addProperty("billTypeName", typeName(b.billType));
                    o.addProperty("remarks", b.remarks);
                    a.add(o);
                }
                return a;
            }
            case "GET user/secureSetting/queryUserSecureSetting.json": {
                User u = user(r);
                JsonObject o = new JsonObject();
                o.addProperty("appSource", u.appSource);
                o.addProperty("createTime", u.addTime);
                o.addProperty("deleted", false);
                o.addProperty("id", u.id);
                o.addProperty("privacyPassword", u.privacyPassword);
                o.addProperty("secureMobile", u.secureMobile);
                o.addProperty("updateTime", u.updateTime);
                o.addProperty("userId", u.id);
                return o;
            }
            case "POST user/secureSetting/settingPrivacyPassword.json": {
                User u = user(r);
                String password = str(j, "privacyPassword");
                if (!password.matches("\\d{4}")) throw new Fail(400, "请输入4位数字密码");
                if (!password.equals(str(j, "confirmPrivacyPassword"))) throw new Fail(400, "两次输入的密码不一致");
                if (u.secureMobile.isEmpty()) throw new Fail(400, "请先设置安全手机");
                u.privacyPassword = password;
                u.updateTime = now();
                return null;
            }
            case "PUT user/secureSetting/resetPrivacyPassword.json": {
                User u = user(r);
                if (u.secureMobile.isEmpty()) throw new Fail(400, "请先设置安全手机");
                u.privacyPassword = String.format("%04d", random.nextInt(10000));
                u.updateTime = now();
                System.out.println("SMS to " + u.secureMobile + ": privacy password reset to " + u.privacyPassword);
                return null;
            }
            case "PUT user/secureSetting/cancelPrivacyPassword.json": {
                User u = user(r);
                if (u.privacyPassword.isEmpty() || !u.privacyPassword.equals(str(j, "privacyPassword"))) {
                    throw new Fail(400, "密码错误");
                }
                u.privacyPassword = "";
                u.updateTime = now();
                return null;
            }
            case "POST user/secureSetting/settingSecureMobile.json": {
                User u = user(r);
                useCode(str(j, "mobile"), str(j, "verifyCode"));
                u.secureMobile = str(j, "mobile");
                u.updateTime = now();
                return null;
            }
            default:
                throw new Fail(404, "接口不存在：" + r.route);
        }
    }

    // ---- users, tokens, SMS

    private User user(Req r) {
        Long id = tokens.get(r.token());
        User u = id == null ? null : users.get(id);
        if (u == null) throw new Fail(501, NEED_LOGIN);
        return u;
    }

    private User newUser(Req r, String phone) {
        User u = new User();
        u.id = nextId++;
        u.uuid = UUID.randomUUID().toString();
        u.phone = phone;
        u.appSource = r.header("reqAppSource");
        u.channel = r.header("channel");
        u.device = r.header("brand");
        u.addTime = u.updateTime = now();
        users.put(u.id, u);
        return u;
    }

    private JsonObject newSession(User u, boolean registered) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return userJson(u, token, registered);
    }

    private JsonObject phoneLogin(Req r, String phone, String code) {
        useCode(phone, code);
        User u = users.values().stream().filter(x -> x.phone.equals(phone)).findFirst().orElse(null);
        return u == null ? newSession(newUser(r, phone), true) : newSession(u, false);
    }

    /** Checks and consumes the code last sent to the phone. */
    private void useCode(String phone, String code) {
        Sms s = phone == null ? null : sms.get(phone);
        if (s == null || s.used) throw new Fail(400, "请先获取验证码");
        if (System.currentTimeMillis() > s.expires) throw new Fail(400, "验证码已过期");
        if (!s.code.equals(code)) throw new Fail(400, "验证码错误");
        s.used = true;
    }

    private JsonObject userJson(User u, String token, boolean registered) {
        JsonObject o = new JsonObject();
        for (String k : USER_STRINGS.split(" ")) o.addProperty(k, "");
        for (String k : USER_INTS.split(" ")) o.addProperty(k, 0);
        o.addProperty("newRegisterUser", registered);
        o.addProperty("showSignBtn", false);
        o.addProperty("id", u.id);
        o.addProperty("uuid", u.uuid);
        o.addProperty("phoneNumber", u.phone);
        o.addProperty("nickname", u.nickname);
        o.addProperty("headPicture", u.headPicture);
        o.addProperty("appSource", u.appSource);
        o.addProperty("channel", u.channel);
        o.addProperty("mobileDevice", u.device);
        o.addProperty("addTime", u.addTime);
        o.addProperty("updateTime", u.updateTime);
        o.addProperty("token", token);
        o.addProperty("activeDayCnt", bills.values().stream().filter(b -> b.userId == u.id).map(b -> b.billDate).distinct().count());
        return o;
    }

    private Object updateConfig(String key) throws IOException {
        String file = System.getProperty("stubserver.config");
        if (file == null || file.isEmpty()) return null;
        JsonElement entry = JsonParser.parseString(Files.readString(Path.of(file))).getAsJsonObject().get(key);
        if (entry == null || !entry.isJsonObject()) return null;
        JsonElement value = entry.getAsJsonObject().get("configValue");
        JsonObject o = new JsonObject();
        o.addProperty("configValue", value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString());
        o.addProperty("status", entry.getAsJsonObject().has("status") ? entry.getAsJsonObject().get("status").getAsInt() : 0);
        return o;
    }

    // ---- bills

    private static int bookType(int type) {
        if (type < 1 || type > 6) throw new Fail(400, "账本类型不存在");
        return type;
    }

    private Bill parseBill(JsonObject o, Req r) {
        Bill b = new Bill();
        b.booksType = bookType(o.has("booksType") ? (int) num(o, "booksType") : 1);
        b.billType = (int) num(o, "billType");
        if (b.billType != 1 && b.billType != 2) throw new Fail(400, "账单类型错误");
        JsonElement amount = o.get("billAmount");
        b.billAmount = amount == null || amount.isJsonNull() ? BigDecimal.ZERO : amount.getAsBigDecimal();
        if (b.billAmount.signum() <= 0) throw new Fail(400, "金额必须大于0");
        String date = str(o, "billDate");
        b.billDate = LocalDate.parse(date.substring(0, Math.min(10, date.length()))).toString();
        b.billName = str(o, "billName");
        b.tagName = str(o, "tagName");
        b.remarks = str(o, "remarks");
        b.appSource = r.header("reqAppSource");
        b.createTime = b.updateTime = now();
        return b;
    }

    /** Stores a new bill (id 0) or replaces the bill with that id, in its day group; the book is added if missing. */
    private Bill store(User u, Bill b, long id) {
        b.id = id == 0 ? nextId++ : id;
        b.userId = u.id;
        if (!u.books.contains(b.booksType)) u.books.add(b.booksType);
        Day d = days.computeIfAbsent(u.id + "|" + b.booksType + "|" + b.billDate, k -> {
            Day n = new Day();
            n.id = nextId++;
            n.userId = u.id;
            n.appSource = b.appSource;
            n.createTime = now();
            return n;
        });
        b.dayId = d.id;
        bills.put(b.id, b);
        return b;
    }

    private Bill ownBill(User u, long id) {
        Bill b = bills.get(id);
        if (b == null || b.userId != u.id) throw new Fail(400, "账单不存在");
        return b;
    }

    /** The user's bills that pass the filter, by date, then id. */
    private List<Bill> bills(User u, Predicate<Bill> filter) {
        return bills.values().stream().filter(b -> b.userId == u.id && filter.test(b))
                .sorted(Comparator.comparing((Bill b) -> b.billDate).thenComparingLong(b -> b.id))
                .collect(Collectors.toList());
    }

    /** The filter plus startDate ≤ billDate ≤ endDate from the query. */
    private static Predicate<Bill> range(Req r, Predicate<Bill> filter) {
        String start = date(r.q("startDate")).toString(), end = date(r.q("endDate")).toString();
        return b -> filter.test(b) && b.billDate.compareTo(start) >= 0 && b.billDate.compareTo(end) <= 0;
    }

    private static LocalDate date(String s) {
        return LocalDate.parse(s.substring(0, Math.min(10, s.length())));
    }

    private static BigDecimal sum(List<Bill> list, int type) {
        return list.stream().filter(b -> b.billType == type).map(b -> b.billAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String typeName(int type) {
        return type == 1 ? "收入" : "支出";
    }

    private JsonObject row(Bill b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("userId", b.userId);
        o.addProperty("appSource", b.appSource);
        o.addProperty("createTime", b.createTime);
        o.addProperty("updateTime", b.updateTime);
        o.addProperty("dailyBillId", b.dayId);
        o.addProperty("billDate", b.billDate);
        o.addProperty("billName", b.billName);
        o.addProperty("billTypeName", typeName(b.billType));
        o.addProperty("billAmount", money(b.billAmount));
        o.addProperty("billType", b.billType);
        o.addProperty("remarks", b.remarks);
        o.addProperty("tagName", b.tagName);
        o.addProperty("booksType", b.booksType);
        return o;
    }

    private JsonObject month(User u, YearMonth month, int booksType) {
        List<Bill> list = bills(u, b -> b.booksType == booksType && b.billDate.startsWith(month.toString()));
        JsonObject o = new JsonObject();
        o.addProperty("totalExpenditureAmount", money(sum(list, 2)));
        o.addProperty("totalIncomeAmount", money(sum(list, 1)));
        o.addProperty("lastMonth", month.minusMonths(1).toString());
        o.addProperty("nextMonth", month.plusMonths(1).toString());
        Map<String, List<Bill>> byDate = new TreeMap<>(Comparator.reverseOrder());
        for (Bill b : list) byDate.computeIfAbsent(b.billDate, k -> new ArrayList<>()).add(b);
        JsonArray dayList = new JsonArray();
        byDate.forEach((date, dayBills) -> {
            Day d = days.get(u.id + "|" + booksType + "|" + date);
            LocalDate day = LocalDate.parse(date);
            JsonObject g = new JsonObject();
            g.addProperty("id", d.id);
            g.addProperty("userId", u.id);
            g.addProperty("appSource", d.appSource);
            g.addProperty("createTime", d.createTime);
            g.addProperty("updateTime", dayBills.stream().map(b -> b.updateTime).max(String::compareTo).orElse(d.createTime));
            g.addProperty("expenditureAmount", money(sum(dayBills, 2)));
            g.addProperty("incomeAmount", money(sum(dayBills, 1)));
            g.addProperty("billDate", day.format(DAY_TITLE));
            g.addProperty("weekFlag", "星期" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1));
            JsonArray rows = new JsonArray();
            dayBills.forEach(b -> rows.add(row(b)));
            g.add("userAccountBooks", rows);
            dayList.add(g);
        });
        o.add("dailyBillDetailList", dayList);
        return o;
    }

    private JsonObject year(User u, int year, int booksType) {
        List<Bill> list = bills(u, b -> b.booksType == booksType && b.billDate.startsWith(year + "-"));
        JsonArray months = new JsonArray();
        for (int m = 12; m >= 1; m--) {
            String ym = YearMonth.of(year, m).toString();
            List<Bill> inMonth = bills(u, b -> b.booksType == booksType && b.billDate.startsWith(ym));
            if (inMonth.isEmpty()) continue;
            String last = YearMonth.of(year, m).minusMonths(1).toString();
            List<Bill> lastMonth = bills(u, b -> b.booksType == booksType && b.billDate.startsWith(last));
            JsonObject o = new JsonObject();
            o.addProperty("month", m + "月");
            o.addProperty("incomeAmount", money(sum(inMonth, 1)));
            o.addProperty("expenditureAmount", money(sum(inMonth, 2)));
            o.addProperty("balance", money(sum(inMonth, 1).subtract(sum(inMonth, 2))));
            o.addProperty("lastMonthBalance", money(sum(lastMonth, 1).subtract(sum(lastMonth, 2))));
            months.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("yearBillList", months);
        o.addProperty("totalIncomeAmount", money(sum(list, 1)));
        o.addProperty("totalExpenditureAmount", money(sum(list, 2)));
        o.addProperty("totalBalance", money(sum(list, 1).subtract(sum(list, 2))));
        return o;
    }

    /** Mode 2: the month, 3: the year, 0: startDate..endDate; one point per day, or per month in mode 3. */
    private JsonObject statistics(User u, Req r) {
        int mode = r.qInt("statisticsMode"), type = r.qInt("billType");
        LocalDate start, end;
        if (mode == 2) {
            YearMonth ym = YearMonth.of(r.qInt("year"), r.qInt("monthly"));
            start = ym.atDay(1);
            end = ym.atEndOfMonth();
        } else if (mode == 3) {
            start = LocalDate.of(r.qInt("year"), 1, 1);
            end = start.withDayOfYear(start.lengthOfYear());
        } else if (mode == 0) {
            start = date(r.q("startDate"));
            end = date(r.q("endDate"));
            if (end.isBefore(start)) throw new Fail(400, "结束日期不能早于开始日期");
        } else {
            throw new Fail(400, "统计方式错误");
        }
        String from = start.toString(), to = end.toString();
        List<Bill> list = bills(u, b -> b.billType == type && b.billDate.compareTo(from) >= 0 && b.billDate.compareTo(to) <= 0);
        BigDecimal total = sum(list, type);
        JsonObject o = new JsonObject();
        o.addProperty("totalAmount", money(total));
        o.addProperty("averageAmount", money(total.divide(BigDecimal.valueOf(ChronoUnit.DAYS.between(start, end) + 1), 2, RoundingMode.HALF_UP)));
        o.addProperty("billType", type);
        o.addProperty("startDate", from);
        o.addProperty("endDate", to);
        o.add("typeStatisticsList", shares(list, b -> b.billName, "billName", total));
        o.add("tagStatisticsList", shares(list.stream().filter(b -> !b.tagName.isEmpty()).collect(Collectors.toList()), b -> b.tagName, "tagName", total));
        JsonArray points = new JsonArray();
        for (LocalDate p = start; !p.isAfter(end); p = mode == 3 ? p.plusMonths(1) : p.plusDays(1)) {
            LocalDate pEnd = mode == 3 ? p.withDayOfMonth(p.lengthOfMonth()) : p;
            String a = p.toString(), z = pEnd.toString();
            JsonObject point = new JsonObject();
            point.addProperty("index", mode == 3 ? p.getMonthValue() + "月" : p.format(POINT));
            point.addProperty("indexStartDate", a);
            point.addProperty("indexEndDate", z);
            point.addProperty("statisticsAmount", money(sum(list.stream()
                    .filter(b -> b.billDate.compareTo(a) >= 0 && b.billDate.compareTo(z) <= 0).collect(Collectors.toList()), type)));
            points.add(point);
        }
        o.add("statisticsDataList", points);
        return o;
    }

    /** Sums per key, largest first, with ratio = part / total and percentage "12.34%". */
    private static JsonArray shares(List<Bill> list, Function<Bill, String> key, String keyName, BigDecimal total) {
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        for (Bill b : list) sums.merge(key.apply(b), b.billAmount, BigDecimal::add);
        JsonArray a = new JsonArray();
        sums.entrySet().stream().sorted(Map.Entry.<String, BigDecimal>comparingByValue().reversed()).forEach(e -> {
            JsonObject o = new JsonObject();
            o.addProperty(keyName, e.getKey());
            o.addProperty("totalAmount", money(e.getValue()));
            o.addProperty("ratio", e.getValue().divide(total, 4, RoundingMode.HALF_UP).doubleValue());
            o.addProperty("percentage", e.getValue().multiply(BigDecimal.valueOf(100)).divide(total, 2, RoundingMode.HALF_UP).toPlainString() + "%");
            a.add(o);
        });
        return a;
    }

    // ---- helpers

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) throw new Fail(400, "缺少参数 " + k);
        return e.getAsLong();
    }
}
