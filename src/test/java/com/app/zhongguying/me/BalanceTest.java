/*
 * Checks the balance screen and the recharge screen against accounts whose balances are set
 * directly in the server's account data. Each recharge attempt writes a record row with kind,
 * money, payWay and state. Wallet and advance recharges both stay at state 0 with balances
 * unchanged when payment does not complete. The tests also cover the amount checks and the refusal
 * of an advance recharge while advance balance remains. The last swaps in a payment reply without
 * Alipay order info and restores the default in a finally block.
 */
package com.app.zhongguying.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.R;
import com.app.zhongguying.ui.activity.personal_msg.CheckUserMoneyMsgActivity;
import com.app.zhongguying.ui.activity.personal_msg.RechargeActivity;
import com.app.zhongguying.utils.RequestUtils;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;

public class BalanceTest extends MeCase {

    @Test
    public void balancesThenRechargeWalletAndAdvanceStayUnpaid() {
        int me = signIn("13800131201", 3, true).getUserId();
        // Wallet 12, value-added 3 and consumption 40 are set on the account before the screen
        // loads, so the values shown come from the server.
        account("13800131201").fluentPut("walletBalance", 12).fluentPut("valueAddedIntegral", 3).put("consumptionIntegral", 40);
        CheckUserMoneyMsgActivity money = start(CheckUserMoneyMsgActivity.class, null);
        waitFor(() -> text(money, R.id.tv_walletBalance).equals("12元"));
        // An advance balance that was never set shows as 0元.
        assertEquals("0元", text(money, R.id.tv_advanceBalance));
        assertEquals("3", text(money, R.id.tv_valueAddedIntegral));
        assertEquals("40", text(money, R.id.tv_consumptionIntegral));
        click(money.findViewById(R.id.tv_recharge));

        RechargeActivity pay = next(RechargeActivity.class);
        settled();
        type(pay, R.id.et_money, "100");
        click(pay.findViewById(R.id.tv_to_pay));
        // Paying 100 with the default way writes one wallet record with payWay 1 at state 0, and
        // the screen stays open because no payment completed.
        waitFor(() -> rows("record", me).size() == 1);
        settled();
        assertEquals(JSONObject.parseObject("{\"kind\":\"wallet\",\"money\":100,\"payWay\":1,\"state\":0}"), keys(rows("record", me).get(0), "kind money payWay state"));
        assertFalse(pay.isFinishing());

        click(pay.findViewById(R.id.rl_pay_way));
        // The second pay way is Alipay, stored as payWay 2.
        chooseItem(1);
        assertEquals("支付宝支付", text(pay, R.id.tv_pay_way));
        click(pay.findViewById(R.id.rl_recharge));
        // The second recharge kind switches to advance recharge, which lists fixed amounts instead
        // of a typed one.
        chooseItem(1);
        settled();
        android.support.v7.widget.RecyclerView items = pay.findViewById(R.id.recyclerView);
        // The second of the three amount rows is stored as money 10000.
        click(row(items, 3, 1).findViewById(R.id.ll_item));
        click(pay.findViewById(R.id.tv_to_pay));
        // The Alipay attempt ends in a failure toast, and neither balance moves.
        waitFor(() -> "支付失败".equals(toast()));
        List<JSONObject> records = rows("record", me);
        assertEquals(JSONObject.parseObject("{\"kind\":\"advance\",\"money\":10000,\"payWay\":2,\"state\":0}"), keys(records.get(1), "kind money payWay state"));
        assertEquals(0, account("13800131201").getIntValue("advanceBalance"));
        assertEquals(12, account("13800131201").getIntValue("walletBalance"));
    }

    @Test
    public void amountCheckedAndAdvanceOnlyWhenUsedUp() {
        int me = signIn("13800131202", 3, true).getUserId();
        account("13800131202").put("advanceBalance", 500);
        CheckUserMoneyMsgActivity money = start(CheckUserMoneyMsgActivity.class, null);
        waitFor(() -> text(money, R.id.tv_advanceBalance).equals("500元"));
        click(money.findViewById(R.id.tv_recharge));
        Intent intent = started(RechargeActivity.class);
        // With an advance balance of 500, the balance screen opens recharge with
        // IS_CAN_ADVANCE_CHARGE false.
        assertFalse(intent.getBooleanExtra(RechargeActivity.IS_CAN_ADVANCE_CHARGE, true));

        RechargeActivity pay = start(RechargeActivity.class, intent);
        settled();
        // Empty, zero and negative amounts all get the same minimum-of-1元 toast.
        for (String amount : new String[]{"", "0", "-5"}) {
            type(pay, R.id.et_money, amount);
            click(pay.findViewById(R.id.tv_to_pay));
            assertEquals("充值金额不能小于1元。", toast());
        }
        click(pay.findViewById(R.id.rl_recharge));
        chooseItem(1);
        settled();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.recyclerView).getVisibility());
        // The advance kind can still be chosen and its amounts shown; the refusal comes only on
        // pay, and no record is written.
        click(pay.findViewById(R.id.tv_to_pay));
        assertEquals("您的预付款还有余额，请消费完再进行充值。", toast());
        assertTrue(rows("record", me).isEmpty());
    }

    @Test
    public void advanceOfZeroPointZeroRechargesAndAReplyWithoutOrderInfoPaysNothing() throws Exception {
        signIn("13800131203", 3, true);
        // A BigDecimal of 0.00 rather than an integer 0 makes the screen show a decimal zero, and
        // the test shows it still counts as used up, since the advance recharge goes on to
        // payment.
        account("13800131203").put("advanceBalance", new BigDecimal("0.00"));
        CheckUserMoneyMsgActivity money = start(CheckUserMoneyMsgActivity.class, null);
        waitFor(() -> text(money, R.id.tv_advanceBalance).matches("0\\.0+元"));
        settled();
        click(money.findViewById(R.id.tv_recharge));
        RechargeActivity pay = next(RechargeActivity.class);
        settled();
        click(pay.findViewById(R.id.rl_pay_way));
        chooseItem(1);
        click(pay.findViewById(R.id.rl_recharge));
        chooseItem(1);
        settled();
        click(pay.findViewById(R.id.tv_to_pay));
        waitFor(() -> "支付失败".equals(toast()));

        // A server whose payment reply holds no Alipay order info (WeChat's fields are there for
        // the recharge screens of earlier tests, which still take the key event).
        String key = call(cb -> RequestUtils.getInstance().getPublicKey(cb)).toJSONString();
        // The real public-key reply is captured and returned unchanged for that path, so only the
        // payment request gets the reply with no Alipay order info, which the screen reports with
        // a data-error toast.
        server.replyWith(path -> path.endsWith("rsa/getPublicKey") ? key
                : "{statusCode:1,keyId:1,statusHint:'请完成支付',data:[{outTradeNo:'T1',partnerId:'1',prepayId:'1',pack:'1',noncestr:'1',timestamp:'1',sign:'1'}]}");
        // The finally restores the default replies even if the toast never comes.
        try {
            click(pay.findViewById(R.id.tv_to_pay));
            waitFor(() -> "数据异常，请稍后重试。".equals(toast()));
        } finally {
            server.replyWith(null);
        }
    }
}
