// Replacement for the app's backend server, which cannot be had: the endpoints over StubServer's state.
package cn.britenor.wbw.server;

import cn.britenor.wbw.server.StubServer.*;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each call overwrites p, up, me, cur and total, which route and every helper read, so calls on
 * one instance must not overlap.
 */
final class Api {
    /**
     * Rows per page in page(): 23 rows make three pages of 10, 10 and 3.
     */
    private static final int SIZE = 10;
    private final StubServer s;
    /**
     * Source of the six-digit verification codes.
     */
    private final Random rnd = new Random();
    private Map<String, String> p;
    /**
     * Uploaded files of the current request, each an array whose slot 0 is a String sort key, slot
     * 1 the file name and slot 2 the bytes.
     */
    private List<Object[]> up;
    /**
     * The user owning the request's token, or null when the token maps to no uid or the uid to no
     * user.
     */
    private User me;
    /**
     * Page numbers reported in every answer; call resets both to 1 and only page() changes them.
     */
    private int cur, total;

    Api(StubServer s) {
        this.s = s;
    }

    /**
     * Turns a refused request into an answer: code 1 comes from check and date, 40001 from need
     * when no one is signed in.
     */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The JSON answer for an API path, or null when the path is unknown. */
    Map<String, Object> call(String path, Map<String, String> p, List<Object[]> up) {
        // The fields must be set before route runs, since route and all helpers read them rather
        // than taking arguments.
        this.p = p;
        this.up = up;
        // Reset so that answers which are never paged report page 1 of 1.
        cur = total = 1;
        Integer uid = s.tokens.get(str("token"));
        me = uid == null ? null : s.users.get(uid);
        try {
            Object d = route(path);
            // A route result of null means an unknown path; an empty map from m() is still a
            // success and gets code 0.
            return d == null ? null : m("code", 0, "msg", "成功", "data", d, "curPage", cur, "totalPage", total);
        } catch (Fail f) {
            // A failed check ends the request here with its code and message and no data key.
            return m("code", f.code, "msg", f.getMessage(), "curPage", 1, "totalPage", 1);
        }
    }

    /** The GET pages, or null for other paths. */
    String page(String path, Map<String, String> q) {
        switch (path) {
            case "/api/activity/detail": {
                // A missing or non-numeric id becomes Integer.MIN_VALUE through toInt, which names
                // no activity, so the page is null.
                Activity a = s.activities.get(toInt(q.get("activityId")));
                return a == null ? null : html(a.title, a.description);
            }
            case "/api/shop/productDetail": {
                Product pr = s.products.get(toInt(q.get("productId")));
                return pr == null ? null : html(pr.productName, pr.description);
            }
            case "/api/activity/getPushNote":
                return html("发布须知", s.pushNote);
        }
        return null;
    }

