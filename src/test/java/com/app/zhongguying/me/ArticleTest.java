/*
 * Exercises the article screens: the public list with paging, search and a read-only detail, and
 * the author's own list with create, type choice and edit. It also covers the switch to approved
 * articles and reloading a page after a failed load. Expected counts come from the server's
 * article table itself, through approved(). Articles created here start at articleState 2,
 * waiting. The test approves one by setting state 1 in the table directly, then removes that row
 * so other tests see the same approved count.
 */
package com.app.zhongguying.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.R;
import com.app.zhongguying.ui.activity.article.ArticleListActivity;
import com.app.zhongguying.ui.activity.article.ChooseArticleTypeActivity;
import com.app.zhongguying.ui.activity.article.CreateNewArticleActivity;
import com.app.zhongguying.ui.activity.article.MyArticleListActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class ArticleTest extends MeCase {

    /**
     * Counts approved rows (articleState 1) whose title plus content contains key. The empty key
     * counts every approved article, which is the length the public list reaches once every page
     * is loaded.
     */
    private static long approved(String key) {
        return server.table("article").values().stream().filter(a -> a.getIntValue("articleState") == 1 && (a.getString("title") + a.getString("content")).contains(key)).count();
    }

    /** Reads an article as a reader: the read-only detail. */
    private static void readsApproved(String title) {
        CreateNewArticleActivity read = next(CreateNewArticleActivity.class);
        assertEquals("文章详情", text(read, R.id.title));
        assertEquals(title, text(read, R.id.et_new_title));
        // The reader's detail reuses the create screen, with the title field unfocusable and the
        // submit button gone.
        assertFalse(read.findViewById(R.id.et_new_title).isFocusable());
        assertEquals(View.GONE, read.findViewById(R.id.tv_create).getVisibility());
    }

    @Test
    public void browsePagedSearchAndReadOne() {
        signIn("13800131701", 3, true);
        ArticleListActivity screen = start(ArticleListActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.XRecyclerView);
        // Takes the tenth row of the first ten before waiting for paging to bring the list to the
        // full approved count.
        row(list, 10, 9);
        waitFor(() -> list.getAdapter().getItemCount() == approved(""));
        type(screen, R.id.edittext_search, "空压机");
        click(screen.findViewById(R.id.tv_search));
        // The search keeps only the articles matching the word, and the expected title is the
        // first of them.
        View found = row(list, (int) approved("空压机"), 0);
        assertEquals("空压机日常保养清单", text(found, R.id.tv_title));
        click(found.findViewById(R.id.ll_item));
        readsApproved("空压机日常保养清单");
    }

    @Test
    public void createWithATypeEditWhileWaitingThenReadOnceApproved() {
        int me = signIn("13800131702", 3, true).getUserId();
        ActivityController<MyArticleListActivity> mine = Robolectric.buildActivity(MyArticleListActivity.class).setup();
        settled();
        click(mine.get().findViewById(R.id.tv_create));
        mine.pause().stop();
        CreateNewArticleActivity create = next(CreateNewArticleActivity.class);
        type(create, R.id.et_new_title, "车床保养心得");
        type(create, R.id.et_new_content, "每班次清理铁屑，每周检查导轨润滑。");
        click(create.findViewById(R.id.tv_new_group));
        // The type screen is launched for a result, so the test starts it from the recorded intent
        // and later hands its result back to the form by hand with receiveResult.
        Intent choose = started(ChooseArticleTypeActivity.class);
        ChooseArticleTypeActivity types = start(ChooseArticleTypeActivity.class, choose);
        RecyclerView groups = types.findViewById(R.id.recycler_view);
        // Tapping the second group expands its two children; the second child is the type the form
        // then shows, stored as childType 202.
        click(row(groups, 2, 1).findViewById(R.id.ll_group));
        ViewGroup children = row(groups, 2, 1).findViewById(R.id.ll_children);
        assertEquals(2, children.getChildCount());
        click(children.getChildAt(1));
        assertTrue(types.isFinishing());
        shadowOf(create).receiveResult(choose, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("设备维护", text(create, R.id.tv_new_group));
        click(create.findViewById(R.id.tv_create));
        waitFor(create::isFinishing);
        JSONObject article = rows("article", me).get(0);
        // A new article waits for review at articleState 2.
        assertEquals(JSONObject.parseObject("{title:'车床保养心得',childType:202,articleState:2}"), keys(article, "title childType articleState"));

        back(mine);
        RecyclerView list = mine.get().findViewById(R.id.XRecyclerView);
        // A waiting article in the author's own list opens for editing under the edit title,
        // unlike the read-only detail of an approved one.
        click(row(list, 1, 0).findViewById(R.id.ll_item));
        mine.pause().stop();
        CreateNewArticleActivity edit = next(CreateNewArticleActivity.class);
        assertEquals("修改文章", text(edit, R.id.title));
        type(edit, R.id.et_new_title, "车床日常保养心得");
        click(edit.findViewById(R.id.tv_create));
        waitFor(edit::isFinishing);
        // article is the server's own row object, so the edited title shows in it without another
        // read.
        assertEquals("车床日常保养心得", article.getString("title"));

        // Setting state 1 approves the article. It then leaves the waiting tab, which shows zero
        // rows, and appears under the finished tab, where it opens read-only.
        article.put("articleState", 1);
        back(mine);
        settled();
        assertEquals(0, list.getAdapter().getItemCount());
        click(mine.get().findViewById(R.id.rbtn_finish_check));
        click(row(list, 1, 0).findViewById(R.id.ll_item));
        readsApproved("车床日常保养心得");
        // Removing the row keeps approved() counts unchanged for other tests.
        server.table("article").remove(article.getIntValue("articleId"));
    }

    @Test
    public void createNeedsTitleContentAndType() {
        int me = signIn("13800131703", 3, true).getUserId();
        CreateNewArticleActivity create = start(CreateNewArticleActivity.class, null);
        // The three toasts show the order of checks: title, then content, then type. Nothing is
        // stored until all three pass.
        click(create.findViewById(R.id.tv_create));
        assertEquals("请填写标题", toast());
        type(create, R.id.et_new_title, "标题");
        click(create.findViewById(R.id.tv_create));
        assertEquals("请填写内容", toast());
        type(create, R.id.et_new_content, "内容");
        click(create.findViewById(R.id.tv_create));
        assertEquals("请选择文章类型", toast());
        assertTrue(rows("article", me).isEmpty());
    }

    /** 25 articles waiting: page 2 first answers no success (account away), page 3 first meets no network; each comes on the next try. */
    @Test
    public void myArticlesLoadTheFailedPageAgain() {
        int me = signIn("13800131704", 3, true).getUserId();
        // Pages of 10 make the 25 waiting articles load as 10, 10 and 5. Their ids start at
        // 1,300,001.
        for (int n = 1; n <= 25; n++) {
            server.table("article").put(1_300_000 + n, JSONObject.parseObject("{articleId:" + (1_300_000 + n) + ",userId:" + me
                    + ",title:'草稿" + n + "',content:'内容',childType:202,childTypeName:'设备维护',articleState:2,createTime:'2024-06-01 10:00:00'}"));
        }
        RecyclerView list = start(MyArticleListActivity.class, null).findViewById(R.id.XRecyclerView);
        waitFor(() -> count(list) == 10);
        // If a failed page moved the page number on, the list would stop short of 20 and then of
        // 25 instead of reaching them on the retry.
        refusedThenRetry(list, me);
        waitFor(() -> count(list) == 20);
        offlineThenRetry(list);
        waitFor(() -> count(list) == 25);
    }

    /** Page 2 first meets no network and comes on the next try; a refresh for a word no article has shows none. */
    @Test
    public void browseLoadsTheFailedPageAgainAndRefreshesToNothing() {
        signIn("13800131705", 3, true);
        ArticleListActivity screen = start(ArticleListActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.XRecyclerView);
        waitFor(() -> count(list) == 10);
        offlineThenRetry(list);
        waitFor(() -> count(list) == approved(""));
        type(screen, R.id.edittext_search, "无此文章");
        // Calls the list's loading listener through reflection to run the refresh that a pull-down
        // would start. The refresh uses the typed word, and because no article matches it the list
        // ends empty.
        ReflectionHelpers.<XRecyclerView.LoadingListener>getField(list, "loadingListener").onRefresh();
        settled();
        assertEquals(0, count(list));
    }
}
