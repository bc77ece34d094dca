/*
 * Runs the second registration step: the user picks a region, requests an SMS code for a phone
 * number, then submits a phone-based registration. onViewClicked dispatches by view id to the
 * send-SMS, region-picker and confirm paths. sendSms stores the phone number and starts a
 * 60-second countdown only when the server reports success, and attemptRegisterByPhone later
 * submits that stored number with the region from onSelected and the entered code. So a code must
 * be sent successfully before the confirm path can pass validation. Each failed check shows a
 * one-button tip dialog, and a successful registration saves the user info and restarts at
 * MainActivity.
 */
package com.miratec.xhqapp.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lljjcoder.citypickerview.widget.CityPicker;
import com.miratec.xhqapp.BaseActivity;
import com.miratec.xhqapp.BaseApplication;
import com.miratec.xhqapp.MainActivity;
import com.miratec.xhqapp.R;
import com.miratec.xhqapp.data.OrderEntity;
import com.miratec.xhqapp.data.source.AppDisposableObserver;
import com.miratec.xhqapp.data.source.AppObserverOnNextListener;
import com.miratec.xhqapp.utils.ToastUtil;
import com.miratec.xhqapp.utils.Utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Implementing the picker's listener lets the region picker deliver its result to onSelected on
 * this activity.
 */
