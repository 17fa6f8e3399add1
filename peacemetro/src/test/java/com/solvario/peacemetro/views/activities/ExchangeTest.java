/*
 * Exercises the exchange centre, the gift list, delivery addresses, point records and orders of
 * one volunteer against a stub server. setUp prepares what login leaves behind: a session uuid
 * mapped to PHONE, that uuid and the user id in preferences, and an empty local address table. It
 * also keeps the server's user JsonObject, so that point balances can be set and read directly.
 * Screens are opened with start, and next polls for the Intent a screen started, so each flow is
 * followed screen by screen. Held and hold pause chosen server calls, letting tests reorder
 * replies and resume screens while a request is still open.
 */
package com.solvario.peacemetro.views.activities;

import static com.solvario.peacemetro.views.activities.HomeTests.start;
import static com.solvario.peacemetro.views.activities.HomeTests.text;
import static com.solvario.peacemetro.views.activities.HomeTests.toast;
import static com.solvario.peacemetro.views.activities.HomeTests.type;
import static com.solvario.peacemetro.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.TestServer;
import com.solvario.peacemetro.api.CouponService;
import com.solvario.peacemetro.dao.Address;
import com.solvario.peacemetro.dao.AddressDao;
import com.solvario.peacemetro.services.DaoManager;
import com.solvario.peacemetro.util.PreferenceUtil;
import com.solvario.peacemetro.views.controls.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.RestAdapter;

import stubs.peacemetro.PeacemetroServer;

