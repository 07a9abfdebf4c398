/*
 * Covers the step after login for accounts not yet verified: the real-name form, then the member
 * fee for a personal account or the company papers for a company. Real-name input is refused when
 * empty and when the ID number has a wrong final character. The fee tests pay with both methods
 * and read the payment records on the server, which stay unpaid, and one test swaps every server
 * reply for an empty list to check that paying is refused.
 */
package com.app.zhongguying.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.R;
import com.app.zhongguying.ui.activity.login.PayVipActivity;
import com.app.zhongguying.ui.activity.login.RealNameVerifyActivity;
import com.app.zhongguying.ui.activity.login.UploadCompanyMsgActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MemberFeeTest extends SignInCase {

    /** Real name after login: a member goes on to the member fee, a company to its papers; empty and wrong input is refused. */
    @Test
    public void realNameLeadsToMemberFeeOrCompanyPapers() {
        signIn("13800110301", 3, false);
        // A personal account (role 3) that is not yet verified lands on the real-name screen.
        RealNameVerifyActivity verify = next(logIn("13800110301", "123456"), RealNameVerifyActivity.class);
        assertEquals("13800110301", text(verify, R.id.tv_phone_num));
        // The form checks the name before the ID number, so each tap shows the next missing field.
        click(verify, R.id.btn_verify_real_name);
        assertEquals(verify.getString(R.string.error_real_name), ShadowToast.getTextOfLatestToast());
        type(verify, R.id.et_real_name, "张三");
        click(verify, R.id.btn_verify_real_name);
        assertEquals(verify.getString(R.string.error_id_card), ShadowToast.getTextOfLatestToast());
        String id = idCard("11010119900101301");
        // Keeps the first 17 characters and replaces the last one with a character that differs
        // from it: an ID ending in 0 gets 1, and any other ending (for example X) gets 0. The
        // number is then wrong and the server refuses it.
        type(verify, R.id.et_idCard, id.substring(0, 17) + (id.endsWith("0") ? "1" : "0"));
        click(verify, R.id.btn_verify_real_name);
        toast("身份证号码有误");
        assertFalse(verify.isFinishing());
        type(verify, R.id.et_idCard, id);
        click(verify, R.id.btn_verify_real_name);
        // The screen finishes only after the server accepts the name and ID, so the test waits for
        // that before following the next screen.
        waitFor(verify::isFinishing);
        next(verify, PayVipActivity.class);
        JSONObject account = account("13800110301");
        assertEquals(1, account.getIntValue("isRealName"));
        assertEquals("张三", account.getString("fullName"));

        signIn("13800110302", 5, false);
        verify = next(logIn("13800110302", "123456"), RealNameVerifyActivity.class);
        // For a company account the step bar names the papers upload as its second step.
        assertEquals("上传企业信息", text(verify, R.id.step_second_name));
        type(verify, R.id.et_real_name, "李四");
        type(verify, R.id.et_idCard, idCard("11010119900101302"));
        click(verify, R.id.btn_verify_real_name);
        waitFor(verify::isFinishing);
        UploadCompanyMsgActivity papers = next(verify, UploadCompanyMsgActivity.class);
        // A company that has just been verified opens the papers form in its waiting mode.
        assertTrue(shown(papers, R.id.ll_wait_upload_msg));
    }

    /** The member fee's pay item is shown; Alipay and WeChat each make an unpaid payment and the account stays no member. */
    @Test
    public void memberFeePaymentStaysUnpaid() {
        signIn("13800110303", 3, false);
        account("13800110303").put("isRealName", 1);
        PayVipActivity pay = next(logIn("13800110303", "123456"), PayVipActivity.class);
        // The price comes from the pay item list the server returns, so the test waits for it
        // before checking.
        waitFor(() -> text(pay, R.id.contractPrice).equals("199"));
        assertEquals("普通会员年费", text(pay, R.id.tv_vip_recharge_explain));

        click(pay, R.id.alipay_choose);
        click(pay, R.id.to_pay);
        toast("支付失败");
        // A failed Alipay payment still leaves one record on the server.
        waitFor(() -> payments("13800110303").size() == 1);
        click(pay, R.id.wechat_choose);
        click(pay, R.id.to_pay);
        waitFor(() -> payments("13800110303").size() == 2);
        List<JSONObject> made = payments("13800110303");
        // The records are in order of payment: Alipay is stored with payWay 2 and WeChat with
        // payWay 1.
        assertEquals(2, made.get(0).getIntValue("payWay"));
        assertEquals(1, made.get(1).getIntValue("payWay"));
        for (JSONObject p : made) {
            assertEquals(199, p.getIntValue("money"));
            assertEquals(0, p.getIntValue("state"));
        }
        // Neither payment completes, so the member flag stays 0 and the screen stays open.
        assertEquals(0, account("13800110303").getIntValue("isMember"));
        assertFalse(pay.isFinishing());
    }

    /** A reply with an empty pay item list loads without an error, and paying is refused. */
    @Test
    public void emptyPayItemListRefusesPaying() {
        signIn("13800110304", 3, false);
        // Every request now gets the same reply, a success status with an empty data list. The
        // finally block calls replyWith(null) even when an assertion fails.
        server.replyWith(path -> "{statusCode:1,statusHint:'查询成功',data:[]}");
        try {
            PayVipActivity pay = start(PayVipActivity.class, null).get();
            // The loading dialog closes once the reply is handled; no toast means the empty list
            // was not reported as an error.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(ShadowToast.getTextOfLatestToast());
            click(pay, R.id.to_pay);
            assertEquals("数据异常，请稍后重试。", ShadowToast.getTextOfLatestToast());
        } finally {
            server.replyWith(null);
        }
    }

    private static List<JSONObject> payments(String phone) {
        int userId = account(phone).getIntValue("userId");
        // Member fee payments are the record rows of this user whose kind is member; the order
        // they come back in is the order the fee test relies on.
        return server.table("record").values().stream().filter(r -> r.getIntValue("userId") == userId && "member".equals(r.getString("kind"))).collect(Collectors.toList());
    }
}
