/*
 * Part of the shop server stand-in (see ShopServer): the API's state, kept in memory, and one
 * handler per path family. Every answer is the envelope that the app's callers read:
 * {"statusCode":1|0,"statusHint":"...","data":[...]|null} (plus "keyId" on the payment calls).
 * The user is identified by the userId that each call carries (saved by UserMsgUtil at login);
 * calls that carry only a record id (cartId, siteId, shopIds, ...) find the record by that id.
 * Payments answer with the parameters for WeChat's SDK or an Alipay order string and stay unpaid.
 * The platform's own steps (reviews, shipping, service replies) have no path here: tests play that
 * part on the state that table() hands them.
 */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.crypto.Cipher;

final class Shop {
    interface Family {
        Res handle(String op, JSONObject q, Req r) throws Exception;
    }

    static final class Fail extends RuntimeException {
        Fail(String hint) {
            super(hint);
        }
    }

    static final class Res {
        final String hint;
        final Object data;
        boolean failed;
        int keyId;

        Res(String hint, Object data) {
            this.hint = hint;
            this.data = data;
        }
    }

    private static final Set<String> PAYMENT_PATHS = Set.of("pay/record/wechatPayment", "shop/order/confirmPayment", "shop/order/mergePayment");
    private static final String SITE = "siteId contactName contactMobile province city town address zipCode isDefault";
    private final JSONObject data;
    private final Map<String, Family> families = new HashMap<>();
    private final Map<String, Map<Integer, JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();
    private final Map<Integer, JSONObject> products = new LinkedHashMap<>(), specs = new HashMap<>();
    private final Map<String, JSONObject> sms = new HashMap<>(), referrals = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, KeyPair> sessions = new LinkedHashMap<String, KeyPair>() {
        protected boolean removeEldestEntry(Map.Entry<String, KeyPair> e) {
            return size() > 200;
        }
    };
    private final SecureRandom random = new SecureRandom();
    private KeyPair alipayKey;

    Shop(JSONObject data) {
        this.data = data;
        for (JSONObject p : list(data, "products")) {
            products.put(i(p, "goodsId"), p);
            for (JSONObject s : list(p, "specsList")) specs.put(i(s, "specsId"), s.fluentPut("goodsId", p.get("goodsId")));
        }
        for (JSONObject a : list(data, "articles")) add("article", "articleId", (JSONObject) a.clone());
        on(this::rsa, "rsa");
        on(this::authUser, "auth/user");
        on(this::ligent, "ligent/sms", "ligent/apk", "ligent/constant", "ligent/referral", "ligent/promo");
        on(this::userInfo, "base/userinfo");
        on(this::pay, "pay/item", "pay/record", "pay/account", "pay/bill");
        on(this::goods, "shop/goodstype", "shop/goods", "shop/shopspecs");
        on(this::cart, "shop/shopcart");
        on(this::collect, "shop/collect");
        on(this::order, "shop/order", "shop/ordershop");
        on(this::discuss, "shop/orderdiscuss");
        on(this::convert, "shop/convert");
        on(this::demand, "shop/demand");
        on(this::contract, "shop/contract");
        on(this::site, "base/site");
        on(this::express, "base/express");
        on(this::upgrade, "base/upgrade");
        on(this::consult, "base/consult");
        on(this::article, "essay/type", "essay/article");
    }

    private void on(Family f, String... prefixes) {
        for (String p : prefixes) families.put(p, f);
    }

