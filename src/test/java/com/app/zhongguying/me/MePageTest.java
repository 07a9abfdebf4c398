/*
 * Checks the "me" tab. With the account's name and head-picture path set on it, the tab must show
 * the picture the server makes for that path, the name and the phone number with its middle digits
 * masked. A second test goes through roles 3 to 8 and checks which of thirteen entries each role
 * sees, and whether the profile row starts a screen.
 */
package com.app.zhongguying.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.app.zhongguying.R;
import com.app.zhongguying.ui.activity.MainActivity;

import com.app.zhongguying.bean.User;
import com.app.zhongguying.ui.fragment.MeFragment;
import com.app.zhongguying.utils.UserMsgUtil;

import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MePageTest extends MeCase {

    @Test
    public void mePageShowsPictureNameMaskedAccountAndRoleEntries() {
        signIn("13800131001", 3, true);
        // The name and picture path are put on the account before logging in again, so the tab
        // finds them when it first loads.
        account("13800131001").fluentPut("userName", "老王").put("headPortrait", "/img/head/131001.png");
        login("13800131001");
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.rbtn_me));
        ImageView pic = main.findViewById(R.id.personal_pic);
        // The picture counts as loaded only when its centre pixel equals the colour that served
        // derives from this exact path, so a picture from any other path fails the wait.
        waitFor(() -> centre(pic) == served("/img/head/131001.png"));
        assertEquals("老王", text(main, R.id.tv_name));
        // Only the first three and last two of the eleven digits stay visible: 138, then six
        // stars, then 01.
        assertEquals("138******01", text(main, R.id.tv_phone_num));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_upgrade_technolo).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_create_Article).getVisibility());
    }

    /** Entries by role: orders, address, balance, lower users, invite, express, demand, child users, upgrade, articles, points, bills, agreements. */
    @Test
    public void entriesFollowTheRole() {
        int[] ids = {R.id.rl_all_order, R.id.rl_delivery_address, R.id.rl_balance, R.id.rl_lower_vip, R.id.rl_create_invite_code, R.id.rl_logistical,
                R.id.rl_create_demand, R.id.rl_child_user_setting, R.id.rl_upgrade_technolo, R.id.rl_create_Article, R.id.rl_my_integral, R.id.rl_my_bill, R.id.rl_my_agreement_list};
        // One string per role, with role 3 at index 0 and role 8 at index 5. Each character is 1
        // when the entry at the same index of ids is visible, so role 7 sees none of the thirteen
        // and role 3 sees ten.
        String[] shown = {"1111111010110", "1111111001110", "1110011100111", "1100011000001", "0000000000000", "0000001001000"};
        for (int role = 3; role <= 8; role++) {
            User user = new User();
            user.setAccount("13800131002");
            user.setRoleId(role);
            UserMsgUtil.saveUserMsg(RuntimeEnvironment.getApplication(), user);
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // commitNow attaches the fragment at once, so its views exist when their visibility is
            // read just below.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment()).commitNow();
            StringBuilder seen = new StringBuilder();
            for (int id : ids) seen.append(host.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
            assertEquals("role " + role, shown[role - 3], seen.toString());
            click(host.findViewById(R.id.rl_personal_msg));
            // A started activity is expected only for roles 3 to 5; for roles 6 to 8 a click on
            // the profile row starts nothing.
            assertEquals("role " + role, role <= 5, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        }
    }
}
