// Replacement for the app's backend server, which cannot be had: HTTP, state and seed data (endpoints in Api).
package cn.britenor.wbw.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    public static class Named { public int id; public String name = ""; }

    public static class User {
        public int uid, sex = 1, idCardState = 3, mobileAuth, activeVal, attenActivityPush = 1, attenShopPush = 1, attenUserPush = 1;
        public String mobile = "", password = "", wxid = "", nickname = "", headUrl = "/img/head.png", birthday = "", city = "",
                school = "", studyYear = "", realname = "", cardNo = "", cardFrontUrl = "", cardBackUrl = "";
        public List<Integer> hobbies = new ArrayList<>();
        public Set<Integer> activityCollects = new LinkedHashSet<>(), userCollects = new LinkedHashSet<>(), shopCollects = new LinkedHashSet<>();
    }

    public static class Activity {
        public int activityId, typeId, publisherType = 1, publisherUid, shopId, created;
        public String title = "", picUrl = "", city = "", address = "", description = "";
        public double lat, lng, score;
        public boolean hot;
        public int[] days = {};
        public List<Meal> meals = new ArrayList<>();
    }

    public static class Meal {
        public int mealId, activityId;
        public String mealName = "", time = "";
        public double price;
        public transient LocalDate date;
    }

    public static class Shop {
        public int shopId, categoryId;
        public String name = "", logoUrl = "", descriptions = "", address = "", phone = "", city = "";
        public double lat, lng;
        public List<String> picList = new ArrayList<>();
    }

    public static class Product {
        public int productId, shopId, saleCount;
        public String productName = "", picUrl = "", recommend = "", description = "";
        public double price, oldPrice;
    }

    public static class Ad {
        public String kind = "", title = "", subtitle = "", picUrl = "", linkUrl = "";
        public int activityId, shopId, typeid;
    }

    public static class Order {
        public String orderid, linkname, mobile, remark, sncode, createTime, activityDate = "", expiryDate = "";
        public int uid, type, activityId, mealId, productId, amount = 1, state;
        public Integer payType;
        public double price, payableFee;
    }

    public static class Comment {
        public int comId, uid, type, paramId, score;
        public String orderid, contents, createTime;
        public List<String> pics = new ArrayList<>();
        public Set<Integer> praises = new LinkedHashSet<>();
    }

    public static class Coupon {
        public String sncode, startDate, expireDate;
        public int uid;
        public double money;
        public boolean used;
    }

    static class Seed {
        List<Named> types, categories;
        List<User> users;
        List<Shop> shops;
        List<Product> products;
        List<Ad> ads;
        List<Activity> activities;
        List<double[]> couponGifts;
        String agreement, pushNote;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    public final List<Named> types, categories;
    public final Map<Integer, Activity> activities = new LinkedHashMap<>();
    public final Map<Integer, Meal> meals = new LinkedHashMap<>();
    public final Map<Integer, Shop> shops = new LinkedHashMap<>();
    public final Map<Integer, Product> products = new LinkedHashMap<>();
    public final List<Ad> ads;
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    public final List<Coupon> coupons = new ArrayList<>();
    /** uid, contents, link */
    public final List<String[]> feedback = new ArrayList<>();
    final Map<String, Object[]> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final LocalDate today = LocalDate.now();
    final String agreement, pushNote;
    private final List<double[]> gifts;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Api api = new Api(this);
    private final HttpServer http;
    private int seq = 1000;

    private StubServer(int port) throws IOException {
        Seed d = gson.fromJson(new String(Files.readAllBytes(Paths.get(System.getProperty("wbw.seed", "stubs/server/seed.json"))), UTF_8), Seed.class);
        types = d.types;
        categories = d.categories;
        ads = d.ads;
        agreement = d.agreement;
        pushNote = d.pushNote;
        gifts = d.couponGifts;
        for (Shop x : d.shops) shops.put(x.shopId, x);
        for (Product x : d.products) products.put(x.productId, x);
        for (User u : d.users) {
            users.put(u.uid, u);
            gift(u);
        }
        for (Activity a : d.activities) {
            activities.put(a.activityId, a);
            List<Meal> kinds = a.meals;
            a.meals = new ArrayList<>();
            for (int day : a.days)
                for (Meal k : kinds) {
                    Meal m = new Meal();
                    m.mealId = next();
                    m.activityId = a.activityId;
                    m.mealName = k.mealName;
                    m.time = k.time;
                    m.price = k.price;
                    m.date = today.plusDays(day);
                    a.meals.add(m);
                    meals.put(m.mealId, m);
                }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Stub server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 9012).base());
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    /** The last code "sent" for (mobile, type), even after it was used; null if none. */
    public synchronized String lastCode(String mobile, int type) {
        Object[] c = codes.get(mobile + "/" + type);
        return c == null ? null : (String) c[0];
    }

    public synchronized User user(String mobile) {
        for (User u : users.values()) if (!mobile.isEmpty() && u.mobile.equals(mobile)) return u;
        return null;
    }

    int next() {
        return ++seq;
    }

    User newUser() {
        User u = new User();
        u.uid = next();
        users.put(u.uid, u);
        gift(u);
        return u;
    }

    private void gift(User u) {
        for (double[] g : gifts) {
            Coupon c = new Coupon();
            c.sncode = "SN" + next();
            c.uid = u.uid;
            c.money = g[0];
            c.startDate = today.toString();
            c.expireDate = today.plusDays((long) g[1]).toString();
            coupons.add(c);
        }
    }

    String login(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.uid);
        return t;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), type = "text/html; charset=utf-8", page;
            Map<String, String> p = new HashMap<>();
            List<Object[]> up = new ArrayList<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes(), out;
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            int b = ct.indexOf("boundary=");
            if (ct.startsWith("multipart/") && b > 0) multipart(body, ct.substring(b + 9).split(";")[0].replace("\"", ""), p, up);
            else form(new String(body, UTF_8), p);
            synchronized (this) {
                if (path.startsWith("/img/")) {
                    out = png(path);
                    type = "image/png";
                } else if (path.startsWith("/upload/")) {
                    out = files.get(path);
                    type = URLConnection.guessContentTypeFromName(path);
                } else if ((page = api.page(path, p)) != null) {
                    out = page.getBytes(UTF_8);
                } else {
                    Object r = api.call(path, p, up);
                    out = r == null ? null : gson.toJson(r).getBytes(UTF_8);
                    type = "application/json; charset=utf-8";
                }
            }
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[160 * 120];
        Arrays.fill(px, Color.HSBtoRGB((path.hashCode() & 0xfff) / 4096f, 0.45f, 0.9f));
        img.setRGB(0, 0, 160, 120, px, 0, 160);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return o.toByteArray();
    }

    private static void form(String q, Map<String, String> p) throws IOException {
        if (q == null) return;
        for (String kv : q.split("&")) {
            int e = kv.indexOf('=');
            if (!kv.isEmpty()) p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private static void multipart(byte[] body, String boundary, Map<String, String> p, List<Object[]> up) {
        byte[] d = new byte[body.length + 2], sep = ("\r\n--" + boundary).getBytes(ISO_8859_1), end = "\r\n\r\n".getBytes(ISO_8859_1);
        d[0] = '\r';
        d[1] = '\n';
        System.arraycopy(body, 0, d, 2, body.length);
        for (int i = find(d, sep, 0); i >= 0; ) {
            int st = i + sep.length + 2, j = find(d, sep, st), h = find(d, end, st);
            if (j < 0 || h < 0 || h > j) break;
            String head = new String(d, st, h - st, UTF_8);
            Matcher n = NAME.matcher(head), f = FILE.matcher(head);
            byte[] v = Arrays.copyOfRange(d, h + 4, j);
            if (n.find()) {
                if (f.find()) up.add(new Object[]{n.group(1), f.group(1), v});
                else p.put(n.group(1), new String(v, UTF_8));
            }
            i = j;
        }
    }

    private static int find(byte[] d, byte[] s, int from) {
        outer:
        for (int i = from; i <= d.length - s.length; i++) {
            for (int k = 0; k < s.length; k++) if (d[i + k] != s[k]) continue outer;
            return i;
        }
        return -1;
    }
}
