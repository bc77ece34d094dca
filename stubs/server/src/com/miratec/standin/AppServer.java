/*
 * Stand-in for the app's API server (app.example), which can't be had here.
 *
 * It answers the actions of http://app.example/index.php?g=Api&m=systemApi2&a=<action> from the goods
 * catalogue in the class path resource "catalogue.json" (stubs/server/data) and from per-user state held
 * in memory (accounts, sign-in tokens, SMS codes, carts). Parameters are read alike from the query, a
 * form-encoded body or a JSON body. Replies use the app's envelope: {"status":1,"data":...} or
 * {"status":0,"error_response":{"code":...,"msg":"..."}}; code 1007 means the sign-in is not (or no
 * longer) valid. Images under /img/ are served as small PNGs; any other path gets a small HTML page.
 * Numbers the app keeps in String fields are sent as strings, since the loopj path re-serialises data
 * through Object and would turn 2 into "2.0".
 *
 * The soiree hosts (www.shop.example, ...) are answered on the TLS port too (443, with the key store of
 * the javax.net.ssl.keyStore property): their "<path>.do" URLs are actions registered under the path,
 * answered {"state":"ok","data":...} or {"state":"error","reason":"..."}; the signed-in user's token comes
 * in the "token" header (read as parameter "token", or "auth_token" where the form has a token of its own,
 * the push token). Their data (startup screen, share texts, messages, orders, coupons) is "soiree.json".
 */
package com.miratec.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

public class AppServer {
    /** System property under which the port-80 server of this JVM is kept, whatever class loader made it. */
    private static final String HOLDER = "com.miratec.standin.AppServer";
    private static AppServer instance;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Action> actions = new HashMap<>();
    private final Random random = new Random();
    private final HttpServer http;
    private final HttpsServer https;

    private Catalogue cat;
    private Soiree soiree;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, List<CartLine>> carts = new HashMap<>();
    private final Map<String, String> weixinCodes = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, JsonObject> charges = new HashMap<>();
    private int nextUserId;
    private int nextCartId;

