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
 * Accounts also hold their addresses, cards and reward points; orders are made from the posted lines.
 * The my-income actions compute from the referee links (a team of three levels) and the orders.
 *
 * The soiree hosts (www.shop.example, ...) are answered on the TLS port too (443, with the key store of
 * the javax.net.ssl.keyStore property): their "<path>.do" URLs are actions registered under the path,
 * answered {"state":"ok","data":...} or {"state":"error","reason":"..."}; the signed-in user's token comes
 * in the "token" header (read as parameter "token", or "auth_token" where the form has a token of its own,
 * the push token). Their data (startup screen, share texts, messages, orders, coupons) is "soiree.json".
 * WeChat's API host (api.weixin.qq.com, TLS too) answers sns/oauth2/access_token in WeChat's own form.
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
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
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
    private final ServerSocket front;
    private final HttpsServer https;

    private Catalogue cat;
    private Soiree soiree;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, List<CartLine>> carts = new HashMap<>();
    private final Map<String, String> weixinCodes = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, JsonObject> charges = new HashMap<>();
    private int nextUserId;
    private int nextCartId;
    private final List<Order> orders = new ArrayList<>();
    private int nextOrderId;
    private int nextAddressId;
    private final Set<String> usedCardCodes = new HashSet<>();
    private int nextCashOutId;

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
        on("get_default_address", this::getDefaultAddress);
        on("get_user_address", this::getUserAddress);
        on("add_user_address", this::addUserAddress);
        on("edit_user_address", this::editUserAddress);
        on("remove_user_address", this::removeUserAddress);
        on("set_default_address", this::setDefaultAddress);
        on("get_good_card", this::getGoodCard);
        on("get_order_card", this::getOrderCard);
        on("add_order", this::addOrder);
        on("pay", this::pay);
        on("get_orders", this::getOrders);
        on("remove_order", this::removeOrder);
        on("order_detail", this::orderDetail);
        on("edit_Refund_Log", this::editRefundLog);
        on("add_refund_express", this::addRefundExpress);
        on("get_refund_info", this::getRefundInfo);
        on("get_refund_express", this::getRefundExpress);
        on("addtxorder", this::addTxOrder);
        on("tx_record", this::txRecord);
        on("my_card", this::myCard);
        on("receive_card", this::receiveCard);
        on("is_sign", this::isSign);
        on("sign", this::sign);
        on("jifen_detail", this::jifenDetail);
        on("get_team_sales", this::getTeamSales);
        on("get_team_info", this::getTeamInfo);
        on("get_sales_order", this::getSalesOrder);
        on("user_extension_list", this::userExtensionList);
        on("user_sales_list", this::userSalesList);
        on("get_area_daili_user", p -> areaRanking(p, false));
        on("get_area_daili_sales", p -> areaRanking(p, true));
        on("get_area_daili_info", this::getAreaDailiInfo);
        on("get_sales_detail", p -> monthDetail(p, false));
        on("get_reward_detail", p -> monthDetail(p, true));
        on("get_sales_store", this::getSalesStore);
        on("get_level_store", this::getLevelStore);

        // ---- soiree ----
        on("/home/getBootinfo.do", this::bootInfo);
        on("/message/red.do", this::redDot);
        on("/share/getScript.do", this::shareScript);

        // ---- soiree: sign-in by phone or WeChat, binding, messages, devices, charges ----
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

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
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
            relay(front);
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

    /**
     * Accepts on the front port and hands each connection to the HTTP server. A web server serves a request
     * for "//index.php" as "/index.php", while the JDK server reads "//index.php" as a host name and finds no
     * context; so the request line's leading slashes are folded into one on the way.
     */
    private void relay(ServerSocket front) {
        Thread acceptor = new Thread(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    Thread connection = new Thread(() -> relay(client));
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
                line.write(b);
            }
            String requestLine = line.toString(StandardCharsets.ISO_8859_1.name()).replaceFirst(" /+", " /");
            s.getOutputStream().write((requestLine + "\n").getBytes(StandardCharsets.ISO_8859_1));
            Thread up = new Thread(() -> {
                try {
                    copy(in, s.getOutputStream());
                    s.shutdownOutput();
                } catch (IOException e) {
                    // the exchange is over
                }
            });
            up.setDaemon(true);
            up.start();
            copy(s.getInputStream(), c.getOutputStream());
        } catch (IOException e) {
            // the client or the server closed the connection
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
        smsCodes.clear();
        carts.clear();
        nextUserId = 1;
        nextCartId = 1;
        orders.clear();
        nextOrderId = 1;
        nextAddressId = 1;
        usedCardCodes.clear();
        nextCashOutId = 1;
        for (User u : cat.accounts) {
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
            for (Address a : u.addresses) {
                nextAddressId = Math.max(nextAddressId, Integer.parseInt(a.id) + 1);
            }
        }
        seedOrders();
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

    /** The SMS code last sent to a phone and not yet used to sign in or register, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** An account as the server holds it (sign-in token, device token, registration), or null. */
    public synchronized JsonObject account(String id) {
        User u = users.get(id);
        return u == null ? null : gson.toJsonTree(u).getAsJsonObject();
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
            } else if (uri.getPath().equals("/sns/oauth2/access_token")) {
                body = gson.toJson(weixinToken(params(query, ex))).getBytes(StandardCharsets.UTF_8);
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
            // No keep-alive: loopj's pooled connections, when reused, were now and then found shut down
            // ("Connection has been shut down") and the request failed.
            ex.getResponseHeaders().set("Connection", "close");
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
        copy(ex.getRequestBody(), bytes);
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

    // ---- home ----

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

    // ---- accounts ----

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
        if (!req(p, "code").equals(smsCodes.get(phone))) {
            throw new ApiError(1006, "验证码错误");
        }
        smsCodes.remove(phone);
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
        smsCodes.put(phone, code);
        return obj("status", 1, "msg", "验证码已发送至" + phone);
    }

    private Object checkSmsCode(JsonObject p) {
        signedIn(p);
        if (!req(p, "code").equals(smsCodes.get(req(p, "phone")))) {
            throw new ApiError(1006, "验证码错误");
        }
        return obj("valid", true);
    }

    private Object checkRegister(JsonObject p) {
        return obj("registered", signedIn(p).registered);
    }

    /** Both forms: the full one (username, password, name, sex...) and registerByPhone (phone and region), with the phone's SMS code. */
    private Object register(JsonObject p) {
        User user = signedIn(p);
        String phone = req(p, "phone");
        if (!req(p, "code").equals(smsCodes.get(phone))) {
            throw new ApiError(1006, "验证码错误");
        }
        String username = str(p, "username");
        for (User u : users.values()) {
            if (u != user && phone != null && u.registered && phone.equals(u.phone)) {
                throw new ApiError(1008, "该手机号已注册");
            }
            if (u != user && username != null && username.equals(u.username)) {
                throw new ApiError(1008, "用户名已存在");
            }
        }
        smsCodes.remove(phone);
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

    /** Sales: the user's and the team's paid orders; reward: all team rewards; balance: settled rewards less cash-outs. */
    private Object getUserInfo(JsonObject p) {
        User u = signedIn(p);
        double sales = 0;
        double reward = 0;
        for (Order o : credited(u)) {
            sales += o.amount;
            reward += reward(u, o);
        }
        return obj("id", u.id, "member", u.member, "referee", u.referee, "sales", money(sales),
                "reward", cents(reward), "balance", balance(u), "jifen", String.valueOf(u.jifen), "wx_info", wx(u));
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
        u.time = System.currentTimeMillis() / 1000;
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

    // ---- shopping ----

    /**
     * As reset(), over the catalogue given as JSON instead of catalogue.json (the data a test gives);
     * the accounts stay those of catalogue.json.
     */
    public synchronized void reset(String catalogueJson) {
        reset();
        cat = gson.fromJson(catalogueJson, Catalogue.class);
    }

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

    // ---- checkout and orders ----

    /** The orders of a user, newest first, as get_orders answers them. */
    public synchronized JsonArray orders(String userId) {
        JsonArray out = new JsonArray();
        for (Order o : orders) {
            if (o.userId.equals(userId)) {
                out.add(orderJson(o));
            }
        }
        return out;
    }

    /** Test code only: the payment platform's notice that an order has been paid. */
    public synchronized void markPaid(String orderid) {
        orderByNumber(orderid).pay_status = "1";
    }

    /** Test code only: the shop ships a paid order with an express company and number. */
    public synchronized void ship(String orderid, String company, String num) {
        Order o = orderByNumber(orderid);
        if (!"1".equals(o.pay_status)) {
            throw new IllegalStateException("order " + orderid + " is not paid");
        }
        o.order_status = "1";
        o.expressCompany = company;
        o.expressNum = num;
    }

    private Object getDefaultAddress(JsonObject p) {
        for (Address a : user(p).addresses) {
            if ("1".equals(a.is_default)) {
                return a;
            }
        }
        return null;
    }

    private Object getUserAddress(JsonObject p) {
        return signedIn(p).addresses;
    }

    /** The first address of a user becomes the default one. */
    private Object addUserAddress(JsonObject p) {
        User u = signedIn(p);
        Address a = new Address();
        a.id = String.valueOf(nextAddressId++);
        a.is_default = u.addresses.isEmpty() ? "1" : "0";
        fillAddress(a, p);
        u.addresses.add(a);
        return obj("id", a.id);
    }

    private Object editUserAddress(JsonObject p) {
        fillAddress(address(signedIn(p), req(p, "id")), p);
        return true;
    }

    /** When the default address goes, the first one left becomes the default. */
    private Object removeUserAddress(JsonObject p) {
        User u = signedIn(p);
        Address a = address(u, req(p, "id"));
        u.addresses.remove(a);
        if ("1".equals(a.is_default) && !u.addresses.isEmpty()) {
            u.addresses.get(0).is_default = "1";
        }
        return true;
    }

    private Object setDefaultAddress(JsonObject p) {
        User u = signedIn(p);
        Address chosen = address(u, req(p, "id"));
        for (Address a : u.addresses) {
            a.is_default = a == chosen ? "1" : "0";
        }
        return true;
    }

    private void fillAddress(Address a, JsonObject p) {
        String phone = req(p, "phone");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(1003, "手机号码格式不正确");
        }
        a.username = req(p, "username");
        a.phone = phone;
        a.province = req(p, "province");
        a.city = req(p, "city");
        a.county = req(p, "county");
        a.address = req(p, "address");
        a.postcode = str(p, "postcode");
    }

    private static Address address(User u, String id) {
        for (Address a : u.addresses) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        throw new ApiError(1004, "地址不存在");
    }

    /** The goods cards usable on one order line, each with what it takes off that line (zhekou). */
    private Object getGoodCard(JsonObject p) {
        User u = signedIn(p);
        String goodId = req(p, "good_id");
        double lineTotal = dbl(p, "totalprice", num(p, "num", 1) * dbl(p, "price", 0));
        List<JsonObject> out = new ArrayList<>();
        for (Card c : u.cards) {
            if (usable(c, "0", lineTotal) && (c.goods.isEmpty() || c.goods.contains(goodId))) {
                JsonObject card = cardJson(c);
                card.addProperty("zhekou", money(Math.min(c.price, lineTotal)));
                out.add(card);
            }
        }
        return out;
    }

    private Object getOrderCard(JsonObject p) {
        User u = signedIn(p);
        double total = dbl(p, "totalprice", 0);
        List<JsonObject> out = new ArrayList<>();
        for (Card c : u.cards) {
            if (usable(c, "1", total)) {
                out.add(cardJson(c));
            }
        }
        return out;
    }

    private static boolean usable(Card c, String type, double amount) {
        return c.type.equals(type) && !c.used && Long.parseLong(c.ftime) > System.currentTimeMillis() / 1000
                && c.condition <= amount + 0.005;
    }

    private JsonObject cardJson(Card c) {
        return obj("id", c.id, "title", c.title, "price", money(c.price), "type", c.type,
                "condition", money(c.condition), "ftime", c.ftime);
    }

    /**
     * Creates an unpaid order from the posted lines at the catalogue's prices: the posted total must be
     * their sum; each line's goods card (code_id) and the points (jifen) come off the amount due. An order
     * with nothing left to pay is paid at once. The ordered counts leave the cart.
     */
    private Object addOrder(JsonObject p) {
        User u = user(p);
        JsonElement posted = p.get("cartdata");
        if (posted == null || !posted.isJsonArray() || posted.getAsJsonArray().size() == 0) {
            throw new ApiError(1003, "订单中没有商品");
        }
        Order o = new Order();
        List<Card> cards = new ArrayList<>();
        for (JsonElement e : posted.getAsJsonArray()) {
            JsonObject l = e.getAsJsonObject();
            Goods g = goods(req(l, "id"));
            Spec s = spec(g, str(l, "sortNum"));
            OrderLine line = new OrderLine();
            line.goods = g;
            line.spec = s;
            line.num = num(l, "num", 0);
            line.custom = str(l, "custom") == null ? "0" : str(l, "custom");
            checkCount(s, line.num, 0);
            double lineTotal = line.num * s.price;
            o.goodsTotal += lineTotal;
            if (str(l, "code_id") != null) {
                Card c = card(u, str(l, "code_id"));
                if (cards.contains(c) || !usable(c, "0", lineTotal) || !(c.goods.isEmpty() || c.goods.contains(g.id))) {
                    throw new ApiError(1011, "卡券“" + c.title + "”不能用于" + g.name);
                }
                cards.add(c);
                line.card = c;
                line.zhekou = Math.min(c.price, lineTotal);
            }
            o.lines.add(line);
        }
        if (Math.abs(o.goodsTotal - dbl(p, "totalprice", -1)) > 0.005) {
            throw new ApiError(1009, "订单金额与商品价格不符，请重新下单");
        }
        o.amount = o.goodsTotal;
        for (OrderLine line : o.lines) {
            o.amount -= line.zhekou;
        }
        o.jifen = dbl(p, "jifen", 0);
        if (o.jifen < 0 || Math.ceil(o.jifen) > u.jifen || o.jifen > o.amount + 0.005) {
            throw new ApiError(1012, "积分不足或超过应付金额");
        }
        o.amount = Math.max(0, o.amount - o.jifen);
        addPoints(u, "订单抵扣", -(int) Math.ceil(o.jifen));
        for (Card c : cards) {
            c.used = true;
        }
        Map<String, String> userData = new HashMap<>();
        if (p.get("userData") != null && p.get("userData").isJsonArray()) {
            for (JsonElement e : p.getAsJsonArray("userData")) {
                userData.put(str(e.getAsJsonObject(), "name"), str(e.getAsJsonObject(), "value"));
            }
        }
        o.address = new Address();
        o.address.username = userData.get("name");
        o.address.phone = userData.get("phone");
        o.address.address = req(p, "address");
        for (Address a : u.addresses) {
            if (fullAddress(a).equals(o.address.address)) {
                o.address.province = a.province;
                o.address.city = a.city;
                o.address.county = a.county;
                o.address.address = a.address;
            }
        }
        o.id = String.valueOf(nextOrderId++);
        o.orderid = new java.text.SimpleDateFormat("yyyyMMdd", Locale.US).format(new java.util.Date())
                + String.format(Locale.US, "%05d", Integer.parseInt(o.id));
        o.userId = u.id;
        o.note = str(p, "note");
        o.time = System.currentTimeMillis() / 1000;
        o.pay_status = o.amount < 0.005 ? "1" : "0";
        orders.add(0, o);
        for (OrderLine line : o.lines) {
            CartLine inCart = findLine(u.id, line.goods.id, line.spec.sort_id);
            if (inCart != null && (inCart.num -= line.num) <= 0) {
                cartOf(u.id).remove(inCart);
            }
        }
        return obj("orderid", o.orderid, "id", o.id);
    }

    private static String fullAddress(Address a) {
        return String.join(" ", a.province, a.city, a.county, a.address);
    }

    /** What each way to pay needs: 1 Alipay's order string, 2 WeChat's pay request, 4 UnionPay's trade number. */
    private Object pay(JsonObject p) {
        Order o = orderByNumber(req(p, "orderid"));
        if (!"0".equals(o.pay_status)) {
            throw new ApiError(1010, "订单已支付");
        }
        String seconds = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = UUID.nameUUIDFromBytes((o.orderid + seconds).getBytes(StandardCharsets.UTF_8)).toString();
        switch (req(p, "style")) {
            case "1":
                JsonObject biz = obj("out_trade_no", o.orderid, "total_amount", money(o.amount),
                        "subject", cat.shop.get("name") + "订单" + o.orderid, "product_code", "QUICK_MSECURITY_PAY");
                return "app_id=2021000000000000&biz_content=" + encode(biz.toString()) + "&charset=utf-8"
                        + "&method=alipay.trade.app.pay&notify_url=" + encode("http://app.example/pay/alipay_notify")
                        + "&sign_type=RSA2&timestamp=" + encode(seconds) + "&version=1.0&sign=" + encode(sign);
            case "2":
                return obj("appid", "WX_APP_ID_PLACEHOLDER", "partnerid", "1900000109", "prepayid", "wx" + seconds + o.orderid,
                        "package", "Sign=WXPay", "noncestr", sign.replace("-", ""), "timestamp", seconds,
                        "sign", sign.replace("-", "").toUpperCase(Locale.ROOT));
            case "4":
                return obj("tn", seconds + o.orderid);
            default:
                throw new ApiError(1003, "不支持的支付方式");
        }
    }

    private static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Page `page` (from 0) of `list` orders, filtered by pay_status and order_status when sent; past the end, null. */
    private Object getOrders(JsonObject p) {
        User u = users.get(req(p, "id"));
        if (u == null) {
            throw new ApiError(1007, "请先登录");
        }
        List<JsonObject> found = new ArrayList<>();
        for (Order o : orders) {
            if (o.userId.equals(u.id) && (str(p, "pay_status") == null || str(p, "pay_status").equals(o.pay_status))
                    && (str(p, "order_status") == null || str(p, "order_status").equals(o.order_status))) {
                found.add(orderJson(o));
            }
        }
        int size = num(p, "list", 20);
        int from = Math.max(num(p, "page", 0) * size, 0);
        return from >= found.size() ? null : found.subList(from, Math.min(found.size(), from + size));
    }

    /** Only an unpaid order of the user's own can be cancelled; its cards and points come back. */
    private Object removeOrder(JsonObject p) {
        User u = signedIn(p);
        Order o = order(u, req(p, "id"));
        if (!"0".equals(o.pay_status)) {
            throw new ApiError(1010, "订单已支付，不能取消");
        }
        for (OrderLine line : o.lines) {
            if (line.card != null) {
                line.card.used = false;
            }
        }
        addPoints(u, "取消订单退还", (int) Math.ceil(o.jifen));
        orders.remove(o);
        return true;
    }

    private Object orderDetail(JsonObject p) {
        Order o = order(signedIn(p), req(p, "id"));
        JsonArray lines = new JsonArray();
        JsonArray cards = new JsonArray();
        for (OrderLine line : o.lines) {
            lines.add(obj("image", line.goods.image, "name", line.goods.name, "reg", line.spec.reg,
                    "price", money(line.spec.price), "num", line.num));
            if (line.card != null) {
                cards.add(obj("title", line.card.title, "discount_price", money(line.zhekou)));
            }
        }
        return obj("orderid", o.orderid, "pay_status", o.pay_status, "order_status", o.order_status,
                "nickname", o.address.username, "phone", o.address.phone, "province", o.address.province,
                "city", o.address.city, "country", o.address.county, "address", o.address.address,
                "cartdata", lines, "card", cards, "order_remark", o.note,
                "time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date(o.time * 1000)));
    }

    /** A refund (type 1) of a paid order not shipped yet. */
    private Object editRefundLog(JsonObject p) {
        Order o = order(signedIn(p), req(p, "order_id"));
        if (!"1".equals(o.pay_status) || !"0".equals(o.order_status)) {
            throw new ApiError(1013, "只有已付款未发货的订单可以申请退款");
        }
        double total = dbl(p, "total", o.amount);
        if (total > o.amount + 0.005) {
            throw new ApiError(1013, "退款金额超过订单金额");
        }
        addRefund(o, req(p, "type"), "0", p).total = total;
        return true;
    }

    /** A return (type 0) of a shipped or received order, its goods sent back: the shop awaits them (status 2). */
    private Object addRefundExpress(JsonObject p) {
        Order o = order(signedIn(p), req(p, "order_id"));
        if (!"1".equals(o.order_status) && !"2".equals(o.order_status)) {
            throw new ApiError(1013, "只有已发货的订单可以退货");
        }
        Refund r = addRefund(o, "0", "2", p);
        r.expressCompany = req(p, "express_company");
        r.expressNum = req(p, "express_num");
        return true;
    }

    private Refund addRefund(Order o, String type, String status, JsonObject p) {
        if (!o.refunds.isEmpty()) {
            throw new ApiError(1013, "该订单已申请过退款");
        }
        Refund r = new Refund();
        r.type = type;
        r.status = status;
        r.key = str(p, "cartdata_key") == null ? "0" : str(p, "cartdata_key");
        r.time = System.currentTimeMillis() / 1000;
        o.refunds.add(0, r);
        return r;
    }

    private Object getRefundInfo(JsonObject p) {
        Order o = order(signedIn(p), req(p, "order_id"));
        String key = str(p, "cartdata_key") == null ? "0" : str(p, "cartdata_key");
        JsonArray list = new JsonArray();
        for (Refund r : o.refunds) {
            if (r.key.equals(key)) {
                list.add(obj("type", r.type, "status", r.status, "time", String.valueOf(r.time)));
            }
        }
        return obj("list", list);
    }

    private Object getRefundExpress(JsonObject p) {
        for (Refund r : order(signedIn(p), req(p, "id")).refunds) {
            if (r.expressCompany != null) {
                return obj("name", r.expressCompany, "num", r.expressNum);
            }
        }
        throw new ApiError(1004, "暂无退货物流信息");
    }

    private JsonObject orderJson(Order o) {
        JsonArray lines = new JsonArray();
        for (OrderLine line : o.lines) {
            lines.add(obj("id", line.goods.id, "name", line.goods.name, "num", line.num, "price", line.spec.price,
                    "sortNum", line.spec.sort_id, "reg", line.spec.reg, "code", line.goods.code, "custom", line.custom,
                    "image", line.goods.image, "code_id", line.card == null ? null : line.card.id));
        }
        boolean paid = "1".equals(o.pay_status);
        return obj("id", o.id, "orderid", o.orderid, "pay_status", o.pay_status, "order_status", o.order_status,
                "express_url", o.expressNum == null ? null : "http://app.example/index.php?g=App&m=Express&a=index&id=" + o.id,
                "refund", !o.refunds.isEmpty(), "show", paid && o.refunds.isEmpty(), "totalprice", money(o.amount),
                "cartdata", lines, "address", o.address, "order_remark", o.note);
    }

    private Order order(User u, String id) {
        for (Order o : orders) {
            if (o.id.equals(id) && o.userId.equals(u.id)) {
                return o;
            }
        }
        throw new ApiError(1004, "订单不存在");
    }

    private Order orderByNumber(String orderid) {
        for (Order o : orders) {
            if (o.orderid.equals(orderid)) {
                return o;
            }
        }
        throw new ApiError(1004, "订单不存在");
    }

    private static Card card(User u, String id) {
        for (Card c : u.cards) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new ApiError(1004, "卡券不存在");
    }

    private static double dbl(JsonObject p, String key, double def) {
        String s = str(p, key);
        try {
            return s == null ? def : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(1003, "参数错误：" + key);
        }
    }

    // ---- my income ----

    /** The orders of catalogue.json, made as add_order would have made them at their time. */
    private void seedOrders() {
        for (SeedOrder seed : cat.orders) {
            User u = users.get(seed.user_id);
            Order o = new Order();
            for (JsonObject l : seed.lines) {
                OrderLine line = new OrderLine();
                line.goods = goods(req(l, "id"));
                line.spec = spec(line.goods, str(l, "sortNum"));
                line.num = num(l, "num", 1);
                line.custom = "0";
                o.lines.add(line);
                o.goodsTotal += line.num * line.spec.price;
            }
            o.amount = o.goodsTotal;
            o.id = String.valueOf(nextOrderId++);
            o.orderid = day(seed.time).replace("-", "") + String.format(Locale.US, "%05d", Integer.parseInt(o.id));
            o.userId = u.id;
            o.time = seed.time;
            o.pay_status = seed.pay_status;
            o.order_status = seed.order_status;
            o.address = new Address();
            o.address.username = u.name;
            o.address.province = u.province;
            o.address.city = u.city;
            o.address.county = u.county;
            orders.add(0, o);
        }
    }

    /** Orders that count for sales and rewards: paid and not refunded. */
    private static boolean counts(Order o) {
        return "1".equals(o.pay_status) && o.refunds.isEmpty();
    }

    /** A team member's order is settled (its reward can be cashed out) once received. */
    private static boolean settled(Order o) {
        return "2".equals(o.order_status);
    }

    /** The level (1 to 3) of a user in u's team, following referee links upwards; 0 when not in it. */
    private int level(User u, String id) {
        User b = users.get(id);
        for (int k = 1; b != null && k <= cat.reward_rates.length; k++) {
            b = users.get(b.referee);
            if (b == u) {
                return k;
            }
        }
        return 0;
    }

    private List<User> team(User u, int level) {
        List<User> out = new ArrayList<>();
        for (User b : users.values()) {
            if (level(u, b.id) == level) {
                out.add(b);
            }
        }
        return out;
    }

    /** The counted orders of u and of u's team, newest first. */
    private List<Order> credited(User u) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders) {
            if (counts(o) && (o.userId.equals(u.id) || level(u, o.userId) > 0)) {
                out.add(o);
            }
        }
        return out;
    }

    /** u's reward on an order: the rate of the buyer's level; nothing on u's own orders. */
    private double reward(User u, Order o) {
        int k = level(u, o.userId);
        return k == 0 ? 0 : cents(o.amount * cat.reward_rates[k - 1]);
    }

    /** The settled rewards less every cash-out asked for. */
    private double balance(User u) {
        double balance = 0;
        for (Order o : credited(u)) {
            balance += settled(o) ? reward(u, o) : 0;
        }
        for (CashOut c : u.cashouts) {
            balance -= c.price;
        }
        return cents(balance);
    }

    /** A user's own counted orders. */
    private double own(User u) {
        double total = 0;
        for (Order o : orders) {
            total += counts(o) && o.userId.equals(u.id) ? o.amount : 0;
        }
        return cents(total);
    }

    private JsonObject wx(User u) {
        return obj("headimgurl", u.headimgurl, "nickname", u.nickname);
    }

    private static double cents(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String day(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date(seconds * 1000));
    }

    /** Whether epoch seconds fall in the month of the year and month sent. */
    private static boolean inMonth(long seconds, JsonObject p) {
        return day(seconds).startsWith(String.format(Locale.US, "%04d-%02d-", num(p, "year", 0), num(p, "month", 0)));
    }

    /** The amount asked for must be within 1 to 10000 and the balance. */
    private Object addTxOrder(JsonObject p) {
        User u = signedIn(p);
        double price = dbl(p, "price", 0);
        if (price < 1 || price > 10000) {
            throw new ApiError(1003, "提现金额须在1到10000元之间");
        }
        if (price > balance(u) + 0.005) {
            throw new ApiError(1015, "余额不足，可提现" + money(balance(u)) + "元");
        }
        CashOut c = new CashOut();
        c.id = String.valueOf(nextCashOutId++);
        c.price = cents(price);
        c.time = System.currentTimeMillis() / 1000;
        c.bank_name = str(p, "bank_name");
        c.bank_num = str(p, "bank_num");
        c.name = str(p, "name");
        c.tel = str(p, "tel");
        u.cashouts.add(0, c);
        return obj("id", c.id);
    }

    private Object txRecord(JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (CashOut c : first(signedIn(p).cashouts, limit(p, "list"))) {
            out.add(obj("id", c.id, "price", money(c.price), "status", c.status,
                    "time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new java.util.Date(c.time * 1000))));
        }
        return out;
    }

    /** The cards still to use: not used, not expired. */
    private Object myCard(JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (Card c : signedIn(p).cards) {
            if (!c.used && Long.parseLong(c.ftime) > System.currentTimeMillis() / 1000) {
                out.add(cardJson(c));
            }
        }
        return out;
    }

    /** A code of catalogue.json gives its card once, valid for its days from now. */
    private Object receiveCard(JsonObject p) {
        User u = user(p);
        String code = req(p, "code").trim();
        for (CardCode cc : cat.card_codes) {
            if (cc.code.equalsIgnoreCase(code)) {
                if (!usedCardCodes.add(cc.code)) {
                    throw new ApiError(1016, "该卡券码已被领取");
                }
                Card c = new Card();
                c.id = String.valueOf(u.cards.size() + 1);
                c.title = cc.title;
                c.type = cc.type;
                c.price = cc.price;
                c.condition = cc.condition;
                c.ftime = String.valueOf(System.currentTimeMillis() / 1000 + cc.days * 86400L);
                u.cards.add(c);
                return cardJson(c);
            }
        }
        throw new ApiError(1004, "卡券码无效");
    }

    private Object isSign(JsonObject p) {
        return obj("is_sign", day(System.currentTimeMillis() / 1000).equals(user(p).signDay) ? 1 : 0);
    }

    /** Once a day (by the server's date), for the catalogue's sign_points. */
    private Object sign(JsonObject p) {
        User u = user(p);
        String today = day(System.currentTimeMillis() / 1000);
        if (today.equals(u.signDay)) {
            throw new ApiError(1014, "今天已经签到过了");
        }
        u.signDay = today;
        addPoints(u, "每日签到", cat.sign_points);
        return obj("jifen", String.valueOf(u.jifen));
    }

    private static void addPoints(User u, String name, int points) {
        if (points != 0) {
            u.jifen += points;
            PointLog log = new PointLog();
            log.name = name;
            log.time = String.valueOf(System.currentTimeMillis() / 1000);
            log.mark = points > 0 ? "+" : "-";
            log.jifen = String.valueOf(Math.abs(points));
            u.jifen_log.add(0, log);
        }
    }

    private Object jifenDetail(JsonObject p) {
        return first(user(p).jifen_log, limit(p, "list"));
    }

    /** What the members of one level bought. */
    private Object getTeamSales(JsonObject p) {
        double total = 0;
        for (User b : team(signedIn(p), num(p, "level", 1))) {
            total += own(b);
        }
        return obj("total", cents(total));
    }

    /** Page `page` (from 0) of a level's members; past the end, null. */
    private Object getTeamInfo(JsonObject p) {
        List<User> members = team(user(p), num(p, "level", 1));
        int size = num(p, "list", 50);
        int from = Math.max(num(p, "page", 0) * size, 0);
        List<JsonObject> out = new ArrayList<>();
        for (User b : members.subList(Math.min(from, members.size()), Math.min(members.size(), from + size))) {
            int lowerMembers = 0;
            double lowerSales = 0;
            List<User> lower = team(b, 1);
            for (User c : lower) {
                lowerMembers += "1".equals(c.member) ? 1 : 0;
                lowerSales += own(c);
            }
            out.add(obj("id", b.id, "wx_info", wx(b), "lower_num", String.valueOf(lower.size()), "sales", own(b),
                    "lower_member_num", String.valueOf(lowerMembers), "lower_sales", cents(lowerSales)));
        }
        return out.isEmpty() ? null : out;
    }

    /** The team's orders with u's reward: status 0 not settled yet, 1 settled. */
    private Object getSalesOrder(JsonObject p) {
        User u = signedIn(p);
        boolean settled = "1".equals(str(p, "status"));
        List<JsonObject> out = new ArrayList<>();
        for (Order o : credited(u)) {
            User b = users.get(o.userId);
            if (b != u && settled(o) == settled) {
                out.add(obj("wx_info", wx(b), "user_id", b.id, "totalprice", money(o.amount),
                        "price", money(reward(u, o)), "orderid", o.orderid));
            }
        }
        return first(out, limit(p, "list"));
    }

    /** Users by the number of users they referred who joined in the month, top 100. */
    private Object userExtensionList(JsonObject p) {
        Map<User, Double> count = new HashMap<>();
        for (User b : users.values()) {
            User r = users.get(b.referee);
            if (r != null && inMonth(b.time, p)) {
                count.merge(r, 1.0, Double::sum);
            }
        }
        return ranking(count, "l_id");
    }

    /** Users by their and their team's paid orders in the month, top 100. */
    private Object userSalesList(JsonObject p) {
        Map<User, Double> sales = new HashMap<>();
        for (User u : users.values()) {
            for (Order o : credited(u)) {
                if (inMonth(o.time, p)) {
                    sales.merge(u, o.amount, Double::sum);
                }
            }
        }
        return ranking(sales, "user_id");
    }

    private List<JsonObject> ranking(Map<User, Double> score, String idKey) {
        List<User> ranked = new ArrayList<>(score.keySet());
        ranked.sort(Comparator.comparing((User u) -> -score.get(u)).thenComparing(u -> u.id));
        List<JsonObject> out = new ArrayList<>();
        for (User u : first(ranked, 100)) {
            out.add(obj("wx_info", wx(u), idKey, u.id));
        }
        return out;
    }

    /** The paid orders delivered to an area (the city of their address). */
    private List<Order> areaOrders(Area a) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders) {
            if (counts(o) && o.address != null && a.area.equals(o.address.city)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Area agents by the buyers (or the sales) of their area in the month; areas with none are left out. */
    private Object areaRanking(JsonObject p, boolean bySales) {
        Map<Area, Double> score = new HashMap<>();
        for (Area a : cat.areas) {
            Set<String> buyers = new HashSet<>();
            double sales = 0;
            for (Order o : areaOrders(a)) {
                if (inMonth(o.time, p)) {
                    buyers.add(o.userId);
                    sales += o.amount;
                }
            }
            if (!buyers.isEmpty()) {
                score.put(a, bySales ? sales : buyers.size());
            }
        }
        List<Area> ranked = new ArrayList<>(score.keySet());
        ranked.sort(Comparator.comparing((Area a) -> -score.get(a)).thenComparing(cat.areas::indexOf));
        List<JsonObject> out = new ArrayList<>();
        for (Area a : ranked) {
            out.add(obj("wx_info", wx(users.get(a.user_id)), "area", a.area));
        }
        return out;
    }

    /** An agent's area with its sales of all time and the agent's share of them. */
    private Object getAreaDailiInfo(JsonObject p) {
        User u = user(p);
        for (Area a : cat.areas) {
            if (a.user_id.equals(u.id)) {
                double sales = 0;
                for (Order o : areaOrders(a)) {
                    sales += o.amount;
                }
                return obj("id", u.id, "wx_info", wx(u), "area", a.area, "sales", cents(sales),
                        "reward", cents(sales * cat.area_rate));
            }
        }
        throw new ApiError(1004, "您还不是区域代理");
    }

    /** The month's orders behind the header's sales (every credited order) or reward (the team's, with the reward). */
    private Object monthDetail(JsonObject p, boolean rewards) {
        User u = user(p);
        List<JsonObject> out = new ArrayList<>();
        for (Order o : credited(u)) {
            if (inMonth(o.time, p) && (!rewards || reward(u, o) > 0)) {
                out.add(obj("wx_info", wx(users.get(o.userId)), "date", day(o.time),
                        "totalprice", money(o.amount), "price", money(reward(u, o))));
            }
        }
        return first(out, limit(p, "list"));
    }

    /** Promotion counts of a user: direct referrals, those of them who bought, and their orders. */
    private JsonObject store(User u) {
        int buyers = 0;
        int count = 0;
        List<User> lower = team(u, 1);
        for (User b : lower) {
            int before = count;
            for (Order o : orders) {
                count += counts(o) && o.userId.equals(b.id) ? 1 : 0;
            }
            buyers += count > before ? 1 : 0;
        }
        return obj("extend_num", String.valueOf(lower.size()), "buy_num", String.valueOf(buyers),
                "order_num", String.valueOf(count));
    }

    private Object getSalesStore(JsonObject p) {
        return store(signedIn(p));
    }

    /** The counts of each direct referral. */
    private Object getLevelStore(JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (User b : first(team(signedIn(p), 1), limit(p, "list"))) {
            JsonObject row = store(b);
            row.add("wx_info", wx(b));
            out.add(row);
        }
        return out;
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

    // ---- soiree ----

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

    // ---- soiree: sign-in by phone or WeChat, binding, messages, devices, charges ----

    /**
     * Stands in for WeChat's authorisation: the code that WeChat hands the app after the user of the
     * WeChat account openid agreed; weixin/sso/*.do and sns/oauth2/access_token take it once.
     */
    public synchronized String weixinCode(String openid) {
        String code = UUID.randomUUID().toString().replace("-", "");
        weixinCodes.put(code, openid);
        return code;
    }

    /** WeChat's token exchange (api.weixin.qq.com): a code of weixinCode, taken once, for its openid. */
    private synchronized JsonObject weixinToken(JsonObject p) {
        String openid = weixinCodes.remove(str(p, "code"));
        if (openid == null) {
            return obj("errcode", 40029, "errmsg", "invalid code");
        }
        return obj("access_token", UUID.randomUUID().toString(), "expires_in", 7200,
                "refresh_token", UUID.randomUUID().toString(), "openid", openid, "scope", "snsapi_userinfo");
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
        String bind = byWeixin ? (u.phone == null ? "mobile" : null) : (u.openid == null && balance(u) > 0 ? "weixin" : null);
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

    /** Takes the code sent to mobile; a wrong one is refused and leaves the code in force. */
    private void checkCode(JsonObject p) {
        if (!req(p, "code").equals(smsCodes.get(req(p, "mobile")))) {
            throw new ApiError(1006, "验证码错误");
        }
        smsCodes.remove(req(p, "mobile"));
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
        smsCodes.put(phone, String.format(Locale.US, "%06d", random.nextInt(1000000)));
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
                "follower", followers, "money", (int) Math.round(balance(u) * 100), "order_count", orders,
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
        List<SeedOrder> orders = new ArrayList<>();
        /** Reward on a paid order of a team member, by the member's level (1, 2, 3). */
        double[] reward_rates = {};
        List<Area> areas = new ArrayList<>();
        double area_rate;
        int sign_points;
        List<CardCode> card_codes = new ArrayList<>();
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
        /** Joined, epoch seconds. */
        long time;
        int jifen;
        List<PointLog> jifen_log = new ArrayList<>();
        /** The day (yyyy-MM-dd) of the last daily sign. */
        String signDay;
        List<CashOut> cashouts = new ArrayList<>();
        String token;
        String device_tokens;
        List<Address> addresses = new ArrayList<>();
        List<Card> cards = new ArrayList<>();
    }

    static class CartLine {
        String id;
        String goodId;
        String sortId;
        int num;
    }

    /** Sent as is: OrderEntity.AddressEntity. */
    static class Address {
        String id;
        String username;
        String phone;
        String province;
        String city;
        String county;
        String address;
        String postcode;
        String is_default;
    }

    /** A card of a user: type "0" takes off one order line (only the goods listed, if any), "1" off a whole order. */
    static class Card {
        String id;
        String title;
        String type;
        double price;
        /** The amount from which it can be used. */
        double condition;
        /** Expiry, epoch seconds. */
        String ftime;
        List<String> goods = new ArrayList<>();
        boolean used;
    }

    static class Order {
        String id;
        String orderid;
        String userId;
        String pay_status = "0";
        String order_status = "0";
        Address address;
        String note;
        List<OrderLine> lines = new ArrayList<>();
        double goodsTotal;
        /** Still to pay: goods less cards and points. */
        double amount;
        double jifen;
        long time;
        String expressCompany;
        String expressNum;
        List<Refund> refunds = new ArrayList<>();
    }

    static class OrderLine {
        Goods goods;
        Spec spec;
        int num;
        String custom;
        Card card;
        double zhekou;
    }

    static class Refund {
        String type;
        String status;
        String key;
        double total;
        String expressCompany;
        String expressNum;
        long time;
    }

    static class SeedOrder {
        String user_id;
        long time;
        String pay_status;
        String order_status;
        List<JsonObject> lines = new ArrayList<>();
    }

    /** A city and the user who is its area agent. */
    static class Area {
        String area;
        String user_id;
    }

    /** A code that gives a card, valid for `days` from when it is taken. */
    static class CardCode {
        String code;
        String title;
        String type;
        double price;
        double condition;
        int days;
    }

    /** Sent as is: PointDetailEntity; jifen_detail lists them newest first. */
    static class PointLog {
        String name;
        String time;
        String mark;
        String jifen;
    }

    static class CashOut {
        String id;
        double price;
        long time;
        String status = "审核中";
        String bank_name;
        String bank_num;
        String name;
        String tel;
    }
}
