/*
 * Checks the invite-code screen for a member. The six-character code is shown, copied to the
 * clipboard when it appears and again on long press, and works to register a new account, which
 * then appears in the lower-user list. Asking again replaces both the code and the clipboard. A
 * non-member gets a toast and no code panel.
 */
package com.app.zhongguying.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.app.zhongguying.R;
import com.app.zhongguying.ui.activity.personal_msg.CreateInviteCodeActivity;
import com.app.zhongguying.ui.activity.personal_msg.LowerUserListActivity;
import com.app.zhongguying.utils.RequestUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InviteTest extends MeCase {
    /**
     * The application's clipboard, shared by both tests and read back through clipboard().
     */
    private static final ClipboardManager CLIP = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);

    private static String clipboard() {
        return CLIP.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void codeShownWithValidityAndCopiedThenTheInviteeIsListed() {
        signIn("13800131501", 3, true);
        CreateInviteCodeActivity invite = start(CreateInviteCodeActivity.class, null);
        waitFor(() -> invite.findViewById(R.id.ll_create_invite_code).getVisibility() == View.VISIBLE);
        String code = text(invite, R.id.tv_invite_code);
        assertTrue(code, code.matches("[0-9A-Z]{6}"));
        assertEquals("注：该推荐码30分钟内有效，只能使用一次.", text(invite, R.id.tv_complain));
        assertEquals(code, clipboard());
        // Overwriting the clipboard first proves the long press copies the code again, instead of
        // the copy made on arrival still being there.
        CLIP.setPrimaryClip(ClipData.newPlainText("other", "other"));
        invite.findViewById(R.id.tv_invite_code).performLongClick();
        assertEquals(code, clipboard());
        assertEquals("已将推荐码复制,可直接粘贴", toast());

        // The invitee registers with its own SMS code, type 4, plus the invite code, which links
        // it to the inviter's lower-user list.
        call(cb -> RequestUtils.getInstance().getVerifyCode(4, "13800131502", cb));
        String sms = smsCode(4, "13800131502");
        call(cb -> RequestUtils.getInstance().register("13800131502", "123456", code, sms, 3, publicKey(), cb));
        LowerUserListActivity lower = start(LowerUserListActivity.class, null);
        assertEquals("13800131502", text(row(lower.findViewById(R.id.recyclerView), 1, 0), R.id.tv_account));
    }

    @Test
    public void againMakesANewCodeAndANonMemberGetsNone() {
        signIn("13800131503", 3, true);
        CreateInviteCodeActivity invite = start(CreateInviteCodeActivity.class, null);
        waitFor(() -> invite.findViewById(R.id.ll_create_invite_code).getVisibility() == View.VISIBLE);
        String first = text(invite, R.id.tv_invite_code);
        click(invite.findViewById(R.id.tv_create_again));
        // The new code must differ from the first and the panel must be visible again before the
        // clipboard is compared.
        waitFor(() -> !text(invite, R.id.tv_invite_code).equals(first) && invite.findViewById(R.id.ll_create_invite_code).getVisibility() == View.VISIBLE);
        assertEquals(text(invite, R.id.tv_invite_code), clipboard());

        // The third argument false signs in an account that is not a member.
        signIn("13800131504", 3, false);
        CreateInviteCodeActivity refused = start(CreateInviteCodeActivity.class, null);
        waitFor(() -> "请先开通会员".equals(toast()));
        assertEquals(View.GONE, refused.findViewById(R.id.ll_create_invite_code).getVisibility());
    }
}
