/*
 * Checks the sub-account slots: creating an account in an empty slot, editing it, and validating
 * the form before any request is sent. Slots open the create screen through the intent the list
 * starts, and `fill` types the three fields and presses create. Results are checked on the list's
 * text, the toasts and the server's user rows.
 */
package com.app.zhongguying.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.User;
import com.app.zhongguying.ui.activity.toolbox.ChildUserListActivity;
import com.app.zhongguying.ui.activity.toolbox.CreateChildUserActivity;
import com.app.zhongguying.utils.RequestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ChildUsersTest extends ToolsTestCase {

    @Test
    public void createInEmptySlotThenEditIt() {
        User company = signIn("13800140201", 5, true);
        ActivityController<ChildUserListActivity> controller = Robolectric.buildActivity(ChildUserListActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        // Three empty slots are listed in a fixed order: purchase, business and view.
        waitFor(() -> count(list) == 3);
        assertEquals("采购子账号|未创建，点击创建|业务子账号|未创建，点击创建|查看子账号|未创建，点击创建|", texts(list));

        CreateChildUserActivity create = openSlot(list, 0);
        assertEquals("采购子账号", ((android.widget.TextView) create.findViewById(R.id.tv_role_name)).getText().toString());
        // Slot 0 is the purchase slot, so the new account must hold role 6 and point to the
        // company as its parent.
        fill(create, "cg1400201", "654321", "654321");
        waitFor(create::isFinishing);
        assertEquals(company.getUserId(), account("cg1400201").getIntValue("parentId"));
        assertEquals(6, account("cg1400201").getIntValue("roleId"));

        // Cycling the list through stop and restart is what makes it show the created account in
        // slot 0.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> texts(list).startsWith("采购子账号|cg1400201|业务子账号|未创建"));
        // The filled slot now opens the same screen in edit mode, with the account already typed
        // in.
        CreateChildUserActivity edit = openSlot(list, 0);
        assertEquals("cg1400201", ((EditText) edit.findViewById(R.id.et_account)).getText().toString());
        fill(edit, "cg1400202", "112233", "112233");
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Logs in with the changed account and password.
        call(cb -> RequestUtils.getInstance().login("cg1400202", "112233", publicKey(), cb));
        controller.pause().stop().restart().start().resume();
        waitFor(() -> texts(list).startsWith("采购子账号|cg1400202|"));
    }

    @Test
    public void formIsCheckedBeforeAnythingIsSent() {
        signIn("13800140202", 5, true);
        // A slot intent carries both the role id and the role name.
        Intent slot = new Intent().putExtra(CreateChildUserActivity.ROLE_ID, 7).putExtra(CreateChildUserActivity.ROLE_NAME, "业务子账号");
        CreateChildUserActivity screen = Robolectric.buildActivity(CreateChildUserActivity.class, slot).setup().get();
        // Each case is account, password, confirmation and the expected toast; blank strings of
        // spaces count as empty, and the checks run in the order account, password, confirmation,
        // match.
        String[][] cases = {{" ", "1", "1", "请输入账号"}, {"yw1400202", "  ", "1", "请输入密码"},
                {"yw1400202", "1", "", "请再次确认密码"}, {"yw1400202", "123456", "123465", "请两次密码输入不一致"}};
        for (String[] c : cases) {
            fill(screen, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // After four refused submits the screen stays open and no user row with that account
        // exists.
        assertFalse(screen.isFinishing());
        assertTrue(server.table("user").values().stream().noneMatch(x -> "yw1400202".equals(x.getString("account"))));

        // Without a role name the screen finishes at once with a data error toast.
        CreateChildUserActivity noSlot = Robolectric.buildActivity(CreateChildUserActivity.class, new Intent().putExtra(CreateChildUserActivity.ROLE_ID, 7)).setup().get();
        assertTrue(noSlot.isFinishing());
        assertEquals("数据异常，请稍后重试。", ShadowToast.getTextOfLatestToast());
    }

    private static CreateChildUserActivity openSlot(RecyclerView list, int position) {
        click(list.findViewHolderForAdapterPosition(position).itemView);
        // The list's context is the hosting activity, whose started intent opens the slot.
        Intent next = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        return Robolectric.buildActivity(CreateChildUserActivity.class, next).setup().get();
    }

    private static void fill(CreateChildUserActivity screen, String account, String password, String again) {
        ((EditText) screen.findViewById(R.id.et_account)).setText(account);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_password_again)).setText(again);
        // Validation runs on this click, so each call to `fill` is one submit attempt.
        click(screen.findViewById(R.id.btn_create));
    }
}