/** Exchange centre, gift list, delivery addresses and points of a verified (status "2") volunteer with 120 points. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    private static final String PHONE = "13800000002";
    private PeacemetroServer server;
    private JsonObject user;
    private String uuid;
    private AddressDao addresses;

    @Before
    public void setUp() {
        server = TestServer.start();
        // The tests write points into this object and read them back after exchanges, so it is the
        // record the server's routes change.
        user = server.users.get(PHONE);
        uuid = "exchange-" + PHONE;
        server.sessions.put(uuid, PHONE);
        Context app = RuntimeEnvironment.getApplication();
        // what login and the home screen leave behind
        PreferenceUtil.putString(app, "uuid", uuid);
        // Saved addresses carry this id as their owner, and the address screens list only the rows
        // whose id matches it.
        PreferenceUtil.putLong(app, "usernameId", Long.parseLong(PHONE));
        addresses = DaoManager.getInstance(app).getAddressDao();
        // The address table is local, not on the stub server, so it is emptied here to make every
        // test start with no addresses.
        addresses.deleteAll();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A call the server holds back: arrived once one waits, answered once open counts down. */
    static final class Held {
        /**
         * Counted down when the held call reaches the server, so a test can wait until its request
         * is really in flight.
         */
        final CountDownLatch arrived = new CountDownLatch(1);
        /**
         * The held call waits on this for up to ten seconds and then answers anyway. A test that
         * never counts it down only slows that call.
         */
        final CountDownLatch open = new CountDownLatch(1);
    }

    /** Holds the server's answers to this call; the server answers one call at a time, so the calls after it wait too. */
    static Held hold(PeacemetroServer server, String api, String method) {
        Held held = new Held();
        // Keeps the route already installed, so the held call, once released, still gets its
        // normal answer.
        PeacemetroServer.Route route = server.route(api, method);
        server.route(api, method, call -> {
            held.arrived.countDown();
            held.open.await(10, TimeUnit.SECONDS);
            return route.handle(call);
        });
        return held;
    }

    private static Intent next(Activity from, Class<?> expected) {
        // A one-element array lets the polling lambda hand back the Intent it found.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static View row(ListView list, int position) {
        // Builds a new row view from the adapter with no view to reuse, so its texts reflect the
        // adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(ListView list, int position) {
        // Passes that row view along with position and id, for listeners that read the clicked
        // view.
        list.performItemClick(row(list, position), position, position);
    }

    private ExchangeCenterActivity center() {
        ExchangeCenterActivity center = start(ExchangeCenterActivity.class,
                new Intent().putExtra("uuid", uuid));
        ListView gifts = center.findViewById(R.id.exchangeCenter_listView);
        // Waits both for the four gifts and for the balance, since they come from separate
        // requests.
        waitUntil(() -> gifts.getCount() == 4 && text(center, R.id.exchangeCenter_txtPoint).length() > 0);
        return center;
    }

    private List<String> giftNames(ExchangeCenterActivity center) {
        ListView gifts = center.findViewById(R.id.exchangeCenter_listView);
        List<String> names = new ArrayList<>();
        // Reads each row's name through the adapter, so the order is the adapter's current order
        // after any sort.
        for (int i = 0; i < gifts.getCount(); i++) {
            names.add(((TextView) row(gifts, i).findViewById(R.id.gift_item_txtName)).getText().toString());
        }
        return names;
    }

    /** Opens the gift at this row of the exchange centre and adds it to the gift list. */
    private void addToList(ExchangeCenterActivity center, int position) {
        tap(center.findViewById(R.id.exchangeCenter_listView), position);
        CouponsExchangeActivity detail = start(CouponsExchangeActivity.class, next(center, CouponsExchangeActivity.class));
        detail.findViewById(R.id.couponsExchange_btnAdd).performClick();
        // The detail screen closes itself after a successful add; the toast is checked only after
        // that.
        waitUntil(detail::isFinishing);
        assertEquals("成功加入我的礼单", ShadowToast.getTextOfLatestToast());
    }

    private MyPresentsListActivity giftList(int rows) {
        MyPresentsListActivity list = start(MyPresentsListActivity.class, new Intent().putExtra("uuid", uuid));
        ListView view = list.findViewById(R.id.myPresents_PageFragment_listView);
        // rows is the number of gifts expected in the list; the wait ends only when the count
        // matches exactly.
        waitUntil(() -> view.getCount() == rows);
        return list;
    }

    private static String name(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void giftsAndBalanceShownAndSorted() {
        ExchangeCenterActivity center = center();
        assertEquals("120", text(center, R.id.exchangeCenter_txtPoint));
        // The default order, before any sort is chosen.
        assertEquals(List.of("地铁纪念公交卡", "便利店优惠券", "志愿者帆布包", "咖啡代金券"), giftNames(center));
        Intent[] rules = new Intent[1]; // tapped until the rules list has arrived
        // The rules link may not have arrived yet, so the question icon is tapped again until the
        // started Intent carries a url.
        waitUntil(() -> {
            center.findViewById(R.id.exchangeCenter_imgQuestion).performClick();
            return (rules[0] = next(center, WebViewActivity.class)).getStringExtra("url") != null;
        });
        assertEquals("上海地铁志愿者积分规则 learn.jsp?id=4", rules[0].getStringExtra("title") + " " + rules[0].getStringExtra("url"));
        start(WebViewActivity.class, rules[0]);

        center.findViewById(R.id.exchangeCenter_relativeSaled).performClick();
        ((ListView) center.popupWindow.getContentView().findViewById(R.id.popupWindow_listView)).performItemClick(null, 4, 4);
        assertEquals("积分从低到高", text(center, R.id.exchangeCenter_txtSaled));
        assertEquals(List.of("咖啡代金券", "便利店优惠券", "志愿者帆布包", "地铁纪念公交卡"), giftNames(center));

        // Row 2 of the sorted list is the canvas bag, the out-of-stock gift.
        tap(center.findViewById(R.id.exchangeCenter_listView), 2);
        CouponsExchangeActivity detail = start(CouponsExchangeActivity.class, next(center, CouponsExchangeActivity.class));
        assertEquals("志愿者帆布包", text(detail, R.id.couponsExchange_txtCouponsName));
        assertEquals("39.00", text(detail, R.id.txt_price));
        // out of stock: neither added nor exchanged
        assertTrue(!detail.findViewById(R.id.couponsExchange_btnAdd).isClickable()
                && !detail.findViewById(R.id.couponsExchange_btnExchange).isClickable());
    }

    @Test
    public void addTwoGiftsToTheList() {
        ExchangeCenterActivity center = center();
        // Rows 1 and 3 of the default order are the convenience-store coupon and the coffee
        // voucher. The gift list shows them in the order they were added.
        addToList(center, 1);
        addToList(center, 3);
        center.findViewById(R.id.title_txt_settings).performClick();
        ListView rows = start(MyPresentsListActivity.class, next(center, MyPresentsListActivity.class))
                .findViewById(R.id.myPresents_PageFragment_listView);
        waitUntil(() -> rows.getCount() == 2);
        assertEquals("便利店优惠券", name(rows, 0, R.id.present_item_txtName));
        assertEquals("咖啡代金券", name(rows, 1, R.id.present_item_txtName));
    }

    @Test
    public void exchangeOneWithNewAddressThenBalanceAndRecordsShowIt() {
        ExchangeCenterActivity center = center();
        addToList(center, 1);
        addToList(center, 3);
        MyPresentsListActivity list = giftList(2);
        // Row 0 of the gift list is the convenience-store coupon, the first gift added.
        tap(list.findViewById(R.id.myPresents_PageFragment_listView), 0);
        CouponsExchangeActivity detail = start(CouponsExchangeActivity.class, next(list, CouponsExchangeActivity.class));
        detail.findViewById(R.id.couponsExchange_btnExchange).performClick();
        AddressActivity choose = start(AddressActivity.class, next(detail, AddressActivity.class));

        // With no saved address, the address screen's title button opens the add-address form.
        // Submitting it adds one row to the screen that is still open.
        choose.findViewById(R.id.title_txt_settings).performClick();
        AddAddressActivity add = start(AddAddressActivity.class, next(choose, AddAddressActivity.class));
        type(add, R.id.edt_add_address_name, "王志愿");
        type(add, R.id.edt_add_address_phone, PHONE);
        type(add, R.id.edt_add_address_address, "上海市人民大道1号");
        type(add, R.id.edt_add_address_zip_code, "200001");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("提交收货地址成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) choose.findViewById(R.id.list_address)).getCount());

        choose.findViewById(R.id.btn_submit).performClick();
        ReceiptInfoActivity confirm = start(ReceiptInfoActivity.class, next(choose, ReceiptInfoActivity.class));
        assertEquals("便利店优惠券", text(confirm, R.id.text_goods_name));
        assertEquals("上海市人民大道1号", text(confirm, R.id.txt_address));
        confirm.findViewById(R.id.btn_submit).performClick();
        // the screen waits under the loading dialog, so a second tap sends no second exchange
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        toast("使用成功");
        assertTrue(confirm.isFinishing() && choose.isFinishing() && detail.isFinishing());

        // The coupon costs 80 points: 120 - 80 = 40, both on the server and in the reopened
        // centre.
        assertEquals(40, user.get("points").getAsInt());
        assertEquals("40", text(center(), R.id.exchangeCenter_txtPoint));
        PointSelectActivity points = start(PointSelectActivity.class, new Intent().putExtra("uuid", uuid));
        ListView records = points.findViewById(R.id.pointSelect_listView);
        waitUntil(() -> records.getCount() == 1);
        assertEquals("兑换便利店优惠券", name(records, 0, R.id.point_item_txtReason));
        // The exchange is the only record, with reason "兑换" plus the gift name and -80 points.
        assertEquals("-80", name(records, 0, R.id.point_item_txtPoints));
        // last year holds no records
        ((RadioButton) points.findViewById(R.id.pointSelect_radioBtn6)).setChecked(true);
        waitUntil(() -> records.getCount() == 0);
        // the last three months hold it again
        ((RadioButton) points.findViewById(R.id.pointSelect_radioBtn3)).setChecked(true);
        waitUntil(() -> records.getCount() == 1);

        // After the exchange one gift is left waiting. The exchanged tab holds the seeded orders
        // plus the new one, whose status row reads "待发货".
        MyPresentsListActivity after = giftList(1);
        ((RadioButton) after.findViewById(R.id.myPresents_radioBtnExchanged)).setChecked(true);
        ListView rows = after.findViewById(R.id.myPresents_PageFragment_listView);
        assertEquals(3, rows.getCount()); // after the two seeded shipped orders
        assertEquals("待发货", name(rows, 2, R.id.present_item_txtStatus));
    }

    private MyPresentsListEditActivity editMode(MyPresentsListActivity list) {
        list.findViewById(R.id.title_txt_settings).performClick();
        return start(MyPresentsListEditActivity.class, next(list, MyPresentsListEditActivity.class));
    }

    @Test
    public void editModeDeletesTheChosenItem() {
        ExchangeCenterActivity center = center();
        addToList(center, 1);
        addToList(center, 3);
        MyPresentsListEditActivity edit = editMode(giftList(2));
        ListView rows = edit.findViewById(R.id.myPresentEdit_listView);
        ((CheckBox) row(rows, 1).findViewById(R.id.presentEdit_item_check)).setChecked(true);
        edit.findViewById(R.id.myPresentsEdit_txtDelete).performClick();
        waitUntil(() -> rows.getCount() == 1);
        assertEquals("便利店优惠券", name(rows, 0, R.id.presentEdit_item_txtName));
        ListView left = giftList(1).findViewById(R.id.myPresents_PageFragment_listView);
        assertEquals("便利店优惠券", name(left, 0, R.id.present_item_txtName));
        ((CheckBox) row(rows, 0).findViewById(R.id.presentEdit_item_check)).setChecked(true);
        // Exchanging the last checked row empties the list and takes 80 points: 120 - 80 = 40.
        edit.findViewById(R.id.myPresentsEdit_txtExchange).performClick();
        waitUntil(() -> rows.getCount() == 0);
        assertEquals(40, user.get("points").getAsInt());
    }

    @Test
    public void editModeWithNothingChosenSaysSo() {
        addToList(center(), 1);
        MyPresentsListEditActivity edit = editMode(giftList(1));
        // Neither action runs without a checked row: each shows its own toast, no dialog opens and
        // the points stay at 120.
        edit.findViewById(R.id.myPresentsEdit_txtDelete).performClick();
        assertEquals("请选择删除的礼品", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.myPresentsEdit_txtExchange).performClick();
        assertEquals("请选择兑换的礼品", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(120, user.get("points").getAsInt());
    }

    @Test
    public void exchangeRefusedForTooFewPointsWithTheServersMessage() {
        // Row 0 of the default order is the transit card. It needs 300 points against the 120
        // held, and the toast shows the server's message.
        addToList(center(), 0);
        MyPresentsListActivity list = giftList(1);
        list.findViewById(R.id.myPresents_btnExchange).performClick();
        toast("积分不足，兑换地铁纪念公交卡需要300积分");
        assertEquals(120, user.get("points").getAsInt());
    }

    @Test
    public void oneTapExchangeTappedAgainWhileTheListReloads() {
        addToList(center(), 1);
        MyPresentsListActivity list = giftList(1);
        // The gift list's reload after a successful exchange is held, so the second tap happens
        // while the list still shows the gift as waiting.
        Held reload = hold(server, "CouponService", "getPresents");
        // Clears earlier toasts so the count below is only of the two exchange replies.
        ShadowToast.reset();
        list.findViewById(R.id.myPresents_btnExchange).performClick();
        toast("一键兑换成功!");
        // tapped again while the reload this success started is on its way: the gift still waits in the list
        waitUntil(() -> reload.arrived.getCount() == 0);
        // The second exchange is held too, so its reply comes after the released reload, in the
        // order the test wants.
        Held again = hold(server, "CouponService", "exchange");
        list.findViewById(R.id.myPresents_btnExchange).performClick();
        reload.open.countDown();
        // The reloaded list still shows the gift with status "001" before the second reply comes.
        waitUntil(() -> list.waitItems.get(0).getStatus().equals("001")); // the reload has come before the reply
        again.open.countDown();
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("一键兑换成功!", ShadowToast.getTextOfLatestToast());
        // Both taps report success, yet the points fell only once: 120 - 80 = 40.
        assertEquals(40, user.get("points").getAsInt());
    }

    @Test
    public void receiptWithoutSavedAddressExchangesNothing() {
        ExchangeCenterActivity center = center();
        tap(center.findViewById(R.id.exchangeCenter_listView), 1);
        CouponsExchangeActivity detail = start(CouponsExchangeActivity.class, next(center, CouponsExchangeActivity.class));
        detail.findViewById(R.id.couponsExchange_btnExchange).performClick();
        Intent toAddress = next(detail, AddressActivity.class);
        // opened as the address screen opens it, with the gift that screen was given
        ReceiptInfoActivity receipt = start(ReceiptInfoActivity.class, new Intent().putExtras(toAddress));
        receipt.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertFalse(receipt.isFinishing());
        assertEquals(120, user.get("points").getAsInt());
    }

    @Test
    public void receiptPostedAgainAfterItFailedTakesNoSecondExchange() {
        // One saved address is inserted for the user before the exchange.
        addresses.insert(new Address(null, "王志愿", PHONE, "上海市人民大道1号", "200001", Long.parseLong(PHONE)));
        ExchangeCenterActivity center = center();
        tap(center.findViewById(R.id.exchangeCenter_listView), 1);
        CouponsExchangeActivity detail = start(CouponsExchangeActivity.class, next(center, CouponsExchangeActivity.class));
        detail.findViewById(R.id.couponsExchange_btnExchange).performClick();
        ReceiptInfoActivity receipt = start(ReceiptInfoActivity.class, new Intent().putExtras(next(detail, AddressActivity.class)));
        // The route is kept so it can be put back after it has been made to throw.
        PeacemetroServer.Route post = server.route("CouponService", "b");
        server.route("CouponService", "b", call -> { throw new IllegalStateException("receipt lost"); });
        receipt.findViewById(R.id.btn_submit).performClick();
        // The post fails with "请求错误", yet the points are already 40. The retry below must not take
        // another 80.
        toast("请求错误");
        assertEquals(40, user.get("points").getAsInt());
        server.route("CouponService", "b", post);
        receipt.findViewById(R.id.btn_submit).performClick();
        toast("使用成功");
        assertEquals(40, user.get("points").getAsInt());
    }

    /** Left and reached again (pause, resume) before its list has arrived. */
    private static void resumedAgain(ActivityController<?> screen, Held list) {
        // The activity is paused and resumed while its list request is held; only then is the list
        // released.
        screen.pause().resume();
        list.open.countDown();
        // Passes only when every dialog shown is closed, including a loading dialog shown again on
        // resume.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void listScreensResumedAgainBeforeTheirListArrivesCloseTheirLoadingDialog() {
        Held gifts = hold(server, "ExchangeApi", "getGifts");
        ActivityController<ExchangeCenterActivity> center = Robolectric.buildActivity(ExchangeCenterActivity.class,
                new Intent().putExtra("uuid", uuid)).setup();
        resumedAgain(center, gifts);
        // The centre still fills its four gifts after the late reply.
        assertEquals(4, ((ListView) center.get().findViewById(R.id.exchangeCenter_listView)).getCount());

        Held presents = hold(server, "CouponService", "getPresents");
        resumedAgain(Robolectric.buildActivity(MyPresentsListActivity.class, new Intent().putExtra("uuid", uuid)).setup(),
                presents);
    }

    @Test
    public void exchangedCouponConfirmedByStaffAndGiftOrderShown() {
        // 500 points cover both gifts: row 1 (80) and row 0 (300) make 380, and 500 - 380 = 120.
        user.addProperty("points", 500);
        ExchangeCenterActivity center = center();
        addToList(center, 1);
        addToList(center, 0);
        MyPresentsListActivity pending = giftList(2);
        pending.findViewById(R.id.myPresents_btnExchange).performClick();
        waitUntil(() -> user.get("points").getAsInt() == 120);
        // both given a delivery address: detail, exchange, the address chosen, confirmed
        addresses.insert(new Address(null, "王志愿", PHONE, "上海市人民大道1号", "200001", Long.parseLong(PHONE)));
        // Each of the two pending rows is taken through detail, exchange, address choice and
        // receipt. The toasts are reset so that each pass waits for its own success toast.
        for (int position = 0; position < 2; position++) {
            tap(pending.findViewById(R.id.myPresents_PageFragment_listView), position);
            CouponsExchangeActivity detail = start(CouponsExchangeActivity.class, next(pending, CouponsExchangeActivity.class));
            detail.findViewById(R.id.couponsExchange_btnExchange).performClick();
            AddressActivity choose = start(AddressActivity.class, next(detail, AddressActivity.class));
            tap(choose.findViewById(R.id.list_address), 0);
            choose.findViewById(R.id.btn_submit).performClick();
            ShadowToast.reset();
            start(ReceiptInfoActivity.class, next(choose, ReceiptInfoActivity.class)).findViewById(R.id.btn_submit).performClick();
            toast("使用成功");
        }
        // A client for the same endpoint reads the orders straight from the server, bypassing the
        // screens.
        CouponService api = new RestAdapter.Builder().setEndpoint(server.endpoint()).build().create(CouponService.class);
        MyPresentsListActivity list = start(MyPresentsListActivity.class, new Intent().putExtra("uuid", uuid));
        // Four orders: the two seeded shipped ones plus the two just placed.
        waitUntil(() -> list.exchangeItems.size() == 4); // after the two seeded shipped orders
        ((RadioButton) list.findViewById(R.id.myPresents_radioBtnExchanged)).setChecked(true);
        ListView rows = list.findViewById(R.id.myPresents_PageFragment_listView);

        // Row 2 is one of the two new orders, and it opens the coupon screen. Using it, and
        // confirming the alert, sets that order's status to "007".
        tap(rows, 2);
        CouponsUseActivity coupon = start(CouponsUseActivity.class, next(list, CouponsUseActivity.class));
        assertEquals(PHONE, text(coupon, R.id.couponsUse_txtTelNumber));
        ShadowToast.reset();
        coupon.findViewById(R.id.couponsUse_btnUse).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("使用成功");
        assertEquals("007", api.getPresents(uuid).toBlocking().first().getItems().get(2).getStatus());

        // Row 3 is the transit-card order, which opens the order detail with the chosen address
        // and a waiting-for-shipping button.
        tap(rows, 3);
        OrderDetailActivity order = start(OrderDetailActivity.class, next(list, OrderDetailActivity.class));
        waitUntil(() -> text(order, R.id.text_goods_name).equals("地铁纪念公交卡"));
        assertEquals("¥25.00", text(order, R.id.text_price));
        assertEquals("地址：上海市人民大道1号", text(order, R.id.txt_address));
        assertEquals("等待发货", text(order, R.id.btn_submit));

        // the used coupon under 已收货: its detail shows without a failure
        MyPresentsListActivity again = start(MyPresentsListActivity.class, new Intent().putExtra("uuid", uuid));
        // After use, the coupon is the only item under the other tab. Its detail must reach "已收货"
        // without any toast.
        waitUntil(() -> again.otherItems.size() == 1);
        ((RadioButton) again.findViewById(R.id.myPresents_radioBtnOther)).setChecked(true);
        ShadowToast.reset();
        tap(again.findViewById(R.id.myPresents_PageFragment_listView), 0);
        OrderDetailActivity received = start(OrderDetailActivity.class, next(again, OrderDetailActivity.class));
        waitUntil(() -> text(received, R.id.btn_submit).equals("已收货"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shippedOrdersShowTheirExpressRowsAndAreReceived() {
        MyPresentsListActivity list = start(MyPresentsListActivity.class, new Intent().putExtra("uuid", uuid));
        // Only the two seeded shipped orders exist here.
        waitUntil(() -> list.exchangeItems.size() == 2);
        ((RadioButton) list.findViewById(R.id.myPresents_radioBtnExchanged)).setChecked(true);
        ListView rows = list.findViewById(R.id.myPresents_PageFragment_listView);
        CouponService api = new RestAdapter.Builder().setEndpoint(server.endpoint()).build().create(CouponService.class);

        // Row 0 shows its express rows and waits for the volunteer: the button reads "确认收货" until
        // clicked. Clicking it sets the server status to "007".
        tap(rows, 0); // shipped yesterday: confirmed by the volunteer
        OrderDetailActivity order = start(OrderDetailActivity.class, next(list, OrderDetailActivity.class));
        waitUntil(() -> text(order, R.id.txt_express_code).equals("物流公司：顺丰速运"));
        assertTrue(order.findViewById(R.id.layout_express_num).isShown() && order.findViewById(R.id.layout_comment).isShown());
        assertEquals("确认收货", text(order, R.id.btn_submit));
        order.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> text(order, R.id.btn_submit).equals("已收货"));
        assertEquals("007", api.getPresents(uuid).toBlocking().first().getItems().get(0).getStatus());

        // Row 1 was shipped longer ago and reaches "已收货" just by being opened, with status "007"
        // on the server.
        tap(rows, 1); // shipped eight days ago: received by itself
        OrderDetailActivity older = start(OrderDetailActivity.class, next(list, OrderDetailActivity.class));
        waitUntil(() -> text(older, R.id.btn_submit).equals("已收货"));
        assertEquals("007", api.getPresents(uuid).toBlocking().first().getItems().get(1).getStatus());

        // opened again: already received, so no second confirmation
        AtomicInteger confirms = new AtomicInteger();
        // Counts confirmation calls while still answering them through the kept route.
        PeacemetroServer.Route confirm = server.route("CouponService", "confirmOrderReceipt");
        server.route("CouponService", "confirmOrderReceipt", call -> {
            confirms.incrementAndGet();
            return confirm.handle(call);
        });
        tap(rows, 1);
        OrderDetailActivity again = start(OrderDetailActivity.class, next(list, OrderDetailActivity.class));
        waitUntil(() -> text(again, R.id.btn_submit).equals("已收货"));
        // Waits half a second more, so a confirmation started by opening the screen would have
        // time to arrive and be counted.
        long settled = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(0, confirms.get());
    }

    private AddressActivity addressManager() {
        // Opened with isAddressManager set, the screen shows its title button for adding
        // addresses.
        return start(AddressActivity.class, new Intent().putExtra("isAddressManager", true));
    }

    @Test
    public void addressesAddEditDelete() {
        AddressActivity manager = addressManager();
        assertTrue(manager.findViewById(R.id.title_txt_settings).isShown());
        manager.findViewById(R.id.title_txt_settings).performClick();
        AddAddressActivity add = start(AddAddressActivity.class, next(manager, AddAddressActivity.class));
        assertFalse(add.findViewById(R.id.title_txt_settings).isShown());
        // The empty form first asks for a name. With everything but the zip code filled in, it
        // asks for the zip code.
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_add_address_name, "王志愿");
        type(add, R.id.edt_add_address_phone, PHONE);
        type(add, R.id.edt_add_address_address, "上海市人民大道1号");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入邮编", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_add_address_zip_code, "200001");
        add.findViewById(R.id.btn_submit).performClick();
        ListView list = manager.findViewById(R.id.list_address);
        assertEquals(1, list.getCount());

        // Tapping a row in manager mode opens the same form filled with that address, for editing.
        tap(list, 0);
        AddAddressActivity edit = start(AddAddressActivity.class, next(manager, AddAddressActivity.class));
        assertEquals("上海市人民大道1号", text(edit, R.id.edt_add_address_address));
        type(edit, R.id.edt_add_address_address, "上海市世纪大道2号");
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("修改收货地址成功", ShadowToast.getTextOfLatestToast());
        assertEquals("上海市世纪大道2号", addresses.loadAll().get(0).getAddress());

        // Opened on a saved address, the form shows "删除" in its title, and that button removes the
        // address from the list and from the table.
        tap(list, 0);
        AddAddressActivity delete = start(AddAddressActivity.class, next(manager, AddAddressActivity.class));
        assertEquals("删除", text(delete, R.id.title_txt_settings));
        assertTrue(delete.findViewById(R.id.title_txt_settings).isShown());
        delete.findViewById(R.id.title_txt_settings).performClick();
        assertEquals("删除收货地址成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getCount());
        assertEquals(0, addresses.count());
    }

    @Test
    public void theAddressChosenEditedAndDeletedIsTheOneShown() {
        long me = Long.parseLong(PHONE);
        // The first row belongs to another user id, so only the user's two addresses, "家" and
        // "单位", are listed.
        addresses.insert(new Address(null, "别的用户", "13900000000", "别人的地址", "100000", 13900000000L));
        addresses.insert(new Address(null, "王志愿", PHONE, "家", "200001", me));
        addresses.insert(new Address(null, "王志愿", PHONE, "单位", "200120", me));

        ExchangeCenterActivity center = center();
        tap(center.findViewById(R.id.exchangeCenter_listView), 1);
        CouponsExchangeActivity detail = start(CouponsExchangeActivity.class, next(center, CouponsExchangeActivity.class));
        detail.findViewById(R.id.couponsExchange_btnExchange).performClick();
        AddressActivity choose = start(AddressActivity.class, next(detail, AddressActivity.class));
        ListView list = choose.findViewById(R.id.list_address);
        assertEquals(2, list.getCount());
        // Row 1 is "单位", and the receipt shows that address.
        tap(list, 1);
        choose.findViewById(R.id.btn_submit).performClick();
        ReceiptInfoActivity receipt = start(ReceiptInfoActivity.class, next(choose, ReceiptInfoActivity.class));
        assertEquals("单位", text(receipt, R.id.txt_address));

        AddressActivity manager = addressManager();
        // Manager row 0 is "家", the user's first address and the second row of the table. Deleting
        // it leaves the other user's row and "单位", so the row shown is the one removed.
        tap(manager.findViewById(R.id.list_address), 0);
        AddAddressActivity delete = start(AddAddressActivity.class, next(manager, AddAddressActivity.class));
        assertEquals("家", text(delete, R.id.edt_add_address_address));
        delete.findViewById(R.id.title_txt_settings).performClick();
        assertEquals(List.of("别人的地址", "单位"), List.of(addresses.loadAll().get(0).getAddress(),
                addresses.loadAll().get(1).getAddress()));
    }
}