    /**
     * Every case validates with check, which throws Fail, before changing state; the order of the
     * checks decides which message the client sees when several fail.
     */
    private Object route(String path) {
        switch (path) {
            case "/api/user/getValidateCode": {
                // Types, as the later checks and code() calls show: 1 registration, 2 password
                // reset, 3 binding a mobile, which alone requires a signed-in user.
                int type = num("type", 0);
                if (type == 3) need();
                String mob = str("mobile");
                // One followed by ten digits, so an eleven-digit number starting with 1 passes and
                // a twelve-digit one fails.
                check(mob.matches("1\\d{10}"), "手机号格式不正确");
                User u = s.user(mob);
                check(type >= 1 && type <= 3, "验证码类型不正确");
                check(type != 1 || u == null, "该手机号已注册");
                check(type != 2 || u != null, "该手机号未注册");
                // For binding, the number must be free or already this user's.
                check(type != 3 || u == null || u == me, "该手机号已被其他账号绑定");
                // Zero-padded, so 42 becomes "000042"; stored under "mobile/type" with an expiry
                // ten minutes (600000 ms) ahead, replacing any earlier code for the same pair.
                String code = String.format("%06d", rnd.nextInt(1000000));
                s.codes.put(mob + "/" + type, new Object[]{code, System.currentTimeMillis() + 600_000L});
                System.out.println("[SMS] mobile " + mob + " type " + type + " code " + code);
                return m();
            }
            case "/api/user/register": {
                // Password length and the other checks run before code(), so a refused
                // registration leaves the verification code usable.
                String mob = str("mobile"), pw = pwd();
                check(mob.matches("1\\d{10}"), "手机号格式不正确");
                check(s.user(mob) == null, "该手机号已注册");
                check(!str("nickname").trim().isEmpty(), "请输入昵称");
                code(mob, 1);
                User u = s.newUser();
                u.mobile = mob;
                u.nickname = str("nickname");
                u.password = pw;
                u.mobileAuth = 1;
                // Registering also signs the new user in, and the answer carries the token from
                // s.login.
                return userInfo(u, s.login(u));
            }
            case "/api/user/login": {
                User u = s.user(str("mobile"));
                // An empty password is refused outright, so an account whose stored password is
                // empty cannot be entered this way.
                check(u != null && !str("password").isEmpty() && u.password.equals(str("password")), "手机号或密码错误");
                return userInfo(u, s.login(u));
            }
            case "/api/user/wxlogin": {
                String wx = str("wxid");
                // The key must be the hex MD5 of the wxid, compared ignoring case; an unknown wxid
                // creates a new user, while a known one keeps its stored nickname and picture.
                check(!wx.isEmpty() && md5(wx).equalsIgnoreCase(str("key")), "微信登录校验失败");
                User u = first(s.users.values(), x -> x.wxid.equals(wx));
                if (u == null) {
                    u = s.newUser();
                    u.wxid = wx;
                    u.nickname = str("nickname");
                    if (!str("headUrl").isEmpty()) u.headUrl = str("headUrl");
                }
                return userInfo(u, s.login(u));
            }
            case "/api/user/resetPwd": {
                User u = s.user(str("mobile"));
                check(u != null, "该手机号未注册");
                String pw = pwd();
                // The code is checked against the stored account's mobile with type 2, after the
                // password length.
                code(u.mobile, 2);
                u.password = pw;
                return m();
            }
            case "/api/user/bindingMobile": {
                // The mobile's format is checked only when the code is requested; a code can exist
                // only for a well-formed number, so code() refuses any other.
                User u = need(), o = s.user(str("mobile"));
                check(o == null || o == u, "该手机号已被其他账号绑定");
                code(str("mobile"), 3);
                u.mobile = str("mobile");
                u.mobileAuth = 1;
                return m();
            }
            case "/api/user/getInfo":
                // Answers with the same token the request sent, not a new one.
                return userInfo(need(), str("token"));
            case "/api/user/saveInfo": {
                User u = need();
                // Only keys that are sent change; a nickname sent blank is refused, other text
                // keys sent empty are stored empty by or(), while an empty sex keeps the old value
                // through num.
                check(!p.containsKey("nickname") || !str("nickname").trim().isEmpty(), "昵称不能为空");
                u.nickname = or("nickname", u.nickname);
                u.sex = num("sex", u.sex);
                u.city = or("city", u.city);
                u.birthday = or("birthday", u.birthday);
                u.headUrl = or("headUrl", u.headUrl);
                u.studyYear = or("studyYear", u.studyYear);
                u.school = or("school", u.school);
                return m();
            }
            case "/api/user/saveIdCard": {
                User u = need();
                // Every field must be non-empty before the number's format is checked.
                for (String k : new String[]{"realname", "cardNo", "cardFrontUrl", "cardBackUrl"}) check(!str(k).isEmpty(), "请填写完整的实名信息");
                // Accepts 17 digits followed by a digit or X/x, or 15 digits.
                check(str("cardNo").matches("\\d{17}[\\dXx]|\\d{15}"), "身份证号码格式不正确");
                u.realname = str("realname");
                u.cardNo = str("cardNo");
                u.cardFrontUrl = str("cardFrontUrl");
                u.cardBackUrl = str("cardBackUrl");
                // Each submission resets idCardState to 0, whatever it was before.
                u.idCardState = 0;
                return m();
            }
            case "/api/user/getAgreement":
                return m("contents", s.agreement);
            case "/api/user/setHobbyActivityTypes": {
                User u = need();
                List<Integer> ids = new ArrayList<>();
                // Blank pieces are skipped, and a non-numeric piece becomes Integer.MIN_VALUE,
                // which matches no type; duplicates are kept, so "1,1,1" counts as three choices.
                for (String t : str("typeIds").split(",")) {
                    if (t.trim().isEmpty()) continue;
                    int id = toInt(t);
                    check(first(s.types, x -> x.id == id) != null, "活动类型不存在");
                    ids.add(id);
                }
                check(ids.size() >= 3, "请选择至少三个类型哦");
                u.hobbies = ids;
                return m();
            }
            case "/api/user/addFeedback": {
                User u = need();
                String c = str("contents");
                // Length is counted in Java chars after a blank check, so 1 to 200 chars.
                check(!c.trim().isEmpty() && c.length() <= 200, "反馈内容为1-200字");
                check(!str("link").isEmpty(), "请填写联系方式");
                // Stored as uid, contents and contact, all as strings.
                s.feedback.add(new String[]{"" + u.uid, c, str("link")});
                return m();
            }
            case "/api/user/getActiveVal":
                return m("activeVal", need().activeVal);
            case "/api/user/pushSetting": {
                User u = need();
                u.attenActivityPush = num("attenActivityPush", u.attenActivityPush);
                u.attenShopPush = num("attenShopPush", u.attenShopPush);
                u.attenUserPush = num("attenUserPush", u.attenUserPush);
                return m();
            }
            case "/api/user/collect":
                // The six collect cases share collect(): the target id must exist in the given
                // map, then it is added to or removed from the user's set.
                return collect(need().userCollects, "targetUid", s.users, true);
            case "/api/user/uncollect":
                return collect(need().userCollects, "targetUid", s.users, false);
            case "/api/activity/collect":
                return collect(need().activityCollects, "activityId", s.activities, true);
            case "/api/activity/uncollect":
                return collect(need().activityCollects, "activityId", s.activities, false);
            case "/api/shop/collect":
                return collect(need().shopCollects, "shopId", s.shops, true);
            case "/api/shop/uncollect":
                return collect(need().shopCollects, "shopId", s.shops, false);
            case "/api/user/getMyCollects": {
                User u = need();
                // The three most recently added of each kind, through pick.
                return m("activityList", rows(pick(u.activityCollects, s.activities, 3), this::actRow),
                        "userList", rows(pick(u.userCollects, s.users, 3), this::host),
                        "shopList", rows(pick(u.shopCollects, s.shops, 3), this::netDot));
            }
            case "/api/user/getActivityCollects":
                // Integer.MAX_VALUE lifts pick's limit, leaving the cut to page().
                return page(rows(pick(need().activityCollects, s.activities, Integer.MAX_VALUE), this::actRow));
            case "/api/user/getUserCollects":
                return page(rows(pick(need().userCollects, s.users, Integer.MAX_VALUE), this::host));
            case "/api/user/getShopCollects":
                return page(rows(pick(need().shopCollects, s.shops, Integer.MAX_VALUE), this::netDot));
            case "/api/upload/uploadPics": {
                User u = need();
                check(!up.isEmpty(), "请选择要上传的图片");
                // Sorting by slot 0 fixes the order of the saved files and of the answer list.
                up.sort(Comparator.comparing(f -> (String) f[0]));
                List<Object> r = new ArrayList<>();
                for (Object[] f : up) {
                    // A name without a dot gives lastIndexOf -1, so the whole name is the
                    // extension: "img" is kept, "picture" (seven letters) falls back to jpg.
                    String name = (String) f[1], ext = name.substring(name.lastIndexOf('.') + 1);
                    String file = "/upload/" + s.next() + "." + (ext.matches("[A-Za-z0-9]{1,5}") ? ext : "jpg");
                    s.files.put(file, (byte[]) f[2]);
                    // With type 1 the first saved file also becomes the user's head picture.
                    if (r.isEmpty() && num("type", 0) == 1) u.headUrl = file;
                    r.add(m("picUrl", abs(file)));
                }
                return r;
            }
            case "/api/comment/commentPraise": {
                User u = need();
                Comment c = s.comments.get(num("refId", 0));
                check(c != null, "评论不存在");
                // Set.add returns false for a user who already praised, which refuses a second
                // praise.
                check(c.praises.add(u.uid), "您已经赞过了");
                return m();
            }
            case "/api/activity/addActicityComment": {
                User u = need();
                String oid = str("orderId"), c = str("contents");
                int type = num("type", 1), param = num("paramId", 0), score = num("score", 5);
                // Length 7 to 150 and score 0 to 5 are checked before any order lookup.
                check(c.length() >= 7 && c.length() <= 150, "评价内容为7-150字");
                check(score >= 0 && score <= 5, "评分为0-5分");
                Order o = oid.isEmpty() ? null : s.orders.get(oid);
                // With an order, it must be the user's and in state 1 (0 gives the unpaid message,
                // anything else the already-rated one), and the order's type and item replace the
                // sent type and paramId.
                if (!oid.isEmpty()) {
                    check(o != null && o.uid == u.uid, "订单不存在");
                    check(o.state == 1, o.state == 0 ? "订单未支付，不能评价" : "该订单已评价");
                    type = o.type;
                    param = o.type == 1 ? o.activityId : o.productId;
                }
                // Type 1 must name an activity and type 2 a product; any other type fails.
                check(type == 1 ? s.activities.containsKey(param) : type == 2 && s.products.containsKey(param), "评价的活动或商品不存在");
                Comment k = new Comment();
                k.comId = s.next();
                k.uid = u.uid;
                k.type = type;
                k.paramId = param;
                k.orderid = oid;
                k.contents = c;
                k.score = score;
                // Comma-separated picture URLs, trimmed, with empty pieces dropped.
                for (String pic : str("pics").split(",")) if (!pic.trim().isEmpty()) k.pics.add(pic.trim());
                k.createTime = now();
                s.comments.put(k.comId, k);
                // Marking the order 2 makes a second comment on the same order fail the state
                // check.
                if (o != null) o.state = 2;
                return m();
            }
            case "/api/shop/playerCommentList": {
                int type = num("type", 1), id = num("paramId", 0);
                // newest reverses the list the filter built before it is paged.
                return page(rows(newest(filter(s.comments.values(), c -> c.type == type && c.paramId == id)), this::share));
            }
            case "/api/shop/productCommentList": {
                int id = num("shopId", 0);
                // Product comments whose product belongs to the given shop.
                return page(rows(newest(filter(s.comments.values(), c -> c.type == 2 && s.products.get(c.paramId).shopId == id)), this::share));
            }
            case "/api/activity/getMyActivityComment": {
                User u = need();
                return page(rows(newest(filter(s.comments.values(), c -> c.uid == u.uid)), this::myComment));
            }
            case "/api/home/getTopAdImages":
                return rows(filter(s.ads, a -> a.kind.equals("top")), this::ad);
            case "/api/home/getShopAdImages":
                return rows(filter(s.ads, a -> a.kind.equals("shop")), this::ad);
            case "/api/home/getHotsActivitys":
                // Not paged; the request's city narrows the list unless empty.
                return rows(filter(s.activities.values(), a -> a.hot && inCity(a)), this::actRow);
            case "/api/home/getMyHobbyActivitys": {
                // Without a signed-in user or with no chosen hobbies, every activity in the city
                // is listed.
                List<Integer> h = me == null ? Collections.<Integer>emptyList() : me.hobbies;
                return page(rows(filter(s.activities.values(), a -> inCity(a) && (h.isEmpty() || h.contains(a.typeId))), this::actRow));
            }
            case "/api/home/getActivityTypes":
                return s.types;
            case "/api/shop/getCategoryList":
                return s.categories;
            case "/api/activity/searchActivitysByDate": {
                // Parsed by date() as year-month-day with one- or two-digit month and day; an
                // empty date matches every activity in the city.
                LocalDate d = str("date").isEmpty() ? null : date(str("date"));
                return page(rows(filter(s.activities.values(), a -> inCity(a) && (d == null || dates(a).contains(d))), this::actRow));
            }
            case "/api/activity/aroundActivityList": {
                // categoryId 0 and feeType -1 mean any; feeType 1 is paid (lowest meal price above
                // 0) and 0 free. sifting 1 keeps activities with a date today, 2 a weekday from
                // today on, 3 a weekend day (ISO day above 5); synthesis picks the sort.
                int cat = num("categoryId", 0), sift = num("sifting", 0), fee = num("feeType", -1), sort = num("synthesis", 1);
                List<Activity> l = filter(s.activities.values(), a -> (cat == 0 || a.typeId == cat) && (fee < 0 || (minPrice(a) > 0 ? 1 : 0) == fee)
                        && (sift == 0 || dates(a).stream().anyMatch(d -> !d.isBefore(s.today) && (sift == 1 ? d.equals(s.today) : (d.getDayOfWeek().getValue() > 5) == (sift == 3)))));
                // 2 and 3 sort by lowest price, 4 by score and 5 by created, both descending via
                // negation; anything else by distance, which is 0 for all without request
                // coordinates, so the stable sort keeps the filter's order.
                Comparator<Activity> by = sort == 2 || sort == 3 ? Comparator.comparingDouble(this::minPrice)
                        : sort == 4 ? Comparator.comparingDouble(a -> -a.score) : sort == 5 ? Comparator.comparingInt(a -> -a.created)
                        : Comparator.comparingDouble(a -> km(a.lat, a.lng));
                // 3 reverses the price order to highest first.
                l.sort(sort == 3 ? by.reversed() : by);
                return page(rows(l, this::actRow));
            }
            case "/api/activity/getActivitySearchList": {
                String kw = str("keyword").trim();
                return page(rows(filter(s.activities.values(), a -> a.title.contains(kw) || typeName(a).contains(kw)), this::actRow));
            }
            case "/api/activity/getDetail": {
                Activity a = act(num("activityId", 0));
                // Distinct users with any order for this activity, whatever its state; the same
                // list is sent under both userList and pics.
                List<Object> heads = rows(buyers(1, a.activityId), u -> m("headUrl", abs(u.headUrl)));
                Map<String, Object> r = actRow(a);
                // leftDays counts days from today to the last meal date, floored at 0 for ended
                // activities; the publisher name comes from users when publisherType is 1 and from
                // shops otherwise.
                r.putAll(m("lat", a.lat, "lng", a.lng, "leftDays", Math.max(0, s.today.until(last(a), ChronoUnit.DAYS)),
                        "hasCollect", me != null && me.activityCollects.contains(a.activityId) ? 1 : 0, "publisherType", a.publisherType,
                        "publisherUid", a.publisherUid, "publisherName", a.publisherType == 1 ? s.users.get(a.publisherUid).nickname : s.shops.get(a.publisherUid).name,
                        "shopId", a.shopId, "shopName", s.shops.containsKey(a.shopId) ? s.shops.get(a.shopId).name : "", "userList", heads, "pics", heads));
                return r;
            }
            case "/api/activity/applyUserList": {
                int id = num("activityId", 0);
                // One row per order, not per person, newest first, with the order's state.
                return rows(newest(filter(s.orders.values(), o -> o.type == 1 && o.activityId == id)), o -> {
                    User u = s.users.get(o.uid);
                    return m("userId", u.uid, "headUrl", abs(u.headUrl), "nickname", u.nickname, "sex", u.sex, "state", o.state, "years", age(u));
                });
            }
            case "/api/activity/getActivityMealItems": {
                Activity a = act(num("activityId", 0));
                // An empty date gives one empty piece and means all months; "year-month" gives two
                // pieces, and a non-numeric piece becomes Integer.MIN_VALUE, matching no meal.
                String[] ym = str("date").split("-");
                check(ym.length == 2 || str("date").isEmpty(), "日期格式不正确");
                // TreeMap groups the meals by day in date order; only days from today on are kept.
                Map<LocalDate, List<Object>> days = new TreeMap<>();
                for (Meal ml : a.meals)
                    if (!ml.date.isBefore(s.today) && (ym.length < 2 || ml.date.getYear() == toInt(ym[0]) && ml.date.getMonthValue() == toInt(ym[1])))
                        days.computeIfAbsent(ml.date, k -> new ArrayList<>()).add(meal(ml));
                List<Object> r = new ArrayList<>();
                // Each entry is a one-key map from a year-month-day label without zero padding to
                // that day's meals.
                days.forEach((d, l) -> r.add(m(d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth(), l)));
                return r;
            }
            case "/api/activity/addOrder": {
                User u = need();
                Activity a = act(num("activityId", 0));
                int amount = num("amount", 1);
                Meal ml = s.meals.get(num("activityMealId", 0));
                // When activityMealId is sent, even blank, it must name a meal of this activity;
                // when absent the order is priced at the lowest meal price and expires on the last
                // date.
                check(!p.containsKey("activityMealId") || ml != null && ml.activityId == a.activityId, "活动套餐不存在");
                check(ml == null || !ml.date.isBefore(s.today), "该日期已截止报名");
                check(amount >= 1, "报名人数至少为1");
                // Unit price times amount, so a 30 meal for 3 people gives 90 before any coupon.
                Order o = order(u, 1, (ml == null ? minPrice(a) : ml.price) * amount);
                o.activityId = a.activityId;
                o.mealId = ml == null ? 0 : ml.mealId;
                o.amount = amount;
                o.activityDate = str("activityDate");
                o.expiryDate = ml == null ? last(a).toString() : ml.date.toString();
                return m("orderid", o.orderid, "payableFee", n(o.payableFee));
            }
            case "/api/shop/addProductOrder": {
                User u = need();
                Product pr = s.products.get(num("productId", 0));
                check(pr != null, "商品不存在");
                // A product order is for one unit at the product's price.
                Order o = order(u, 2, pr.price);
                o.productId = pr.productId;
                return m("orderid", o.orderid, "payableFee", n(o.payableFee));
            }
            case "/api/activity/getMyOrderList": {
                User u = need();
                // state -1, the default, lists orders of every state.
                int st = num("state", -1);
                return page(rows(newest(filter(s.orders.values(), o -> o.uid == u.uid && (st < 0 || o.state == st))), this::orderRow));
            }
            case "/api/activity/orderDetail": {
                // Looked up by id alone; no signed-in user is needed.
                Order o = s.orders.get(str("orderId"));
                check(o != null, "订单不存在");
                return orderRow(o);
            }
            case "/api/activity/playerOrderList": {
                User u = s.users.get(num("userId", 0));
                check(u != null, "用户不存在");
                Set<Activity> l = new LinkedHashSet<>();
                // The set keeps each activity once, at the position of its newest order.
                for (Order o : newest(filter(s.orders.values(), x -> x.uid == u.uid && x.type == 1))) l.add(s.activities.get(o.activityId));
                return m("dname", u.nickname, "dpicUrl", abs(u.headUrl), "mapList", rows(l, this::applyRow));
            }
            case "/api/activity/sponsorList": {
                User u = s.users.get(num("userId", 0));
                check(u != null, "用户不存在");
                return m("dname", u.nickname, "dpicUrl", abs(u.headUrl),
                        "mapList", rows(filter(s.activities.values(), a -> a.publisherType == 1 && a.publisherUid == u.uid), this::applyRow));
            }
            case "/api/activity/shopProductPubList": {
                Shop x = shop(num("shopId", 0));
                return m("dname", x.name, "dpicUrl", abs(x.logoUrl), "mapList",
                        rows(filter(s.activities.values(), a -> a.shopId == x.shopId || a.publisherType != 1 && a.publisherUid == x.shopId), this::applyRow));
            }
            case "/api/shop/getShopProductList": {
                int cat = num("categoryId", 0);
                String kw = str("keyword").trim();
                // Shops sorted by distance from the request's position; categoryId 0 or below
                // keeps all.
                List<Shop> shops = filter(s.shops.values(), x -> cat <= 0 || x.categoryId == cat);
                shops.sort(Comparator.comparingDouble(x -> km(x.lat, x.lng)));
                List<Object> r = new ArrayList<>();
                for (Shop x : shops) {
                    List<Product> ps = filter(s.products.values(), pr -> pr.shopId == x.shopId);
                    // Without a keyword the first product with a recommend text is shown, else the
                    // first whose name holds the keyword.
                    Product f = first(ps, pr -> kw.isEmpty() ? !pr.recommend.isEmpty() : pr.productName.contains(kw));
                    // Falls back to the shop's first product when there is no keyword or the shop
                    // name holds it; a shop with no products, or no match, is left out.
                    if (f == null && !ps.isEmpty() && (kw.isEmpty() || x.name.contains(kw))) f = ps.get(0);
                    if (f != null) r.add(m("shopId", x.shopId, "productId", f.productId, "shopName", x.name, "address", x.address, "distance", dist(x.lat, x.lng),
                            "recommend", f.recommend, "productName", f.productName, "picUrl", abs(f.picUrl), "price", n(f.price), "oldPrice", n(f.oldPrice)));
                }
                return page(r);
            }
            case "/api/shop/getShopProductDetail": {
                Shop x = shop(num("shopId", 0));
                // isCollect is 1 only for a signed-in user who collected this shop.
                return m("shopId", x.shopId, "shopName", x.name, "name", x.name, "logoUrl", abs(x.logoUrl), "descriptions", x.descriptions,
                        "address", x.address, "phone", x.phone, "lat", x.lat, "lng", x.lng, "isCollect", me != null && me.shopCollects.contains(x.shopId) ? 1 : 0,
                        "picList", rows(x.picList, this::abs), "productList", rows(filter(s.products.values(), pr -> pr.shopId == x.shopId), this::service));
            }
            case "/api/shop/servGetDetails": {
                Product pr = s.products.get(num("productId", 0));
                check(pr != null, "商品不存在");
                Shop x = s.shops.get(pr.shopId);
                Map<String, Object> r = service(pr);
                r.putAll(m("phone", x.phone, "address", x.address, "lat", x.lat, "lng", x.lng, "shopId", x.shopId, "shopName", x.name,
                        "playerPics", rows(buyers(2, pr.productId), u -> m("headUrl", abs(u.headUrl)))));
                return r;
            }
            case "/api/coupon/getMyCouponList": {
                User u = need();
                // Only the user's unused coupons whose expireDate is today or later, parsed as an
                // ISO date.
                return page(rows(filter(s.coupons, c -> c.uid == u.uid && !c.used && !LocalDate.parse(c.expireDate).isBefore(s.today)),
                        c -> m("sncode", c.sncode, "money", n(c.money), "startDate", c.startDate, "expireDate", c.expireDate)));
            }
        }
        return null;
    }

