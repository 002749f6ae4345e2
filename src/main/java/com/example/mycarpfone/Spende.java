/*
 * Takes a donation amount, either typed or built from three check boxes, and sends it as a card
 * payment. pay converts the choice to cents with amountCents and refuses zero or less. It then
 * posts amount and currency to the payment path under the base URL from GlobalClass. The reply
 * arrives asynchronously and is turned into a status line by answerText on the UI thread. Cancel
 * returns to MenuN with the record unchanged.
 */
package com.example.mycarpfone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The donation screen: the chosen amount goes as a card payment form through SecApiCardCall.
 */
public class Spende extends AppCompatActivity {

    public String FileData;
    TextView textHeader;
    CheckBox checkBox1;
    CheckBox checkBox3;
    CheckBox checkBox10;
    EditText customAmount;
    Button payNow;
    Button cancelDn;
    public String api_basic_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_spende);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        FileData = getIntent().getExtras().getString("FileData");
        // Read once here; pay appends "/payment" to it.
        api_basic_url = ((GlobalClass) this.getApplication()).getBaseUrl();

        textHeader = findViewById(R.id.textHeader_Pmt);
        checkBox1 = findViewById(R.id.checkBox1);
        checkBox3 = findViewById(R.id.checkBox3);
        checkBox10 = findViewById(R.id.checkBox10);
        customAmount = findViewById(R.id.custom_amount);
        payNow = findViewById(R.id.payNow);
        cancelDn = findViewById(R.id.cancel_Dn);

        payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay();
            }
        });

        cancelDn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sintent = new Intent(Spende.this, MenuN.class);
                Bundle bundle = new Bundle();
                bundle.putString("FileData", FileData);
                sintent.putExtras(bundle);
                startActivity(sintent);
                finish();
            }
        });
    }

    /**
     * The amount in cents: the custom amount in euro when it is filled, else the checked boxes
     * added up (1, 3 and 10 euro).
     */
    private long amountCents() {
        String custom = customAmount.getText().toString().trim();
        // A filled custom field wins even when boxes are checked.
        if (custom.length() > 0) {
            try {
                // Rounding after multiplying keeps binary fractions from losing a cent: "1.15"
                // gives 114.999..., which rounds to 115. Text such as "abc" gives 0, which pay
                // rejects.
                return Math.round(Double.parseDouble(custom) * 100);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        long euro = 0;
        // The boxes add up: with 1 and 10 checked the sum is 11 euro, returned as 1100 cents.
        if (checkBox1.isChecked()) euro += 1;
        if (checkBox3.isChecked()) euro += 3;
        if (checkBox10.isChecked()) euro += 10;
        return euro * 100;
    }

    private void pay() {
        long cents = amountCents();
        // Covers no selection, an unparsable entry and negative custom amounts such as "-5", which
        // becomes -500.
        if (cents <= 0) {
            textHeader.setText("Please choose an amount");
            return;
        }
        textHeader.setText("Sending ...");

        SecApiCardCall secApiCardCall = new SecApiCardCall();
        // The reply comes on an OkHttp worker thread, so it is shown on the UI thread.
        secApiCardCall.setSecApiCallBack(myResults -> runOnUiThread(() -> textHeader.setText(answerText(myResults))));
        // Names and values pair by position into form fields, so 1100 cents is sent as
        // amount=1100&currency=eur. The one header name likewise pairs with the one header value.
        secApiCardCall.getSecItem(api_basic_url + "/payment",
                new ArrayList<>(Arrays.asList("amount", "currency")),
                new ArrayList<>(Arrays.asList(String.valueOf(cents), "eur")),
                new ArrayList<>(Arrays.asList("Authorization")),
                new ArrayList<>(Arrays.asList("Bearer YOUR_PAY_KEY")));
    }

    private String answerText(String myResults) {
        // "Error" is what the call delivers on failure, for instance on a 404 reply, as
        // SecApiCallTest checks.
        if (myResults.equals("Error")) {
            return "Error: the payment could not be sent";
        }
        try {
            // Only a JSON object whose status is exactly "paid" counts as success; any other
            // status, or text that is not JSON, falls through to the last message.
            if (new JSONObject(myResults).getString("status").equals("paid")) {
                return "Thank you for your donation";
            }
        } catch (Exception e) {
            // an answer without a status: not paid
        }
        return "The payment was not completed";
    }
}
