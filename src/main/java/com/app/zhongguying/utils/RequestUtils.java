/*
 * Wraps the app's backend HTTP calls. Each public method builds a RequestParams for one fixed
 * endpoint, adds its parameters and hands them to the xUtils asynchronous POST, so the method
 * returns at once and the reply reaches the given callback as a raw string. Plain calls add form
 * parameters. Sensitive calls collect their fields in a string map, turn it into JSON, RSA-encrypt
 * it through getContentFromRSA and send the result as ciphertext next to the PublicKey's session
 * id. Calls that upload several files build a MultipartBody from KeyValue pairs instead. The only
 * shared state is the lazily created singleton.
 */
package com.app.zhongguying.utils;

import com.app.zhongguying.bean.MyAddress;
import com.app.zhongguying.bean.PublicKey;
import com.app.zhongguying.bean.WeChatPay;

import java.io.File;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

/**
 * Apart from the singleton reference it keeps no fields, so methods do not affect each other and
 * can be called in any order or repeatedly. Every call creates its own RequestParams.
 */
public class RequestUtils {
    private RequestUtils() {
    }

    /**
     * Stays null until the first getInstance call and is reused after that.
     */
    private static RequestUtils single = null;

    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static RequestUtils getInstance() {
        if (single == null) {
            single = new RequestUtils();
        }
        return single;
    }

    /**
     * Sends no parameters. The response string goes untouched to the callback, and the caller must
     * turn it into the PublicKey that the encrypted methods below take.
     */
    public void getPublicKey(Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/rsa/getPublicKey";
        // A new RequestParams per call means parameters added here never show up in another
        // request.
        RequestParams params = new RequestParams(url);
        x.http().post(params, callBack);
    }