    /**
     * Shared by activity and product orders: validates contact and payment, applies a coupon and
     * stores the order.
     */
    private Order order(User u, int type, double price) {
        String sn = str("sncode");
        int pay = num("payType", 0);
        check(!str("linkname").trim().isEmpty(), "请输入姓名");
        check(str("mobile").matches("1\\d{10}"), "请输入正确手机号");
        // Payment type must be 1 or 2.
        check(pay == 1 || pay == 2, "请选择支付方式");
        Coupon c = sn.isEmpty() ? null : first(s.coupons, x -> x.sncode.equals(sn) && x.uid == u.uid);
        // The coupon must be the user's, unused and not expired; it is marked used before the
        // order exists, once every check has passed.
        check(sn.isEmpty() || c != null && !c.used && !LocalDate.parse(c.expireDate).isBefore(s.today), "优惠券不可用");
        if (c != null) c.used = true;
        Order o = new Order();
        // Today's date in basic ISO form followed by the server's next counter value.
        o.orderid = s.today.format(DateTimeFormatter.BASIC_ISO_DATE) + s.next();
        o.uid = u.uid;
        o.type = type;
        o.linkname = str("linkname");
        o.mobile = str("mobile");
        o.remark = str("remark");
        o.sncode = sn;
        o.payType = pay;
        o.price = price;
        // Floored at 0: price 50 with a coupon of 60 gives 0, and a zero fee puts the order
        // straight into state 1, counted as paid.
        o.payableFee = Math.max(0, price - (c == null ? 0 : c.money));
        o.state = o.payableFee == 0 ? 1 : 0;
        o.createTime = now();
        s.orders.put(o.orderid, o);
        return o;
    }

