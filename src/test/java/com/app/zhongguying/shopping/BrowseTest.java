/*
 * Browses the shop while signed in. Switching the four bottom tabs must keep one fragment per tab,
 * shown once and hidden otherwise, and a recreated main screen must hold one home tab. On the home
 * page, the grids, the banner and the rotating headlines are checked against the server's data,
 * and each "more" list loads ten rows per page until the server runs out. The group tab opens a
 * product list with child tabs and a product detail, and lists its groups once after its view is
 * rebuilt. Another test checks that a failed page is asked for again.
 */
package com.app.zhongguying.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.app.zhongguying.R;
import com.app.zhongguying.ui.activity.MainActivity;
import com.app.zhongguying.ui.activity.products.ProductDetailActivity;
import com.app.zhongguying.ui.activity.products.ProductsListActivity;

import java.time.Duration;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1-3: the four tabs, the home page and its "more" lists, the product groups. */
public class BrowseTest extends ShopCase {

    @Test
    public void tabsSwitchAndKeepTheirState() {
        signIn("13800120001", 3, true);
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.rbtn_product_group));
        RecyclerView groups = main.findViewById(R.id.recyclerView);
        // The group tab shows three groups once its request answers; its fragment is read only
        // after that.
        waitFor(() -> count(groups) == 3);
        List<Fragment> tabs = tabs(main);
        Fragment groupTab = tabs.get(1);
        // Leaving the home tab hides its fragment instead of removing it.
        assertTrue(tabs.get(0).isHidden());
        click(main.findViewById(R.id.rbtn_shopping_car));
        click(main.findViewById(R.id.rbtn_me));
        // Each tab gets its fragment on its first visit, so four visits give four.
        assertEquals(4, tabs(main).size());
        click(main.findViewById(R.id.rbtn_product_group));
        // Clicking the current tab again must neither add a fragment nor replace the one kept from
        // the first visit.
        click(main.findViewById(R.id.rbtn_product_group));
        assertSame(groupTab, tabs(main).get(1));
        assertFalse(groupTab.isHidden());
        assertEquals(3, count(groups));
        for (Fragment f : tabs(main))
            assertEquals(f != groupTab, f.isHidden());

        // Recreated (after rotation), the screen holds one home page, not a restored one under a new one.
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate restores the fragments from saved state; a count of one shows that no new home
        // tab was added on top of the restored one.
        turned.recreate();
        assertEquals(1, tabs(turned.get()).size());
        turned.pause().stop().destroy();
    }

    @Test
    public void groupTabListsEachGroupOnceAfterItsViewIsMadeAgain() {
        signIn("13800123004", 3, true);
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.rbtn_product_group));
        waitFor(() -> count(main.findViewById(R.id.recyclerView)) == 3);
        Fragment groupTab = tabs(main).get(1);
        // Detaching and attaching rebuild the tab's view while keeping the same fragment.
        main.getSupportFragmentManager().beginTransaction().detach(groupTab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(groupTab).commitNow();
        RecyclerView groups = groupTab.getView().findViewById(R.id.recyclerView);
        waitFor(() -> count(groups) > 0);
        // Exactly three after the rebuild means the groups were not added a second time to the
        // list from the first view.
        assertEquals(3, count(groups));
    }

    private static List<Fragment> tabs(MainActivity main) {
        // Tab fragments are the ones placed in frame_layout, in the order they were added: home
        // first, then each tab at its first visit.
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.frame_layout).collect(Collectors.toList());
    }

    @Test
    public void homeShowsBannerHeadlinesGridsAndPagedMoreLists() {
        signIn("13800120002", 3, true);
        MainActivity main = open(MainActivity.class);
        RecyclerView hot = main.findViewById(R.id.recyclerView_hot), fresh = main.findViewById(R.id.recyclerView_new), trade = main.findViewById(R.id.recyclerView_trade);
        waitFor(() -> count(hot) == 4 && count(fresh) == 4 && count(trade) == 4);
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.normal_viewPager)).getChildAt(0);
        waitFor(() -> banner.getAdapter() != null);
        assertEquals(3, banner.getAdapter().getCount());
        // The headlines are the titles of articles with state 1, highest article id first.
        List<String> titles = server.table("article").values().stream().filter(a -> a.getIntValue("articleState") == 1)
                .sorted((a, b) -> b.getIntValue("articleId") - a.getIntValue("articleId")).map(a -> a.getString("title")).collect(Collectors.toList());
        View headlines = main.findViewById(R.id.banner_first);
        // The first two headlines show once loaded; after six seconds of main-looper time, the
        // third has rotated in.
        waitFor(() -> texts(headlines).contains(titles.get(1)));
        has(texts(headlines), titles.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        has(texts(headlines), titles.get(2));
        has(texts(row(hot, 0)) + texts(row(trade, 0)), "销量：560", "柴油发电机组");

        click(main.findViewById(R.id.tv_more_hot));
        ProductsListActivity more = follow(main);
        has(texts(more), "热卖商品");
        RecyclerView list = more.findViewById(R.id.XRecyclerView);
        // Each page holds ten rows; asking for row 9 reaches the end of the list and brings the
        // next page, for twenty in all.
        waitFor(() -> count(list) == 10);
        has(texts(row(list, 0)), "销量：560");
        row(list, 9);
        waitFor(() -> count(list) == 20);
        row(list, 19);
        // Reaching the last row again and waiting adds nothing, so the hot list ends at twenty
        // products.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(20, count(list));
        // The bar after 3 ends the value, so a figure such as 30 would not match.
        has(texts(row(list, 19)), "销量：3|");

        click(main.findViewById(R.id.tv_more_new));
        ProductsListActivity news = follow(main);
        RecyclerView newList = news.findViewById(R.id.XRecyclerView);
        waitFor(() -> count(newList) == 10);
        has(texts(news) + texts(row(newList, 0)), "新品推荐", "柴油发电机组");
        click(main.findViewById(R.id.tv_more_trade));
        ProductsListActivity trades = follow(main);
        RecyclerView tradeList = trades.findViewById(R.id.XRecyclerView);
        // The industry list has eight products, fewer than one page.
        waitFor(() -> count(tradeList) == 8);
        has(texts(trades), "行业推荐");
    }

    @Test
    public void groupListsProductsByChildTabWithPagingAndOpensTheDetail() {
        signIn("13800120003", 3, true);
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.rbtn_product_group));
        RecyclerView groups = main.findViewById(R.id.recyclerView);
        waitFor(() -> count(groups) == 3);
        click(row(groups, 0));
        ProductsListActivity list = follow(main);
        RadioGroup tabs = list.findViewById(R.id.radiagroup);
        // The list's texts start with the group's name, followed by its two child tabs in order.
        has(texts(list), "五金工具|手动工具|电动工具|");
        RecyclerView products = list.findViewById(R.id.XRecyclerView);
        waitFor(() -> count(products) == 10);
        has(texts(row(products, 0)), "¥");
        row(products, 9);
        // The first child tab has eleven products: a full page of ten, then one more.
        waitFor(() -> count(products) == 11);
        click(tabs.getChildAt(1));
        // Choosing the second child tab replaces the rows with its three products.
        waitFor(() -> count(products) == 3);
        has(texts(row(products, 0)), "锂电手电钻");
        click(row(products, 0).findViewById(R.id.ll_product_item));
        ProductDetailActivity detail = follow(list);
        TextView title = detail.findViewById(R.id.tv_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("锂电手电钻 12V 双速", title.getText().toString());
        click(row(groups, 2));
        ProductsListActivity offline = follow(main);
        RecyclerView machines = offline.findViewById(R.id.XRecyclerView);
        waitFor(() -> count(machines) == 4);
        // The third group's products show no price sign.
        assertFalse(texts(row(machines, 0)).contains("¥"));
    }

    @Test
    public void aFailedPageOfHotOrGroupProductsIsAskedForAgain() {
        signIn("13800120261", 3, true);
        ProductsListActivity hot = open(new Intent(RuntimeEnvironment.getApplication(), ProductsListActivity.class).putExtra(ProductsListActivity.SORT_TYPE, 1));
        RecyclerView list = hot.findViewById(R.id.XRecyclerView);
        waitFor(() -> count(list) == 10);
        offlineThenRetry(list);
        // Once the failed page is asked for again, the list reaches twenty rows; the group list
        // reaches eleven below.
        waitFor(() -> count(list) == 20);

        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.rbtn_product_group));
        RecyclerView groups = main.findViewById(R.id.recyclerView);
        waitFor(() -> count(groups) == 3);
        click(row(groups, 0));
        RecyclerView products = ((ProductsListActivity) follow(main)).findViewById(R.id.XRecyclerView);
        waitFor(() -> count(products) == 10);
        offlineThenRetry(products);
        waitFor(() -> count(products) == 11);
    }
}
