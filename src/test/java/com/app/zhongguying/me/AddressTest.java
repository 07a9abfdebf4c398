/*
 * Drives the address screens end to end in Robolectric against the base case's test server. One
 * test creates an address through the form and its three-level region picker, then edits it, picks
 * it for an order and swipes it away. After each step it checks both the list rows and the
 * account's "site" rows on the server. Another test walks the form's checks in order and the empty
 * result of leaving the picker. The last makes the server answer an add with null data. Each test
 * signs in its own account so its site rows start empty.
 */
package com.app.zhongguying.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.R;
import com.app.zhongguying.ui.activity.my_address.CreateMyAddressActivity;
import com.app.zhongguying.ui.activity.my_address.MyAddressListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AddressTest extends MeCase {

    /**
     * Builds the intent that opens the address list in order-picking mode; with this extra set,
     * tapping a row or pressing back finishes the list with an ADDRESS_JSON result, as the tests
     * below assert.
     */
    private static Intent picking() {
        return new Intent(RuntimeEnvironment.getApplication(), MyAddressListActivity.class).putExtra("IS_ORDER_FOR_GOOD", true);
    }

    @Test
    public void createEditPickAndSwipeDelete() {
        int me = signIn("13800131401", 3, true).getUserId();
        // Built through a controller rather than start() so the test can pause and stop the list
        // while the form is in front, then bring it back with back(screen); the row checks that
        // follow rely on the list showing the saved changes on that return.
        ActivityController<MyAddressListActivity> screen = Robolectric.buildActivity(MyAddressListActivity.class).setup();
        settled();
        click(screen.get().findViewById(R.id.tv_to_create));
        screen.pause().stop();
        CreateMyAddressActivity create = next(CreateMyAddressActivity.class);
        type(create, R.id.et_name, "张三");
        type(create, R.id.et_phone_num, "13912345678");
        click(create.findViewById(R.id.tv_province));
        // Three picks in the same dialog list walk province, city and district: index 2, then 0,
        // then 2 give the comma-joined region asserted below.
        chooseItem(dialogView(R.id.lv_area), 2);
        chooseItem(dialogView(R.id.lv_area), 0);
        chooseItem(dialogView(R.id.lv_area), 2);
        assertEquals("广东省,广州市,天河区", text(create, R.id.tv_province));
        type(create, R.id.et_detail_address, "天河路1号");
        type(create, R.id.et_zipCode, "510000");
        click(create.findViewById(R.id.btn_push));
        waitFor(create::isFinishing);
        // The new address is the account's only site row, and it is stored with isDefault 1, which
        // the list later shows as the visible default badge.
        assertEquals(JSONObject.parseObject("{contactName:'张三',contactMobile:'13912345678',province:'广东省',city:'广州市',town:'天河区',address:'天河路1号',zipCode:'510000',isDefault:1}"),
                keys(rows("site", me).get(0), "contactName contactMobile province city town address zipCode isDefault"));

        back(screen);
        RecyclerView list = screen.get().findViewById(R.id.recyclerView);
        View row = row(list, 1, 0);
        // The list joins province, city, district and street with no separators, unlike the
        // comma-joined region in the form.
        assertEquals("广东省广州市天河区天河路1号", text(row, R.id.tv_address));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_is_default).getVisibility());
        click(row.findViewById(R.id.tv_edit));
        screen.pause().stop();
        CreateMyAddressActivity edit = next(CreateMyAddressActivity.class);
        // The form opened from a row's edit button carries the edit title. Only the name changes
        // here, and get(0) still finds the row, so the edit updates the address rather than adding
        // a second one.
        assertEquals("编辑收货地址", text(edit, R.id.title));
        type(edit, R.id.et_name, "李四");
        click(edit.findViewById(R.id.btn_push));
        waitFor(edit::isFinishing);
        assertEquals("李四", rows("site", me).get(0).getString("contactName"));
        back(screen);
        // Polled rather than read once, because the list's reload after returning finishes
        // asynchronously.
        waitFor(() -> text(row(list, 1, 0), R.id.tv_contact_name).equals("李四"));

        MyAddressListActivity pick = start(MyAddressListActivity.class, picking());
        click(row(pick.findViewById(R.id.recyclerView), 1, 0).findViewById(R.id.ll_content));
        assertTrue(pick.isFinishing());
        // The picked address comes back as JSON in ADDRESS_JSON; matching its siteId ties it to
        // the server row.
        assertEquals(rows("site", me).get(0).getIntValue("siteId"), JSONObject.parseObject(shadowOf(pick).getResultIntent().getStringExtra("ADDRESS_JSON")).getIntValue("siteId"));

        // The delete button appears only once the row is swiped open, and deletion waits for yes
        // in the confirm dialog; both the adapter and the server table then end empty.
        swipe(list, row(list, 1, 0));
        click(row(list, 1, 0).findViewById(R.id.btnDelete));
        click(dialogView(R.id.yesBtn));
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(rows("site", me).isEmpty());
    }

    @Test
    public void formChecksNameAndPhoneAndRegionBeforeSending() {
        int me = signIn("13800131402", 3, true).getUserId();
        CreateMyAddressActivity create = start(CreateMyAddressActivity.class, null);
        // Each case fixes one more field than the last, so the toasts show the order of checks:
        // empty name, then a ten-digit phone or an eleven-digit one starting with 2, then an empty
        // region.
        String[][] cases = {{"", "13912345678", "收货人姓名不能为空"}, {"王五", "1391234567", "联系电话有误"}, {"王五", "23912345678", "联系电话有误"},
                {"王五", "13912345678", "所在地区不能为空"}};
        for (String[] c : cases) {
            type(create, R.id.et_name, c[0]);
            type(create, R.id.et_phone_num, c[1]);
            click(create.findViewById(R.id.btn_push));
            assertEquals(c[2], toast());
        }
        // No case gets past the form's checks, so the account still has no site rows.
        assertTrue(rows("site", me).isEmpty());

        MyAddressListActivity pick = start(MyAddressListActivity.class, picking());
        settled();
        // Leaving the picker by back still finishes with RESULT_OK but with an empty ADDRESS_JSON,
        // so a caller sees no choice as an empty string.
        click(pick.findViewById(R.id.back));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("", shadowOf(pick).getResultIntent().getStringExtra("ADDRESS_JSON"));
    }

    @Test
    public void createForAnOrderWhoseReplyHoldsNoAddressGivesBackNone() throws Exception {
        signIn("13800131403", 3, true);
        CreateMyAddressActivity create = start(CreateMyAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateMyAddressActivity.class).putExtra("IS_BACK_DATA", true));
        type(create, R.id.et_name, "王五");
        type(create, R.id.et_phone_num, "13912345678");
        click(create.findViewById(R.id.tv_province));
        // Index 0 at each of the three levels picks the first province, city and district.
        for (int i = 0; i < 3; i++) chooseItem(dialogView(R.id.lv_area), 0);
        type(create, R.id.et_detail_address, "长安街1号");
        type(create, R.id.et_zipCode, "100000");
        // A server that answers success with no data.
        server.replyWith(path -> "{\"statusCode\":1,\"statusHint\":\"添加成功\",\"data\":null}");
        // The finally puts the default replies back even if the wait fails, so later tests do not
        // inherit the null-data server.
        try {
            click(create.findViewById(R.id.btn_push));
            waitFor(create::isFinishing);
        } finally {
            server.replyWith(null);
        }
        // With null data the form still finishes with RESULT_OK, and ADDRESS_JSON is the empty
        // string.
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertEquals("", shadowOf(create).getResultIntent().getStringExtra("ADDRESS_JSON"));
    }
}