    interface Action {
        Object run(JsonObject p);
    }

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * The server of this JVM on port 80, started on first use. Robolectric may load this class again in
     * another sandbox class loader; the copy that holds the port then is stopped and this one takes over.
     */
    public static synchronized AppServer start() {
        if (instance == null) {
            Object other = System.getProperties().get(HOLDER);
            if (other != null) {
                try {
                    other.getClass().getMethod("stop").invoke(other);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            try {
                instance = new AppServer(80, 443);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.getProperties().put(HOLDER, instance);
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        new AppServer(port, port == 80 ? 443 : 0);
        Thread.currentThread().join();
    }

    /** Listens on port, and with TLS on tlsPort unless it is 0 or no key store is set. */
    public AppServer(int port, int tlsPort) throws IOException {
        reset();
        on("get_banner", this::getBanner);
        on("get_menu", this::getMenu);
        on("get_label", this::getLabel);
        on("get_goods", this::getGoods);
        on("get_menu_goods", this::getMenuGoods);
        on("login", this::login);
        on("login_phone", this::loginPhone);
        on("send_sms", this::sendSms);
        on("check_sms_code", this::checkSmsCode);
        on("check_register", this::checkRegister);
        on("register", this::register);
        on("save_wx_info2", this::saveWxInfo2);
        on("callback", this::callback);
        on("save_device_tokens", this::saveDeviceTokens);
        on("get_user_info", this::getUserInfo);
        on("get_hot_keyword", this::getHotKeyword);
        on("good_search", this::goodSearch);
        on("get_label_goods", this::getLabelGoods);
        on("good_detail", this::goodDetail);
        on("get_items_inventory", this::getItemsInventory);
        on("add_cart", this::addCart);
        on("get_cart_num", this::getCartNum);
        on("get_cart", this::getCart);
        on("save_cart_num", this::saveCartNum);
        on("remove_cart_good", this::removeCartGood);
        on("get_share_info", this::getShareInfo);
        on("by_url_get_share", this::byUrlGetShare);

        // ---- soiree ----
        on("/home/getBootinfo.do", this::bootInfo);
        on("/message/red.do", this::redDot);
        on("/share/getScript.do", this::shareScript);

        // ---- soiree part 2 (issue 9) ----
        on("/user/p-login.do", this::phoneCode);
        on("/user/p-login-done.do", this::phoneLogin);
        on("/user/p-bind-mobile.do", this::bindMobile);
        on("/weixin/sso/login.do", this::weixinLogin);
        on("/weixin/sso/bind.do", this::weixinBind);
        on("/user/getBindUserInfo.do", this::bindUserInfo);
        on("/user/p-force-bind.do", this::forceBind);
        on("/message/getList.do", this::messageList);
        on("/device/androidRegister.do", this::registerDevice);
        on("/pay/getCharge.do", this::charge);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        if (tlsPort != 0 && System.getProperty("javax.net.ssl.keyStore") != null) {
            https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), tlsPort), 0);
            try {
                https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            https.createContext("/", this::handle);
        } else {
            https = null;
        }
        // Started from a daemon thread, so the server's own thread is a daemon and never keeps the JVM up.
        Thread starter = new Thread(() -> {
            http.start();
            if (https != null) {
                https.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void on(String action, Action handler) {
        actions.put(action, handler);
    }

    public void stop() {
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
        synchronized (AppServer.class) {
            if (instance == this) {
                instance = null;
            }
            System.getProperties().remove(HOLDER, this);
        }
    }

    /** Reloads the catalogue and seed accounts and forgets all sign-ins, codes and carts. */
    public synchronized void reset() {
        InputStream in = AppServer.class.getClassLoader().getResourceAsStream("catalogue.json");
        if (in == null) {
            throw new IllegalStateException("catalogue.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            cat = gson.fromJson(reader, Catalogue.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        soiree = load("soiree.json", Soiree.class);
        weixinCodes.clear();
        devices.clear();
        charges.clear();
        users.clear();
        codes.clear();
        carts.clear();
        nextUserId = 1;
        nextCartId = 1;
        for (User u : cat.accounts) {
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
        }
    }

    /** The cart of a user, as get_cart answers it. */
    public synchronized JsonArray cart(String userId) {
        JsonArray out = new JsonArray();
        for (CartLine line : cartOf(userId)) {
            Goods g = goods(line.goodId);
            Spec s = spec(g, line.sortId);
            out.add(obj("id", line.id, "goodId", g.id, "goodName", g.name, "goodCode", g.code,
                    "goodNum", String.valueOf(line.num), "goodPrice", money(s.price), "goodReg", s.reg,
                    "isCustom", "0", "sortNum", s.sort_id, "image", g.image));
        }
        return out;
    }

    /** The SMS code last sent to a phone and not yet used to sign in, or null. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> query = parseQuery(uri.getRawQuery());
            byte[] body;
            String type;
            if (uri.getPath().endsWith("index.php") && "Api".equals(query.get("g"))) {
                body = gson.toJson(call(query.get("a"), params(query, ex))).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else if (uri.getPath().endsWith(".do")) {
                JsonObject p = params(query, ex);
                String token = ex.getRequestHeaders().getFirst("token");
                if (token != null) {
                    p.addProperty(p.has("token") ? "auth_token" : "token", token);
                }
                body = gson.toJson(callDo(uri.getPath(), p)).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else if (uri.getPath().startsWith("/img/")) {
                body = png(uri.getPath());
                type = "image/png";
            } else {
                String title = pageTitle(uri.toString());
                body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                        + "<body><h1>" + title + "</h1><p>" + cat.shop.get("slogan") + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (RuntimeException e) {
            byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject call(String action, JsonObject p) {
        JsonObject out = new JsonObject();
        try {
            Action handler = actions.get(action);
            if (handler == null) {
                throw new ApiError(1000, "未知接口：" + action);
            }
            JsonElement data = gson.toJsonTree(handler.run(p));
            out.addProperty("status", 1);
            out.add("data", data);
        } catch (ApiError e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("msg", e.getMessage());
            out.addProperty("status", 0);
            out.add("error_response", error);
        }
        return out;
    }

    /** A soiree action, answered in the soiree hosts' form. */
    private synchronized JsonObject callDo(String path, JsonObject p) {
        JsonObject out = new JsonObject();
        try {
            Action handler = actions.get(path);
            if (handler == null) {
                throw new ApiError(1000, "未知接口：" + path);
            }
            Object data = handler.run(p);
            out.addProperty("state", "ok");
            if (data instanceof Reply) {
                for (Map.Entry<String, JsonElement> e : ((Reply) data).top.entrySet()) {
                    out.add(e.getKey(), e.getValue());
                }
                data = ((Reply) data).data;
            }
            out.add("data", gson.toJsonTree(data));
        } catch (ApiError e) {
            out.addProperty("state", "error");
            out.addProperty("reason", e.getMessage());
        }
        return out;
    }

    private static JsonObject params(Map<String, String> query, HttpExchange ex) throws IOException {
        JsonObject p = new JsonObject();
        for (Map.Entry<String, String> e : query.entrySet()) {
            p.addProperty(e.getKey(), e.getValue());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json")) {
            JsonElement json = new JsonParser().parse(body);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    p.add(e.getKey(), e.getValue());
                }
            }
        } else {
            for (Map.Entry<String, String> e : parseQuery(body).entrySet()) {
                p.addProperty(e.getKey(), e.getValue());
            }
        }
        return p;
    }

    private static Map<String, String> parseQuery(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s != null) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    map.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
                }
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain 64×64 PNG whose colour follows the image path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Title of an in-app page: a banner's title, a page named in the catalogue by m/a, or the shop name. */
    private String pageTitle(String url) {
        String query = url.substring(url.indexOf('?') + 1);
        for (Banner b : cat.banners) {
            if (query.equals(b.url.substring(b.url.indexOf('?') + 1))) {
                return b.title;
            }
        }
        Map<String, String> q = parseQuery(query);
        String title = cat.pages.get(q.get("m") + "/" + q.get("a"));
        return title != null ? title : cat.shop.get("name");
    }

    // ---- home (issue 2) ----

    private Object getBanner(JsonObject p) {
        return first(cat.banners, limit(p, "list"));
    }

    private Object getMenu(JsonObject p) {
        return first(cat.menus, limit(p, "limit"));
    }

    private Object getLabel(JsonObject p) {
        return first(cat.labels, limit(p, "limit"));
    }

    private Object getGoods(JsonObject p) {
        return page(cat.goods, p);
    }

    private Object getMenuGoods(JsonObject p) {
        String menuId = req(p, "menu_id");
        List<JsonObject> out = new ArrayList<>();
        for (Goods g : cat.goods) {
            if (g.menus.contains(menuId)) {
                out.add(goodsJson(g));
            }
        }
        return out;
    }

    // ---- accounts (issue 3) ----

    private Object login(JsonObject p) {
        String username = req(p, "username");
        String password = req(p, "password");
        for (User u : users.values()) {
            if ((username.equals(u.username) || username.equals(u.phone)) && password.equals(u.password)) {
                return signIn(u);
            }
        }
        throw new ApiError(1002, "用户名或密码错误");
    }

    /** A phone not seen before gets a new account that is not registered yet. */
    private Object loginPhone(JsonObject p) {
        String phone = req(p, "phone");
        if (!req(p, "code").equals(codes.get(phone))) {
            throw new ApiError(1006, "验证码错误");
        }
        codes.remove(phone);
        User user = null;
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                user = u;
            }
        }
        if (user == null) {
            user = newUser();
            user.phone = phone;
            user.nickname = "用户" + phone.substring(phone.length() - 4);
        }
        return signIn(user);
    }

    /** With a user id or token (binding a phone) the sign-in is checked; signing in by phone needs neither. */
    private Object sendSms(JsonObject p) {
        String phone = req(p, "phone");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(1003, "手机号码格式不正确");
        }
        if (str(p, "user_id") != null || str(p, "token") != null) {
            signedIn(p);
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return obj("status", 1, "sms_str", phone + ":" + code + ";", "msg", "验证码已发送至" + phone);
    }

    private Object checkSmsCode(JsonObject p) {
        signedIn(p);
        if (!req(p, "code").equals(codes.get(req(p, "phone")))) {
            throw new ApiError(1006, "验证码错误");
        }
        return obj("valid", true);
    }

    private Object checkRegister(JsonObject p) {
        return obj("registered", signedIn(p).registered);
    }

    /** Both forms: the full one (username, password, name, sex...) and register2 (phone and region). */
    private Object register(JsonObject p) {
        User user = signedIn(p);
        String phone = str(p, "phone");
        String username = str(p, "username");
        for (User u : users.values()) {
            if (u != user && phone != null && u.registered && phone.equals(u.phone)) {
                throw new ApiError(1008, "该手机号已注册");
            }
            if (u != user && username != null && username.equals(u.username)) {
                throw new ApiError(1008, "用户名已存在");
            }
        }
        if (phone != null) {
            user.phone = phone;
        }
        if (username != null) {
            user.username = username;
            user.password = str(p, "password");
        }
        if (str(p, "name") != null) {
            user.name = str(p, "name");
            user.sex = num(p, "sex", user.sex);
        }
        if (str(p, "province") != null) {
            user.province = str(p, "province");
            user.city = str(p, "city");
            user.county = str(p, "county");
        }
        user.registered = true;
        return "注册成功";
    }

    private Object saveWxInfo2(JsonObject p) {
        return wxSignIn(req(p, "openid"), str(p, "nickname"), str(p, "headimgurl"));
    }

    private Object callback(JsonObject p) {
        req(p, "access_token");
        return wxSignIn(req(p, "openid"), null, null);
    }

    private Object saveDeviceTokens(JsonObject p) {
        signedIn(p).device_tokens = req(p, "device_tokens");
        return true;
    }

    private Object getUserInfo(JsonObject p) {
        User u = signedIn(p);
        return obj("id", u.id, "member", u.member, "referee", u.referee, "sales", money(u.sales),
                "reward", money(u.reward), "jifen", String.valueOf(u.jifen),
                "wx_info", obj("headimgurl", u.headimgurl, "nickname", u.nickname));
    }

    private JsonObject wxSignIn(String openid, String nickname, String headimgurl) {
        User user = null;
        for (User u : users.values()) {
            if (openid.equals(u.openid)) {
                user = u;
            }
        }
        if (user == null) {
            user = newUser();
            user.openid = openid;
            user.nickname = "微信用户";
        }
        if (nickname != null) {
            user.nickname = nickname;
        }
        if (headimgurl != null) {
            user.headimgurl = headimgurl;
        }
        return signIn(user);
    }

    private User newUser() {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.member = "0";
        u.referee = "";
        u.headimgurl = "http://app.example/img/300.png";
        users.put(u.id, u);
        return u;
    }

    private JsonObject signIn(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return obj("id", u.id, "token", u.token, "erweima", "http://app.example/img/erweima" + u.id + ".png");
    }

    /** The user of an action that sends only a user id (user_id or uid). */
    private User user(JsonObject p) {
        String id = str(p, "user_id") != null ? str(p, "user_id") : str(p, "uid");
        User u = id == null ? null : users.get(id);
        if (u == null) {
            throw new ApiError(1007, "请先登录");
        }
        return u;
    }

    /** The user of an action that sends a user id and the token issued at sign-in. */
    private User signedIn(JsonObject p) {
        User u = user(p);
        if (u.token == null || !u.token.equals(str(p, "token"))) {
            throw new ApiError(1007, "登录已失效，请重新登录");
        }
        return u;
    }

    // ---- shopping (issue 4) ----

    private Object getHotKeyword(JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < cat.hot_keywords.size(); i++) {
            out.add(obj("id", String.valueOf(i + 1), "name", cat.hot_keywords.get(i)));
        }
        return out;
    }

    private Object goodSearch(JsonObject p) {
        String keyword = String.valueOf(str(p, "good_name")).trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (Goods g : cat.goods) {
            if (str(p, "good_name") != null && !keyword.isEmpty() && g.name.toLowerCase(Locale.ROOT).contains(keyword)) {
                out.add(goodsJson(g));
            }
        }
        return out;
    }

    private Object getLabelGoods(JsonObject p) {
        String labelId = req(p, "label_id");
        List<Goods> list = new ArrayList<>();
        for (Goods g : cat.goods) {
            if (g.labels.contains(labelId)) {
                list.add(g);
            }
        }
        return page(list, p);
    }

    private Object goodDetail(JsonObject p) {
        Goods g = goods(req(p, "id"));
        return obj("id", g.id, "name", g.name, "image", g.image, "price", money(lowestPrice(g)),
                "detail", "<p><img src=\"" + g.image + "\" width=\"100%\"/></p>" + g.detail);
    }

    /** ginfo and reg1.reg run in parallel: entry i of one is spec i of the other. */
    private Object getItemsInventory(JsonObject p) {
        Goods g = goods(req(p, "twitter_id"));
        JsonArray ginfo = new JsonArray();
        JsonArray reg = new JsonArray();
        for (Spec s : g.specs) {
            ginfo.add(obj("sort_id", s.sort_id, "price", money(s.price), "num", String.valueOf(s.num)));
            reg.add(s.reg);
        }
        return obj("ginfo", ginfo, "reg1", obj("name", g.sort, "reg", reg));
    }

    /** Adding goods and spec already in the cart raises that line's count; the stock bounds the count. */
    private Object addCart(JsonObject p) {
        User u = user(p);
        Goods g = goods(req(p, "good_id"));
        Spec s = spec(g, str(p, "sort"));
        int num = num(p, "num", 1);
        CartLine line = findLine(u.id, g.id, s.sort_id);
        checkCount(s, num, line == null ? 0 : line.num);
        if (line == null) {
            line = new CartLine();
            line.id = String.valueOf(nextCartId++);
            line.goodId = g.id;
            line.sortId = s.sort_id;
            cartOf(u.id).add(line);
        }
        line.num += num;
        return true;
    }

    private Object getCartNum(JsonObject p) {
        int count = 0;
        for (CartLine line : cartOf(user(p).id)) {
            count += line.num;
        }
        return obj("count", String.valueOf(count));
    }

    private Object getCart(JsonObject p) {
        return cart(user(p).id);
    }

    /** Sets a line's count and spec; a line of the same goods and spec already there takes its count. */
    private Object saveCartNum(JsonObject p) {
        String id = req(p, "id");
        for (Map.Entry<String, List<CartLine>> cart : carts.entrySet()) {
            for (CartLine line : cart.getValue()) {
                if (line.id.equals(id)) {
                    Spec s = spec(goods(line.goodId), str(p, "sort") != null ? str(p, "sort") : line.sortId);
                    int num = num(p, "num", line.num);
                    CartLine same = findLine(cart.getKey(), line.goodId, s.sort_id);
                    if (same != null && same != line) {
                        checkCount(s, num, same.num);
                        same.num += num;
                        cart.getValue().remove(line);
                    } else {
                        checkCount(s, num, 0);
                        line.sortId = s.sort_id;
                        line.num = num;
                    }
                    return true;
                }
            }
        }
        throw new ApiError(1004, "购物车中没有该商品");
    }

    private Object removeCartGood(JsonObject p) {
        String id = req(p, "id");
        if (!cartOf(signedIn(p).id).removeIf(line -> line.id.equals(id))) {
            throw new ApiError(1004, "购物车中没有该商品");
        }
        return true;
    }

    /** Share of a label's goods list (type 3, the only one the app sends). */
    private Object getShareInfo(JsonObject p) {
        User u = user(p);
        String labelId = req(p, "label_id");
        for (Label l : cat.labels) {
            if (l.id.equals(labelId)) {
                return obj("share_title", l.label,
                        "share_url", "http://app.example/index.php?g=App&m=Goods&a=label&id=" + l.id + "&uid=" + u.id,
                        "share_pic", l.picturl, "share_content", cat.shop.get("slogan"));
            }
        }
        throw new ApiError(1004, "标签不存在");
    }

    private Object byUrlGetShare(JsonObject p) {
        String url = req(p, "url");
        String pic = cat.shop.get("logo");
        for (Banner b : cat.banners) {
            if (b.url.equals(url)) {
                pic = b.image;
            }
        }
        return obj("share_title", pageTitle(url), "share_url", url,
                "share_pic", pic, "share_content", cat.shop.get("slogan"));
    }

    private Goods goods(String id) {
        for (Goods g : cat.goods) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        throw new ApiError(1004, "商品不存在");
    }

    private static Spec spec(Goods g, String sortId) {
        for (Spec s : g.specs) {
            if (s.sort_id.equals(sortId) || (sortId == null && g.specs.size() == 1)) {
                return s;
            }
        }
        throw new ApiError(1003, "请选择规格");
    }

    private static void checkCount(Spec s, int num, int already) {
        if (num < 1) {
            throw new ApiError(1003, "数量不正确");
        }
        if (already + num > s.num) {
            throw new ApiError(1005, "库存不足，" + s.reg + "仅剩" + s.num + "件");
        }
    }

    private List<CartLine> cartOf(String userId) {
        List<CartLine> cart = carts.get(userId);
        if (cart == null) {
            cart = new ArrayList<>();
            carts.put(userId, cart);
        }
        return cart;
    }

    private CartLine findLine(String userId, String goodId, String sortId) {
        for (CartLine line : cartOf(userId)) {
            if (line.goodId.equals(goodId) && line.sortId.equals(sortId)) {
                return line;
            }
        }
        return null;
    }

    private JsonObject goodsJson(Goods g) {
        return obj("id", g.id, "name", g.name, "image", g.image, "price", money(lowestPrice(g)));
    }

    private static double lowestPrice(Goods g) {
        double price = Double.MAX_VALUE;
        for (Spec s : g.specs) {
            price = Math.min(price, s.price);
        }
        return price;
    }

    /** Goods page `page` (from 0) of `list` goods each; past the end there is no data (null), which ends the app's paging. */
    private List<JsonObject> page(List<Goods> goods, JsonObject p) {
        int size = num(p, "list", 10);
        int from = num(p, "page", 0) * size;
        List<JsonObject> out = new ArrayList<>();
        for (int i = Math.max(from, 0); i < goods.size() && i < from + size; i++) {
            out.add(goodsJson(goods.get(i)));
        }
        return out.isEmpty() ? null : out;
    }

    // ---- helpers ----

    private static <T> List<T> first(List<T> list, int limit) {
        return list.subList(0, Math.min(limit, list.size()));
    }

    /** A count limit; absent, not a number or not positive means no limit. */
    private static int limit(JsonObject p, String key) {
        try {
            int n = Integer.parseInt(String.valueOf(str(p, key)).trim());
            return n > 0 ? n : Integer.MAX_VALUE;
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        String s = e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return s == null || s.isEmpty() ? null : s;
    }

    private static String req(JsonObject p, String key) {
        String s = str(p, key);
        if (s == null) {
            throw new ApiError(1003, "缺少参数：" + key);
        }
        return s;
    }

    private static int num(JsonObject p, String key, int def) {
        String s = str(p, key);
        try {
            return s == null ? def : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(1003, "参数错误：" + key);
        }
    }

    private static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                o.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
            }
        }
        return o;
    }

