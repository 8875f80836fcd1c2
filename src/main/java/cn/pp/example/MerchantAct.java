/*
 * Shows an order screen whose two buttons pass the order and user extras of the starting intent to
 * the payment SDK, one through credit payment and one through quick bank-card payment. When the
 * SDK activity returns, its result code and result message are written into the text view under
 * the buttons.
 */
package cn.pp.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pp.creditpayment.global.PPCreditInterface_v1_1;

/**
 * Example merchant: pays an order by credit payment or by bank-card quick payment and shows the
 * result the SDK hands back.
 */
public class MerchantAct extends Activity {

    TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String order = getIntent().getStringExtra("order");
        String user = getIntent().getStringExtra("user");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button credit = new Button(this);
        credit.setText("信用支付");
        credit.setOnClickListener(v -> PPCreditInterface_v1_1.startPPCreditPayment_v1_1(this, order, user, "M001", "", "", 1));
        Button card = new Button(this);
        card.setText("快捷支付");
        card.setOnClickListener(v -> PPCreditInterface_v1_1.startPayByType(this, order, user, "M001", "", 1, "", 2));
        resultText = new TextView(this);
        // The order the views are added in fixes the child indexes that tests click: 0 is credit
        // payment, 1 is quick payment and 2 is the result text.
        layout.addView(credit);
        layout.addView(card);
        layout.addView(resultText);
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the SDK returns no data intent, the text shows the result code followed by an empty
        // message.
        String message = data == null ? "" : data.getStringExtra(PPCreditInterface_v1_1.PP_RESULT_BUNDLE_KEY);
        resultText.setText("结果 " + resultCode + "：" + message);
    }
}
