/*
 * Drives the express-delivery query screen under Robolectric. The first test picks a company on
 * the company list and hands that result back by hand, then queries a tracked number and an
 * unknown one. The second checks the toasts shown when the company is missing or the number is
 * bad.
 */
package com.app.zhongguying.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.zhongguying.R;
import com.app.zhongguying.ui.activity.toolbox.ExpressDeliveryCompanyActivity;
import com.app.zhongguying.ui.activity.toolbox.QueryExpressDeliveryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ExpressTest extends ToolsTestCase {

    @Test
    public void pickCompanyEnterNumberSeeTrack() {
        signIn("13800140501", 3, true);
        QueryExpressDeliveryActivity query = open(QueryExpressDeliveryActivity.class);
        click(query.findViewById(R.id.tv_name));
        // The company list is only requested for a result, so the test builds it from the captured
        // intent and later passes its result back itself.
        ShadowActivity.IntentForResult asked = shadowOf(query).getNextStartedActivityForResult();
        ExpressDeliveryCompanyActivity companies = Robolectric.buildActivity(ExpressDeliveryCompanyActivity.class, asked.intent).setup().get();
        RecyclerView names = companies.findViewById(R.id.recyclerView);
        // The list fills asynchronously, so the test waits for rows before reading or clicking
        // them.
        waitFor(() -> count(names) > 0);
        assertTrue(texts(names).startsWith("顺丰速运|"));
        click(names.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(companies.isFinishing());
        // This delivers the company screen's result code and intent to the query screen, as a
        // returning activity would; without it the query screen never learns the choice.
        shadowOf(query).receiveResult(asked.intent, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        // The chosen company shows as its code and name joined by four tabs.
        assertEquals("SF\t\t\t\t顺丰速运", ((TextView) query.findViewById(R.id.tv_name)).getText().toString());

        RecyclerView track = query.findViewById(R.id.recyclerView);
        search(query, "SF1000000001");
        // Wait until the track list is visible and holds five entries for this number.
        waitFor(() -> track.getVisibility() == View.VISIBLE && count(track) == 5);
        assertTrue(texts(track).contains("【宁波市】快件已由顺丰速运揽收"));

        search(query, "SF9999999999");
        // An unknown number toasts this message and hides the list that the previous search
        // showed.
        waitFor(() -> "找不到相关物流信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, track.getVisibility());
    }

    @Test
    public void queryNeedsCompanyAndNumber() {
        QueryExpressDeliveryActivity query = open(QueryExpressDeliveryActivity.class);
        search(query, "SF1000000001");
        assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());
        click(query.findViewById(R.id.tv_name));
        // A hand-made result carrying the EXP_CODE and EXP_NAME extras sets the company without
        // opening the list.
        shadowOf(query).receiveResult(shadowOf(query).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra(ExpressDeliveryCompanyActivity.EXP_CODE, "ZTO").putExtra(ExpressDeliveryCompanyActivity.EXP_NAME, "中通快递"));
        // A two-digit number padded with spaces must still be refused.
        search(query, " 12 ");
        assertEquals("快递单号有误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only types the number and presses query; callers wait for or assert the outcome themselves.
     */
    private static void search(Activity query, String number) {
        ((EditText) query.findViewById(R.id.et_express_delivery_num)).setText(number);
        click(query.findViewById(R.id.tv_query));
    }
}