    /**
     * school and studyYear are each sent under two names for the client's differing fields.
     */
    private Map<String, Object> userInfo(User u, String token) {
        return m("uid", u.uid, "token", token, "headUrl", abs(u.headUrl), "nickname", u.nickname, "mobile", u.mobile, "sex", u.sex,
                "birthday", u.birthday, "city", u.city, "graduateSchool", u.school, "school", u.school, "entranceYear", u.studyYear,
                "studyYear", u.studyYear, "realname", u.realname, "idCardState", u.idCardState, "mobileAuth", u.mobileAuth, "activeVal", u.activeVal,
                "attenActivityPush", u.attenActivityPush, "attenShopPush", u.attenShopPush, "attenUserPush", u.attenUserPush);
    }

    /** One activity row: the ActivityList, HotList and CalendarList shapes with their aliases. */
    private Map<String, Object> actRow(Activity a) {
        // Lowest and highest meal price, both 0 for an activity without meals.
        double lo = minPrice(a), hi = a.meals.stream().mapToDouble(x -> x.price).max().orElse(0);
        // Highest 0 gives "免费"; otherwise "¥" and the lowest price, with "起" when prices differ:
        // meals at 20 and 35 give "¥20起", only 20s give "¥20".
        String price = hi == 0 ? "免费" : "¥" + n(lo) + (hi > lo ? "起" : ""), time = timeLabel(a), type = typeName(a);
        return m("activityId", a.activityId, "picUrl", abs(a.picUrl), "pic", abs(a.picUrl), "title", a.title, "activityTime", time, "activity_time", time,
                "price", price, "lprice", n(lo), "categoryName", type, "type_name", type, "address", a.address, "distance", dist(a.lat, a.lng),
                "bmNum", bmNum(a.activityId, 0));
    }