    /** Answers one API call (op = the path after /win/mt/); null if there is no such path. */
    String api(String op, Req r) throws Exception {
        Family f = families.get(op.contains("/") ? op.substring(0, op.lastIndexOf('/')) : op);
        Res res;
        try {
            synchronized (this) {
                res = f == null ? null : f.handle(op, r.json(), r);
            }
            if (res == null) return null;
        } catch (Fail e) {
            res = new Res(e.getMessage(), null);
            res.failed = true;
        }
        Object d = res.data instanceof List && ((List<?>) res.data).isEmpty() ? null : res.data;
        JSONObject env = obj("statusCode", res.failed ? 0 : 1, "statusHint", res.hint, "data", d == null || d instanceof List ? d : List.of(d));
        if (PAYMENT_PATHS.contains(op)) env.put("keyId", res.keyId);
        return JSON.toJSONString(env, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    String agreement() {
        return data.getString("agreementHtml");
    }

    synchronized byte[] uploaded(String path) {
        return uploads.get(path);
    }

    // ---------------------------------------------------------------- families

    private Res rsa(String op, JSONObject q, Req r) throws Exception {
        if (!op.equals("rsa/getPublicKey")) return null;
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair kp = g.generateKeyPair();
        String id = hex(16);
        sessions.put(id, kp);
        RSAPublicKey pub = (RSAPublicKey) kp.getPublic();
        return ok("获取成功", obj("modulus", pub.getModulus().toString(16), "publicExponent", pub.getPublicExponent().toString(16), "sessionId", id));
    }

    private Res authUser(String op, JSONObject q, Req r) {
        switch (op) {
            case "auth/user/loginUser": {
                JSONObject s = sec(q), u = byAccount(str(s, "account"));
                need(u != null, "账号不存在，请先注册");
                need(u.getString("password").equalsIgnoreCase(str(s, "password")), "密码错误");
                need(i(u, "isFreeze") == 0, "账号已被冻结，请联系客服");
                need(i(owner(u), "isMember") == 1 || i(u, "isChildUser") == 0, "主账号尚未开通会员");
                return ok("登录成功", userView(u));
            }
            case "auth/user/registerUser": {
                JSONObject s = sec(q);
                String account = phone(str(s, "account")), code = str(s, "referralCode").toUpperCase();
                JSONObject ref = referrals.get(code);
                need(byAccount(account) == null, "该手机号已注册");
                need(num(s, "roleId") == 3 || num(s, "roleId") == 5, "请选择会员类型");
                need(!str(s, "password").isEmpty(), "请输入密码");
                need(code.isEmpty() || ref != null && !ref.getBooleanValue("used") && ref.getLongValue("expireAt") > System.currentTimeMillis(), "推荐码无效或已过期");
                useSms(4, account, str(s, "smsCode"));
                if (ref != null) ref.put("used", true);
                add("user", "userId", obj("account", account, "password", str(s, "password"), "userName", account, "roleId", num(s, "roleId"), "isRealName", 0,
                        "isMember", 0, "isFreeze", 0, "isChildUser", 0, "parentId", 0, "refereeId", ref == null ? 0 : ref.get("userId"), "factoryState", num(s, "roleId") == 5 ? 1 : 0,
                        "createTime", now(), "walletBalance", 0, "advanceBalance", 0, "valueAddedIntegral", 0, "consumptionIntegral", 0));
                return ok("注册成功", null);
            }
            case "auth/user/retrievePassword": {
                JSONObject s = sec(q), u = byAccount(str(s, "account"));
                need(u != null, "该手机号未注册");
                need(!str(s, "password").isEmpty(), "请输入新密码");
                useSms(1, u.getString("account"), str(s, "smsCode"));
                u.put("password", str(s, "password"));
                return ok("密码修改成功，请重新登录", null);
            }
            case "auth/user/verifyFullName": {
                JSONObject s = sec(q), u = me(s);
                String name = str(s, "fullName"), id = str(s, "idCard").toUpperCase();
                need(u.getString("account").equals(str(s, "account")), "手机号与当前账号不一致");
                need(i(u, "isRealName") == 0, "您已完成实名认证");
                need(name.length() >= 2 && name.length() <= 20, "请输入真实姓名");
                need(idCard(id), "身份证号码有误");
                need(first("user", x -> id.equals(x.getString("idCard"))) == null, "该身份证号已被认证");
                put(u, "isRealName", 1, "fullName", name, "idCard", id);
                return ok("实名认证成功", null);
            }
            case "auth/user/findByInferior":
                return list("查询成功", rows("user", by("refereeId", i(me(q), "userId"))), "account fullName createTime");
            case "auth/user/findByChild": {
                JSONObject u = company(me(q));
                return ok("查询成功", map(data.getJSONArray("childRoles").toJavaList(Integer.class), role -> {
                    JSONObject c = child(u, role);
                    return obj("roleId", role, "roleName", roleName(role), "logAccount", c == null ? null : c.get("account"));
                }));
            }
            case "auth/user/insertChildUser":
            case "auth/user/updateChildUser": {
                JSONObject u = company(me(q)), c = child(u, num(q, "roleId")), other = byAccount(str(q, "account"));
                boolean insert = op.endsWith("insertChildUser");
                need(data.getJSONArray("childRoles").contains(num(q, "roleId")), "子账号角色有误");
                need(insert == (c == null), insert ? "该角色已有子账号" : "子账号不存在");
                need(!str(q, "account").isEmpty() && !str(q, "password").isEmpty(), "请输入账号和密码");
                need(other == null || other == c, "该账号已存在");
                if (insert) c = add("user", "userId", obj("roleId", num(q, "roleId"), "isChildUser", 1, "parentId", u.get("userId"), "isFreeze", 0, "isRealName", u.get("isRealName"),
                        "fullName", u.get("fullName"), "createTime", now(), "factoryState", 0, "walletBalance", 0, "advanceBalance", 0, "valueAddedIntegral", 0, "consumptionIntegral", 0));
                put(c, "account", str(q, "account"), "userName", str(q, "account"), "password", str(q, "password"));
                return ok(insert ? "创建成功" : "修改成功", null);
            }
        }
        return null;
    }

    private Res ligent(String op, JSONObject q, Req r) {
        switch (op) {
            case "ligent/sms/sendSmsAsk": {
                int type = num(q, "smsType");
                String mobile = phone(str(q, "mobile"));
                JSONObject last = sms.get(type + ":" + mobile);
                need(type == 1 || type == 4, "短信类型有误");
                need(type != 4 || byAccount(mobile) == null, "该手机号已注册");
                need(type != 1 || byAccount(mobile) != null, "该手机号未注册");
                need(last == null || System.currentTimeMillis() - last.getLongValue("at") > 60_000, "验证码发送过于频繁，请稍后再试");
                String code = String.format("%04d", random.nextInt(10_000));
                // The code is only kept here for useSms to check. No text message goes out, unlike
                // a real SMS service, and the answer carries just the mobile number.
                sms.put(type + ":" + mobile, obj("code", code, "at", System.currentTimeMillis()));
                return ok("验证码已发送", obj("mobile", mobile));
            }
            case "ligent/apk/findByLast":
                return ok("查询成功", rowsOf(list(data, "apkVersions"), by("typeId", num(q, "typeId"))).stream().max((a, b) -> i(a, "versionCode") - i(b, "versionCode")).orElse(null));
            case "ligent/constant/findByBank":
                return ok("查询成功", obj("itemList", view(items(x -> "factory".equals(x.getString("kind"))), "itemId title money note"), "bankList", data.get("bankList")));
            case "ligent/referral/insertReferral": {
                JSONObject u = member(me(q));
                String code;
                do code = new BigInteger(30, random).toString(36).toUpperCase(); while (code.length() != 6 || referrals.containsKey(code));
                int min = i(data, "inviteCodeMinutes");
                referrals.put(code, obj("userId", u.get("userId"), "expireAt", System.currentTimeMillis() + min * 60_000L, "used", false));
                return ok("推荐码已生成", obj("referralCode", code, "activeMin", min));
            }
            case "ligent/promo/findByType": {
                List<JSONObject> l = rowsOf(list(data, "promos"), by("promoType", num(q, "promoType")));
                l.sort((a, b) -> i(a, "promoSort") - i(b, "promoSort"));
                return list("查询成功", l, "promoSort promoUrl");
            }
        }
        return null;
    }

    private Res userInfo(String op, JSONObject q, Req r) {
        JSONObject u = me(q);
        switch (op) {
            case "base/userinfo/findByUser":
                return ok("查询成功", put(pick(u, "userId account userName fullName headPortrait diploma vocation email roleId"), "roleName", roleName(i(u, "roleId"))));
            case "base/userinfo/updateUserInfo": {
                String key = new String[]{null, "userName", "diploma", "vocation", "email"}[Math.max(0, Math.min(4, num(q, "typeId")))], v = str(q, "paraValue");
                need(key != null, "修改类型有误");
                need(!v.isEmpty() && v.length() <= 30, "请输入1-30个字符");
                need(!key.equals("email") || v.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"), "电子邮箱格式有误");
                u.put(key, v);
                return ok("修改成功", null);
            }
            case "base/userinfo/uploadHeadPortrait":
                u.put("headPortrait", save("head", one(r, "filePath", "请选择头像图片")));
                return ok("头像上传成功", pick(u, "headPortrait"));
            case "base/userinfo/updateFactoryInfo": {
                int st = i(company(u), "factoryState");
                need(i(u, "isRealName") == 1, "请先完成实名认证");
                need(st == 1 || st == 4, st == 2 ? "企业资料正在审核中" : "企业资料已审核通过");
                need(!str(q, "corporateName").isEmpty() && !str(q, "creditCode").isEmpty() && !str(q, "corporationName").isEmpty(), "请填写完整的企业信息");
                need(str(q, "corporationMobile").matches("1\\d{10}"), "法人手机号有误");
                JSONObject f = put(pick(q, "corporateName creditCode corporationName corporationMobile"), "submitTime", now());
                for (String k : new String[]{"businessLicence", "corporationIdCardFront", "corporationIdCardFlank"}) f.put(k, save("factory", one(r, k, "请上传完整的证件照片")));
                put(u, "factory", f, "factoryState", 2, "factoryCheck", null);
                return ok("提交成功，请等待审核", null);
            }
        }
        return null;
    }

    private Res pay(String op, JSONObject q, Req r) throws Exception {
        switch (op) {
            case "pay/item/findByUser": {
                JSONObject u = me(q);
                return list("查询成功", items(x -> offered(u, x, num(q, "chargeType"))), "itemId title money note");
            }
            case "pay/record/wechatPayment": {
                JSONObject s = sec(q), u = me(s), item = items(by("itemId", num(s, "itemId"))).stream().findFirst().orElseThrow(() -> new Fail("支付项目不存在"));
                int money = (int) Math.round(dbl(s, "totalPrice"));
                need(offered(u, item, i(item, "chargeType")), "factory".equals(item.getString("kind")) ? "该项目请通过对公转账支付"
                        : i(owner(u), "isMember") == 1 ? "您已开通会员" : "请先完成实名认证并开通会员");
                need("wallet".equals(item.getString("kind")) ? money >= 1 : money == i(item, "money"), "支付金额有误");
                return payAnswer(put(record(u, item.getString("kind"), money, num(s, "payWay")), "itemId", item.get("itemId")), item.getString("title"));
            }
            case "pay/record/factoryPayAsk": {
                JSONObject s = sec(q), u = company(me(s));
                int st = i(u, "factoryState");
                need(st == 3 || st == 7, st == 5 ? "付款信息正在审核中" : st == 6 ? "您已开通企业会员" : "请先提交企业资料并等待审核通过");
                JSONObject item = items(x -> "factory".equals(x.getString("kind")) && i(x, "itemId") == num(s, "itemId")).stream().findFirst().orElseThrow(() -> new Fail("请选择支付项目类型"));
                need(!str(s, "accountName").isEmpty() && !str(s, "orderNum").isEmpty(), "请填写银行账户和交易单号");
                need(first("record", x -> str(s, "orderNum").equals(x.getString("orderNum"))) == null, "该交易单号已提交");
                put(record(u, "offline", i(item, "money"), 0), "itemId", item.get("itemId"), "accountName", str(s, "accountName"), "orderNum", str(s, "orderNum"));
                put(u, "factoryState", 5, "factoryCheck", null);
                return ok("提交成功，请等待审核", null);
            }
            case "pay/account/findByUser":
                return ok("查询成功", pick(me(sec(q)), "valueAddedIntegral consumptionIntegral walletBalance advanceBalance"));
            case "pay/bill/findByUser": {
                int type = num(q, "currencyType");
                return page("查询成功", rows("bill", by("userId", i(me(q), "userId")).and(x -> (type <= 0 || i(x, "currencyType") == type)
                        && x.getString("createTime").startsWith(str(q, "month")))), q, "currencyType title money createTime");
            }
        }
        return null;
    }

    private Res goods(String op, JSONObject q, Req r) {
        List<JSONObject> shop = rowsOf(products.values(), p -> i(p, "goodsType") != i(data, "integralGroup"));
        switch (op) {
            case "shop/goodstype/findByAll":
                return ok("查询成功", data.get("groups"));
            case "shop/goods/findByType":
                return page("查询成功", rowsOf(products.values(), by("goodsType", num(q, "goodsType")).and(p -> num(q, "childType") <= 0 || i(p, "childType") == num(q, "childType"))), q, this::listView);
            case "shop/goods/findBySort":
                return page("查询成功", sorted(shop, num(q, "sortType")), q, this::listView);
            case "shop/goods/findByHome": {
                JSONObject home = new JSONObject(true);
                String[] keys = {"volumeList", "freshList", "tasteList"};
                for (int n = 0; n < 3; n++) home.put(keys[n], map(sorted(shop, n + 1).stream().limit(6).collect(Collectors.toList()), this::listView));
                return ok("查询成功", home);
            }
            case "shop/goods/findById": {
                JSONObject p = product(num(q, "goodsId")), u = t("user").get(num(q, "userId"));
                return ok("查询成功", put(pick(p, "goodsId goodsType goodsNum goodsDesc version salesVolume yieldly surfacePic serviceDesc"), "marketPrice", minPrice(p, "marketPrice"),
                        "contactWay", seller(p).get("contactWay"), "corporateName", seller(p).get("corporateName"), "goodsPayWay", payWay(p),
                        "isCollect", u != null && collectOf(u, i(p, "goodsId")) != null ? 1 : 0, "trundlePicList", pics(p, "trundlePics"), "detailsPicList", pics(p, "detailPics"),
                        "specsList", view(list(p, "specsList"), "specsId specs marketPrice")));
            }
            case "shop/shopspecs/findBySpecs": {
                List<JSONObject> l = view(list(product(num(q, "goodsId")), "specsList"), "specsId goodsId specs brand brandNum industryUse marketPrice material platformNum reservePrice rewardIntegral versionNum");
                for (int n = 0; n < l.size(); n++) put(l.get(n), "sort", n + 1, "status", 1);
                return page("查询成功", l, q, x -> x);
            }
        }
        return null;
    }

    private Res cart(String op, JSONObject q, Req r) {
        switch (op) {
            case "shop/shopcart/findByUser": {
                Map<Integer, JSONObject> bySeller = new LinkedHashMap<>();
                for (JSONObject c : rows("cart", by("userId", i(me(q), "userId")))) {
                    JSONObject p = product(i(c, "goodsId")), s = specs.get(i(c, "specsId")), sel = seller(p);
                    if (cartType(p) == num(q, "goodsType")) bySeller.computeIfAbsent(i(sel, "sellerUserId"), k -> put(pick(sel, "sellerUserId corporateName headPortrait"), "goodsList", new JSONArray()))
                            .getJSONArray("goodsList").add(put(pick(c, "cartId goodsId specsId shopCount orderDesc"), "goodsType", cartType(p), "goodsDesc", p.get("goodsDesc"),
                                    "surfacePic", p.get("surfacePic"), "specs", s.get("specs"), "unitPrice", s.get("marketPrice")));
                }
                return page("查询成功", new ArrayList<>(bySeller.values()), q, x -> x);
            }
            case "shop/shopcart/insertShopCart": {
                JSONObject u = buyer(me(q)), s = spec(num(q, "specsId"), num(q, "goodsId")), p = product(i(s, "goodsId"));
                need(i(p, "goodsType") != i(data, "integralGroup"), "积分商品请直接兑换");
                JSONObject c = first("cart", by("userId", i(u, "userId")).and(by("specsId", i(s, "specsId"))));
                if (c == null) add("cart", "cartId", obj("userId", u.get("userId"), "goodsId", p.get("goodsId"), "specsId", s.get("specsId"),
                        "shopCount", count(num(q, "orderCount")), "orderDesc", str(q, "orderDesc"), "createTime", now()));
                else c.put("shopCount", count(i(c, "shopCount") + count(num(q, "orderCount"))));
                return ok("已加入购物车", null);
            }
            case "shop/shopcart/updateOrderCount":
                find("cart", num(q, "cartId"), "购物车商品不存在").put("shopCount", count(num(q, "orderCount")));
                return ok("修改成功", null);
            case "shop/shopcart/deleteShopCart":
                owned("cart", ids(q, "cartIds"), i(me(q), "userId"), "购物车商品不存在").forEach(c -> t("cart").remove(i(c, "cartId")));
                return ok("删除成功", null);
        }
        return null;
    }

    private Res collect(String op, JSONObject q, Req r) {
        switch (op) {
            case "shop/collect/findByType":
                return page("查询成功", rows("collect", by("userId", i(me(q), "userId")).and(by("collectType", num(q, "collectType")))), q, c -> {
                    JSONObject p = product(i(c, "goodsId"));
                    return put(pick(c, "collectId goodsId createTime"), "goodsDesc", p.get("goodsDesc"), "surfacePic", p.get("surfacePic"), "totalPrice", minPrice(p, "marketPrice"), "payWay", payWay(p));
                });
            case "shop/collect/handleCollect":
            case "shop/collect/insertCollects": {
                JSONObject u = me(q);
                boolean toggle = op.endsWith("handleCollect");
                for (int goodsId : toggle ? List.of(num(q, "goodsId")) : ids(q, "goodsIds")) {
                    JSONObject c = collectOf(u, i(product(goodsId), "goodsId"));
                    if (c != null && toggle) {
                        t("collect").remove(i(c, "collectId"));
                        return ok("已取消收藏", null);
                    }
                    if (c == null) add("collect", "collectId", obj("userId", u.get("userId"), "goodsId", goodsId, "collectType", Math.max(1, num(q, "collectType")), "createTime", now()));
                }
                return ok("收藏成功", null);
            }
            case "shop/collect/deleteCollects":
                map(ids(q, "collectIds"), id -> find("collect", id, "收藏不存在")).forEach(c -> t("collect").remove(i(c, "collectId")));
                return ok("删除成功", null);
        }
        return null;
    }

    private Res order(String op, JSONObject q, Req r) throws Exception {
        switch (op) {
            case "shop/order/insertOrder": {
                JSONObject s = sec(q), u = buyer(me(s));
                int way = num(s, "payWay"), total = 0, reward = 0;
                need(way == 1 || way == 3, "支付方式有误");
                JSONArray goods;
                try {
                    goods = JSON.parseArray(str(s, "goodsJson"));
                } catch (RuntimeException e) {
                    throw new Fail("商品数据有误");
                }
                need(goods != null && !goods.isEmpty(), "请选择商品");
                JSONObject site = way == 3 ? mySite(u, num(s, "siteId")) : defaultSite(u);
                Map<Integer, List<JSONObject>> bySeller = new LinkedHashMap<>();
                for (JSONObject g : goods.toJavaList(JSONObject.class)) {
                    JSONObject sp = spec(num(g, "specsId"), num(g, "goodsId")), p = product(i(sp, "goodsId"));
                    need(i(p, "goodsType") != i(data, "integralGroup"), "积分商品请到积分商城兑换");
                    need((payWay(p) == 1) == (way == 1), way == 1 ? "线下交易商品不能在线支付" : "该商品需在线支付");
                    bySeller.computeIfAbsent(i(p, "sellerUserId"), k -> new ArrayList<>()).add(put(pick(sp, "specsId specs rewardIntegral"), "unitPrice", sp.get("marketPrice"),
                            "shopCount", count(num(g, "shopCount")), "orderDesc", str(g, "orderDesc"), "goodsType", cartType(p), "goodsId", p.get("goodsId"),
                            "goodsDesc", p.get("goodsDesc"), "surfacePic", p.get("surfacePic")));
                }
                JSONObject o = add("order", "orderId", obj("userId", u.get("userId"), "payWay", way, "siteId", site == null ? 0 : site.get("siteId"), "createTime", now()));
                o.put("orderNo", "ZG" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", i(o, "orderId")));
                for (List<JSONObject> lines : bySeller.values()) {
                    int sum = lines.stream().mapToInt(l -> i(l, "unitPrice") * i(l, "shopCount")).sum();
                    JSONObject sel = seller(product(i(lines.get(0), "goodsId"))), sh = add("shop", "shopId", obj("orderId", o.get("orderId"), "userId", u.get("userId"),
                            "sellerUserId", sel.get("sellerUserId"), "corporateName", sel.get("corporateName"), "status", way == 1 ? 2 : 3, "goods", lines, "totalPrice", sum, "createTime", now()));
                    total += sum;
                    reward += lines.stream().mapToInt(l -> i(l, "rewardIntegral") * i(l, "shopCount")).sum();
                    if (way == 3) add("contract", "contractId", obj("userId", u.get("userId"), "shopId", sh.get("shopId"), "statName", sh.get("corporateName"),
                            "contractNum", "HT" + o.getString("orderNo").substring(2) + sh.get("shopId"), "createTime", now(),
                            "goodsDesc", lines.stream().map(l -> l.getString("goodsDesc") + " " + l.getString("specs") + " x" + l.get("shopCount")).collect(Collectors.joining("；"))));
                }
                put(o, "totalPrice", total, "rewardIntegral", reward);
                if (num(s, "isShopCart") == 1) {
                    Set<Integer> bought = bySeller.values().stream().flatMap(List::stream).map(l -> l.getInteger("specsId")).collect(Collectors.toSet());
                    rows("cart", by("userId", i(u, "userId")).and(c -> bought.contains(i(c, "specsId")))).forEach(c -> t("cart").remove(i(c, "cartId")));
                }
                int[] part = way == 1 ? split(u, total) : new int[]{0, 0, 0};
                return ok(way == 3 ? "订单已提交，请等待商家联系签约" : "下单成功", obj("site", site == null ? null : pick(site, SITE), "order", obj("orderId", o.get("orderId"),
                        "orderNo", o.get("orderNo"), "totalPrice", total, "advanceBalance", part[0], "walletBalance", part[1], "rewardIntegral", reward, "underlineBalance", part[2])));
            }
            case "shop/order/confirmPayment": {
                JSONObject s = sec(q), o = find("order", num(s, "orderId"), "订单不存在"), u = find("user", i(o, "userId"), "用户不存在");
                List<JSONObject> due = rows("shop", by("orderId", i(o, "orderId")).and(by("status", 2)));
                need(!due.isEmpty(), "该订单无需支付");
                o.put("siteId", mySite(u, num(s, "siteId")).get("siteId"));
                return charge(u, due, num(s, "payWay"));
            }
            case "shop/order/mergePayment": {
                JSONObject s = sec(q), u = me(s), site = defaultSite(u);
                List<JSONObject> due = owned("shop", ids(s, "shopIds"), i(u, "userId"), "订单不存在");
                for (JSONObject sh : due) {
                    JSONObject o = find("order", i(sh, "orderId"), "订单不存在");
                    need(i(sh, "status") == 2, "订单状态已变更，请刷新");
                    if (i(o, "siteId") == 0) o.put("siteId", mySite(u, site == null ? -1 : i(site, "siteId")).get("siteId"));
                }
                return charge(u, due, num(s, "payWay"));
            }
            case "shop/order/findByState": {
                int id = i(me(q), "userId"), want = num(q, "orderStatus");
                String who = num(q, "isSellerUser") == 1 ? "sellerUserId" : "userId";
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject o : rows("order", x -> true)) {
                    Map<Integer, List<JSONObject>> byStatus = new TreeMap<>();
                    for (JSONObject sh : rows("shop", by("orderId", i(o, "orderId")).and(by(who, id)).and(x -> want <= 0 || i(x, "status") == want)))
                        byStatus.computeIfAbsent(i(sh, "status"), k -> new ArrayList<>()).add(sh);
                    byStatus.forEach((st, shops) -> l.add(obj("orderId", o.get("orderId"), "orderNo", o.get("orderNo"), "orderStatus", st, "createTime", o.get("createTime"),
                            "corporateName", shops.stream().map(x -> x.getString("corporateName")).collect(Collectors.joining("、")),
                            "totalPrice", shops.stream().mapToInt(x -> i(x, "totalPrice")).sum(), "goodsList", shops.stream().flatMap(x -> list(x, "goods").stream()
                                    .map(g -> put(pick(g, "goodsId specsId goodsDesc specs surfacePic unitPrice shopCount"), "shopId", x.get("shopId")))).collect(Collectors.toList()))));
                }
                return page("查询成功", l, q, x -> x);
            }
            case "shop/order/findById": {
                JSONObject sh = find("shop", num(q, "shopId"), "订单不存在"), o = find("order", i(sh, "orderId"), "订单不存在"), site = t("site").get(i(o, "siteId"));
                return ok("查询成功", obj("orderId", o.get("orderId"), "orderNo", o.get("orderNo"), "orderStatus", sh.get("status"), "corporateName", sh.get("corporateName"),
                        "totalPrice", sh.get("totalPrice"), "createTime", sh.get("createTime"), "site", site == null ? null : pick(site, SITE),
                        "goodsList", view(list(sh, "goods"), "goodsId specsId goodsDesc specs surfacePic unitPrice shopCount orderDesc goodsType"), "trackList", track(sh)));
            }
            case "shop/ordershop/deleteOrdershop": {
                List<JSONObject> l = map(ids(q, "shopIds"), id -> find("shop", id, "订单不存在"));
                need(!l.isEmpty() && l.stream().allMatch(by("status", 2)), "只能取消待付款的订单");
                l.forEach(x -> x.put("status", 1));
                return ok("订单已取消", null);
            }
            case "shop/ordershop/updateSettleState": {
                List<JSONObject> l = owned("shop", ids(q, "shopIds"), i(me(q), "userId"), "订单不存在");
                need(l.stream().allMatch(by("status", 4)), "只能确认待收货的订单");
                l.forEach(x -> put(x, "status", 5, "receiveTime", now()));
                return ok("已确认收货", null);
            }
        }
        return null;
    }

    private Res discuss(String op, JSONObject q, Req r) {
        switch (op) {
            case "shop/orderdiscuss/findByRank":
                return page("查询成功", rows("discuss", by("goodsId", num(q, "goodsId")).and(x -> num(q, "descMatching") <= 0 || i(x, "descMatching") == num(q, "descMatching"))),
                        q, "discussId userName content descMatching sellerSrvice expressSrvice createTime discussUrl");
            case "shop/orderdiscuss/insertDiscuss": {
                JSONObject u = me(q), sh = owned("shop", List.of(num(q, "shopId")), i(u, "userId"), "订单不存在").get(0);
                need(i(sh, "orderId") == num(q, "orderId") && i(sh, "status") == 5, "该订单当前不能评价");
                need(num(q, "descMatching") >= 1 && num(q, "descMatching") <= 3, "请选择评价等级");
                need(Math.min(num(q, "sellerSrvice"), num(q, "expressSrvice")) >= 1 && Math.max(num(q, "sellerSrvice"), num(q, "expressSrvice")) <= 5, "请为服务打分");
                need(!str(q, "content").isEmpty(), "请输入评价内容");
                String pics = r.files("filePath").stream().map(f -> save("discuss", f)).collect(Collectors.joining(","));
                for (JSONObject g : list(sh, "goods"))
                    add("discuss", "discussId", obj("goodsId", g.get("goodsId"), "shopId", sh.get("shopId"), "userId", u.get("userId"), "userName", u.get("userName"), "content", str(q, "content"),
                            "descMatching", num(q, "descMatching"), "sellerSrvice", num(q, "sellerSrvice"), "expressSrvice", num(q, "expressSrvice"),
                            "discussUrl", pics.isEmpty() ? null : pics, "createTime", now()));
                sh.put("status", 6);
                return ok("评价成功", null);
            }
            case "shop/orderdiscuss/deleteDiscuss":
                t("discuss").remove(i(owned("discuss", List.of(num(q, "discussId")), i(me(q), "userId"), "评价不存在").get(0), "discussId"));
                return ok("删除成功", null);
        }
        return null;
    }

    private Res convert(String op, JSONObject q, Req r) {
        String view = "convertId goodsId specsId goodsDesc specs surfacePic unitPrice shopCount orderStatus createTime";
        switch (op) {
            case "shop/convert/findByUser":
                return page("查询成功", rows("convert", by("userId", i(me(q), "userId")).and(x -> num(q, "orderStatus") <= 0 || i(x, "orderStatus") == num(q, "orderStatus"))), q, view);
            case "shop/convert/findById": {
                JSONObject c = find("convert", num(q, "convertId"), "兑换记录不存在"), site = t("site").get(i(c, "siteId"));
                return ok("查询成功", obj("site", site == null ? null : pick(site, SITE), "collect", pick(c, view), "trackList", track(c)));
            }
            case "shop/convert/insertConvert": {
                JSONObject u = buyer(me(q)), s = spec(num(q, "specsId"), -1), p = product(i(s, "goodsId")), site = mySite(u, num(q, "siteId"));
                int n = count(num(q, "shopCount")), cost = i(s, "marketPrice") * n;
                need(i(p, "goodsType") == i(data, "integralGroup"), "该商品不是积分商品");
                need(i(u, "consumptionIntegral") >= cost, "积分不足，需要" + cost + "积分");
                u.put("consumptionIntegral", i(u, "consumptionIntegral") - cost);
                add("convert", "convertId", obj("userId", u.get("userId"), "goodsId", p.get("goodsId"), "specsId", s.get("specsId"), "goodsDesc", p.get("goodsDesc"), "specs", s.get("specs"),
                        "surfacePic", p.get("surfacePic"), "unitPrice", s.get("marketPrice"), "shopCount", n, "siteId", site.get("siteId"), "orderStatus", 2, "createTime", now()));
                bill(u, 4, "积分兑换：" + p.getString("goodsDesc"), -cost);
                return ok("兑换成功", null);
            }
        }
        return null;
    }

    private Res demand(String op, JSONObject q, Req r) {
        JSONObject u = me(q);
        switch (op) {
            case "shop/demand/insertDemand":
                need(!str(q, "demandContent").isEmpty(), "请输入需求内容");
                String pics = r.files("filePath").stream().map(f -> save("demand", f)).collect(Collectors.joining(","));
                add("demand", "demandId", obj("userId", u.get("userId"), "demandContent", str(q, "demandContent"), "demandUrl", pics.isEmpty() ? null : pics, "demandStatus", 0, "createTime", now()));
                return ok("发布成功", null);
            case "shop/demand/findByUser":
                return page("查询成功", rows("demand", by("userId", i(u, "userId"))), q, "demandId demandContent demandUrl demandStatus createTime");
        }
        return null;
    }

    private Res contract(String op, JSONObject q, Req r) {
        return !op.equals("shop/contract/findByUser") ? null : page("查询成功", rows("contract", by("userId", i(me(q), "userId"))
                .and(x -> (x.getString("statName") + x.getString("goodsDesc") + x.getString("contractNum")).contains(str(q, "statName")))), q, "contractId contractNum statName goodsDesc createTime");
    }

    private Res site(String op, JSONObject q, Req r) {
        switch (op) {
            case "base/site/findByUser": {
                List<JSONObject> l = rows("site", by("userId", i(me(q), "userId")));
                l.sort((a, b) -> i(b, "isDefault") - i(a, "isDefault"));
                return list("查询成功", l, SITE);
            }
            case "base/site/insertSite":
            case "base/site/updateSite": {
                boolean insert = op.endsWith("insertSite");
                JSONObject s = insert ? obj("userId", me(q).get("userId")) : find("site", num(q, "siteId"), "地址不存在");
                need(!str(q, "contactName").isEmpty(), "请输入收货人姓名");
                need(str(q, "contactMobile").matches("1\\d{10}"), "请输入正确的手机号");
                need(!str(q, "province").isEmpty() && !str(q, "address").isEmpty(), "请填写完整的收货地址");
                List<JSONObject> others = rows("site", by("userId", i(s, "userId")).and(x -> x != s));
                s.putAll(pick(q, "contactName contactMobile province city town address zipCode"));
                s.put("isDefault", num(q, "isDefault") == 1 || others.isEmpty() ? 1 : 0);
                if (insert) add("site", "siteId", s);
                if (i(s, "isDefault") == 1) others.forEach(x -> x.put("isDefault", 0));
                return ok(insert ? "添加成功" : "修改成功", pick(s, SITE));
            }
            case "base/site/deleteSite": {
                JSONObject s = find("site", num(q, "siteId"), "地址不存在");
                t("site").remove(i(s, "siteId"));
                JSONObject next = first("site", by("userId", i(s, "userId")));
                if (i(s, "isDefault") == 1 && next != null) next.put("isDefault", 1);
                return ok("删除成功", null);
            }
        }
        return null;
    }

    private Res express(String op, JSONObject q, Req r) {
        switch (op) {
            case "base/express/findByLocus":
                return ok("查询成功", data.get("expressCompanies"));
            case "base/express/findExpressTrack": {
                String code = str(q, "expCode"), no = str(q, "expNo");
                need(expressName(code) != null, "请选择快递公司");
                Predicate<JSONObject> f = x -> code.equals(x.getString("expCode")) && no.equals(x.getString("expNo"));
                JSONObject shipped = first("shop", f);
                if (shipped == null) shipped = first("convert", f);
                List<JSONObject> t = track(shipped != null ? shipped : obj("expCode", code, "expNo", no));
                return ok(t == null ? "暂无物流信息" : "查询成功", t);
            }
        }
        return null;
    }

    private Res upgrade(String op, JSONObject q, Req r) {
        JSONObject u = me(q), up = first("upgrade", by("userId", i(u, "userId")));
        switch (op) {
            case "base/upgrade/findByUser":
                return ok(up == null ? "暂无申请记录" : new String[]{"", "审核已通过", "审核未通过", "申请审核中"}[i(up, "applyState")],
                        up == null ? null : pick(up, "upgradeId corporateName profession seniority applyDesc applyTime collegeDiploma technicalDiploma checkFullName checkDesc checkTime applyState"));
            case "base/upgrade/insertUpgrade":
            case "base/upgrade/updateUpgrade": {
                boolean insert = op.endsWith("insertUpgrade");
                need(!insert || up == null, "您已提交过申请");
                need(insert || up != null && i(up, "upgradeId") == num(q, "upgradeId"), "申请记录不存在");
                need(insert || i(up, "applyState") != 1, "申请已审核通过");
                need(i(member(u), "roleId") == 3, "当前账号不能申请升级技术会员");
                need(!str(q, "corporateName").isEmpty() && !str(q, "profession").isEmpty() && !str(q, "applyDesc").isEmpty(), "请填写完整的申请信息");
                need(num(q, "seniority") >= 0, "请填写入行工龄");
                JSONObject a = insert ? obj("userId", u.get("userId")) : up;
                put(a, "corporateName", str(q, "corporateName"), "profession", str(q, "profession"), "applyDesc", str(q, "applyDesc"), "seniority", num(q, "seniority"),
                        "applyState", 3, "applyTime", now(), "checkDesc", null, "checkTime", null);
                for (String k : new String[]{"collegeDiploma", "technicalDiploma"}) if (insert || !r.files(k).isEmpty()) a.put(k, save("upgrade", one(r, k, "请上传证书照片")));
                if (insert) add("upgrade", "upgradeId", a);
                return ok("提交成功，请等待审核", null);
            }
        }
        return null;
    }

    private Res consult(String op, JSONObject q, Req r) {
        JSONObject u = me(q);
        switch (op) {
            case "base/consult/findByUser": {
                Res res = page("查询成功", rows("consult", by("userId", i(u, "userId"))), q, "consultId content senderType createTime isWithdraw");
                if (res.data != null) Collections.reverse((List<?>) res.data);
                return res;
            }
            case "base/consult/insertConsult":
                need(!str(q, "content").isEmpty(), "请输入内容");
                add("consult", "consultId", obj("userId", u.get("userId"), "content", str(q, "content"), "senderType", 1, "isWithdraw", 0, "createTime", now()));
                return ok("发送成功", null);
            case "base/consult/deleteConsult": {
                JSONObject c = owned("consult", List.of(num(q, "consultId")), i(u, "userId"), "消息不存在").get(0);
                need(i(c, "senderType") == 1 && i(c, "isWithdraw") == 0, "该消息不能撤回");
                c.put("isWithdraw", 1);
                return ok("已撤回", null);
            }
        }
        return null;
    }

    private Res article(String op, JSONObject q, Req r) {
        String view = "articleId title content createTime childType childTypeName articleState userName";
        int state = num(q, "articleState"); // findByState: the app sends the child type under this name
        switch (op) {
            case "essay/type/findByAll":
                return ok("查询成功", data.get("articleTypes"));
            case "essay/article/findByState":
                return page("查询成功", rows("article", by("articleState", 1).and(x -> (state <= 0 || i(x, "childType") == state) && (num(q, "rootType") <= 0
                        || rootOf(i(x, "childType")) == num(q, "rootType")) && (x.getString("title") + x.getString("content")).contains(str(q, "fuzzyKey")))), q, view);
            case "essay/article/findByUser":
                return page("查询成功", rows("article", by("userId", i(me(q), "userId")).and(x -> state <= 0 || i(x, "articleState") == state)), q, view);
            case "essay/article/insertArticle":
            case "essay/article/updateArticle": {
                boolean insert = op.endsWith("insertArticle");
                JSONObject a = insert ? obj("userId", member(me(q)).get("userId"), "userName", me(q).get("userName")) : find("article", num(q, "articleId"), "文章不存在");
                need(insert || i(a, "articleState") != 1, "已审核的文章不能修改");
                need(!str(q, "title").isEmpty() && !str(q, "content").isEmpty(), "请输入标题和内容");
                need(rootOf(num(q, "childType")) > 0, "请选择文章分类");
                put(a, "title", str(q, "title"), "content", str(q, "content"), "childType", num(q, "childType"), "articleState", 2, "createTime", now(),
                        "childTypeName", list(data, "articleTypes").stream().flatMap(x -> list(x, "childList").stream()).filter(by("typeId", num(q, "childType"))).findFirst().get().get("typeName"));
                if (insert) add("article", "articleId", a);
                return ok("提交成功，请等待审核", null);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- payments

    /** Whether a pay item is offered to the user: member fee before membership (after real name), recharges to members. */
    private boolean offered(JSONObject u, JSONObject item, int chargeType) {
        String k = item.getString("kind");
        boolean member = i(owner(u), "isMember") == 1;
        return i(item, "chargeType") == chargeType && (k.equals("wallet") || k.equals("advance") ? member
                : k.equals("member") && !member && i(u, "isRealName") == 1 && i(item, "roleId") == i(u, "roleId"));
    }

    /** How a sum is paid: {from the advance balance, from the wallet, online}. */
    private static int[] split(JSONObject u, int total) {
        int adv = Math.min(i(u, "advanceBalance"), total), wal = Math.min(i(u, "walletBalance"), total - adv);
        return new int[]{adv, wal, total - adv - wal};
    }

    private JSONObject record(JSONObject u, String kind, int money, int payWay) {
        need(payWay >= 0 && payWay <= 2, "支付方式有误");
        JSONObject rec = add("record", "recordId", obj("userId", u.get("userId"), "kind", kind, "money", money, "payWay", payWay, "state", 0, "createTime", now()));
        return put(rec, "outTradeNo", "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", i(rec, "recordId")));
    }

    private Res charge(JSONObject u, List<JSONObject> due, int payWay) throws Exception {
        int[] part = split(u, due.stream().mapToInt(x -> i(x, "totalPrice")).sum());
        JSONObject rec = put(record(u, "order", part[2], payWay), "advance", part[0], "wallet", part[1], "shopIds", map(due, x -> x.getInteger("shopId")));
        if (part[2] > 0) return payAnswer(rec, "订单支付");
        paid(rec);
        return ok("支付成功", null);
    }

    /** keyId 1 and what the app hands to WeChat's SDK (PayReq fields) or to Alipay (an order string). */
    private Res payAnswer(JSONObject rec, String subject) throws Exception {
        String no = rec.getString("outTradeNo"), ts = String.valueOf(System.currentTimeMillis() / 1000);
        Res res;
        if (i(rec, "payWay") == 1) {
            JSONObject w = data.getJSONObject("wechat");
            // The prepay id is made up here instead of coming from WeChat's unified order call, so
            // WeChat would not accept a payment started with it. Only the form of the sign follows
            // WeChat's app-pay rule: the six fields in key order, the API key appended, MD5, upper
            // case.
            String prepay = "wx" + new SimpleDateFormat("ddHHmmss").format(new Date()) + hex(12), nonce = hex(16);
            String sign = md5("appid=" + w.getString("appId") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + w.getString("partnerId")
                    + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + w.getString("apiKey")).toUpperCase();
            res = ok("请完成支付", obj("partnerId", w.get("partnerId"), "prepayId", prepay, "pack", "Sign=WXPay", "noncestr", nonce, "timestamp", ts, "sign", sign, "outTradeNo", no));
        } else {
            JSONObject a = data.getJSONObject("alipay");
            TreeMap<String, String> m = new TreeMap<>(Map.of("app_id", a.getString("appId"), "charset", "utf-8", "method", "alipay.trade.app.pay", "notify_url", a.getString("notifyUrl"),
                    "sign_type", "RSA2", "timestamp", now(), "version", "1.0", "biz_content", JSON.toJSONString(obj("out_trade_no", no, "total_amount", i(rec, "money") + ".00",
                            "subject", subject, "product_code", "QUICK_MSECURITY_PAY"))));
            // This key pair is generated in memory on first use and is not the key registered with
            // Alipay for the app. Alipay would therefore reject the signature, which only gives
            // the order string the shape the SDK expects.
            if (alipayKey == null) alipayKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(alipayKey.getPrivate());
            sig.update(m.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&")).getBytes(StandardCharsets.UTF_8));
            m.put("sign", Base64.getEncoder().encodeToString(sig.sign()));
            res = ok("请完成支付", obj("orderInfo", m.entrySet().stream().map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).collect(Collectors.joining("&")), "outTradeNo", no));
        }
        res.keyId = 1;
        return res;
    }

    /** An order that the user's balances cover whole: they are charged and its shop orders wait to ship. */
    private void paid(JSONObject rec) {
        JSONObject u = find("user", i(rec, "userId"), "用户不存在");
        int reward = 0, adv = i(rec, "advance"), wal = i(rec, "wallet");
        put(rec, "state", 1, "payTime", now());
        put(u, "advanceBalance", i(u, "advanceBalance") - adv, "walletBalance", i(u, "walletBalance") - wal);
        if (adv > 0) bill(u, 1, "购物抵扣", -adv);
        if (wal > 0) bill(u, 2, "购物抵扣", -wal);
        for (Integer id : rec.getJSONArray("shopIds").toJavaList(Integer.class)) {
            JSONObject sh = t("shop").get(id);
            put(sh, "status", 3, "payTime", now());
            for (JSONObject l : list(sh, "goods")) {
                reward += i(l, "rewardIntegral") * i(l, "shopCount");
                products.get(i(l, "goodsId")).put("salesVolume", i(products.get(i(l, "goodsId")), "salesVolume") + i(l, "shopCount"));
            }
        }
        if (reward > 0) bill(put(u, "consumptionIntegral", i(u, "consumptionIntegral") + reward), 4, "购物奖励积分", reward);
    }

    private void bill(JSONObject u, int type, String title, int money) {
        add("bill", "billId", obj("userId", u.get("userId"), "currencyType", type, "title", title, "money", money, "createTime", now()));
    }

    // ---------------------------------------------------------------- helpers

    private static Res ok(String hint, Object data) {
        return new Res(hint, data);
    }

    private static void need(boolean ok, String hint) {
        if (!ok) throw new Fail(hint);
    }

    private static Res list(String hint, List<JSONObject> l, String keys) {
        return ok(hint, view(l, keys));
    }

    private static Res page(String hint, List<JSONObject> l, JSONObject q, String keys) {
        return page(hint, l, q, x -> pick(x, keys));
    }

    /** Ten rows a page, pageCount from 1; an empty page answers data null. */
    private static Res page(String hint, List<JSONObject> l, JSONObject q, Function<JSONObject, JSONObject> view) {
        int from = (Math.max(1, num(q, "pageCount")) - 1) * 10;
        return ok(hint, from >= l.size() ? null : map(l.subList(from, Math.min(l.size(), from + 10)), view));
    }

    /** The parameters of an encrypted call: ciphertext decrypted with the private key of its sessionId (the form RSAUtils produces). */
    private JSONObject sec(JSONObject q) {
        KeyPair kp = sessions.get(str(q, "sessionId"));
        need(kp != null, "会话已失效，请重试");
        try {
            byte[] c = Base64.getMimeDecoder().decode(str(q, "ciphertext").replace(' ', '+'));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, kp.getPrivate());
            int k = (((RSAPublicKey) kp.getPublic()).getModulus().bitLength() + 7) / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < c.length; off += k) out.write(cipher.doFinal(c, off, Math.min(k, c.length - off)));
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new Fail("数据解密失败，请重试");
        }
    }

    Map<Integer, JSONObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new LinkedHashMap<>());
    }

    private JSONObject add(String table, String idKey, JSONObject o) {
        int id = seq.merge(table, 1, Integer::sum);
        t(table).put(id, o.fluentPut(idKey, id));
        return o;
    }

    private JSONObject find(String table, int id, String hint) {
        JSONObject o = t(table).get(id);
        need(o != null, hint);
        return o;
    }

    /** Rows of a table, newest first. */
    private List<JSONObject> rows(String table, Predicate<JSONObject> f) {
        List<JSONObject> l = rowsOf(t(table).values(), f);
        Collections.reverse(l);
        return l;
    }

    private JSONObject first(String table, Predicate<JSONObject> f) {
        List<JSONObject> l = rows(table, f);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Records of the given ids that belong to the user. */
    private List<JSONObject> owned(String table, List<Integer> ids, int userId, String hint) {
        need(!ids.isEmpty(), hint);
        List<JSONObject> l = map(ids, id -> find(table, id, hint));
        need(l.stream().allMatch(by("userId", userId)), hint);
        return l;
    }

    private JSONObject me(JSONObject q) {
        JSONObject u = t("user").get(num(q, "userId"));
        need(u != null, "用户不存在，请重新登录");
        return u;
    }

    private JSONObject owner(JSONObject u) {
        return i(u, "isChildUser") == 1 ? t("user").get(i(u, "parentId")) : u;
    }

    private JSONObject member(JSONObject u) {
        need(i(owner(u), "isMember") == 1, "请先开通会员");
        return u;
    }

    private JSONObject buyer(JSONObject u) {
        need(i(u, "roleId") != 7 && i(u, "roleId") != 8, "您暂时没有权限下单");
        return member(u);
    }

    private JSONObject company(JSONObject u) {
        need(i(u, "roleId") == 5 && i(u, "isChildUser") == 0, "仅企业会员可以操作");
        return u;
    }

    private JSONObject child(JSONObject parent, int roleId) {
        return first("user", by("parentId", i(parent, "userId")).and(by("roleId", roleId)));
    }

    private JSONObject byAccount(String account) {
        return first("user", x -> account.equals(x.getString("account")));
    }

    private JSONObject userView(JSONObject u) {
        JSONObject ref = t("user").get(i(u, "refereeId"));
        return put(pick(u, "userId account userName fullName headPortrait roleId isRealName isFreeze isChildUser createTime factoryState factoryCheck"),
                "roleName", roleName(i(u, "roleId")), "isMember", owner(u).get("isMember"), "refereeUserName", ref == null ? null : ref.getString("fullName") != null ? ref.get("fullName") : ref.get("userName"));
    }

    private String roleName(int roleId) {
        return data.getJSONObject("roles").getString(String.valueOf(roleId));
    }

    private void useSms(int type, String mobile, String code) {
        JSONObject c = sms.get(type + ":" + mobile);
        need(!code.isEmpty(), "请输入验证码");
        need(c != null && c.getString("code").equals(code), "验证码错误");
        need(System.currentTimeMillis() - c.getLongValue("at") < 10 * 60_000, "验证码已过期，请重新获取");
        sms.remove(type + ":" + mobile);
    }

    private static String phone(String s) {
        need(s.matches("1\\d{10}"), "手机号格式有误");
        return s;
    }

    /** An 18-digit resident ID number with its check digit. */
    private static boolean idCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int n = 0; n < 17; n++) sum += (id.charAt(n) - '0') * w[n];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private List<JSONObject> items(Predicate<JSONObject> f) {
        return rowsOf(list(data, "payItems"), f);
    }

    private JSONObject product(int goodsId) {
        JSONObject p = products.get(goodsId);
        need(p != null, "商品不存在或已下架");
        return p;
    }

    private JSONObject spec(int specsId, int goodsId) {
        JSONObject s = specs.get(specsId);
        need(s != null && (goodsId <= 0 || i(s, "goodsId") == goodsId), "商品规格不存在");
        return s;
    }

    private JSONObject seller(JSONObject p) {
        return rowsOf(list(data, "sellers"), by("sellerUserId", i(p, "sellerUserId"))).get(0);
    }

    private int payWay(JSONObject p) {
        return i(rowsOf(list(data, "groups"), by("typeId", i(p, "goodsType"))).get(0), "payWay");
    }

    /** The cart a product goes to: 1 offline trade (no online payment), 2 the others. */
    private int cartType(JSONObject p) {
        return payWay(p) == 1 ? 2 : 1;
    }

    private static int minPrice(JSONObject p, String key) {
        return list(p, "specsList").stream().mapToInt(s -> i(s, key)).min().orElse(0);
    }

    private static List<JSONObject> pics(JSONObject p, String key) {
        return map(p.getJSONArray(key).toJavaList(String.class), u -> obj("picUrl", u));
    }

    private JSONObject listView(JSONObject p) {
        JSONObject s = seller(p);
        return put(pick(p, "goodsId goodsType goodsNum goodsDesc yieldly version serviceDesc salesVolume surfacePic"), "corporateName", s.get("corporateName"), "userName", s.get("corporateName"),
                "contactWay", s.get("contactWay"), "reservePrice", minPrice(p, "reservePrice"), "marketPrice", String.valueOf(minPrice(p, "marketPrice")));
    }

    /** 1 hot (by sales), 2 new (newest first), 3 recommended by the platform. */
    private static List<JSONObject> sorted(List<JSONObject> l, int sortType) {
        List<JSONObject> r = rowsOf(l, p -> sortType != 3 || i(p, "recommend") == 1);
        r.sort(sortType == 1 ? (a, b) -> i(b, "salesVolume") - i(a, "salesVolume") : (a, b) -> i(b, "goodsId") - i(a, "goodsId"));
        return r;
    }

    private JSONObject collectOf(JSONObject u, int goodsId) {
        return first("collect", by("userId", i(u, "userId")).and(by("goodsId", goodsId)));
    }

    private JSONObject mySite(JSONObject u, int siteId) {
        JSONObject s = t("site").get(siteId);
        need(s != null && i(s, "userId") == i(u, "userId"), "请选择收货地址");
        return s;
    }

    private JSONObject defaultSite(JSONObject u) {
        return first("site", by("userId", i(u, "userId")).and(by("isDefault", 1)));
    }

    private String expressName(String code) {
        return list(data, "expressCompanies").stream().filter(c -> c.getString("expressCode").equals(code)).map(c -> c.getString("expressName")).findFirst().orElse(null);
    }

    /** The track of a shipment: the express company's record if the data file has it, else the shipping event itself; null if not shipped. */
    private List<JSONObject> track(JSONObject shipped) {
        String code = shipped.getString("expCode"), no = shipped.getString("expNo");
        JSONArray t = code == null ? null : data.getJSONObject("tracks").getJSONArray(code + ":" + no);
        if (t != null) return t.toJavaList(JSONObject.class);
        return shipped.getString("shipTime") == null ? null : List.of(obj("acceptTime", shipped.get("shipTime"), "acceptStation", "商家已发货，" + expressName(code) + "运单号：" + no));
    }

    private int rootOf(int childType) {
        for (JSONObject root : list(data, "articleTypes")) if (list(root, "childList").stream().anyMatch(by("typeId", childType))) return i(root, "typeId");
        return -1;
    }

    private static Req.Up one(Req r, String name, String hint) {
        List<Req.Up> l = r.files(name);
        need(!l.isEmpty(), hint);
        return l.get(0);
    }

    /** Keeps an uploaded picture; it is served back at the returned path on the picture hosts. */
    private String save(String kind, Req.Up f) {
        String ext = f.fileName.matches(".*\\.[A-Za-z]{3,4}") ? f.fileName.substring(f.fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
        String path = "/upload/" + kind + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + seq.merge("upload", 1, Integer::sum) + ext;
        uploads.put(path, f.bytes);
        return path;
    }

    private static int count(int n) {
        need(n >= 1 && n <= 9999, "商品数量有误");
        return n;
    }

    private static int i(JSONObject o, String k) {
        return o.getIntValue(k);
    }

    private static Predicate<JSONObject> by(String k, int v) {
        return x -> x.getIntValue(k) == v;
    }

    static JSONObject obj(Object... kv) {
        return put(new JSONObject(true), kv);
    }

    static JSONObject put(JSONObject o, Object... kv) {
        for (int n = 0; n < kv.length; n += 2) o.put((String) kv[n], kv[n + 1]);
        return o;
    }

    static JSONObject pick(JSONObject src, String keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys.split(" ")) o.put(k, src.get(k));
        return o;
    }

    private static List<JSONObject> view(List<JSONObject> l, String keys) {
        return map(l, x -> pick(x, keys));
    }

    static <A, B> List<B> map(Collection<A> c, Function<A, B> f) {
        return c.stream().map(f).collect(Collectors.toList());
    }

    private static List<JSONObject> rowsOf(Collection<JSONObject> c, Predicate<JSONObject> f) {
        return c.stream().filter(f).collect(Collectors.toList());
    }

    static List<JSONObject> list(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new ArrayList<>() : a.toJavaList(JSONObject.class);
    }

    static String str(JSONObject q, String k) {
        String s = q.getString(k);
        return s == null ? "" : s.trim();
    }

    static int num(JSONObject q, String k) {
        return (int) Math.round(dbl(q, k));
    }

    static double dbl(JSONObject q, String k) {
        try {
            return Double.parseDouble(str(q, k));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The ids of a comma list, each once (the order screens name a shop once per goods line). */
    static List<Integer> ids(JSONObject q, String k) {
        List<Integer> l = new ArrayList<>();
        for (String s : str(q, k).split(",")) if (s.trim().matches("\\d+") && !l.contains(Integer.parseInt(s.trim()))) l.add(Integer.parseInt(s.trim()));
        return l;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