public class RegisterStepTwoActivity extends BaseActivity implements CityPicker.OnCityItemClickListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.usernameEditText)
    EditText usernameEditText;
    @Bind(R.id.passwordEditText)
    EditText passwordEditText;
    @Bind(R.id.nameEditText)
    EditText nameEditText;
    @Bind(R.id.femaleRadioButton)
    RadioButton femaleRadioButton;
    @Bind(R.id.maleRadioButton)
    RadioButton maleRadioButton;
    @Bind(R.id.sexRadioGroup)
    RadioGroup sexRadioGroup;
    @Bind(R.id.addressTextView)
    TextView addressTextView;
    @Bind(R.id.addressLayout)
    LinearLayout addressLayout;
    @Bind(R.id.phoneEditText)
    EditText phoneEditText;
    @Bind(R.id.sendSmsButton)
    Button sendSmsButton;
    @Bind(R.id.codeEditText)
    EditText codeEditText;
    @Bind(R.id.sureButton)
    Button sureButton;
    @Bind(R.id.email)
    EditText email;
    @Bind(R.id.password)
    EditText password;
    @Bind(R.id.phoneLoginLayout)
    LinearLayout phoneLoginLayout;
    @Bind(R.id.sendSms2Button)
    Button sendSms2Button;

    /**
     * Holds the province, city and county from the latest picker selection; these values go into
     * the registration request.
     */
    OrderEntity.AddressEntity addressEntity = new OrderEntity.AddressEntity();

    // 发送短信的倒计时对象
    private TimeCount timeCount = new TimeCount(60000, 1000);

    /**
     * Assigned only after the server confirms the code was sent, so registration uses the number
     * the code went to, even if the input field changes later.
     */
    private String sendSmsPhoneNumber;
    /**
     * Set in onCreate and used for the uid and token on every request, so the click paths depend
     * on onCreate having run.
     */
    BaseApplication baseApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_two);
        // Binding has to follow setContentView, because the generated binder looks up views in the
        // layout inflated there.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null at this point because a toolbar was just installed as
        // the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        baseApplication = (BaseApplication) getApplication();
    }

    @Override
    public void onSelected(String... citySelected) {
        addressEntity.setProvince(citySelected[0]);
        addressEntity.setCity(citySelected[1]);
        addressEntity.setCounty(citySelected[2]);

        addressTextView.setText(citySelected[0] + " " + citySelected[1] + " " + citySelected[2]);
    }

    @Override
    public void onCancel() {

    }

    @OnClick({R.id.sendSmsButton, R.id.addressLayout, R.id.sureButton})
    public void onViewClicked(View view) {
        // One handler serves three views, so the branch is chosen by the clicked view's id.
        switch (view.getId()) {
            case R.id.sendSmsButton:
                // The number to text is read from the view bound to email.
                String phoneNumber = email.getText().toString();

                // An invalid number shows a tip and returns before any request is made.
                if (!Utils.isPhoneNumber(phoneNumber)) {
                    showTipsDialog(getString(R.string.tips_phone_number_error));
                    return;
                }

                sendSms(phoneNumber);
                break;
            case R.id.addressLayout:
                // With cyclic scrolling off, each picker wheel stops at the ends of its list
                // instead of wrapping around.
                CityPicker.Builder cpBuilder = new CityPicker.Builder(this);
                cpBuilder.provinceCyclic(false);
                cpBuilder.cityCyclic(false);
                cpBuilder.districtCyclic(false);
                CityPicker cp = cpBuilder.build();
                cp.show();
                // The choice arrives later through onSelected; cancelling goes to onCancel, which
                // does nothing.
                cp.setOnCityItemClickListener(this);

                break;
            case R.id.sureButton:
                attemptRegisterByPhone();
                break;
        }
    }

    /**
     * Builds an OK/Cancel dialog whose listeners do nothing, so either button only dismisses it.
     */
    private void showTipsDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterStepTwoActivity.this, R.style.AlertDialogTheme);
        builder.setTitle(getString(R.string.title_tip));
        builder.setMessage(message);
        String positiveText = getString(android.R.string.ok);
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
        String negativeText = getString(android.R.string.cancel);
        builder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
        // 取消按钮不予显示
        Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setVisibility(View.GONE);
    }

    /**
     * 发送短信
     *
     * @param phoneNumber
     */
    private void sendSms(final String phoneNumber) {
        // The application's uid and token go with the phone number, and the observer receives the
        // response parsed as a Map.
        getAppClient().sendSms(
                1, baseApplication.getUid(), baseApplication.getToken(), phoneNumber,
                new AppDisposableObserver<>(this,
                new AppObserverOnNextListener<Map>() {
                    @Override
                    public void onNext(Map map) {
                        loadCompleted();

                        String str;
                        Object status = map.get("status");
                        // Only a status held as a Double equal to 1 counts as success; any other
                        // type or value takes the failure text.
                        if (status instanceof Double && (Double) status == 1) {
                            str = getString(R.string.send_sms_success);

                            // The number is remembered only on success, so a failed send leaves
                            // the previous value in place.
                            sendSmsPhoneNumber = phoneNumber;

                            // Starting the countdown disables the send button for the next 60
                            // seconds.
                            timeCount.start();
                        } else {
                            str = getString(R.string.request_failed);
                        }

                        // A String msg from the server replaces the default text on both success
                        // and failure.
                        Object msg = map.get("msg");
                        if (msg instanceof String) {
                            str = String.valueOf(msg);
                        }

                        ToastUtil.show(RegisterStepTwoActivity.this, str);

                    }
                }));
    }

    /**
     * Inner class so it can update sendSmsButton; constructed with a 60 000 ms total and a 1 000
     * ms step.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the button gets its original label back and can be pressed
            // again.
            sendSmsButton.setText(R.string.login_method_title2);
            sendSmsButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick keeps the button disabled and shows the whole seconds left, e.g. 45 300 ms
            // becomes 45 through integer division.
            sendSmsButton.setEnabled(false);
            sendSmsButton.setText(getString(R.string.login_method_title1, millisUntilFinished / 1000));
        }
    }

    private void attemptRegister() {
        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        String name = nameEditText.getText().toString();
        int sex = (sexRadioGroup.getCheckedRadioButtonId() == R.id.femaleRadioButton) ? 0 : 1;
        String address = addressTextView.getText().toString();
        String phoneNumber = sendSmsPhoneNumber;
        String code = codeEditText.getText().toString();

        if (TextUtils.isEmpty(username)) {
            showTipsDialog(getString(R.string.tips_username_error));
            return;
        }

        if (TextUtils.isEmpty(password) || password.length() < 6) {
            showTipsDialog(getString(R.string.tips_password_error));
            return;
        }

        if (TextUtils.isEmpty(name)) {
            showTipsDialog(getString(R.string.tips_name_error));
            return;
        }

        if (TextUtils.isEmpty(address)) {
            showTipsDialog(getString(R.string.tips_live_city_error));
            return;
        }

        if (!Utils.isPhoneNumber(phoneNumber)) {
            showTipsDialog(getString(R.string.tips_phone_number_error));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showTipsDialog(getString(R.string.tips_code_empty));
            return;
        }

        String userId = baseApplication.getUid();
        String token = baseApplication.getToken();

        register(userId, token, name, sex, phoneNumber, code,
                addressEntity.getProvince(), addressEntity.getCity(), addressEntity.getCounty(),
                username, password);
    }

    private void register(
            String userId, String token, String name, int sex, String phone, String code,
            String province, String city, String county,
            String username, String password) {

        getAppClient()
                .register(userId, token, name, sex, phone, code, province, city, county, username, password,
                new AppDisposableObserver<>(this,
                new AppObserverOnNextListener<String>() {
                    @Override
                    public void onNext(String res) {

                        String msg = res;
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.register_success);
                        }

                        ToastUtil.show(RegisterStepTwoActivity.this,  msg);

                        baseApplication.writeUserInfo();

                        Intent in = new Intent(RegisterStepTwoActivity.this, MainActivity.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                    }
                }));
    }

    /**
     * Checks in order the region label, the stored SMS number and the code, and stops at the first
     * one that fails. Because it uses the stored number, the code must have been sent successfully
     * first.
     */
    private void attemptRegisterByPhone() {
        String address = addressTextView.getText().toString();
        String phoneNumber = sendSmsPhoneNumber;
        // The SMS code is read from the view bound to password.
        String code = password.getText().toString();

        if (TextUtils.isEmpty(address)) {
            showTipsDialog(getString(R.string.tips_live_city_error));
            return;
        }

        if (!Utils.isPhoneNumber(phoneNumber)) {
            showTipsDialog(getString(R.string.tips_phone_number_error));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showTipsDialog(getString(R.string.tips_code_empty));
            return;
        }

        String userId = baseApplication.getUid();
        String token = baseApplication.getToken();

        // A TreeMap iterates its keys in sorted order: city, code, county, phone, province, token,
        // user_id.
        Map<String, Object> params = new TreeMap<>();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("phone", phoneNumber);
        params.put("province", addressEntity.getProvince());
        params.put("city", addressEntity.getCity());
        params.put("county", addressEntity.getCounty());
        params.put("code", code);

        getAppClient().registerByPhone(params, new AppDisposableObserver<>(this,
                new AppObserverOnNextListener<String>() {
                    @Override
                    public void onNext(String res) {

                        String msg = res;
                        // An empty response body falls back to the local success message.
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.register_success);
                        }

                        ToastUtil.show( RegisterStepTwoActivity.this,  msg);

                        // User info is written before MainActivity starts, so the next screen can
                        // read it.
                        baseApplication.writeUserInfo();

                        Intent in = new Intent(RegisterStepTwoActivity.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK removes the existing back stack, so Back from
                        // MainActivity does not return to the registration screens.
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                    }
                }));
    }
}