    private Map<String, Object> applyRow(Activity a) {
        // Closed once the last meal date is before today.
        return m("paramId", a.activityId, "activityTitle", a.title, "applyState", last(a).isBefore(s.today) ? "已截止" : "报名中", "timeStr", timeLabel(a),
                "lprice", n(minPrice(a)), "bmNum", bmNum(a.activityId, 0), "picUrl", abs(a.picUrl));
    }

    private Map<String, Object> meal(Meal ml) {
        // Date shown as month and day with Chinese units; feeType 1 marks a paid meal.
        return m("mealId", ml.mealId, "mealName", ml.mealName, "date", ml.date.getMonthValue() + "月" + ml.date.getDayOfMonth() + "日",
                "activityDate", ml.time, "price", n(ml.price), "bmNum", bmNum(ml.activityId, ml.mealId), "feeType", ml.price > 0 ? 1 : 0);
    }

    /** The Order and OrderDetail shapes in one. */
    private Map<String, Object> orderRow(Order o) {
        // Only one of the two lookups matches the order's type; the other may be null and is read
        // only for the matching type.
        Activity a = s.activities.get(o.activityId);
        Product pr = s.products.get(o.productId);
        String title = o.type == 1 ? a.title : pr.productName;
        // The order id is also sent as prepayId.
        return m("orderid", o.orderid, "orderId", o.orderid, "type", o.type, "state", o.state, "title", title, "picUrl", abs(o.type == 1 ? a.picUrl : pr.picUrl),
                "payableFee", n(o.payableFee), "price", n(o.payableFee), "amount", o.amount, "peopleNum", o.amount, "prepayId", o.orderid,
                "activityId", o.activityId, "productId", o.productId, "activityTitle", o.type == 1 ? title : "", "productName", o.type == 2 ? title : "",
                "payType", o.payType, "nickname", o.linkname, "mobile", o.mobile, "remark", o.remark, "createTime", o.createTime, "expiryDate", o.expiryDate);
    }

