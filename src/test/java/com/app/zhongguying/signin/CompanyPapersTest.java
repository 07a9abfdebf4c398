/*
 * Drives the company sign-up screens against the test server: the company papers form with its
 * field checks and three gallery pictures, and the offline payment proof form with its
 * bank-details page. Each test sets account fields on the server side, logs in, and follows the
 * screen the login starts; it then types, taps and checks toasts, the views shown and the rows the
 * server stored. The server's factoryState value picks the screen and its mode at each login, so
 * the tests change it between logins to reach the checking and rejected states.
 */
package com.app.zhongguying.signin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.R;
import com.app.zhongguying.ui.activity.login.CompanyPayExplainActivity;
import com.app.zhongguying.ui.activity.login.SubmitPayMsgActivity;
import com.app.zhongguying.ui.activity.login.UploadCompanyMsgActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class CompanyPapersTest extends SignInCase {

    /** Company papers: the form's checks, three pictures from the gallery, then "checking"; rejected papers show the reason at the next login. */
    @Test
    public void companyPapersUploadedThenCheckedOrRejected() throws Exception {
        // Role 5 is the company role here: LoginTest shows that a login with it carries IS_COMPANY
        // true to the real-name screen.
        signIn("13800110401", 5, false);
        // Setting isRealName to 1 skips the real-name step, so the login goes straight to the
        // papers screen.
        JSONObject company = account("13800110401").fluentPut("isRealName", 1);
        UploadCompanyMsgActivity papers = next(logIn("13800110401", "123456"), UploadCompanyMsgActivity.class);
        // The form checks its fields in a fixed order and stops at the first one that fails, so
        // each tap below shows the next missing item: first the company name, then the phone
        // number, then the licence picture.
        click(papers, R.id.btn_confirm);
        assertEquals("请填写公司名称", ShadowToast.getTextOfLatestToast());
        type(papers, R.id.et_company_name, "示例机械有限公司");
        type(papers, R.id.et_company_code, "91320500MA1XXXXX0A");
        type(papers, R.id.et_company_leader_name, "王五");
        // A seven-digit number fills the field but fails the phone check, which shows a different
        // toast from the one for an empty field.
        type(papers, R.id.et_company_leader_phone_num, "1380011");
        click(papers, R.id.btn_confirm);
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        type(papers, R.id.et_company_leader_phone_num, "13800110409");
        click(papers, R.id.btn_confirm);
        assertEquals("请添加公司营业执照照片", ShadowToast.getTextOfLatestToast());

        // Keeps the licence file so its bytes can be compared with what the server stored.
        File licence = pick(papers, R.id.img_business_licence, "licence.png");
        // Once a picture is in its slot, its delete icon is visible.
        assertTrue(shown(papers, R.id.img_delete_business_licence));
        click(papers, R.id.btn_confirm);
        assertEquals("请添加公司法人身份证正面照片", ShadowToast.getTextOfLatestToast());
        pick(papers, R.id.img_company_leader_idcard_first, "front.png");
        pick(papers, R.id.img_company_leader_idcard_second, "back.png");
        click(papers, R.id.btn_confirm);
        // The upload is asynchronous; the checking view appears only after the server accepts the
        // papers.
        waitFor(() -> shown(papers, R.id.tv_msg_checking));
        assertFalse(shown(papers, R.id.ll_wait_upload_msg));
        // factoryState 2 is the value that LoginTest maps to the papers screen with MSG_STATUS 2.
        assertEquals(2, company.getIntValue("factoryState"));
        JSONObject sent = company.getJSONObject("factory");
        assertEquals("示例机械有限公司", sent.getString("corporateName"));
        // The server keeps the licence under a path in the factory record; reading that path back
        // and comparing bytes proves the picked file was uploaded unchanged.
        byte[] served = new URL("http://www.shop.example" + sent.getString("businessLicence")).openStream().readAllBytes();
        assertArrayEquals(Files.readAllBytes(licence.toPath()), served);

        // State 4 together with a checkContent reason is what the next login treats as rejected
        // papers; the screen prefixes the reason with its own label.
        company.put("factoryState", 4);
        company.put("factoryCheck", new JSONObject().fluentPut("checkContent", "营业执照不清晰"));
        UploadCompanyMsgActivity rejected = next(logIn("13800110401", "123456"), UploadCompanyMsgActivity.class);
        assertTrue(shown(rejected, R.id.ll_msg_check_error));
        assertEquals("原因：营业执照不清晰", text(rejected, R.id.tv_msg_error_reason));
        // Uploading again brings back the empty form on the same activity.
        click(rejected, R.id.btn_upload_msg_again);
        assertTrue(shown(rejected, R.id.ll_wait_upload_msg));
    }

    /** Taps a picture slot and returns a small PNG from the gallery that the picker opened. */
    private static File pick(Activity papers, int slot, String name) throws Exception {
        click(papers, slot);
        // The slot tap must have asked for content from a picker; the test answers that request
        // itself in place of a gallery.
        ShadowActivity.IntentForResult asked = shadowOf(papers).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        File png = new File(papers.getCacheDir(), name);
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // One pixel is set from the name's hash, so the licence and the two ID-card files differ
        // in content and the byte comparison can tell them apart.
        image.setRGB(1, 1, name.hashCode());
        ImageIO.write(image, "png", png);
        // Returns the PNG as a file URI with RESULT_OK, as a gallery would.
        shadowOf(papers).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> true);
        return png;
    }

    /** Offline payment proof: the bank details (a tap copies one), the form's checks, then "checking". */
    @Test
    public void offlinePaymentProofSubmittedWithBankDetails() {
        signIn("13800110402", 5, false);
        // factoryState 3 routes the login to the payment proof screen in its waiting mode
        // (MSG_STATUS 1 in LoginTest).
        JSONObject company = account("13800110402").fluentPut("isRealName", 1).fluentPut("factoryState", 3);
        SubmitPayMsgActivity submit = next(logIn("13800110402", "123456"), SubmitPayMsgActivity.class);
        assertTrue(shown(submit, R.id.ll_wait_submit_bank_msg));

        click(submit, R.id.pay_explain);
        CompanyPayExplainActivity explain = next(submit, CompanyPayExplainActivity.class);
        RecyclerView rows = explain.findViewById(R.id.recyclerView);
        // The explain page fills its list from a request, so the test waits until the adapter
        // exists and four rows are laid out.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 4);
        assertTrue(value(rows, 0).contains("企业预付款（免会员费）(10000元)"));
        String account = value(rows, 3);
        // Tapping a row copies that row's value to the clipboard and shows it in a toast.
        click(rows.getChildAt(3));
        ClipboardManager clipboard = (ClipboardManager) explain.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(account, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制：" + account, ShadowToast.getTextOfLatestToast());

        click(submit, R.id.btn_confirm);
        assertEquals("请选择支付项目类型", ShadowToast.getTextOfLatestToast());
        click(submit, R.id.tv_choose_type);
        // The first pay item is stored with itemId 3 on the server, as the proof record checked
        // below shows.
        chooseItem(0);
        assertEquals("企业预付款（免会员费）", text(submit, R.id.tv_choose_type));
        click(submit, R.id.btn_confirm);
        assertEquals("请填写银行账户", ShadowToast.getTextOfLatestToast());
        // The bank number typed here is stored in the record's accountName field.
        type(submit, R.id.et_bank_num, "6217 0000 0000 0402");
        click(submit, R.id.btn_confirm);
        assertEquals("请填写交易单号", ShadowToast.getTextOfLatestToast());
        type(submit, R.id.et_transfers_num, "TX0110402");
        click(submit, R.id.btn_confirm);
        waitFor(() -> shown(submit, R.id.tv_msg_checking));
        toast("提交成功，请等待审核");
        // After submit, factoryState becomes 5, which LoginTest routes to the same screen with
        // MSG_STATUS 2; the new record starts with state 0.
        assertEquals(5, company.getIntValue("factoryState"));
        // The proof is found by its transfer number, since the record table also holds rows of
        // other kinds.
        JSONObject proof = server.table("record").values().stream().filter(r -> "TX0110402".equals(r.getString("orderNum"))).findFirst().get();
        assertEquals(company.getIntValue("userId"), proof.getIntValue("userId"));
        assertEquals(3, proof.getIntValue("itemId"));
        assertEquals("6217 0000 0000 0402", proof.getString("accountName"));
        assertEquals(0, proof.getIntValue("state"));
    }

    /**
     * Position is a child index, so it holds only for rows that are laid out; the waitFor on the
     * child count makes sure of that before this is called.
     */
    private static String value(RecyclerView rows, int position) {
        return ((TextView) rows.getChildAt(position).findViewById(R.id.tv_const_value)).getText().toString();
    }
}