    /**
     * Used by every encrypted request. It builds an RSA public key from the modulus and public
     * exponent stored in publicKey, encrypts the JSON text of jsonObject with that key and returns
     * the result for use as the ciphertext body parameter. Only the encryption step is inside the
     * try. If it throws, the stack trace is printed and null is returned, and the calling method
     * goes on to post the request with that value.
     */
    private String getContentFromRSA(JSONObject jsonObject, PublicKey publicKey) {
        // ------------------------------
        // 服务端返回的公钥如下定义及在代码中获取对应的值
        // 模
        // modulus
        // 指数
        // ExponentPublic
        // ---------------------------------
        String content = null;
        // This call sits outside the try, so any exception from building the key propagates to the
        // request method that called this one, and that request is never posted.
        RSAPublicKey pubKey = RSAUtils.getPublicKey(publicKey.getModulus(), publicKey.getPublicExponent());
        try {
            // toString gives compact JSON of every map entry. For login that is one object holding
            // account and the hashed password, both as string values.
            content = RSAUtils.encryptByPublicKey(jsonObject.toString(), pubKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * typeId is fixed at 1 for every call. No user data is sent.
     */
    public void getUpdateApkInfo(Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/ligent/apk/findByLast";
        RequestParams params = new RequestParams(url);
        params.addParameter("typeId", 1);
        x.http().post(params, callBack);
    }

    /**
     * The password is trimmed and MD5-hashed, then put with the account into a map. The map's JSON
     * is encrypted with the public key and posted along with the key's session id, so the raw
     * password never enters the request.
     */
    public void login(String mobile, String password, PublicKey publicKey, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/auth/user/loginUser";
        RequestParams params = new RequestParams(url);
        // Trimming comes before hashing, so " secret " and "secret" produce the same hash. A null
        // password throws NullPointerException here, before any request is built.
        String pwd = MD5Util.MD5Encode(password.trim(), "UTF-8");
        Map<String, String> data_map = new HashMap<String, String>();
        data_map.put("account", mobile);
        data_map.put("password", pwd);
        params.addBodyParameter("ciphertext", getContentFromRSA(new JSONObject(data_map), publicKey));
        // The session id is sent in clear beside the ciphertext. Only the map fields are inside
        // the encrypted part.
        params.addBodyParameter("sessionId", publicKey.getSessionId());
        x.http().post(params, callBack);
    }

    /**
     * Uses the same encrypted path as login and adds the referral code, SMS code and role to the
     * map. The password is hashed exactly as login hashes it, so the same input later yields the
     * same hash at login.
     */
    public void register(String mobile, String password, String referralCode, String smsCode, int roleId, PublicKey publicKey, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/auth/user/registerUser";
        RequestParams params = new RequestParams(url);
        String pwd = MD5Util.MD5Encode(password.trim(), "UTF-8");
        Map<String, String> data_map = new HashMap<String, String>();
        data_map.put("account", mobile);
        data_map.put("password", pwd);
        data_map.put("referralCode", referralCode);
        data_map.put("smsCode", smsCode);
        // The map holds only strings, so the int is appended to an empty string. For example, role
        // 2 becomes the JSON string "2", not the number 2.
        data_map.put("roleId", roleId + "");
        params.addBodyParameter("ciphertext", getContentFromRSA(new JSONObject(data_map), publicKey));
        params.addBodyParameter("sessionId", publicKey.getSessionId());
        x.http().post(params, callBack);
    }

    /**
     * Sent without encryption. The code the user receives is later passed as smsCode to register
     * or forgetPassword.
     */
    public void getVerifyCode(int smsType, String mobile, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/ligent/sms/sendSmsAsk";
        RequestParams params = new RequestParams(url);
        params.addParameter("smsType", smsType);
        params.addParameter("mobile", mobile);
        x.http().post(params, callBack);
    }

    /**
     * Encrypts userId, account, full name and ID card number. Unlike the password flows, nothing
     * here is hashed, so the server gets these values as given once it decrypts them.
     */
    public void verifyRealName(String userId, String account, String userName, String idCard, PublicKey publicKey, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/auth/user/verifyFullName";
        RequestParams params = new RequestParams(url);
        Map<String, String> data_map = new HashMap<String, String>();
        data_map.put("userId", userId);
        data_map.put("account", account);
        data_map.put("fullName", userName);
        data_map.put("idCard", idCard);
        params.addBodyParameter("ciphertext", getContentFromRSA(new JSONObject(data_map), publicKey));
        params.addBodyParameter("sessionId", publicKey.getSessionId());
        x.http().post(params, callBack);
    }

    /**
     * The new password goes through the same trim-and-MD5 step as login and register, so a
     * password set here matches the hash login computes for the same text.
     */
    public void forgetPassword(String mobile, String password, String smsCode, PublicKey publicKey, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/auth/user/retrievePassword";
        RequestParams params = new RequestParams(url);
        String pwd = MD5Util.MD5Encode(password.trim(), "UTF-8");
        Map<String, String> data_map = new HashMap<String, String>();
        data_map.put("account", mobile);
        data_map.put("password", pwd);
        data_map.put("smsCode", smsCode);
        params.addBodyParameter("ciphertext", getContentFromRSA(new JSONObject(data_map), publicKey));
        params.addBodyParameter("sessionId", publicKey.getSessionId());
        x.http().post(params, callBack);
    }

    /**
     * Both ints go out as plain form parameters. No PublicKey is needed.
     */
    public void getVipPayItem(int userId, int chargeType, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/pay/item/findByUser";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("chargeType", chargeType);
        x.http().post(params, callBack);
    }

    /**
     * Builds an encrypted payment request from a WeChatPay bean. Each numeric getter is turned
     * into a string by concatenation before it enters the map.
     */
    public void resigterVipPay(WeChatPay pay, PublicKey publicKey, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/pay/record/wechatPayment";
        RequestParams params = new RequestParams(url);
        Map<String, String> data_map = new HashMap<String, String>();
        data_map.put("userId", pay.getUserId() + "");
        data_map.put("payWay", pay.getPayWay() + "");
        data_map.put("totalPrice", pay.getTotalPrice() + "");
        // -1 means no item. In that case the itemId key is left out of the JSON entirely instead
        // of being sent as "-1".
        if (pay.getItemId() != -1) {
            data_map.put("itemId", pay.getItemId() + "");
        }
        params.addBodyParameter("ciphertext", getContentFromRSA(new JSONObject(data_map), publicKey));
        params.addBodyParameter("sessionId", publicKey.getSessionId());
        x.http().post(params, callBack);
    }

    /**
     * Sends company details as plain parameters. The last three string arguments are local file
     * paths.
     */
    public void uploadCompanyMsg(int userId, String corporateName, String creditCode, String corporationName, String corporationMobile, String businessLicence, String corporationIdCardFront, String corporationIdCardFlank, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/base/userinfo/updateFactoryInfo";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("corporateName", corporateName);
        params.addParameter("creditCode", creditCode);
        params.addParameter("corporationName", corporationName);
        params.addParameter("corporationMobile", corporationMobile);
        // Each path is wrapped in File so the file itself is attached, not the path text. A null
        // path throws NullPointerException in the File constructor before the request is posted.
        params.addParameter("businessLicence", new File(businessLicence));
        params.addParameter("corporationIdCardFlank", new File(corporationIdCardFlank));
        params.addParameter("corporationIdCardFront", new File(corporationIdCardFront));
        x.http().post(params, callBack);
    }

    /**
     * Takes no parameters. The reply goes straight to the callback.
     */
    public void getBankMsg(Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/ligent/constant/findByBank";
        RequestParams params = new RequestParams(url);
        x.http().post(params, callBack);
    }

    /**
     * Encrypts the payment record. userId and itemId are converted to strings, while accountName
     * and orderNum are put in as they are.
     */
    public void submitPayMsg(int userId, int itemId, String accountName, String orderNum, PublicKey publicKey, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/pay/record/factoryPayAsk";
        RequestParams params = new RequestParams(url);
        Map<String, String> data_map = new HashMap<String, String>();
        data_map.put("userId", userId + "");
        data_map.put("accountName", accountName);
        data_map.put("itemId", itemId + "");
        data_map.put("orderNum", orderNum);
        params.addBodyParameter("ciphertext", getContentFromRSA(new JSONObject(data_map), publicKey));
        params.addBodyParameter("sessionId", publicKey.getSessionId());
        x.http().post(params, callBack);
    }

    /**
     * Reads one user's profile by id, sent as a plain parameter.
     */
    public void getPersonalMsg(int userId, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/base/userinfo/findByUser";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        x.http().post(params, callBack);
    }

    /**
     * One call changes one profile field: typeId picks the field and paraValue carries its new
     * value.
     */
    public void updatePersonalMsg(int userId, int typeId, String paraValue, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/base/userinfo/updateUserInfo";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("typeId", typeId);
        params.addParameter("paraValue", paraValue);
        x.http().post(params, callBack);
    }

    /**
     * The local path becomes a File under the key filePath. The path must be non-null for the File
     * constructor.
     */
    public void uploadPersonalPic(int userId, String filePath, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/base/userinfo/uploadHeadPortrait";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("filePath", new File(filePath));
        x.http().post(params, callBack);
    }

    /**
     * userId is sent twice in the same request: once as a plain parameter and once inside the
     * encrypted JSON as a string.
     */
    public void getUserMoneyMsg(int userId, PublicKey publicKey, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/pay/account/findByUser";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        Map<String, String> data_map = new HashMap<String, String>();
        data_map.put("userId", userId + "");
        params.addBodyParameter("ciphertext", getContentFromRSA(new JSONObject(data_map), publicKey));
        params.addBodyParameter("sessionId", publicKey.getSessionId());
        x.http().post(params, callBack);
    }

    /**
     * Sends only userId. Whatever the server creates comes back through the callback.
     */
    public void createInviteCode(int userId, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/ligent/referral/insertReferral";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        x.http().post(params, callBack);
    }

    /**
     * Only the user id is sent. The server returns the users linked below it.
     */
    public void getLowerUserList(int userId, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/auth/user/findByInferior";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        x.http().post(params, callBack);
    }

    /**
     * Takes no parameters.
     */
    public void getAllProductGroupType(Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/goodstype/findByAll";
        RequestParams params = new RequestParams(url);
        x.http().post(params, callBack);
    }

    /**
     * goodsType, childType and pageCount are passed through unchanged. The paging rule belongs to
     * the server.
     */
    public void getProductGroupList(int goodsType, int childType, int pageCount, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/goods/findByType";
        RequestParams params = new RequestParams(url);
        params.addParameter("goodsType", goodsType);
        params.addParameter("childType", childType);
        params.addParameter("pageCount", pageCount);
        x.http().post(params, callBack);
    }

    /**
     * Sends userId alongside goodsId as plain parameters.
     */
    public void getProductDetail(int userId, int goodsId, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/goods/findById";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("goodsId", goodsId);
        x.http().post(params, callBack);
    }

    /**
     * Places an order from a WeChatPay bean. User, pay way, total price, site id, goods JSON and
     * the caller's isShopCart flag are all encrypted together.
     */
    public void pushProductsMsg(WeChatPay pay, PublicKey publicKey, int isShopCart, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/order/insertOrder";
        RequestParams params = new RequestParams(url);
        Map<String, String> data_map = new HashMap<String, String>();
        data_map.put("userId", pay.getUserId() + "");
        data_map.put("payWay", pay.getPayWay() + "");
        data_map.put("totalPrice", pay.getTotalPrice() + "");
        data_map.put("siteId", pay.getSiteId() + "");
        // Concatenating with an empty string turns a null goods string into the four-letter text
        // "null", so the goodsJson key is always present in the JSON.
        data_map.put("goodsJson", pay.getJsonStr() + "");
        // The caller's int is passed through, so 0 becomes "0". The method below fixes this value
        // to "1" instead.
        data_map.put("isShopCart", isShopCart+"");
        params.addBodyParameter("ciphertext", getContentFromRSA(new JSONObject(data_map), publicKey));
        params.addBodyParameter("sessionId", publicKey.getSessionId());
        x.http().post(params, callBack);
    }

    /**
     * Posts to the same endpoint as pushProductsMsg but omits totalPrice and always sends
     * isShopCart as "1". Callers cannot change either value.
     */
    public void pushNoPayProductsMsg(WeChatPay pay, PublicKey publicKey, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/order/insertOrder";
        RequestParams params = new RequestParams(url);
        Map<String, String> data_map = new HashMap<String, String>();
        data_map.put("userId", pay.getUserId() + "");
        data_map.put("payWay", pay.getPayWay() + "");
        data_map.put("siteId", pay.getSiteId() + "");
        data_map.put("goodsJson", pay.getJsonStr() + "");
        data_map.put("isShopCart", "1");
        params.addBodyParameter("ciphertext", getContentFromRSA(new JSONObject(data_map), publicKey));
        params.addBodyParameter("sessionId", publicKey.getSessionId());
        x.http().post(params, callBack);
    }

    /**
     * Confirms payment of one existing order. orderId, payWay and siteId are turned into strings
     * and encrypted.
     */
    public void payProducts(int orderId, int siteId, int payWay, PublicKey publicKey, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/order/confirmPayment";
        RequestParams params = new RequestParams(url);
        Map<String, String> data_map = new HashMap<String, String>();
        data_map.put("orderId", orderId + "");
        data_map.put("payWay", payWay + "");
        data_map.put("siteId", siteId + "");
        params.addBodyParameter("ciphertext", getContentFromRSA(new JSONObject(data_map), publicKey));
        params.addBodyParameter("sessionId", publicKey.getSessionId());
        x.http().post(params, callBack);
    }

    /**
     * Pays several pending entries in one request. shopIds is one string placed untouched inside
     * the encrypted JSON, next to userId and payWay.
     */
    public void payProductsFromWaitPay(int userId, String shopIds, int payWay, PublicKey publicKey, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/order/mergePayment";
        RequestParams params = new RequestParams(url);
        Map<String, String> data_map = new HashMap<String, String>();
        data_map.put("userId", userId + "");
        data_map.put("payWay", payWay + "");
        data_map.put("shopIds", shopIds);
        params.addBodyParameter("ciphertext", getContentFromRSA(new JSONObject(data_map), publicKey));
        params.addBodyParameter("sessionId", publicKey.getSessionId());
        x.http().post(params, callBack);
    }

    /**
     * userId, pageCount and goodsType are sent as plain parameters.
     */
    public void getShoppingCarList(int userId, int pageCount, int goodsType, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/shopcart/findByUser";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("pageCount", pageCount);
        params.addParameter("goodsType", goodsType);
        x.http().post(params, callBack);
    }

    /**
     * Adds one specification of a goods item to the cart, with a count and a free-text
     * description. Everything is unencrypted.
     */
    public void addProductToShoppingCar(int userId, int goodsId, int specsId, int orderCount, String orderDesc, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/shopcart/insertShopCart";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("goodsId", goodsId);
        params.addParameter("specsId", specsId);
        params.addParameter("orderCount", orderCount);
        params.addParameter("orderDesc", orderDesc);
        x.http().post(params, callBack);
    }

    /**
     * The cart entry is identified only by cartId. No user id goes with it.
     */
    public void changeProductCount(int cartId, int orderCount, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/shopcart/updateOrderCount";
        RequestParams params = new RequestParams(url);
        params.addParameter("cartId", cartId);
        params.addParameter("orderCount", orderCount);
        x.http().post(params, callBack);
    }

    /**
     * cartIds is one string sent as given. userId is sent with it.
     */
    public void deleteProductFromShoppingCar(int userId, String cartIds, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/shopcart/deleteShopCart";
        RequestParams params = new RequestParams(url);
        params.addParameter("cartIds", cartIds);
        params.addParameter("userId", userId);
        x.http().post(params, callBack);
    }

    /**
     * Sends only the user id.
     */
    public void getMyAddressList(int userId, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/base/site/findByUser";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        x.http().post(params, callBack);
    }

    /**
     * One method covers both insert and update of an address. isUpdate picks the endpoint and the
     * identifier, and after that both branches add the same address fields.
     */
    public void createOrUpdateMyAddress(int userId, MyAddress myAddress, boolean isUpdate, Callback.CommonCallback<String> callBack) {
        RequestParams params;
        // An update identifies the address by its siteId and ignores userId. An insert sends
        // userId and no siteId.
        if (isUpdate) {
            String url = "https://www.backend.example/win/mt/base/site/updateSite";
            params = new RequestParams(url);
            params.addParameter("siteId", myAddress.getSiteId());
        } else {
            String url = "https://www.backend.example/win/mt/base/site/insertSite";
            params = new RequestParams(url);
            params.addParameter("userId", userId);
        }
        // Both branches add every field, so an update sends the whole bean, not just the fields
        // that changed.
        params.addParameter("contactName", myAddress.getContactName());
        params.addParameter("contactMobile", myAddress.getContactMobile());
        params.addParameter("province", myAddress.getProvince());
        params.addParameter("city", myAddress.getCity());
        params.addParameter("town", myAddress.getTown());
        params.addParameter("address", myAddress.getAddress());
        params.addParameter("zipCode", myAddress.getZipCode());
        params.addParameter("isDefault", myAddress.getIsDefault());
        x.http().post(params, callBack);
    }

    /**
     * Only siteId is sent.
     */
    public void deleteMyAddress(int siteId, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/base/site/deleteSite";
        RequestParams params = new RequestParams(url);
        params.addParameter("siteId", siteId);
        x.http().post(params, callBack);
    }

    /**
     * userId, sortType and pageCount are sent as plain parameters.
     */
    public void getHotProductList(int userId, int sortType, int pageCount, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/goods/findBySort";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("sortType", sortType);
        params.addParameter("pageCount", pageCount);
        x.http().post(params, callBack);
    }

    /**
     * Only userId is sent. The reply goes straight to the callback.
     */
    public void getAllProductListInFirstPage(int userId, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/goods/findByHome";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        x.http().post(params, callBack);
    }

    /**
     * userId, collectType and pageCount are sent unchanged.
     */
    public void getProductCollectList(int userId, int collectType, int pageCount, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/collect/findByType";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("collectType", collectType);
        params.addParameter("pageCount", pageCount);
        x.http().post(params, callBack);
    }

    /**
     * Sends userId, collectType and one goodsId as plain parameters.
     */
    public void handleCollect(int userId, int collectType, int goodsId, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/collect/handleCollect";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("collectType", collectType);
        params.addParameter("goodsId", goodsId);
        x.http().post(params, callBack);
    }

    /**
     * collectIds is one string holding the target ids. No userId is sent.
     */
    public void deleteCollect(String collectIds, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/collect/deleteCollects";
        RequestParams params = new RequestParams(url);
        params.addParameter("collectIds", collectIds);
        x.http().post(params, callBack);
    }

    /**
     * The batch form of collecting: goodsIds holds several ids in one string, sent with userId and
     * collectType.
     */
    public void addBatchCollect(int userId, int collectType, String goodsIds, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/collect/insertCollects";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("collectType", collectType);
        params.addParameter("goodsIds", goodsIds);
        x.http().post(params, callBack);
    }

    /**
     * orderStatus, pageCount and the int flag isSellerUser are passed through as given.
     */
    public void getProductOrder(int userId, int orderStatus, int pageCount, int isSellerUser, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/order/findByState";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("orderStatus", orderStatus);
        params.addParameter("pageCount", pageCount);
        params.addParameter("isSellerUser", isSellerUser);
        x.http().post(params, callBack);
    }

    /**
     * 待付款的删除
     */
    public void cancelWaitPayOrder(String shopIds, Callback.CommonCallback<String> callBack) {
        // Entries are identified only by shopIds. No user id is sent.
        String url = "https://www.backend.example/win/mt/shop/ordershop/deleteOrdershop";
        RequestParams params = new RequestParams(url);
        params.addParameter("shopIds", shopIds);
        x.http().post(params, callBack);
    }

    /**
     * 待收货的确认收货
     */
    public void confirmationOrder(int userId, String shopIds, Callback.CommonCallback<String> callBack) {
        // Sends shopIds together with userId, whereas the deletion above sends shopIds alone.
        String url = "https://www.backend.example/win/mt/shop/ordershop/updateSettleState";
        RequestParams params = new RequestParams(url);
        params.addParameter("shopIds", shopIds);
        params.addParameter("userId", userId);
        x.http().post(params, callBack);
    }

    /**
     * Takes the same isSellerUser int flag as getProductOrder, plus one shopId.
     */
    public void getOrderDetail(int shopId, int isSellerUser, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/order/findById";
        RequestParams params = new RequestParams(url);
        params.addParameter("shopId", shopId);
        params.addParameter("isSellerUser", isSellerUser);
        x.http().post(params, callBack);
    }

    /**
     * Takes no parameters.
     */
    public void getExpressDeliveryCompanyList(Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/base/express/findByLocus";
        RequestParams params = new RequestParams(url);
        x.http().post(params, callBack);
    }

    /**
     * Both the company code and the shipment number are required strings and are sent unchanged.
     */
    public void getExpressDeliveryDetailList(String expCode, String expNo, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/base/express/findExpressTrack";
        RequestParams params = new RequestParams(url);
        params.addParameter("expCode", expCode);
        params.addParameter("expNo", expNo);
        x.http().post(params, callBack);
    }

    /**
     * Because the request may carry any number of images, its fields are collected as KeyValue
     * pairs and sent as one multipart body instead of separate form parameters.
     */
    public void createDemand(int userId, String demandContent, List<String> filePaths, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/demand/insertDemand";
        RequestParams params = new RequestParams(url);
        List<KeyValue> list = new ArrayList<KeyValue>();
        // Each path becomes its own part under the same key filePath, so two paths give two
        // filePath parts. A non-null empty list adds no file part.
        if (filePaths != null) {
            for (int i = 0; i < filePaths.size(); i++) {
                list.add(new KeyValue("filePath", new File(filePaths.get(i))));
            }
        } else {
            // A null list still produces one filePath entry holding an empty string, so that key
            // is present in every request.
            list.add(new KeyValue("filePath", ""));
        }
        list.add(new KeyValue("userId", userId));
        list.add(new KeyValue("demandContent", demandContent));
        // Text values are encoded as UTF-8. Setting this body on params makes it the content of
        // the POST.
        MultipartBody body = new MultipartBody(list, "UTF-8");
        params.setRequestBody(body);
        x.http().post(params, callBack);
    }

    /**
     * userId and pageCount are sent as plain parameters.
     */
    public void getDemandList(int userId, int pageCount, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/demand/findByUser";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("pageCount", pageCount);
        x.http().post(params, callBack);
    }

    /**
     * goodsId and pageCount are sent as plain parameters.
     */
    public void getProductsAllSize(int goodsId, int pageCount, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/shopspecs/findBySpecs";
        RequestParams params = new RequestParams(url);
        params.addParameter("goodsId", goodsId);
        params.addParameter("pageCount", pageCount);
        x.http().post(params, callBack);
    }

    /**
     * promoType is the only parameter placed in the request.
     */
    public void getPromoPic(int appType, int promoType, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/ligent/promo/findByType";
        RequestParams params = new RequestParams(url);
        params.addParameter("promoType", promoType);
        x.http().post(params, callBack);
    }

    /**
     * Sends only userId.
     */
    public void getChildUserList(int userId, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/auth/user/findByChild";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        x.http().post(params, callBack);
    }

    /**
     * The password is trimmed and MD5-hashed as in login, but it is sent as an ordinary parameter
     * rather than inside ciphertext, and no session id is involved.
     */
    public void createChildUser(int userId, int roleId, String account, String password, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/auth/user/insertChildUser";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("roleId", roleId);
        params.addParameter("account", account);
        String pwd = MD5Util.MD5Encode(password.trim(), "UTF-8");
        params.addParameter("password", pwd);
        x.http().post(params, callBack);
    }

    /**
     * Sends the same four values as createChildUser. The password must be non-null because it is
     * trimmed before hashing.
     */
    public void updateChildUserMsg(int userId, int roleId, String account, String password, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/auth/user/updateChildUser";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("roleId", roleId);
        params.addParameter("account", account);
        String pwd = MD5Util.MD5Encode(password.trim(), "UTF-8");
        params.addParameter("password", pwd);
        x.http().post(params, callBack);
    }

    /**
     * goodsId, pageCount and descMatching are sent unchanged.
     */
    public void getAppraiseList(int goodsId, int descMatching, int pageCount, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/orderdiscuss/findByRank";
        RequestParams params = new RequestParams(url);
        params.addParameter("goodsId", goodsId);
        params.addParameter("pageCount", pageCount);
        params.addParameter("descMatching", descMatching);
        x.http().post(params, callBack);
    }

    /**
     * Posts a review as a multipart body. Image paths follow the same rules as in createDemand:
     * two paths give two filePath parts, a null list gives one empty filePath part, and an empty
     * list gives none. The ids, three rating ints and text content are added after the images.
     */
    public void createAppraise(int userId, int orderId, int shopId, int descMatching, int sellerSrvice, int expressSrvice, String content, List<String> filePaths, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/orderdiscuss/insertDiscuss";
        RequestParams params = new RequestParams(url);
        List<KeyValue> list = new ArrayList<KeyValue>();
        if (filePaths != null) {
            for (int i = 0; i < filePaths.size(); i++) {
                list.add(new KeyValue("filePath", new File(filePaths.get(i))));
            }
        } else {
            list.add(new KeyValue("filePath", ""));
        }
        list.add(new KeyValue("userId", userId));
        list.add(new KeyValue("orderId", orderId));
        list.add(new KeyValue("shopId", shopId));
        list.add(new KeyValue("descMatching", descMatching));
        list.add(new KeyValue("sellerSrvice", sellerSrvice));
        list.add(new KeyValue("expressSrvice", expressSrvice));
        list.add(new KeyValue("content", content));
        MultipartBody body = new MultipartBody(list, "UTF-8");
        params.setRequestBody(body);
        x.http().post(params, callBack);
    }

    public void deleteAppraise(int userId, int discussId, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/orderdiscuss/deleteDiscuss";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("discussId", discussId);
        x.http().post(params, callBack);
    }

    /**
     * Both diploma paths are required: a null path makes new File throw NullPointerException while
     * the list is being built, before anything is posted.
     */
    public void createUpgrade(int userId, String corporateName, String profession, int seniority, String applyDesc, String collegeDiploma, String technicalDiploma, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/base/upgrade/insertUpgrade";
        RequestParams params = new RequestParams(url);
        List<KeyValue> list = new ArrayList<KeyValue>();
        list.add(new KeyValue("userId", userId));
        list.add(new KeyValue("corporateName", corporateName));
        list.add(new KeyValue("profession", profession));
        list.add(new KeyValue("seniority", seniority));
        list.add(new KeyValue("applyDesc", applyDesc));
        list.add(new KeyValue("collegeDiploma", new File(collegeDiploma)));
        list.add(new KeyValue("technicalDiploma", new File(technicalDiploma)));
        MultipartBody body = new MultipartBody(list, "UTF-8");
        params.setRequestBody(body);
        x.http().post(params, callBack);
    }

    /**
     * Sends the same fields as createUpgrade plus upgradeId, but each diploma is optional.
     */
    public void updateUpgrade(int upgradeId, int userId, String corporateName, String profession, int seniority, String applyDesc, String collegeDiploma, String technicalDiploma, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/base/upgrade/updateUpgrade";
        RequestParams params = new RequestParams(url);
        List<KeyValue> list = new ArrayList<KeyValue>();
        list.add(new KeyValue("upgradeId", upgradeId));
        list.add(new KeyValue("userId", userId));
        list.add(new KeyValue("corporateName", corporateName));
        list.add(new KeyValue("profession", profession));
        list.add(new KeyValue("seniority", seniority));
        list.add(new KeyValue("applyDesc", applyDesc));
        // With collegeDiploma null and technicalDiploma set, the body carries only the
        // technicalDiploma file part.
        if(collegeDiploma!=null){
            list.add(new KeyValue("collegeDiploma", new File(collegeDiploma)));
        }
        if(technicalDiploma!=null){
            list.add(new KeyValue("technicalDiploma", new File(technicalDiploma)));
        }
        MultipartBody body = new MultipartBody(list, "UTF-8");
        params.setRequestBody(body);
        x.http().post(params, callBack);
    }

    /**
     * Sends only userId.
     */
    public void getUpgradeMsg(int userId, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/base/upgrade/findByUser";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        x.http().post(params, callBack);
    }

    /**
     * Takes no parameters.
     */
    public void getArticleTypeList(Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/essay/type/findByAll";
        RequestParams params = new RequestParams(url);
        x.http().post(params, callBack);
    }

    /**
     * All four values are plain parameters. No article id exists yet, so none is sent.
     */
    public void createNewArticle(int userId, String title, String content, int childType, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/essay/article/insertArticle";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("title", title);
        params.addParameter("content", content);
        params.addParameter("childType", childType);
        x.http().post(params, callBack);
    }

    /**
     * The article is identified by articleId alone. No userId is sent.
     */
    public void updateArticle(int articleId, String title, String content, int childType, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/essay/article/updateArticle";
        RequestParams params = new RequestParams(url);
        params.addParameter("articleId", articleId);
        params.addParameter("title", title);
        params.addParameter("content", content);
        params.addParameter("childType", childType);
        x.http().post(params, callBack);
    }

    /**
     * userId, articleState and pageCount are passed through unchanged.
     */
    public void getMyArticleList(int userId, int articleState, int pageCount, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/essay/article/findByUser";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("articleState", articleState);
        params.addParameter("pageCount", pageCount);
        x.http().post(params, callBack);
    }

    /**
     * The filters are optional. -1 for rootType or childType, or null for fuzzyKey, leaves that
     * key out, while pageCount is always sent. For example, (-1, -1, null, 1) sends only
     * pageCount.
     */
    public void getAllArticle(int rootType, int childType, String fuzzyKey, int pageCount, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/essay/article/findByState";
        RequestParams params = new RequestParams(url);
        if (rootType != -1) {
            params.addParameter("rootType", rootType);
        }
        if (childType != -1) {
            // childType is sent under the key articleState.
            params.addParameter("articleState", childType);
        }
        if (fuzzyKey != null) {
            params.addParameter("fuzzyKey", fuzzyKey);
        }
        params.addParameter("pageCount", pageCount);
        x.http().post(params, callBack);
    }

    /**
     * userId, orderStatus and pageCount are sent unchanged.
     */
    public void getMyIntegralList(int userId, int orderStatus, int pageCount, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/convert/findByUser";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("orderStatus", orderStatus);
        params.addParameter("pageCount", pageCount);
        x.http().post(params, callBack);
    }

    /**
     * Only convertId is sent.
     */
    public void getMyIntegralDetail(int convertId, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/convert/findById";
        RequestParams params = new RequestParams(url);
        params.addParameter("convertId", convertId);
        x.http().post(params, callBack);
    }

    /**
     * One specification id, site id and count are sent with userId as plain parameters.
     */
    public void buyIntegralGoods(int userId, int specsId, int siteId, int shopCount, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/convert/insertConvert";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("specsId", specsId);
        params.addParameter("siteId", siteId);
        params.addParameter("shopCount", shopCount);
        x.http().post(params, callBack);
    }

    /**
     * month is a string sent in whatever format the caller gives. A currencyType of -1 leaves that
     * key out, so (user, -1, month, 1) sends only userId, month and pageCount.
     */
    public void getBillList(int userId, int currencyType, String month, int pageCount, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/pay/bill/findByUser";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        if (currencyType != -1) {
            params.addParameter("currencyType", currencyType);
        }
        params.addParameter("month", month);
        params.addParameter("pageCount", pageCount);
        x.http().post(params, callBack);
    }

    /**
     * userId and pageCount are sent as plain parameters.
     */
    public void getConsultList(int userId, int pageCount, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/base/consult/findByUser";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("pageCount", pageCount);
        x.http().post(params, callBack);
    }

    /**
     * content is free text sent as given, without encryption.
     */
    public void createNewConsult(int userId, String content, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/base/consult/insertConsult";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("content", content);
        x.http().post(params, callBack);
    }

    /**
     * Sends userId alongside consultId.
     */
    public void deleteConsult(int userId, int consultId, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/base/consult/deleteConsult";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        params.addParameter("consultId", consultId);
        x.http().post(params, callBack);
    }

    /**
     * statName is optional. null leaves the key out, while any other string, even an empty one, is
     * sent.
     */
    public void getProductAgreemet(int userId, String statName, int pageCount, Callback.CommonCallback<String> callBack) {
        String url = "https://www.backend.example/win/mt/shop/contract/findByUser";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        if(statName!=null){
            params.addParameter("statName", statName);
        }
        params.addParameter("pageCount", pageCount);
        x.http().post(params, callBack);
    }
}