    private Map<String, Object> share(Comment c) {
        User u = s.users.get(c.uid);
        // Whether the viewing user praised this comment; false when no one is signed in.
        boolean pr = me != null && c.praises.contains(me.uid);
        return m("comId", c.comId, "userId", u.uid, "headUrl", abs(u.headUrl), "nickname", u.nickname, "score", c.score, "praiseNum", c.praises.size(),
                "praise", pr, "isPraise", pr, "createTime", c.createTime, "contents", c.contents, "picsList", rows(c.pics, this::abs));
    }

    /**
     * Reads me.uid, so it is used only after need() has confirmed a signed-in user.
     */
    private Map<String, Object> myComment(Comment c) {
        Activity a = c.type == 1 ? s.activities.get(c.paramId) : null;
        Product pr = s.products.get(c.paramId);
        return m("comId", c.comId, "type", c.type, "paramId", c.paramId, "picUrl", abs(a != null ? a.picUrl : pr.picUrl), "title", a != null ? a.title : pr.productName,
                "activityTime", a != null ? timeLabel(a) : "", "createTime", c.createTime, "contents", c.contents, "praiseNum", c.praises.size(),
                "isPraise", c.praises.contains(me.uid) ? 1 : 0, "picsList", rows(c.pics, this::abs));
    }