    // ---- soiree (issue 8) ----

    private <T> T load(String resource, Class<T> type) {
        InputStream in = AppServer.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException(resource + " is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The soiree user of the sign-in token sent. */
    private User tokenUser(JsonObject p) {
        String token = str(p, "token");
        for (User u : users.values()) {
            if (token != null && token.equals(u.token)) {
                return u;
            }
        }
        throw new ApiError(1007, "请先登录");
    }

    /** The startup screen, sized to the screen (w × h), when it is newer than the app's (ts). */
    private Object bootInfo(JsonObject p) {
        Soiree.Startup s = soiree.startup;
        long ts = Long.parseLong(req(p, "ts"));
        if (ts >= s.ts) {
            return obj("ts", s.ts);
        }
        return obj("ts", s.ts, "image", s.image + "?w=" + req(p, "w") + "&h=" + req(p, "h"),
                "duration", s.duration, "title", s.link);
    }

    /** Whether the user has messages newer than ts, and how many goods the user's cart holds. */
    private Object redDot(JsonObject p) {
        User u = tokenUser(p);
        long ts = Long.parseLong(req(p, "ts"));
        boolean red = false;
        for (Soiree.Message m : soiree.messages) {
            red |= m.user_id.equals(u.id) && m.time > ts;
        }
        int cart = 0;
        for (CartLine line : cartOf(u.id)) {
            cart += line.num;
        }
        return obj("red", red, "cart", cart);
    }

    /** What the user shares for a type ("1": the shop, with the user's referral link). */
    private Object shareScript(JsonObject p) {
        User u = tokenUser(p);
        if (!"1".equals(req(p, "type"))) {
            throw new ApiError(1003, "不支持的分享类型");
        }
        String link = soiree.share.link + "?referee=" + u.id;
        return obj("title", cat.shop.get("name"), "desc", cat.shop.get("slogan"), "picUrl", cat.shop.get("logo"),
                "linkUrl", link, "circle", soiree.share.circle, "imageTitle", "", "imageData", "", "base64Img", "",
                "copy", true, "clipData", cat.shop.get("slogan") + " " + link);
    }

    // ---- soiree part 2 (issue 9): sign-in by phone or WeChat, binding, messages, devices, charges ----

    /**
     * Stands in for WeChat's authorisation: the code that WeChat hands the app after the user of the
     * WeChat account openid agreed; weixin/sso/*.do take it once.
     */
    public synchronized String weixinCode(String openid) {
        String code = UUID.randomUUID().toString().replace("-", "");
        weixinCodes.put(code, openid);
        return code;
    }

    /** The user a push token was registered for ("" when nobody was signed in), or null. */
    public synchronized String deviceUser(String pushToken) {
        return devices.get(pushToken);
    }

    /** A charge made by getCharge.do, or null. */
    public synchronized JsonObject charge(String id) {
        JsonObject c = charges.get(id);
        return c == null ? null : c.deepCopy();
    }

    /** An answer with keys beside "state" and "data" (the sign-ins' bind_state and type). */
    static class Reply {
        final Object data;
        final JsonObject top;

        Reply(Object data, JsonObject top) {
            this.data = data;
            this.top = top;
        }
    }

    /** The signed-in user as the soiree screens keep it. */
    private JsonObject soireeAccount(User u) {
        return obj("user_id", u.id, "token", u.token, "nick_name", u.nickname, "header", u.headimgurl,
                "mobile", u.phone == null ? "" : u.phone);
    }

    /**
     * Signs in; a WeChat sign-in of an account without a phone must bind one, and a phone sign-in of
     * an account with rewards (paid out through WeChat) and no WeChat must bind WeChat.
     */
    private Object soireeSignIn(User u, boolean byWeixin) {
        signIn(u);
        String bind = byWeixin ? (u.phone == null ? "mobile" : null) : (u.openid == null && u.reward > 0 ? "weixin" : null);
        return bind == null ? soireeAccount(u) : new Reply(soireeAccount(u), obj("bind_state", false, "type", bind));
    }

    private User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private User userByOpenid(String openid) {
        for (User u : users.values()) {
            if (openid.equals(u.openid)) {
                return u;
            }
        }
        return null;
    }

    /** Takes the code sent to mobile; a wrong one is refused. */
    private void checkCode(JsonObject p) {
        if (!req(p, "code").equals(codes.remove(req(p, "mobile")))) {
            throw new ApiError(1006, "验证码错误");
        }
    }

    private String openidOf(JsonObject p) {
        String openid = weixinCodes.remove(req(p, "code"));
        if (openid == null) {
            throw new ApiError(1006, "微信授权已失效，请重试");
        }
        return openid;
    }

    /** Sends a sign-in (or binding) code to the phone. */
    private Object phoneCode(JsonObject p) {
        String phone = req(p, "mobile");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(1003, "手机号码格式不正确");
        }
        codes.put(phone, String.format(Locale.US, "%06d", random.nextInt(1000000)));
        return obj("mobile", phone);
    }

    /** Signs in by phone and code; a new phone makes a new account. */
    private Object phoneLogin(JsonObject p) {
        checkCode(p);
        String phone = req(p, "mobile");
        User u = userByPhone(phone);
        if (u == null) {
            u = newUser();
            u.phone = phone;
            u.nickname = "用户" + phone.substring(phone.length() - 4);
        }
        return soireeSignIn(u, false);
    }

    /** Binds a phone to the signed-in account. */
    private Object bindMobile(JsonObject p) {
        User u = tokenUser(p);
        checkCode(p);
        User owner = userByPhone(req(p, "mobile"));
        if (owner != null && owner != u) {
            throw new ApiError(1008, "该手机号已绑定其他账号");
        }
        u.phone = req(p, "mobile");
        return soireeAccount(u);
    }

    /** Signs in by WeChat; a new WeChat account makes a new account. */
    private Object weixinLogin(JsonObject p) {
        String openid = openidOf(p);
        User u = userByOpenid(openid);
        if (u == null) {
            u = newUser();
            u.openid = openid;
            u.nickname = "微信用户";
        }
        return soireeSignIn(u, true);
    }

    /** Binds WeChat to the signed-in account, or names the account that already has it. */
    private Object weixinBind(JsonObject p) {
        User u = tokenUser(p);
        String openid = openidOf(p);
        User owner = userByOpenid(openid);
        if (owner != null && owner != u) {
            return obj("to_bind_userId", owner.id);
        }
        u.openid = openid;
        return soireeAccount(u);
    }

    /** The signed-in account and the one holding the WeChat it binds, side by side. */
    private Object bindUserInfo(JsonObject p) {
        User u = tokenUser(p);
        User other = users.get(req(p, "toBindUserId"));
        if (other == null) {
            throw new ApiError(1004, "账号不存在");
        }
        return obj("bind_user", bindInfo(u), "to_bind_user", bindInfo(other));
    }

    private JsonObject bindInfo(User u) {
        int followers = 0;
        for (User f : users.values()) {
            followers += u.id.equals(f.referee) ? 1 : 0;
        }
        int orders = 0;
        for (Soiree.Order o : soiree.orders) {
            orders += u.id.equals(o.user_id) ? 1 : 0;
        }
        int coupons = 0;
        for (Soiree.Coupon c : soiree.coupons) {
            coupons += u.id.equals(c.user_id) ? 1 : 0;
        }
        User superior = u.referee == null ? null : users.get(u.referee);
        return obj("user_type", u.phone != null ? "mobile" : "weixin", "name", u.nickname,
                "identity", "1".equals(u.member) ? "会员" : "普通用户", "superior", superior == null ? "无" : superior.nickname,
                "follower", followers, "money", (int) Math.round(u.reward * 100), "order_count", orders,
                "coupon_count", coupons);
    }

    /**
     * Settles a bind conflict: location "0" keeps the signed-in account, which takes the WeChat of the
     * other; "1" keeps the other, which takes the phone. The account not kept is dropped.
     */
    private Object forceBind(JsonObject p) {
        User u = tokenUser(p);
        User other = users.get(req(p, "toBindUserId"));
        if (other == null || other == u || other.openid == null) {
            throw new ApiError(1004, "账号不存在");
        }
        String location = req(p, "location");
        if (!location.equals("0") && !location.equals("1")) {
            throw new ApiError(1003, "参数错误：location");
        }
        User kept = location.equals("0") ? u : other;
        User dropped = kept == u ? other : u;
        if (kept == u) {
            u.openid = other.openid;
        } else if (other.phone == null) {
            other.phone = u.phone;
        }
        users.remove(dropped.id);
        dropped.token = null;
        signIn(kept);
        return soireeAccount(kept);
    }

    /** The user's messages newer than ts, newest first, and the time of the newest one sent. */
    private Object messageList(JsonObject p) {
        User u = tokenUser(p);
        long ts = Long.parseLong(req(p, "ts"));
        List<JsonObject> list = new ArrayList<>();
        long newest = ts;
        for (Soiree.Message m : soiree.messages) {
            if (m.user_id.equals(u.id) && m.time > ts) {
                list.add(obj("time", m.time, "type", m.type, "desc", m.desc, "url", m.url, "image", m.image));
                newest = Math.max(newest, m.time);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return obj("list", list, "ts", newest);
    }

    /** Keeps a push token, with the user signed in on the device when there is one. */
    private Object registerDevice(JsonObject p) {
        String pushToken = req(p, "token");
        String user = "";
        for (User u : users.values()) {
            if (u.token != null && u.token.equals(str(p, "auth_token"))) {
                user = u.id;
            }
        }
        devices.put(pushToken, user);
        return obj("token", pushToken);
    }

    /** A Ping++ charge for an unpaid order of the user, by channel (wx, alipay or upacp). */
    private Object charge(JsonObject p) {
        User u = tokenUser(p);
        String sn = req(p, "unionOrderSn");
        String channel = req(p, "channel");
        Soiree.Order order = null;
        for (Soiree.Order o : soiree.orders) {
            if (o.sn.equals(sn) && o.type.equals(req(p, "type")) && o.user_id.equals(u.id)) {
                order = o;
            }
        }
        if (order == null) {
            throw new ApiError(1004, "订单不存在");
        }
        if (order.paid) {
            throw new ApiError(1009, "订单已支付");
        }
        if (!channel.matches("wx|alipay|upacp")) {
            throw new ApiError(1003, "不支持的支付方式");
        }
        String id = "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        JsonObject charge = obj("id", id, "object", "charge", "created", System.currentTimeMillis() / 1000,
                "livemode", false, "paid", false, "app", "app_standin", "channel", channel, "order_no", sn,
                "amount", order.amount, "currency", "cny", "subject", order.subject, "body", order.subject,
                "credential", obj("object", "credential", channel, obj("order_no", sn)));
        charges.put(id, charge);
        return charge;
    }

    /** The soiree hosts' data: soiree.json. */
    static class Soiree {
        Startup startup;
        Share share;
        List<Message> messages;
        List<Order> orders;
        List<Coupon> coupons;

        static class Startup {
            String image;
            long duration;
            String link;
            long ts;
        }

        static class Share {
            String link;
            String circle;
        }

        static class Message {
            String user_id;
            long time;
            String type;
            String desc;
            String url;
            String image;
        }

        static class Order {
            String sn;
            String type;
            String user_id;
            int amount;
            String subject;
            boolean paid;
        }

        static class Coupon {
            String user_id;
            String name;
        }
    }

    // ---- data: catalogue.json, loaded by Gson (field names are the file's keys) ----

    static class Catalogue {
        Map<String, String> shop;
        Map<String, String> pages;
        List<Menu> menus;
        List<Banner> banners;
        List<Label> labels;
        List<String> hot_keywords;
        List<Goods> goods;
        List<User> accounts;
    }

    /** Sent as is: GoodsCategoryEntity. */
    static class Menu {
        String id;
        String name;
    }

    /** Sent as is: BannerEntity. */
    static class Banner {
        String id;
        String title;
        String url;
        String image;
    }

    /** Sent as is: LabelEntity; good_id only on labels that open one goods. */
    static class Label {
        String id;
        String label;
        String picturl;
        boolean list;
        Long good_id;
    }

    static class Goods {
        String id;
        String code;
        String name;
        String image;
        String detail;
        /** What the specs differ in, e.g. 颜色 or 尺码. */
        String sort;
        List<String> menus;
        List<String> labels;
        List<Spec> specs;
    }

    static class Spec {
        String sort_id;
        String reg;
        double price;
        int num;
    }

    static class User {
        String id;
        String username;
        String password;
        String phone;
        boolean registered;
        String name;
        int sex;
        String province;
        String city;
        String county;
        String openid;
        String nickname;
        String headimgurl;
        String member;
        String referee;
        double sales;
        double reward;
        int jifen;
        String token;
        String device_tokens;
    }

    static class CartLine {
        String id;
        String goodId;
        String sortId;
        int num;
    }
}
