/*
 * Exercises the my-income tab of MainActivity and the account screens reached from it. Each test
 * signs in through Api against a freshly reset AppServer. The helpers build the tab and wait for
 * the profile header, scroll rows into view to read their texts, and tap a row or a view inside
 * it. They then build the activity that the tap started, through Api.next. open, openChild and
 * month combine these steps, so each test names only a row position, a child index or a month.
 * Assertions compare rendered texts with the reset data; balance and points are read back with
 * Api.data using the signed-in token.
 */
package com.miratec.xhqapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.miratec.standin.AppServer;
import com.miratec.xhqapp.area.DailiActivity;
import com.miratec.xhqapp.salesOrder.ListDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The my-income tab and the account screens behind it, over the seeded team of 1001 (members 1002,
 * 1003, 1005, and 1004 below 1003) and their orders of 2016-12 and 2017-01.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {
    /**
     * JUnit builds a new instance for each test, and signIn resets this server before each one, so
     * cash-outs, card codes and signing in one test do not reach the next.
     */
    private final AppServer server = AppServer.start();

    @Before
    public void signIn() {
        server.reset();
        // Sign-in follows the reset, so every test starts as the same signed-in user 1001.
        Api.signIn(RuntimeEnvironment.getApplication());
    }

    /** The launcher on the my-income tab, once the profile has arrived. */
    private static RecyclerView tab(MainActivity[] main) {
        // The array is an out parameter: callers need the MainActivity to read the intents it
        // starts, while the method returns the list. The extra picks the my-income fragment at
        // launch.
        main[0] = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("SorieeActionFragment", "tagMyIncome")).setup().get();
        RecyclerView list = main[0].getSupportFragmentManager().findFragmentByTag("tagMyIncome").getView()
                .findViewById(R.id.recyclerView);
        // The header's id text appears only once the profile has loaded, so rows read after this
        // reflect it.
        assertTrue(Ui.waitUntil(() -> Ui.texts(list).contains("ID：1001"), 5000));
        return list;
    }

    /** The row at a position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Ui.settle(30);
        // Only bound rows have holders, so scrolling first and settling 30 ms makes the holder at
        // this position non-null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of every row of a list, empty ones left out. */
    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Each row is scrolled to in turn, so rows off screen are read too, in adapter order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            Ui.texts(row(list, i)).stream().filter(t -> !t.isEmpty()).forEach(texts::add);
        }
        return texts;
    }

    /** Taps a row of the tab (0 is the header, whose view `id` is tapped) and builds the screen it opens. */
    private static <T extends Activity> T open(int position, int id, Class<T> type) {
        MainActivity[] main = new MainActivity[1];
        // For position 0 the caller passes a view id inside the header; for the other rows id is 0
        // and the whole row is tapped.
        View row = row(tab(main), position);
        Shop.tap(id == 0 ? row : row.findViewById(id));
        // Api.next builds the activity that main started, so the caller gets a live screen and not
        // just an intent.
        return Api.next(main[0], type);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** Waits until a list's rows hold these texts. */
    private static void shows(RecyclerView list, String... texts) {
        // The adapter is checked for null first, so the wait keeps polling instead of throwing
        // while data is still on its way.
        assertTrue(Ui.texts(list).toString(), Ui.waitUntil(() -> list.getAdapter() != null
                && Ui.texts(list).containsAll(Arrays.asList(texts)), 5000));
    }

    /** Picks a month of a screen's month spinner (its entries start at 2016-11). */
    private static void month(Activity activity, int year, int month) {
        ((Spinner) activity.findViewById(R.id.dateSpinner)).setSelection((year - 2016) * 12 + month - 11);
        // The selection index counts months from the first entry. The base year with month 11
        // gives 0 + 11 - 11 = 0; the next year with month 1 gives 12 + 1 - 11 = 2, the third
        // entry. Settling 300 ms lets the list reload for that month.
        Ui.settle(300);
    }

    @Test
    public void tabShowsProfileTotalsAndAccountRows() {
        // rows scrolls through every row, so the header, both totals and each account row title
        // are all collected.
        RecyclerView list = tab(new MainActivity[1]);
        List<String> texts = rows(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("小红", "ID：1001", "会员：是", "推荐人：",
                "1674元", "150.5元", "我的团队", "销售订单", "我的余额", "¥130.6", "我的积分", "120", "我的卡券",
                "排行榜", "推广统计", "区域代理")));
    }

    @Test
    public void headerShortcutsOpenSettingsOrdersAndDetails() {
        MainActivity[] main = new MainActivity[1];
        View header = row(tab(main), 0);
        Shop.tap(header.findViewById(R.id.settingsImageView));
        Intent settings = Shop.started(main[0], SettingsActivity.class);
        assertEquals("1001", settings.getStringExtra("id"));
        assertTrue(settings.getBooleanExtra("isMember", false));
        // Each pair is a header button and the index extra the order screen must receive.
        int[][] shortcuts = {{R.id.allOrderBtn, 0}, {R.id.waitPayBtn, 1}, {R.id.doneReceiveBtn, 5}};
        for (int[] shortcut : shortcuts) {
            Shop.tap(header.findViewById(shortcut[0]));
            assertEquals(shortcut[1], Shop.started(main[0], OrderActivity.class).getIntExtra("index", -1));
        }
        for (int id : new int[] {R.id.totalSalesLayout, R.id.historyRewardLayout}) {
            Shop.tap(header.findViewById(id));
            // The two totals layouts pass their own view id as the id extra, so the one secondary
            // screen can tell which detail it shows.
            assertEquals(id, Shop.started(main[0], PersonalSecondaryActivity.class).getIntExtra("id", 0));
        }
    }

    @Test
    public void groupBelowTheHeaderExpandsAndCollapses() {
        // A touch screen: out of touch mode the header's settings icon takes focus, and a relayout keeps it in view.
        new android.app.Instrumentation().setInTouchMode(true);
        RecyclerView list = tab(new MainActivity[1]);
        // The count before expanding is the baseline for both taps. Scrolling row 1 to offset 0
        // keeps it and the six rows read by titles bound.
        int rows = list.getAdapter().getItemCount();
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        Ui.settle(30);
        Shop.tap(list.findViewHolderForAdapterPosition(1).itemView);
        Ui.settle(500);
        // Expanding inserts the group's three children after row 1, so the count grows by exactly
        // 3; the second tap removes them again.
        assertEquals(rows + 3, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("小红", "我的团队", "一级团队", "二级团队", "三级团队", "销售订单", "我的余额"), titles(list));
        Shop.tap(list.findViewHolderForAdapterPosition(1).itemView);
        Ui.settle(500);
        assertEquals(rows, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("小红", "我的团队", "销售订单", "我的余额", "我的积分", "我的卡券", "排行榜"), titles(list));
    }

    /** The first texts of rows 0 to 6 as they stand, not scrolled to or laid out again. */
    private static List<String> titles(RecyclerView list) {
        // Holders are read without scrolling, because a scroll could relayout the list. A row
        // outside the bound range gives a null holder and fails the test.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i <= 6; i++) {
            titles.add(Ui.texts(list.findViewHolderForAdapterPosition(i).itemView).get(0));
        }
        return titles;
    }

    @Test
    public void settingsShowTheDefaultAddressAndLogoutLeavesTheAppSignedOutOnHome() {
        // The controller is kept so main can be paused, stopped and later brought back with a new
        // intent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Going to the cart tab and back reaches my income through the tab bar instead of the
        // launch extra.
        Shop.tap(main.findViewById(R.id.tab_cart));
        Shop.tap(main.findViewById(R.id.tab_my_income));
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("tagMyIncome").getView()
                .findViewById(R.id.recyclerView);
        assertTrue(Ui.waitUntil(() -> Ui.texts(list).contains("ID：1001"), 5000));
        Shop.tap(row(list, 0).findViewById(R.id.settingsImageView));
        // Main is paused and stopped as it would be behind the settings screen, so it can be
        // restarted later.
        controller.pause().stop();
        SettingsActivity settings = Api.next(main, SettingsActivity.class);
        // The default address loads asynchronously, so the test waits for it before checking the
        // name and id.
        assertTrue(Ui.waitUntil(() -> Api.text(settings, R.id.addressTextView).equals("广东省 深圳市 南山区 科技园南区8栋501"), 5000));
        assertEquals("小红", Api.text(settings, R.id.nameTextView));
        assertEquals("1001", Api.text(settings, R.id.idTextView));
        Shop.tap(settings.findViewById(R.id.modifyTextView));
        Shop.started(settings, AddressActivity.class);

        Shop.tap(settings.findViewById(R.id.logoutLayout));
        // Logout clears the signed-in state at once, before main is shown again.
        assertFalse(((BaseApplication) settings.getApplication()).isLogin());
        // Logout starts MainActivity. Delivering that intent to the stopped controller and
        // resuming it shows what main does once signed out.
        controller.newIntent(Shop.started(settings, MainActivity.class)).restart().resume().postResume();
        Ui.settle(300);
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        // Main lands on home and starts nothing on its own; only tapping my income asks for
        // LoginActivity.
        assertNull(shadowOf(main).getNextStartedActivity());
        Shop.tap(main.findViewById(R.id.tab_my_income));
        Shop.started(main, LoginActivity.class);
    }

    @Test
    public void cashOutLowersTheBalanceAndShowsInTheRecords() {
        // Row 3 of the tab, tapped as a whole, opens cash-out with the balance from the profile.
        CashOutActivity cashOut = open(3, 0, CashOutActivity.class);
        assertEquals("可提现余额：130.6元（单笔1～10000元）", Api.text(cashOut, R.id.balanceMoneyTextView));
        cashOut.moneyEditText.setText("100");
        Shop.tap(cashOut.confirmCashOutBtn);
        // First a confirm dialog, then a success dialog, each answered with its positive button,
        // after which the screen finishes.
        Api.tap(Api.dialog("确认提现吗？"), DialogInterface.BUTTON_POSITIVE);
        Api.tap(Api.dialog("提现申请已提交"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(Ui.waitUntil(cashOut::isFinishing, 1000));

        Shop.tap(cashOut.cashOutRecord);
        CashOutRecordActivity records = Api.next(cashOut, CashOutRecordActivity.class);
        shows(list(records), "提现单号：1", "¥100.00");
        // The status follows the time in the same text, so the check matches on the suffix.
        assertTrue(Ui.texts(list(records)).toString(), Ui.texts(list(records)).stream().anyMatch(t -> t.endsWith(" 审核中")));
        // A fresh tab shows the balance less the amount withdrawn: 130.6 - 100 = 30.6.
        assertTrue(rows(tab(new MainActivity[1])).contains("¥30.6"));
    }

    @Test
    public void cashOutKeepsWithinItsBoundsAndTheBalance() {
        // Built directly with a balance extra of 130.6; the checks below run on that value without
        // a tab.
        CashOutActivity cashOut = Robolectric.buildActivity(CashOutActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), CashOutActivity.class).putExtra("balance", 130.6)).setup().get();
        // Each pair is an input and the dialog it must raise. Empty and a lone dot give no amount,
        // 0.5 and 10001 fall outside 1 to 10000, and 130.7 exceeds the 130.6 balance.
        String[][] refused = {{"", "请输入提现金额"}, {".", "请输入提现金额"}, {"0.5", "提现金额须在1到10000元之间"},
                {"10001", "提现金额须在1到10000元之间"}, {"130.7", "余额不足"}};
        for (String[] amount : refused) {
            cashOut.moneyEditText.setText(amount[0]);
            Shop.tap(cashOut.confirmCashOutBtn);
            // Answering each dialog keeps the next tap from stacking on top of it.
            Api.tap(Api.dialog(amount[1]), DialogInterface.BUTTON_POSITIVE);
        }
        // The second version checks nothing itself: the stand-in refuses beyond the balance.
        CashOutV2Activity v2 = Robolectric.buildActivity(CashOutV2Activity.class).setup().get();
        EditText[] fields = {v2.moneyEditText, v2.bankEditText, v2.cardNoEditText, v2.nameEditText, v2.phoneNumberEditText};
        String[] values = {"200", "招商银行", "6225880000000001", "李小红", "13800000001"};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText(values[i]);
        }
        Shop.tap(v2.confirmCashOutBtn);
        Api.tap(Api.dialog("确认提现吗？"), DialogInterface.BUTTON_POSITIVE);
        // 200 exceeds the balance, so the server's refusal is toasted and the screen stays open.
        assertTrue(Ui.waitUntil(() -> "余额不足，可提现130.60元".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(v2.isFinishing());
        // The full 130.6 is accepted and the screen finishes; the server then reports a balance of
        // 0.
        v2.moneyEditText.setText("130.6");
        Shop.tap(v2.confirmCashOutBtn);
        Api.tap(Api.dialog("确认提现吗？"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(Ui.waitUntil(v2::isFinishing, 5000));
        assertEquals(0, Api.data("get_user_info", "user_id", "1001", "token", Api.token)
                .getAsJsonObject().get("balance").getAsDouble(), 0);
    }

    @Test
    public void aCardCodeAddsACardOnceAndUnknownCodesAreRefused() {
        MyCardsActivity cards = open(5, 0, MyCardsActivity.class);
        shows(list(cards), "¥30.00", "商品卡券", "满200.00元可用", "订单卡券");
        // The reset data gives this user three cards.
        assertEquals(3, list(cards).getAdapter().getItemCount());
        // Each pair is a code and the toast it must cause; null means success, which adds a fourth
        // card. The same code is refused the second time, and an empty field is refused.
        String[][] codes = {{"XHQ2017", null}, {"XHQ2017", "该卡券码已被领取"}, {"NOPE", "卡券码无效"}, {"", "请输入卡券码"}};
        for (String[] code : codes) {
            cards.cardCodeEditText.setText(code[0]);
            // The code is submitted through the editor's send action, not through a button.
            cards.cardCodeEditText.onEditorAction(EditorInfo.IME_ACTION_SEND);
            if (code[1] == null) {
                assertTrue(Ui.waitUntil(() -> list(cards).getAdapter().getItemCount() == 4, 5000));
                shows(list(cards), "¥20.00", "满100.00元可用");
                // A code that is taken clears the field.
                assertEquals("", cards.cardCodeEditText.getText().toString());
            } else {
                assertTrue(Ui.waitUntil(() -> code[1].equals(ShadowToast.getTextOfLatestToast()), 5000));
            }
        }
        // The refused codes added nothing, so there are still four cards.
        assertEquals(4, list(cards).getAdapter().getItemCount());
    }

    @Test
    public void signingAddsPointsOnceADayAndShowsInTheDetail() {
        MyPointActivity points = open(4, 0, MyPointActivity.class);
        assertEquals("我的积分：120", Api.text(points, R.id.pointTextView));
        // The sign button is enabled with its sign label only once the day's signing state has
        // loaded.
        assertTrue(Ui.waitUntil(() -> points.signTextView.isEnabled() && "签到".equals(Api.text(points, R.id.signTextView)), 5000));
        Shop.tap(points.signTextView);
        assertTrue(Ui.waitUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After signing, the label changes and the button stays disabled, so points are added only
        // once.
        assertEquals("已签到", Api.text(points, R.id.signTextView));
        assertFalse(points.signTextView.isEnabled());

        Shop.tap(points.detailTextView);
        MyPointDetailActivity detail = Api.next(points, MyPointDetailActivity.class);
        shows(list(detail), "每日签到", "+5", "新用户注册", "+120");
        // The server now holds 120 + 5 = 125 points.
        assertEquals("125", Api.data("get_user_info", "user_id", "1001", "token", Api.token)
                .getAsJsonObject().get("jifen").getAsString());
    }

    /** Expands a group of the tab and taps its child, building the screen that opens. */
    private static <T extends Activity> T openChild(int group, int child, Class<T> type) {
        MainActivity[] main = new MainActivity[1];
        RecyclerView list = tab(main);
        // Tapping the group row expands it, so its children follow at group + 1 + child; for
        // example, group 2, child 1 is row 4.
        Shop.tap(row(list, group));
        Shop.tap(row(list, group + 1 + child));
        return Api.next(main[0], type);
    }

    @Test
    public void teamLevelShowsItsTotalAndMembersWithTheirSales() {
        MyTeamActivity team = openChild(1, 0, MyTeamActivity.class);
        // Child 0 opens the first team level, with its total, each member's line and their own
        // members' sales.
        shows(list(team), "1336元", "阿杰 ID：1003", "下级：1人 销售额：598元", "下级会员：1人 下级销售额：338元");
        assertTrue(rows(list(team)).containsAll(Arrays.asList("微信用户 ID：1002", "小美 ID：1005", "下级：0人 销售额：738元")));
    }

    @Test
    public void aTeamLevelWithNoMembersShowsANilTotalAndNoRows() {
        MyTeamActivity team = openChild(1, 2, MyTeamActivity.class);
        // A level with no members still has its header row with a zero total.
        shows(list(team), "团队总销售额", "0元");
        // The 500 ms wait lets any late rows arrive, and the count must still be 1.
        Ui.settle(500);
        assertEquals(1, list(team).getAdapter().getItemCount());
    }

    @Test
    public void salesOrdersOfAStatusListTheTeamOrdersWithTheReward() {
        // Children 0 and 1 of the sales-order group list the team's orders by status. The reward
        // shown is a tenth of the amount, for example 199.00 gives 19.90.
        ListDetailActivity pending = openChild(2, 0, ListDetailActivity.class);
        shows(list(pending), "阿杰", "ID：1003 订单金额：199.00 收益：19.90");
        assertEquals(1, list(pending).getAdapter().getItemCount());
        ListDetailActivity settled = openChild(2, 1, ListDetailActivity.class);
        shows(list(settled), "小美", "ID：1005 订单金额：738.00 收益：73.80");
        assertEquals(3, list(settled).getAdapter().getItemCount());
    }

    @Test
    public void rankingsOfAMonthRankReferralsAndSales() {
        ChartActivity chart = open(6, 0, ChartActivity.class);
        // The referral ranking comes first and holds only the signed-in user.
        shows(list(chart), "1", "小红", "ID：1001");
        assertEquals(1, list(chart).getAdapter().getItemCount());
        // The second radio button switches to sales, and the default month has none.
        chart.radioButton2.performClick();
        Ui.settle(300);
        assertEquals("a month with no sales", 0, list(chart).getAdapter().getItemCount());
        month(chart, 2017, 1);
        // For the later month each ranked row gives its rank, name and id, four members in order.
        assertEquals(Arrays.asList("1", "小红", "ID：1001", "2", "小美", "ID：1005", "3", "阿杰", "ID：1003", "4", "老王", "ID：1004"),
                rows(list(chart)));
    }

    @Test
    public void salesAndRewardDetailListTheMonthsOrders() {
        PersonalSecondaryActivity sales = open(0, R.id.totalSalesLayout, PersonalSecondaryActivity.class);
        assertEquals("消费明细", sales.getTitle().toString());
        assertTrue(Ui.waitUntil(() -> list(sales).getAdapter() != null, 5000));
        assertEquals("a month with no sales", 0, list(sales).getAdapter().getItemCount());
        month(sales, 2017, 1);
        shows(list(sales), "小美", "2017-01-22", "¥738", "阿杰", "¥199", "老王", "¥338");
        PersonalSecondaryActivity reward = open(0, R.id.historyRewardLayout, PersonalSecondaryActivity.class);
        month(reward, 2016, 12);
        shows(list(reward), "阿杰", "2016-12-10", "¥39.9");
        assertEquals(1, list(reward).getAdapter().getItemCount());
    }

    @Test
    public void areaAgentPageShowsItsAreaAndOpensTheAreaRankings() {
        // Row 8 is the area agent row; the screen receives the signed-in user's id as the member
        // extra.
        DailiActivity daili = open(8, 0, DailiActivity.class);
        assertEquals("1001", daili.getIntent().getStringExtra("member"));
        RecyclerView page = daili.findViewById(R.id.fragment);
        shows(page, "小红", "代理区域：深圳市", "¥936", "¥28.08", "代理排行");
        // Row 1 of the agent page opens the area rankings.
        Shop.tap(row(page, 1));
        Activity chart = Api.next(daili, com.miratec.xhqapp.area.ChartActivity.class);
        month(chart, 2017, 1);
        assertEquals(Arrays.asList("1", "小红", "深圳市", "2", "小美", "广州市"), rows(list(chart)));
        // The radio button reloads the list, so the month is picked again, and the two rankings
        // order the two areas the other way.
        chart.findViewById(R.id.radioButton2).performClick();
        month(chart, 2017, 1);
        assertEquals(Arrays.asList("1", "小美", "广州市", "2", "小红", "深圳市"), rows(list(chart)));
    }

    @Test
    public void aUserWhoIsNoAgentGetsAMessage() {
        // Built directly for member 1003, who holds no agent area, so only a toast is expected.
        Robolectric.buildActivity(DailiActivity.class, new Intent(RuntimeEnvironment.getApplication(), DailiActivity.class)
                .putExtra("member", "1003")).setup();
        assertTrue(Ui.waitUntil(() -> "您还不是区域代理".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void promotionCountsReferralsBuyersAndOrders() {
        PromotionActivity promotion = open(7, 0, PromotionActivity.class);
        shows(list(promotion), "我");
        // The filter keeps the counts and the four names and drops the labels. Each name is
        // followed by three counts, the signed-in user's row first.
        assertEquals(Arrays.asList("我", "3", "2", "3", "微信用户", "0", "0", "0", "阿杰", "1", "1", "1", "小美", "0", "0", "0"),
                rows(list(promotion)).stream().filter(t -> t.matches("\\d+|我|微信用户|阿杰|小美")).collect(java.util.stream.Collectors.toList()));
    }
}
