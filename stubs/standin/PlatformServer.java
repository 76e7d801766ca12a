// A plain stand-in for the game platform's server (the hosts that HttpReq, NewPayActivity and CouponActivity name),
// which can't be had here. It keeps everything in memory, listens on 127.0.0.1 at a free port (the JDK's
// com.sun.net.httpserver), and answers each API of the SDK by the last part of the path, in the shapes the SDK's
// pages parse. It checks no ticket. It prints the SMS code it makes on its console instead of sending it. Every
// order stays unpaid, because the payment providers are stand-ins that pay nothing.
// start() sets the system property belnovo.server to its address. GetDataImpl then sends every request here.
// A test may change init (the data of init.php), config (get_config.php) and settings after start().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class PlatformServer {
    public static final String PROPERTY = "belnovo.server";

    // The data of init.php: login modes, agreement, notices, customer service, register switches, pay channels.
    public static JSONObject init;
    // The data of get_config.php: float button and pay switches.
    public static JSONObject config;
    // need_bind (0/1/2) and authenticate_v2 (0/1/2) are sent by login to accounts without a phone or without a
    // real name. real_name_required 1 makes charge_authenticate refuse accounts without a real name. charge_limit
    // is in fen (0 = none): once an account's orders reach it, charge_authenticate refuses. pop_window_times,
    // is_open_anti_addiction and show_command_url go into the login data unchanged. coupons are each account's
    // coupons.
    public static JSONObject settings;

    private static HttpServer server;
    private static String base = "";
    // account names don't depend on case, as the SDK, which keeps them lower-cased, assumes
    private static final Map<String, Account> accounts = new TreeMap<String, Account>(String.CASE_INSENSITIVE_ORDER);
    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final Map<String, String> lastCodes = new HashMap<String, String>();
    private static final List<JSONObject> orders = new ArrayList<JSONObject>();
    private static final Set<String> usedCoupons = new HashSet<String>();
    private static final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();
    private static final Random random = new Random();

    private static class Account {
        String name;
        String md5;
        String password = "";
        String uid;
        String phone = "";
        boolean realName = false;
    }

    // Starts an empty server with the default configuration and returns its base URL (http://127.0.0.1:PORT).
    public static synchronized String start() throws IOException {
        stop();
        accounts.clear();
        tokens.clear();
        codes.clear();
        lastCodes.clear();
        orders.clear();
        usedCoupons.clear();
        received.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        init = json("{login_list:['phone_quick_login','phone_code','account_pwd','phone_number'],"
                + "login_array:[{login_type:'phone_quick_login',expire_time_min:604800,expire_time_max:2592000},"
                + "{login_type:'phone_code',expire_time_min:604800,expire_time_max:2592000},"
                + "{login_type:'account_pwd',expire_time_min:604800,expire_time_max:2592000},"
                + "{login_type:'phone_number',expire_time_min:604800,expire_time_max:2592000}],"
                + "pact_status:1,pact_type:1,show_pact:1,popup_notice:0,notice_list:['1'],"
                + "notice_data:[{url:'" + base + "/notice/1.html',img_url:'',content:'欢迎来到游戏'}],"
                + "service_qq:'800000000',account_is_open_register:1,phone_is_open_register:1,"
                + "phone_code_is_open_register:1,phonenum_onekey_expire_time:120,pay_list:["
                + "{pay_type:'wechat_pay',pay_name:'微信支付',pay_button_url:'',pay_label:'推荐',pay_sort:1,is_recommend:1,coupon_support:1},"
                + "{pay_type:'ali_pay',pay_name:'支付宝',pay_button_url:'',pay_label:'',pay_sort:2,is_recommend:0,coupon_support:1},"
                + "{pay_type:'platform_pay',pay_name:'平台币',pay_button_url:'',pay_label:'',pay_sort:3,is_recommend:0,coupon_support:0}]}");
        config = json("{float_status:1,open_float:1,float_type:3,float_items:["
                + "{name:'个人中心',url:'floatwin/user_center.php'},{name:'礼包中心',url:'floatwin/gift.php'},"
                + "{name:'客服',url:''},{name:'登出',url:''}],"
                + "is_fold:0,plat_pay:0,web_pay_url:'" + base + "/pay/web_pay.php',wx_h5_pay:0,zfb_h5_pay:0}");
        settings = json("{need_bind:0,authenticate_v2:0,real_name_required:0,charge_limit:0,"
                + "pop_window_times:0,is_open_anti_addiction:0,show_command_url:'',coupons:["
                + "{get_coupon_id:'c1',name:'9折券',type:'1',param_one:'90',param_two:'100',expiry_date:'2099-12-31',expire_time:0},"
                + "{get_coupon_id:'c2',name:'满30减5',type:'2',param_one:'30',param_two:'5',expiry_date:'2099-12-31',expire_time:0}]}");
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange);
            }
        });
        server.start();
        System.setProperty(PROPERTY, base);
        System.out.println("[PlatformServer] stand-in platform server on " + base);
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(PROPERTY);
        }
    }

    // The last SMS code made for the phone, or null.
    public static synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    // The fields of each request received for an endpoint (such as "statis_role.php"), oldest first.
    public static synchronized List<Map<String, String>> requests(String endpoint) {
        List<Map<String, String>> list = received.get(endpoint);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
    }

    private static void reply(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String path = exchange.getRequestURI().getPath();
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            JSONObject answer;
            synchronized (PlatformServer.class) {
                if (!received.containsKey(endpoint)) {
                    received.put(endpoint, new ArrayList<Map<String, String>>());
                }
                received.get(endpoint).add(params);
                answer = answer(endpoint, params);
            }
            if (answer == null) {
                status = 404;
                body = "{\"code\":404,\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
            System.out.println("[PlatformServer] " + path + " -> " + (answer == null ? "404" : answer.opt("code") + " " + answer.opt("message")));
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            System.out.println("[PlatformServer] " + path + " -> " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parse(String form, Map<String, String> params) throws IOException {
        if (form == null || form.equals("")) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static JSONObject answer(String endpoint, Map<String, String> p) throws JSONException {
        switch (endpoint) {
            case "init.php":
                return ok(init);
            case "get_config.php":
                return ok(config);
            case "get_code.php":
                return getCode(p);
            case "register.php":
                return register(p);
            case "login.php":
                return login(p);
            case "account.php":
                return account(p);
            case "authenticate.php":
                return authenticate(p);
            case "charge_authenticate.php":
                return chargeAuthenticate(p);
            case "charge.php":
                return charge(p);
            case "get_charge_list.php": {
                Account a = accounts.get(get(p, "plat_user_name"));
                if (a == null) {
                    return error("账号不存在");
                }
                JSONArray payList = init.optJSONArray("pay_list");
                int couponNum = 0;
                JSONArray coupons = settings.optJSONArray("coupons");
                for (int i = 0; coupons != null && i < coupons.length(); i++) {
                    if (!usedCoupons.contains(a.name + "/" + coupons.getJSONObject(i).optString("get_coupon_id"))) {
                        couponNum++;
                    }
                }
                return ok(payList == null ? new JSONArray() : payList).put("type", "").put("coupon_num", couponNum);
            }
            case "coupon.php":
                return coupons(p);
            case "check_is_report_charge.php":
                // orders stay unpaid
                return new JSONObject().put("code", 0).put("message", new JSONObject().put("pay_result", 0).put("is_report_tik_tok", 0));
            case "statistics.php":
            case "statis_role.php":
                return ok("");
            default:
                return null;
        }
    }

    // get_code.php: code_type phonenum_code (login or register), phonenum_pwd (register), reset_password, bind_account
    private static JSONObject getCode(Map<String, String> p) throws JSONException {
        String phone = get(p, "phone");
        String type = get(p, "code_type");
        if (!phone.matches("1\\d{10}")) {
            return error("手机号格式错误");
        }
        Account owner = byPhone(phone);
        JSONObject answer = ok(new JSONObject().put("message", ""));
        if (type.equals("phonenum_pwd")) {
            if (owner != null) {
                return error("该手机号已注册");
            }
        } else if (type.equals("reset_password")) {
            if (owner == null) {
                return error("该手机号未绑定账号");
            }
            answer.put("account", owner.name);
        } else if (type.equals("bind_account")) {
            if (owner != null) {
                return error("该手机号已绑定其他账号");
            }
        } else if (!type.equals("phonenum_code")) {
            return error("验证码类型错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, code);
        lastCodes.put(phone, code);
        System.out.println("[PlatformServer] SMS to " + phone + ": code " + code + " (" + type + ")");
        return answer;
    }

    private static JSONObject register(Map<String, String> p) throws JSONException {
        String type = get(p, "register_type");
        if (type.equals("account_pwd") || type.equals("phonenum_pwd")) {
            boolean byAccount = type.equals("account_pwd");
            String name = get(p, byAccount ? "plat_user_name" : "phone");
            if (name.equals("") || get(p, "password").equals("")) {
                return error("账号或密码不能为空");
            }
            if (!byAccount && !name.matches("1\\d{10}")) {
                return error("手机号格式错误");
            }
            if (accounts.containsKey(name) || (!byAccount && byPhone(name) != null)) {
                return error(byAccount ? "该账号已存在" : "该手机号已注册");
            }
            if (!byAccount && !checkCode(name, type, get(p, "code"))) {
                return error("验证码错误或已失效");
            }
            Account a = create(name, get(p, "password"), "");
            a.phone = byAccount ? "" : name;
            return new JSONObject().put("code", 0).put("message", new JSONObject().put("is_report_tik_tok", 0));
        }
        String phone;
        if (type.equals("phonenum_code")) {
            phone = get(p, "phone");
            if (!checkCode(phone, type, get(p, "code"))) {
                return error("验证码错误或已失效");
            }
        } else if (type.equals("phonenum_onekey")) {
            // the one-key service's token stands for the device's number; without one, a saved number of an account
            String token = get(p, "token");
            phone = token.equals("") ? get(p, "phone_num") : String.format("13%09d", Math.abs((long) token.hashCode()) % 1000000000L);
            if (token.equals("") && byPhone(phone) == null) {
                return error("本机号码已失效，请重新获取");
            }
        } else {
            return error("注册类型错误");
        }
        Account a = byPhone(phone);
        boolean created = a == null;
        if (created) {
            String password = String.format("%08d", random.nextInt(100000000));
            a = create(accounts.containsKey(phone) ? "u" + (accounts.size() + 10001) : phone, md5(password), password);
            a.phone = phone;
        }
        return loginData(a, created);
    }

    private static JSONObject login(Map<String, String> p) throws JSONException {
        String type = get(p, "login_type");
        if (type.equals("quickly_login")) {
            Account a = accounts.get(tokens.get(get(p, "token")));
            return a == null ? error("登录已失效，请重新登录") : loginData(a, false);
        }
        if (!type.equals("account_pwd")) {
            return error("登录类型错误");
        }
        Account a = find(get(p, "plat_user_name"));
        if (a == null) {
            return error("账号不存在");
        }
        if (!a.md5.equals(get(p, "password"))) {
            return error("密码错误");
        }
        return loginData(a, false);
    }

    // account.php: bind_account and reset_password
    private static JSONObject account(Map<String, String> p) throws JSONException {
        Account a = accounts.get(get(p, "plat_user_name"));
        String phone = get(p, "phone");
        String method = get(p, "method_name");
        if (a == null) {
            return error("账号不存在");
        }
        if (method.equals("bind_account")) {
            if (!a.md5.equals(get(p, "password"))) {
                return error("密码错误");
            }
            if (byPhone(phone) != null) {
                return error("该手机号已绑定其他账号");
            }
            if (!checkCode(phone, method, get(p, "code"))) {
                return error("验证码错误或已失效");
            }
            a.phone = phone;
            return new JSONObject().put("code", 0).put("message", "绑定成功").put("data", "bind_success");
        }
        if (method.equals("reset_password")) {
            if (phone.equals("") || !phone.equals(a.phone)) {
                return error("手机号与账号不匹配");
            }
            if (get(p, "password").equals("")) {
                return error("密码不能为空");
            }
            if (!checkCode(phone, method, get(p, "code"))) {
                return error("验证码错误或已失效");
            }
            a.md5 = get(p, "password");
            a.password = "";
            return new JSONObject().put("code", 0).put("message", "密码已重置");
        }
        return error("方法错误");
    }

    // authenticate.php: check_idcard answers data "2" for a minor, "1" for an adult; authenticate records the real name
    private static JSONObject authenticate(Map<String, String> p) throws JSONException {
        Account a = accounts.get(get(p, "plat_user_name"));
        if (a == null) {
            return error("账号不存在");
        }
        if (!a.md5.equals(get(p, "password"))) {
            return error("密码错误");
        }
        if (get(p, "real_name").trim().equals("")) {
            return error("请填写真实姓名");
        }
        String idcard = get(p, "idcard");
        int age;
        try {
            if (!idcard.matches("\\d{17}[\\dXx]")) {
                throw new IllegalArgumentException(idcard);
            }
            LocalDate birth = LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            age = Period.between(birth, LocalDate.now()).getYears();
            if (age < 0 || age > 150) {
                throw new IllegalArgumentException(idcard);
            }
        } catch (Exception e) {
            return error("身份证号码格式错误");
        }
        String method = get(p, "method_name");
        if (method.equals("check_idcard")) {
            return ok(age < 18 ? "2" : "1");
        }
        if (method.equals("authenticate")) {
            a.realName = true;
            return new JSONObject().put("code", 0).put("message", "认证成功").put("cm", "cm" + a.uid);
        }
        return error("方法错误");
    }

    private static JSONObject chargeAuthenticate(Map<String, String> p) throws JSONException {
        String name = get(p, "plat_user_name");
        if (name.equals("")) {
            return new JSONObject().put("code", -2).put("authenticate_code", -2).put("message", "参数缺失");
        }
        Account a = accounts.get(name);
        if (a == null) {
            return new JSONObject().put("code", 1).put("authenticate_code", 1).put("message", "账号不存在");
        }
        if (settings.optInt("real_name_required") == 1 && !a.realName) {
            return new JSONObject().put("code", 0).put("authenticate_code", 2).put("authenticate", 1).put("message", "请先完成实名认证");
        }
        long limit = settings.optLong("charge_limit");
        long total = 0;
        for (JSONObject order : orders) {
            if (order.optString("plat_user_name").equals(name)) {
                total += order.optLong("money");
            }
        }
        if (limit > 0 && total >= limit) {
            return new JSONObject().put("code", 0).put("authenticate_code", 3).put("status", 2).put("message", "充值金额已达上限");
        }
        return new JSONObject().put("code", 0).put("authenticate_code", 0).put("message", "ok");
    }

    // charge.php: makes an unpaid order; the reply carries what the pay_type's provider needs
    private static JSONObject charge(Map<String, String> p) throws JSONException {
        Account a = accounts.get(get(p, "plat_user_name"));
        if (a == null) {
            return error("账号不存在");
        }
        long money;
        try {
            money = Long.parseLong(get(p, "money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) {
            return error("金额错误");
        }
        String payType = get(p, "pay_type");
        if (payType.equals("platform_currency")) {
            // no account holds platform coins
            return new JSONObject().put("code", 1003).put("message", "平台币不足");
        }
        if (!payType.equals("alipay_charge") && !payType.equals("alipay_web_charge") && !payType.equals("and_wx_web_charge")) {
            return error("不支持的支付方式");
        }
        long pay = money;
        String couponId = get(p, "coupon_id");
        if (!couponId.equals("")) {
            JSONObject coupon = coupon(a, couponId);
            if (coupon == null || !usable(coupon, money)) {
                return error("优惠券不可用");
            }
            usedCoupons.add(a.name + "/" + couponId);
            pay = payable(coupon, money);
        }
        String id = String.format("%d%04d", System.currentTimeMillis(), orders.size() + 1);
        orders.add(new JSONObject().put("order", id).put("plat_user_name", a.name).put("money", money).put("pay", pay)
                .put("pay_type", payType).put("ext", get(p, "ext")).put("coupon_id", couponId).put("paid", false));
        if (payType.equals("alipay_charge")) {
            return ok("out_trade_no=" + id + "&total_amount=" + String.format("%d.%02d", pay / 100, pay % 100) + "&subject=" + get(p, "item_desc"));
        }
        if (payType.equals("alipay_web_charge")) {
            return ok(base + "/pay/alipay.php?order=" + id);
        }
        return ok(new JSONObject().put("url", base + "/pay/wx.php?order=" + id).put("money", pay).put("token_id", "tk" + id).put("order", id));
    }

    private static JSONObject coupons(Map<String, String> p) throws JSONException {
        Account a = accounts.get(get(p, "plat_user_name"));
        if (a == null) {
            return error("账号不存在");
        }
        long money;
        try {
            money = Long.parseLong(get(p, "pay_money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        JSONArray canUse = new JSONArray();
        JSONArray notUse = new JSONArray();
        JSONArray coupons = settings.optJSONArray("coupons");
        for (int i = 0; coupons != null && i < coupons.length(); i++) {
            JSONObject coupon = new JSONObject(coupons.getJSONObject(i).toString());
            if (usedCoupons.contains(a.name + "/" + coupon.optString("get_coupon_id"))) {
                continue;
            }
            boolean usable = usable(coupon, money);
            coupon.put("can_use", usable ? 1 : 0);
            (usable ? canUse : notUse).put(coupon);
        }
        return ok(new JSONObject().put("can_use", canUse).put("not_use", notUse));
    }

    private static JSONObject coupon(Account a, String id) throws JSONException {
        JSONArray coupons = settings.optJSONArray("coupons");
        for (int i = 0; coupons != null && i < coupons.length(); i++) {
            if (coupons.getJSONObject(i).optString("get_coupon_id").equals(id) && !usedCoupons.contains(a.name + "/" + id)) {
                return coupons.getJSONObject(i);
            }
        }
        return null;
    }

    // type "1": param_one/10 折 on amounts up to param_two yuan; other types: param_two yuan off from param_one yuan
    private static boolean usable(JSONObject coupon, long fen) {
        if (coupon.optString("type").equals("1")) {
            return fen > 0 && fen <= coupon.optDouble("param_two") * 100;
        }
        return fen >= coupon.optDouble("param_one") * 100;
    }

    private static long payable(JSONObject coupon, long fen) {
        if (coupon.optString("type").equals("1")) {
            return Math.round(fen * coupon.optDouble("param_one") / 100);
        }
        return Math.max(0, fen - Math.round(coupon.optDouble("param_two") * 100));
    }

    private static JSONObject loginData(Account a, boolean created) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.name);
        JSONObject data = new JSONObject()
                .put("uid", a.uid)
                .put("plat_user_name", a.name)
                .put("password", a.password)
                .put("md5_pwd", a.md5)
                .put("ticket", UUID.randomUUID().toString().replace("-", ""))
                .put("time", String.valueOf(System.currentTimeMillis() / 1000))
                .put("token", token)
                .put("need_bind", a.phone.equals("") ? settings.optInt("need_bind") : 0)
                .put("authenticate_v2", a.realName ? 0 : settings.optInt("authenticate_v2"))
                .put("show_command_url", settings.optString("show_command_url"))
                .put("pop_window_times", settings.optInt("pop_window_times"))
                .put("is_open_anti_addiction", settings.optInt("is_open_anti_addiction"))
                .put("auid", "a" + a.uid)
                .put("phone_num", a.phone)
                .put("login_type", created ? 2 : 1)
                .put("is_report_tik_tok", 0);
        return ok(data);
    }

    private static Account create(String name, String md5, String password) {
        Account a = new Account();
        a.name = name;
        a.md5 = md5;
        a.password = password;
        a.uid = String.valueOf(10001 + accounts.size());
        accounts.put(name, a);
        return a;
    }

    private static Account find(String nameOrPhone) {
        Account a = accounts.get(nameOrPhone);
        return a != null ? a : byPhone(nameOrPhone);
    }

    private static Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.equals("") && a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    // a code is used once; a wrong one leaves it valid
    private static boolean checkCode(String phone, String type, String code) {
        String key = phone + "/" + type;
        if (code.equals("") || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private static String get(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 0).put("message", "ok").put("data", data);
    }

    // the message is also the data: one page shows the data of a refused login
    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("code", 1).put("message", message).put("data", message);
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