    private Map<String, Object> service(Product pr) {
        // Base saleCount plus this product's orders in a state above 0, so unpaid orders do not
        // count.
        int sold = pr.saleCount + filter(s.orders.values(), o -> o.type == 2 && o.productId == pr.productId && o.state > 0).size();
        return m("productId", pr.productId, "productName", pr.productName, "picUrl", abs(pr.picUrl), "price", n(pr.price), "oldPrice", n(pr.oldPrice), "saleCount", sold);
    }

    private Map<String, Object> ad(Ad a) {
        return m("title", a.title, "subtitle", a.subtitle, "picUrl", abs(a.picUrl), "linkUrl", a.linkUrl, "activityId", a.activityId, "shopId", a.shopId, "typeid", a.typeid);
    }

    private Map<String, Object> host(User u) {
        return m("uid", u.uid, "headUrl", abs(u.headUrl), "nickname", u.nickname);
    }

    private Map<String, Object> netDot(Shop x) {
        return m("shopId", x.shopId, "logoUrl", abs(x.logoUrl), "name", x.name);
    }

    /**
     * Both add and remove are idempotent: collecting twice or removing an absent id still
     * succeeds, provided the target exists.
     */
    private Object collect(Set<Integer> set, String key, Map<Integer, ?> all, boolean on) {
        int id = num(key, 0);
        check(all.containsKey(id), "关注的对象不存在");
        if (on) set.add(id);
        else set.remove(id);
        return m();
    }

    private List<Object> page(List<Object> all) {
        // Without a page parameter the whole list is sent and cur and total stay 1.
        if (str("page").isEmpty()) return all;
        // Page 0 or below counts as 1.
        int pg = Math.max(1, num("page", 1));
        total = Math.max(1, (all.size() + SIZE - 1) / SIZE);
        cur = Math.min(pg, total);
        // With 23 rows, page 3 gives total 3, cur 3 and rows 20 to 22; page 5 gives cur 3 and an
        // empty list.
        return pg > total ? new ArrayList<>() : new ArrayList<>(all.subList((pg - 1) * SIZE, Math.min(all.size(), pg * SIZE)));
    }

    private List<User> buyers(int type, int id) {
        Set<User> r = new LinkedHashSet<>();
        // Distinct users in the order map's iteration order, whatever the order state.
        for (Order o : s.orders.values()) if (o.type == type && (type == 1 ? o.activityId : o.productId) == id) r.add(s.users.get(o.uid));
        return new ArrayList<>(r);
    }

    private int bmNum(int activityId, int mealId) {
        int n = 0;
        // Sums people, not orders, over orders of every state; mealId 0 counts all meals of the
        // activity.
        for (Order o : s.orders.values()) if (o.type == 1 && o.activityId == activityId && (mealId == 0 || o.mealId == mealId)) n += o.amount;
        return n;
    }

    private Activity act(int id) {
        check(s.activities.containsKey(id), "活动不存在");
        return s.activities.get(id);
    }

    private Shop shop(int id) {
        check(s.shops.containsKey(id), "网点不存在");
        return s.shops.get(id);
    }

    private boolean inCity(Activity a) {
        // "市" is stripped so a city sent as "X市" matches an activity stored as "X"; an empty city
        // matches all.
        String c = str("city").replace("市", "");
        return c.isEmpty() || a.city.equals(c);
    }

    private List<LocalDate> dates(Activity a) {
        // TreeSet drops duplicate meal days and sorts them.
        Set<LocalDate> r = new TreeSet<>();
        for (Meal ml : a.meals) r.add(ml.date);
        return new ArrayList<>(r);
    }

    private LocalDate last(Activity a) {
        List<LocalDate> d = dates(a);
        // An activity without meals counts as ending today.
        return d.isEmpty() ? s.today : d.get(d.size() - 1);
    }

