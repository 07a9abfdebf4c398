/*
 * Tests the technologist-upgrade application screen against the shared server's "upgrade" table.
 * One test walks an application from none through submitted, pending, rejected and resubmitted to
 * passed, editing the stored row directly between screen openings. The other checks the validation
 * toast for each missing field in turn. Each opening waits for the toast that tells which state
 * the screen has loaded.
 */
package com.app.zhongguying.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.R;
import com.app.zhongguying.bean.User;
import com.app.zhongguying.ui.activity.toolbox.UpgradeTechnologistActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UpgradeTest extends ToolsTestCase {

    @Test
    public void applyThenPendingRejectedUpdatedPassed() throws Exception {
        User u = signIn("13800140701", 3, true);
        UpgradeTechnologistActivity screen = opened("暂无申请记录");
        assertEquals(View.GONE, screen.findViewById(R.id.tv_status_detail).getVisibility());
        fill(screen, "宁波精工阀门有限公司", "机械制造", "8", "从事阀门设计八年");
        click(screen.findViewById(R.id.fl_diploma));
        pick(screen, png("diploma", Color.GREEN));
        click(screen.findViewById(R.id.fl_technologist));
        pick(screen, png("technologist", Color.YELLOW));
        click(screen.findViewById(R.id.tv_confirm));
        waitFor(() -> "提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        // The submitted application is found in the server table by the signed-in user's id, and
        // its stored fields are then checked.
        JSONObject a = server.table("upgrade").values().stream().filter(x -> x.getIntValue("userId") == u.getUserId()).findFirst().get();
        assertEquals(8, a.getIntValue("seniority"));
        assertNotNull(a.getString("collegeDiploma"));
        assertNotNull(a.getString("technicalDiploma"));

        screen = opened("申请审核中");
        assertEquals("待审核...", status(screen));
        assertEquals("宁波精工阀门有限公司", ((EditText) screen.findViewById(R.id.et_company_name)).getText().toString());

        // The stored row is edited in place, so the next opening reads it: state 2 with a
        // checkDesc shows as rejected, with the reason appended to the status text.
        a.put("applyState", 2);
        a.put("checkDesc", "证书照片不清晰");
        String diploma = a.getString("collegeDiploma");
        screen = opened("审核未通过");
        assertEquals("审核不通过，理由为证书照片不清晰", status(screen));
        ((EditText) screen.findViewById(R.id.et_year)).setText("9");
        // Only the year changes before resubmitting; the server row moves to state 3 and keeps the
        // earlier picture, so a rejected application needs no new pictures.
        click(screen.findViewById(R.id.tv_confirm));
        waitFor(() -> a.getIntValue("applyState") == 3);
        assertEquals(9, a.getIntValue("seniority"));
        assertEquals(diploma, a.getString("collegeDiploma"));

        // State 1 reads as passed, and the form is then locked: confirm is hidden and the reason
        // field cannot take focus.
        a.put("applyState", 1);
        screen = opened("审核已通过");
        assertEquals("审核通过，你已经是技术会员...", status(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_confirm).getVisibility());
        assertFalse(screen.findViewById(R.id.et_reason).isFocusable());
    }

    @Test
    public void newApplicationNeedsEveryFieldAndBothPictures() throws Exception {
        signIn("13800140702", 3, true);
        UpgradeTechnologistActivity screen = opened("暂无申请记录");
        // Each row holds company, trade, year and reason, then the expected toast. Each row leaves
        // one field empty, so the toast names that field; the last row fills all four and fails on
        // the missing diploma picture.
        String[][] cases = {{"", "机械", "3", "说明", "请填写公司名称"}, {"公司", "", "3", "说明", "请填写所在行业"},
                {"公司", "机械", "", "说明", "请填写入行工龄"}, {"公司", "机械", "3", "", "请填写申请描述"}, {"公司", "机械", "3", "说明", "请添加毕业证书照片"}};
        for (String[] c : cases) {
            fill(screen, c[0], c[1], c[2], c[3]);
            click(screen.findViewById(R.id.tv_confirm));
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // With only the diploma picked, the check moves on to the technical picture.
        click(screen.findViewById(R.id.fl_diploma));
        pick(screen, png("diploma-only", Color.GRAY));
        click(screen.findViewById(R.id.tv_confirm));
        assertEquals("请添加技术凭证照片", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the screen and waits until it has loaded the application (its hint toasted). */
    private static UpgradeTechnologistActivity opened(String hint) {
        // Clearing toasts first stops the previous opening's toast from ending the wait before
        // this screen has loaded.
        ShadowToast.reset();
        UpgradeTechnologistActivity screen = open(UpgradeTechnologistActivity.class);
        waitFor(() -> hint.equals(ShadowToast.getTextOfLatestToast()));
        return screen;
    }

    private static String status(UpgradeTechnologistActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_status_detail)).getText().toString();
    }

    /**
     * Sets all four form fields; an empty string leaves that field empty for the validation cases.
     */
    private static void fill(UpgradeTechnologistActivity screen, String company, String trade, String year, String reason) {
        ((EditText) screen.findViewById(R.id.et_company_name)).setText(company);
        ((EditText) screen.findViewById(R.id.et_trade)).setText(trade);
        ((EditText) screen.findViewById(R.id.et_year)).setText(year);
        ((EditText) screen.findViewById(R.id.et_reason)).setText(reason);
    }
}
