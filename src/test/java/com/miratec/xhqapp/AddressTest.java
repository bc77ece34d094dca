/*
 * Drives AddressActivity, ModifyAddressActivity and OrderPreviewActivity under Robolectric against
 * AppServer, which is reset and signed in as account 1001 before each test. Each outcome is
 * checked on screen and also on the server through addresses(), which reads get_user_address
 * directly. The seeded book holds two addresses, and the list shows one more row after them whose
 * actionTextView opens the add form, so two addresses give three items.
 */
package com.miratec.xhqapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.miratec.standin.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book: list, add and edit through ModifyAddressActivity, default, delete, and picking for an order. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    @Before
    public void signIn() {
        // Resetting first gives every test the same two seeded addresses, whatever an earlier test
        // added or deleted.
        AppServer.start().reset();
        Api.signIn(RuntimeEnvironment.getApplication());
    }

    private static AddressActivity addressBook(Intent intent) {
        AddressActivity activity = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        assertTrue(Ui.waitUntil(() -> activity.recyclerView.getAdapter().getItemCount() == 3, 5000));
        Ui.settle(100);
        return activity;
    }

    private static View row(AddressActivity activity, int position, int id) {
        // The short settle before the lookup gives the list time to lay out.
        // findViewHolderForAdapterPosition returns null for a position with no bound view.
        Ui.settle(100);
        RecyclerView.ViewHolder holder = activity.recyclerView.findViewHolderForAdapterPosition(position);
        return holder.itemView.findViewById(id);
    }

    private static JsonArray addresses() {
        return Api.data("get_user_address", "user_id", "1001", "token", Api.token).getAsJsonArray();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the region picker and takes what it offers first. */
    private static void pickRegion(ModifyAddressActivity modify) {
        modify.findViewById(R.id.addressLayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle(50);
    }

    private static void save(ModifyAddressActivity modify, String toast) {
        modify.findViewById(R.id.rightButton).performClick();
        // Each save is judged only by its toast, so a test must name the exact text the activity
        // shows.
        assertTrue(Ui.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void addsAndEditsThroughModifyAddress() {
        AddressActivity book = addressBook(null);
        // Position 2 is the add row while the book holds two addresses.
        row(book, 2, R.id.actionTextView).performClick();
        ModifyAddressActivity add = Api.next(book, ModifyAddressActivity.class);
        type(add, R.id.nameEditText, "王明");
        type(add, R.id.phoneEditText, "13900000002");
        pickRegion(add);
        assertEquals("北京市 北京市 东城区", Api.text(add, R.id.addressTextView));
        type(add, R.id.addressDetailEditText, "东直门南大街1号");
        save(add, "添加成功");
        assertTrue(add.isFinishing());
        assertEquals(3, addresses().size());

        // Hands the finished form's RESULT_OK back to the book, which then shows four items: three
        // addresses and the add row.
        shadowOf(book).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        assertTrue(Ui.waitUntil(() -> book.recyclerView.getAdapter().getItemCount() == 4, 5000));
        // The new address now sits at position 2, which pushes the add row to 3.
        row(book, 2, R.id.modifyTextView).performClick();
        ModifyAddressActivity edit = Api.next(book, ModifyAddressActivity.class);
        assertEquals("王明", Api.text(edit, R.id.nameEditText));
        type(edit, R.id.addressDetailEditText, "东直门南大街2号");
        save(edit, "修改成功");
        assertEquals("东直门南大街2号", addresses().get(2).getAsJsonObject().get("address").getAsString());
        assertEquals("北京市", addresses().get(2).getAsJsonObject().get("province").getAsString());
    }

    @Test
    public void editShowsAndKeepsThePostcode() {
        AddressActivity book = addressBook(null);
        row(book, 0, R.id.modifyTextView).performClick();
        ModifyAddressActivity edit = Api.next(book, ModifyAddressActivity.class);
        // The first seeded address carries postcode 518057, and the form must show it and send it
        // back unchanged.
        assertEquals("518057", Api.text(edit, R.id.postCodeEditText));
        type(edit, R.id.nameEditText, "李红");
        save(edit, "修改成功");
        assertEquals("518057", addresses().get(0).getAsJsonObject().get("postcode").getAsString());
    }

    @Test
    public void saveChecksNamePhoneRegionAndDetailInTurn() {
        ModifyAddressActivity add = Robolectric.buildActivity(ModifyAddressActivity.class).setup().get();
        // Each save stops at the first failing check, in the order name, phone, region, detail.
        // Filling one field moves the toast on to the next check.
        save(add, "请填写收货人");
        type(add, R.id.nameEditText, "王明");
        type(add, R.id.phoneEditText, "1390000");
        save(add, "请填写正确的手机号");
        type(add, R.id.phoneEditText, "13900000002");
        save(add, "请选择所在地区");
        pickRegion(add);
        save(add, "请填写详细地址");
        // No save got through, so the server still holds only the two seeded addresses.
        assertEquals(2, addresses().size());
    }

    @Test
    public void setsTheDefaultAndDeletes() {
        AddressActivity book = addressBook(null);
        assertEquals("默认地址", Api.text(book, R.id.checkBox));
        row(book, 1, R.id.checkBox).performClick();
        // Checked on the server before the screen: the default moves to the second address, and
        // only then does row 0's label change to 设为默认.
        assertTrue(Ui.waitUntil(() -> "1".equals(addresses().get(1).getAsJsonObject().get("is_default").getAsString()), 5000));
        assertTrue(Ui.waitUntil(() -> "设为默认".equals(((android.widget.TextView) row(book, 0, R.id.checkBox)).getText().toString()), 5000));

        row(book, 0, R.id.deleteTextView).performClick();
        Api.tap(Api.dialog("确定删除该地址吗？"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(Ui.waitUntil(() -> book.recyclerView.getAdapter().getItemCount() == 2, 5000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The remaining address, formerly at index 1, is now first.
        assertEquals("体育西路100号", addresses().get(0).getAsJsonObject().get("address").getAsString());
    }

    @Test
    public void addressPickedFromTheOrderPreviewBecomesTheOrders() {
        ActivityController<OrderPreviewActivity> controller =
                Robolectric.buildActivity(OrderPreviewActivity.class, Api.previewIntent("2", "21", 1, 59)).setup();
        OrderPreviewActivity preview = controller.get();
        // Once this text appears, the preview's address row and its 修改 link have loaded.
        assertTrue(Ui.waitUntil(() -> Ui.texts(preview.recyclerView).contains("修改"), 5000));
        preview.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.modifyTextView).performClick();
        Intent intent = shadowOf(preview).getNextStartedActivity();
        // The preview opens the book in select mode through the ACTION extra, and the test builds
        // the book from this same intent.
        assertEquals("select_address", intent.getStringExtra("ACTION"));

        // The preview is paused as it would be behind the book, so resuming it below replays the
        // return to it. No result is delivered.
        controller.pause();
        AddressActivity book = addressBook(intent);
        // In select mode the checkbox picks the address and closes the book.
        row(book, 1, R.id.checkBox).performClick();
        assertTrue(Ui.waitUntil(book::isFinishing, 5000));
        controller.resume();
        assertTrue(Ui.waitUntil(() -> Ui.texts(preview.recyclerView).contains("广东省 广州市 天河区 体育西路100号"), 5000));
    }
}