    private String timeLabel(Activity a) {
        List<LocalDate> d = dates(a);
        // One date alone, or the first and last joined by "至".
        return d.isEmpty() ? "" : d.size() == 1 ? d.get(0).toString() : d.get(0) + "至" + last(a);
    }

    private double minPrice(Activity a) {
        return a.meals.stream().mapToDouble(x -> x.price).min().orElse(0);
    }

    private String typeName(Activity a) {
        Named t = first(s.types, x -> x.id == a.typeId);
        return t == null ? "" : t.name;
    }

    /**
     * Year difference only, ignoring month and day; a missing, short or non-numeric birthday gives
     * an empty string.
     */
    private String age(User u) {
        try {
            return (s.today.getYear() - Integer.parseInt(u.birthday.substring(0, 4))) + "岁";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Kilometres from the request's lat/lng, 0 when the request has none. */
    private double km(double lat, double lng) {
        // Haversine distance; 12742 is the Earth's diameter in km, twice a 6371 km radius.
        Double la = dbl("lat"), lo = dbl("lng");
        if (la == null || lo == null) return 0;
        double dLat = Math.toRadians(lat - la), dLng = Math.toRadians(lng - lo);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(la)) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    private String dist(double lat, double lng) {
        double k = km(lat, lng);
        // Empty without request coordinates; under 1 km it is whole metres, 0.4567 giving "457m",
        // otherwise one decimal with a dot, 2.36 giving "2.4km".
        return dbl("lat") == null || dbl("lng") == null ? "" : k < 1 ? Math.round(k * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", k);
    }

    private String abs(String url) {
        // Paths starting with "/" get the server's base prefixed; full URLs pass through.
        return url.startsWith("/") ? s.base() + url : url;
    }

    /**
     * Checked in this order: requested, not expired, matching.
     */
    private void code(String mobile, int type) {
        Object[] c = s.codes.get(mobile + "/" + type);
        check(c != null, "请先获取验证码");
        check((Long) c[1] > System.currentTimeMillis(), "验证码已失效，请重新获取");
        check(c[0].equals(str("code")), "验证码错误");
        // Setting the expiry to 0 spends the code, so reusing it gives the expired message.
        c[1] = 0L;
    }

    private String pwd() {
        String pw = str("password");
        check(pw.length() >= 6 && pw.length() <= 16, "密码长度为6-16位");
        return pw;
    }

    private User need() {
        // The distinct code 40001 marks a missing or unknown token, apart from the ordinary code
        // 1.
        if (me == null) throw new Fail(40001, "没有登录或者登录失效，请重新登录");
        return me;
    }

    private String str(String k) {
        // Missing parameters read as an empty string, so callers test isEmpty rather than null.
        String v = p.get(k);
        return v == null ? "" : v;
    }

    /**
     * Unlike str, a key sent empty replaces the old value with the empty string.
     */
    private String or(String k, String old) {
        return p.containsKey(k) ? p.get(k) : old;
    }

    private int num(String k, int def) {
        // Blank gives the default; non-numeric text is refused, and so is "-2147483648", which
        // equals toInt's failure value.
        if (str(k).trim().isEmpty()) return def;
        int r = toInt(str(k));
        check(r != Integer.MIN_VALUE, "参数" + k + "格式不正确");
        return r;
    }

    private Double dbl(String k) {
        try {
            // A missing parameter parses "" and gives null, as does any non-number.
            return Double.valueOf(str(k));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static LocalDate date(String d) {
        try {
            // One- or two-digit month and day are both accepted.
            return LocalDate.parse(d, DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (RuntimeException e) {
            throw new Fail(1, "日期格式不正确");
        }
    }

    private static int toInt(String v) {
        try {
            // Null or non-numeric input gives Integer.MIN_VALUE instead of throwing.
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return Integer.MIN_VALUE;
        }
    }

    private static void check(boolean ok, String msg) {
        if (!ok) throw new Fail(1, msg);
    }

    private static Object n(double d) {
        // Whole values become long so JSON shows 12 rather than 12.0; 12.5 stays a double.
        return d == Math.rint(d) ? (Object) (long) d : d;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String md5(String v) {
        try {
            // %032x keeps leading zeros, giving 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(v.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body>" + body + "</body></html>";
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        // Keys and values alternate; insertion order is kept, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static <T> List<Object> rows(Collection<T> l, Function<T, Object> f) {
        List<Object> r = new ArrayList<>();
        for (T t : l) r.add(f.apply(t));
        return r;
    }

    private static <T> List<T> filter(Collection<T> l, Predicate<T> f) {
        List<T> r = new ArrayList<>();
        for (T t : l) if (f.test(t)) r.add(t);
        return r;
    }

    private static <T> T first(Collection<T> l, Predicate<T> f) {
        for (T t : l) if (f.test(t)) return t;
        return null;
    }

    private static <T> List<T> newest(List<T> l) {
        // Reverses the given list in place and returns it.
        Collections.reverse(l);
        return l;
    }

    /** The entries of ids (newest first, at most max) that exist in all. */
    private static <T> List<T> pick(Set<Integer> ids, Map<Integer, T> all, int max) {
        List<T> r = new ArrayList<>();
        // Inserting at 0 reverses the set's iteration order; ids whose entry no longer exists are
        // skipped.
        for (int id : ids) if (all.containsKey(id)) r.add(0, all.get(id));
        // A view of the first max entries.
        return r.subList(0, Math.min(max, r.size()));
    }
}
