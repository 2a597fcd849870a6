/*
 * Runs a two-step add-money screen: the user picks one of four payment methods, sees the receiving
 * number for that method, and submits a transaction ID for automatic verification. The numbers,
 * per-method visibility flags and a link come from PaymentInstructionLoader, which fetches them.
 * The first returned entry is written to the views and cached through PaymentDao, and an observer
 * on the DAO re-applies the cached row whenever it changes. The field selectedMethod is the shared
 * state: option handlers set it, back and reset paths clear it, and applyMethodVisibility and
 * submitWithMethodCheck read it. A submit runs through submitWithMethodCheck, requestAutoPayment,
 * then handleAutoPaymentResponse or handleRequestError, and each of those ends in showResultDialog
 * with the progress dialog dismissed.
 */
package com.velbeto.esportsclub.Activity;

import network.RequestQueues;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.velbeto.encryptlib.StringEncryptionUtil;
import com.velbeto.esportsclub.Model.NativeUtils;
import com.velbeto.esportsclub.Model.PaymentDatabase;
import com.velbeto.esportsclub.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.Payment;
import app.account.PaymentDao;
import app.account.PaymentInstructionLoader;
import app.account.SessionManager;

/**
 * Keeps every view reference in a field so the click handlers, the loader callback and the DAO
 * observer can switch the same panels and options without looking them up again.
 */
public class AddMoneyPage extends AppCompatActivity {

    /**
     * The four number cards are copy targets, the four submit cards send a transaction ID, and
     * methodsCard and detailsCard are the two step panels, of which only one is visible at a time.
     */
    public CardView bkashCard, nagadCard, rocketCard, merchantCard,
            bkashSubmit, nagadSubmit, rocketSubmit, merchantSubmit,
            detailsCard, methodsCard;

    /**
     * One detail layout per method sits inside detailsCard, and only the layout of the selected
     * method is made visible; linkLayout becomes clickable once the DAO observer delivers a row.
     */
    public LinearLayout bkashLayout, nagadLayout, rocketLayout, linkLayout, extraLayout, bkashMerchantLayout;

    /**
     * Only the transaction-ID inputs are read by the submit handlers; each value is trimmed before
     * it is sent.
     */
    public TextInputEditText bkashTxnInput, bkashAmountInput;
    public TextInputEditText nagadTxnInput, nagadAmountInput;
    public TextInputEditText rocketTxnInput, rocketAmountInput;
    public TextInputEditText merchantTxnInput;

    public String selectedAmountText, selectedTxnText;

    /**
     * Filled from the payment instructions; the copy handlers read their current text, so before
     * loading finishes they copy whatever text the layout gives them.
     */
    public TextView bkashNumberText, nagadNumberText, rocketNumberText, merchantNumberText;
    /**
     * The checked state of these options mirrors selectedMethod: at most one is checked, and none
     * is checked when selectedMethod is null.
     */
    public MaterialCardView bkashOption, rocketOption, nagadOption, bkashMerchantOption;
    public Toolbar toolbar;
    public Calendar calendar;
    public SimpleDateFormat dateFormat, timeFormat;
    public ClipboardManager clipboardManager;
    /**
     * Holds the most recent clip built by copyToClipboard; it is overwritten on each copy.
     */
    public ClipData clipData;
    /**
     * Read only for "access_token", whose presence decides whether an auto-payment request is sent
     * at all.
     */
    public SharedPreferences prefs;
    public PaymentDatabase paymentDatabase;
    public PaymentDao paymentDao;
    /**
     * Shown from the start of a submit until a result, an error or an early return dismisses it;
     * it cannot be cancelled by the user.
     */
    public ProgressDialog progressDialog;
    /**
     * Holds one of the keys "bkash", "ROCKET", "Nagad" or "BkashMerchant", or null when no method
     * is chosen; keys are compared ignoring case, so the spelling only has to match letter for
     * letter.
     */
    public String selectedMethod = null; // store selected method
    /**
     * Evaluated when the instance is constructed, before onCreate, by decrypting the native base
     * URL and appending the endpoint path.
     */
    public String ADD_MONEY_AUTO_URL = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/addmoneyauto.php";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_add_money_page);

        // Initialize progress dialog
        progressDialog = new ProgressDialog(this);
        // Shown while a transaction ID is being verified; together with the two calls below, only
        // code can close it.
        progressDialog.setMessage("\u09af\u09be\u099a\u09be\u0987 \u0995\u09b0\u09be \u09b9\u099a\u09cd\u099b\u09c7...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Initialize shared preferences
        prefs = getSharedPreferences("MyAppPrefs", MODE_PRIVATE);
        // The database is obtained as a shared instance, and the DAO from it both stores and
        // publishes the payment instructions.
        paymentDatabase = PaymentDatabase.getInstance(this);
        paymentDao = paymentDatabase.getPaymentDao();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Copy buttons
        bkashCard = findViewById(R.id.bkashCard);
        nagadCard = findViewById(R.id.nagadCard);
        rocketCard = findViewById(R.id.rocketCard);
        merchantCard = findViewById(R.id.merchantCard);

        // Step panels (cards)
        detailsCard = findViewById(R.id.detailsCard);
        methodsCard = findViewById(R.id.methodsCard);
        extraLayout = findViewById(R.id.extraLayout);

        // Payment method card options
        bkashOption = findViewById(R.id.bkashOption);
        rocketOption = findViewById(R.id.rocketOption);
        nagadOption = findViewById(R.id.nagadOption);
        bkashMerchantOption = findViewById(R.id.bkashMerchangOption);

        // Method detail layouts
        bkashLayout = findViewById(R.id.bkashLayout);
        nagadLayout = findViewById(R.id.nagadLayout);
        rocketLayout = findViewById(R.id.rocketLayout);
        bkashMerchantLayout = findViewById(R.id.bkashMerchantLayout);

        // Submit buttons
        bkashSubmit = findViewById(R.id.bkashSubmit);
        nagadSubmit = findViewById(R.id.nagadSubmit);
        rocketSubmit = findViewById(R.id.rocketSubmit);
        merchantSubmit = findViewById(R.id.merchantSubmit);

        // Numbers in layout
        bkashNumberText = findViewById(R.id.BkashNumber);
        nagadNumberText = findViewById(R.id.NagadNumber);
        rocketNumberText = findViewById(R.id.RocketNumber);
        merchantNumberText = findViewById(R.id.MarchantNumber);

        linkLayout = findViewById(R.id.linkLayout);

        // Input fields
        bkashTxnInput = findViewById(R.id.bkashTxnInput);
        bkashAmountInput = findViewById(R.id.bkashAmoutInput);
        nagadTxnInput = findViewById(R.id.nagadTxnInput);
        nagadAmountInput = findViewById(R.id.nagadAmoutInput);
        rocketTxnInput = findViewById(R.id.roketTxnInput);
        rocketAmountInput = findViewById(R.id.rocketAmountInput);
        merchantTxnInput = findViewById(R.id.MarchantTxnInput);

        // Step 1: Show only methods
        selectedMethod = null; // start with no method selected
        // Sets the same starting state that resetMethodSelection restores: the method list is
        // shown, and the details panel and every method layout are hidden.
        methodsCard.setVisibility(View.VISIBLE);
        detailsCard.setVisibility(View.GONE);
        // The null checks let the screen work with layouts that omit some method panels.
        if (bkashLayout != null) bkashLayout.setVisibility(View.GONE);
        if (rocketLayout != null) rocketLayout.setVisibility(View.GONE);
        if (nagadLayout != null) nagadLayout.setVisibility(View.GONE);
        if (bkashMerchantLayout != null) bkashMerchantLayout.setVisibility(View.GONE);

        // Load payment/merchant numbers from API / DAO
        loadPaymentInstructions();

        // Copy buttons
        bindCopyListeners();

        // Submit buttons
        bindSubmitListeners();

        // Payment option selection (step 1 -> step 2)
        bindMethodListeners();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The toolbar's up arrow goes through onBackPressed, so from the details step it returns
        // to the method list instead of closing the screen.
        toolbar.setNavigationOnClickListener(this::onNavigateBack);
    }

/**
 * Back works on two levels: on the details step it clears the selection and shows the method list
 * again, and on the method list it closes the activity.
 */
@Override
public void onBackPressed() {
    // If user is on details step (methods hidden), go back to method selection
    if (methodsCard != null && methodsCard.getVisibility() == View.GONE) {
        selectedMethod = null;

        if (bkashOption != null) bkashOption.setChecked(false);
        if (rocketOption != null) rocketOption.setChecked(false);
        if (nagadOption != null) nagadOption.setChecked(false);
        if (bkashMerchantOption != null) bkashMerchantOption.setChecked(false);

        methodsCard.setVisibility(View.VISIBLE);

        if (detailsCard != null) detailsCard.setVisibility(View.GONE);
        if (nagadLayout != null) nagadLayout.setVisibility(View.GONE);
        if (rocketLayout != null) rocketLayout.setVisibility(View.GONE);
        if (bkashLayout != null) bkashLayout.setVisibility(View.GONE);
        if (bkashMerchantLayout != null) bkashMerchantLayout.setVisibility(View.GONE);
        return; // consumed
    }
    // Reached only from the method list, where the default behaviour closes the activity.
    super.onBackPressed();
}

    /**
     * Must run after the findViewById calls in onCreate, because these four cards are used without
     * null checks.
     */
    public final void bindCopyListeners() {
        bkashCard.setOnClickListener(this::onCopyBkashNumber);
        nagadCard.setOnClickListener(this::onCopyNagadNumber);
        rocketCard.setOnClickListener(this::onCopyRocketNumber);
        merchantCard.setOnClickListener(this::onCopyMerchantNumber);
    }

    /**
     * The merchant submit is wired only when both its button and its input exist, matching the
     * optional merchant layout.
     */
    public final void bindSubmitListeners() {
        // Payment submit -> API call
        bkashSubmit.setOnClickListener(this::onBkashSubmit);
        nagadSubmit.setOnClickListener(this::onNagadSubmit);
        rocketSubmit.setOnClickListener(this::onRocketSubmit);
        if (merchantSubmit != null && merchantTxnInput != null) {
            merchantSubmit.setOnClickListener(this::onMerchantSubmit);
        }
    }

    /**
     * Each option handler sets its key, checks only itself, hides the method list, and shows only
     * its own detail layout; the key it stores must equal the key passed by the matching submit
     * handler, or submitWithMethodCheck rejects the submit.
     */
    public final void bindMethodListeners() {
        // BKASH SELECTED
        bkashOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches the "bkash" key passed by onBkashSubmit.
                selectedMethod = "bkash"; // set method

                // Visual check state
                bkashOption.setChecked(true);
                rocketOption.setChecked(false);
                nagadOption.setChecked(false);
                if (bkashMerchantOption != null) {
                    bkashMerchantOption.setChecked(false);
                }

                // Hide methods, show details
                methodsCard.setVisibility(View.GONE);
                detailsCard.setVisibility(View.VISIBLE);

                // Show bkash normal, hide others
                bkashLayout.setVisibility(View.VISIBLE);
                rocketLayout.setVisibility(View.GONE);
                nagadLayout.setVisibility(View.GONE);
                if (bkashMerchantLayout != null) {
                    bkashMerchantLayout.setVisibility(View.GONE);
                }
            }
        });

        // ROCKET SELECTED
        rocketOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches the "ROCKET" key passed by onRocketSubmit.
                selectedMethod = "ROCKET";

                // Visual check state
                rocketOption.setChecked(true);
                bkashOption.setChecked(false);
                nagadOption.setChecked(false);
                if (bkashMerchantOption != null) {
                    bkashMerchantOption.setChecked(false);
                }

                methodsCard.setVisibility(View.GONE);
                detailsCard.setVisibility(View.VISIBLE);

                rocketLayout.setVisibility(View.VISIBLE);
                bkashLayout.setVisibility(View.GONE);
                nagadLayout.setVisibility(View.GONE);
                if (bkashMerchantLayout != null) {
                    bkashMerchantLayout.setVisibility(View.GONE);
                }
            }
        });

        // NAGAD SELECTED
        nagadOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches the "Nagad" key passed by onNagadSubmit.
                selectedMethod = "Nagad";

                // Visual check state
                nagadOption.setChecked(true);
                rocketOption.setChecked(false);
                bkashOption.setChecked(false);
                if (bkashMerchantOption != null) {
                    bkashMerchantOption.setChecked(false);
                }

                methodsCard.setVisibility(View.GONE);
                detailsCard.setVisibility(View.VISIBLE);

                nagadLayout.setVisibility(View.VISIBLE);
                bkashLayout.setVisibility(View.GONE);
                rocketLayout.setVisibility(View.GONE);
                if (bkashMerchantLayout != null) {
                    bkashMerchantLayout.setVisibility(View.GONE);
                }
            }
        });

        // BKASH MERCHANT SELECTED
        if (bkashMerchantOption != null) {
            bkashMerchantOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Matches the "BkashMerchant" key passed by onMerchantSubmit.
                    selectedMethod = "BkashMerchant";

                    // Visual check state
                    bkashMerchantOption.setChecked(true);
                    rocketOption.setChecked(false);
                    bkashOption.setChecked(false);
                    nagadOption.setChecked(false);

                    methodsCard.setVisibility(View.GONE);
                    detailsCard.setVisibility(View.VISIBLE);

                    if (bkashMerchantLayout != null) {
                        bkashMerchantLayout.setVisibility(View.VISIBLE);
                    }
                    bkashLayout.setVisibility(View.GONE);
                    rocketLayout.setVisibility(View.GONE);
                    nagadLayout.setVisibility(View.GONE);
                }
            });
        }

        // When details card clicked, reset to step 1 (method list)
        detailsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedMethod = null; // reset method

                // Reset check states
                bkashOption.setChecked(false);
                rocketOption.setChecked(false);
                nagadOption.setChecked(false);
                if (bkashMerchantOption != null) {
                    bkashMerchantOption.setChecked(false);
                }

                methodsCard.setVisibility(View.VISIBLE);
                detailsCard.setVisibility(View.GONE);

                bkashLayout.setVisibility(View.GONE);
                rocketLayout.setVisibility(View.GONE);
                nagadLayout.setVisibility(View.GONE);
                if (bkashMerchantLayout != null) {
                    bkashMerchantLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Uses two sources for the same values: the loader callback writes fresh server data straight
     * to the views and into the DAO, and the DAO observer applies whatever row is cached, both on
     * opening and after every insert.
     */
    public final void loadPaymentInstructions() {
        PaymentInstructionLoader.loadPaymentInstructions(
                        AddMoneyPage.this,
                        new PaymentInstructionLoader.PaymentInstructionCallback() {
                            @Override
                            public void onSuccess(JSONArray instructions) {
                                try {
                                    // Only the first entry is used; an empty array leaves the
                                    // views and the cache untouched.
                                    if (instructions.length() > 0) {
                                        JSONObject item = instructions.getJSONObject(0);

                                        // Show values in TextViews
                                        bkashNumberText.setText(item.getString("bkash_number"));
                                        nagadNumberText.setText(item.getString("nagad_number"));
                                        rocketNumberText.setText(item.getString("rocket_number"));
                                        merchantNumberText.setText(item.getString("bkash_merchant"));

                                        // Apply visibility flags
                                        applyMethodVisibility(
                                                item.optInt("bkash_visible", 1),
                                                item.optInt("nagad_visible", 1),
                                                item.optInt("rocket_visible", 1),
                                                item.optInt("bkash_merchant_visible", 1)
                                        );

                                        // Build Payment object
                                        Payment payment = new Payment(
                                                item.getString("bkash_number"),
                                                item.getString("nagad_number"),
                                                item.getString("rocket_number"),
                                                item.getString("bkash_merchant"),
                                                item.optInt("bkash_visible", 1),
                                                item.optInt("nagad_visible", 1),
                                                item.optInt("rocket_visible", 1),
                                                item.optInt("bkash_merchant_visible", 1),
                                                item.getString("addmoney"),
                                                item.getString("roomid"),
                                                item.getString("matchjoin")
                                        );

                                        // Save to local database
                                        new Thread(() -> {
                                            paymentDao.deleteAll();
                                            paymentDao.insert(payment);
                                        }).start();

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                    @Override
                    public void onError(String errorMessage) {

                    }
                }
                );

        // Fires with the cached row when the screen opens, even before the network answers, and
        // again after each insert by the loader callback.
        paymentDao.getApi().observe(this, new Observer<Payment>() {
            @Override
            public void onChanged(Payment payment) {
                // A null row means nothing is cached yet, and the views keep their layout text.
                if (payment != null) {
                    bkashNumberText.setText(payment.bkash);
                    nagadNumberText.setText(payment.nagad);
                    rocketNumberText.setText(payment.rocket);

                    applyMethodVisibility(
                            payment.bkashVisible,
                            payment.nagadVisible,
                            payment.rocketVisible,
                            payment.bkashMerchantVisible
                    );

                    if (merchantNumberText != null) {
                        merchantNumberText.setText(payment.bkashMerchant);
                    }

                    // The listener is replaced on every change so the link always opens the latest
                    // addMoney value; before the first row arrives this method sets no listener on
                    // linkLayout.
                    linkLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The addMoney string is parsed as a URI and handed to any app that
                            // can view it.
                            intent.setData(Uri.parse(payment.addMoney));
                            startActivity(intent);
                        }
                    });
                }
            }
        });

    }

    /**
     * Hide any method whose visible flag is not 1
     * and set selectedMethod to null if it was on a hidden one.
     */
    public final void applyMethodVisibility(int bkashVisible,
                                       int nagadVisible,
                                       int rocketVisible,
                                       int bkashMerchantVisible) {

        // Cards
        setViewVisible(bkashOption, bkashVisible == 1);
        // A method is shown only when its flag is exactly 1; for example, 0 or 2 both hide it.
        setViewVisible(nagadOption, nagadVisible == 1);
        setViewVisible(rocketOption, rocketVisible == 1);
        setViewVisible(bkashMerchantOption, bkashMerchantVisible == 1);

        // Layouts (details)
        if (bkashVisible != 1 && bkashLayout != null) bkashLayout.setVisibility(View.GONE);
        if (nagadVisible != 1 && nagadLayout != null) nagadLayout.setVisibility(View.GONE);
        if (rocketVisible != 1 && rocketLayout != null) rocketLayout.setVisibility(View.GONE);
        if (bkashMerchantVisible != 1 && bkashMerchantLayout != null) bkashMerchantLayout.setVisibility(View.GONE);

        // Example: with flags (1, 0, 1, 1) and selectedMethod "Nagad", the Nagad option and layout
        // are hidden, isMethodVisible returns false, and the screen goes back to the method list.
        if (!isMethodVisible(bkashVisible, nagadVisible, rocketVisible, bkashMerchantVisible)) {
            resetMethodSelection();
        }
    }

    /**
     * Returns false only when the selected method's flag is not 1; no selection, or a key that
     * matches none of the four, counts as visible.
     */
    public final boolean isMethodVisible(int bkashVisible,
                                    int nagadVisible,
                                    int rocketVisible,
                                    int bkashMerchantVisible) {
        // With nothing selected there is no open detail panel to close, so true avoids a needless
        // reset.
        if (selectedMethod == null) return true; // nothing selected yet

        if ("bkash".equalsIgnoreCase(selectedMethod)) {
            return bkashVisible == 1;
        } else if ("Nagad".equalsIgnoreCase(selectedMethod)) {
            return nagadVisible == 1;
        } else if ("ROCKET".equalsIgnoreCase(selectedMethod)) {
            return rocketVisible == 1;
        } else if ("BkashMerchant".equalsIgnoreCase(selectedMethod)) {
            return bkashMerchantVisible == 1;
        }
        return true;
    }

    /**
     * Restores the onCreate starting state; every view is null-checked so it can run from the
     * loader or observer callbacks.
     */
    public final void resetMethodSelection() {
        selectedMethod = null;

        if (bkashOption != null) bkashOption.setChecked(false);
        if (rocketOption != null) rocketOption.setChecked(false);
        if (nagadOption != null) nagadOption.setChecked(false);
        if (bkashMerchantOption != null) bkashMerchantOption.setChecked(false);

        if (methodsCard != null) {
            methodsCard.setVisibility(View.VISIBLE);
        }
        if (detailsCard != null) {
            detailsCard.setVisibility(View.GONE);
        }
        if (bkashLayout != null) bkashLayout.setVisibility(View.GONE);
        if (rocketLayout != null) rocketLayout.setVisibility(View.GONE);
        if (nagadLayout != null) nagadLayout.setVisibility(View.GONE);
        if (bkashMerchantLayout != null) bkashMerchantLayout.setVisibility(View.GONE);
    }

    // ================================
    // UI Event Handlers
    // ================================
    public final void onNavigateBack(View v) {
        // Sends the toolbar's up arrow through the same two-level back handling.
        onBackPressed();
    }

    /**
     * Copies the number as displayed, so it follows the most recent update from either the loader
     * or the observer.
     */
    public final void onCopyBkashNumber(View v) {
        copyToClipboard(bkashNumberText.getText().toString());
    }

    public final void onCopyNagadNumber(View v) {
        copyToClipboard(nagadNumberText.getText().toString());
    }

    public final void onCopyRocketNumber(View v) {
        copyToClipboard(rocketNumberText.getText().toString());
    }

    public final void onCopyMerchantNumber(View v) {
        copyToClipboard(merchantNumberText.getText().toString());
    }

    /**
     * The clip label "text" is fixed, and a fixed short toast confirms each copy.
     */
    public final void copyToClipboard(String data) {
        clipData = ClipData.newPlainText("text", data);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(this, "\u0995\u09aa\u09bf \u09b9\u09df\u09c7\u099b\u09c7", Toast.LENGTH_SHORT).show();
    }

    // ===========================
    // Payment API Implementation (auto payment)
    // ===========================
    public final void onBkashSubmit(View v) {
        // The trimmed ID is sent as typed; the method key is a constant tied to this button.
        String transactionId = bkashTxnInput.getText().toString().trim();

        // Check method matches selected one
        submitWithMethodCheck("bkash", transactionId);
    }

    public final void onNagadSubmit(View v) {
        String transactionId = nagadTxnInput.getText().toString().trim();

        submitWithMethodCheck("Nagad", transactionId);
    }

    public final void onRocketSubmit(View v) {
        String transactionId = rocketTxnInput.getText().toString().trim();

        submitWithMethodCheck("ROCKET", transactionId);
    }

    public final void onMerchantSubmit(View v) {
        String transactionId = merchantTxnInput.getText().toString().trim();

        submitWithMethodCheck("BkashMerchant", transactionId);
    }

    /**
     * Entry point: validate method selection then request auto payment.
     */
    public final void submitWithMethodCheck(String method, String transactionId) {
        // The dialog is shown first, and every early return below dismisses it again.
        progressDialog.show();
        // Current selectedMethod is updated in the method option click listeners
        if (selectedMethod == null) {
            progressDialog.dismiss();
            showResultDialog(false,
                    "\u09aa\u09c7\u09ae\u09c7\u09a8\u09cd\u099f \u09ae\u09c7\u09a5\u09a1 \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8",
                    "\u0986\u0997\u09c7 \u098f\u0995\u099f\u09bf \u09aa\u09c7\u09ae\u09c7\u09a8\u09cd\u099f \u09ae\u09c7\u09a5\u09a1 \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8\u0964");
            return;
        }

        // Check if clicked method (by button) matches selectedMethod (from card)
        if (!selectedMethod.equalsIgnoreCase(method)) {
            progressDialog.dismiss();
            showResultDialog(false,
                    "\u09ad\u09c1\u09b2 \u09aa\u09c7\u09ae\u09c7\u09a8\u09cd\u099f \u09ae\u09c7\u09a5\u09a1",
                    "\u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09bf\u09a4 \u09ae\u09c7\u09a5\u09a1\u09c7\u09b0 \u09b8\u09be\u09a5\u09c7 \u09ae\u09bf\u09b2 \u09a8\u09c7\u0987\u0964 \u09b8\u09a0\u09bf\u0995 \u09aa\u09c7\u09ae\u09c7\u09a8\u09cd\u099f \u09ae\u09c7\u09a5\u09a1 \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8\u0964");
            return;
        }

        // Proceed if match -> send to API
        requestAutoPayment(transactionId, method);
    }

    /**
     * Core auto payment request.
     */
    public final void requestAutoPayment(String transactionId, String paymentMethod) {
        // Without a stored token no request is made, and a login-required dialog is shown instead.
        String accessToken = prefs.getString("access_token", null);
        if (accessToken == null) {
            progressDialog.dismiss();
            showResultDialog(false, "\u09b2\u0997\u0987\u09a8 \u09aa\u09cd\u09b0\u09df\u09cb\u099c\u09a8", "\u099a\u09be\u09b2\u09bf\u09df\u09c7 \u09af\u09c7\u09a4\u09c7 \u0986\u09ac\u09be\u09b0 \u09b2\u0997\u0987\u09a8 \u0995\u09b0\u09c1\u09a8\u0964");
            return;
        }

        // The body carries the trimmed transaction ID and the method key exactly as passed, for
        // example {"txnid":"…","method":"Nagad"}.
        JSONObject body = new JSONObject();
        try {
            body.put("txnid", transactionId);
            body.put("method", paymentMethod);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The request goes to the shared request queue. Success and failure each end in one
        // handler that dismisses the progress dialog.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ADD_MONEY_AUTO_URL,
                body,
                this::handleAutoPaymentResponse,
                error -> handleRequestError(transactionId, paymentMethod, error)
        ) {
            // The token is captured from the enclosing call, so a retry through resubmitPayment
            // reads it from preferences again.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // The request goes to the shared queue, and its callbacks run on the main thread, where
        // they can update the dialogs.
        RequestQueues.getInstance(this).add(request);
    }

    /**
     * Success is read from "success" with a default of false; the message comes from the "message"
     * field, then the "error" field, then a fixed text that depends on the outcome; the finally
     * block dismisses the progress dialog on every path.
     */
    public final void handleAutoPaymentResponse(JSONObject response) {
        try {
            boolean success = response.optBoolean("success", false);
            String message = extractMessage(response,
                    success ? "\u099f\u09be\u0995\u09be \u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u0993\u09df\u09be\u09b2\u09c7\u099f\u09c7 \u09af\u09cb\u0997 \u09b9\u09df\u09c7\u099b\u09c7\u0964" :
                            "\u09b2\u09c7\u09a8\u09a6\u09c7\u09a8\u099f\u09bf \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u0995\u09b0\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964");
            if (success) {
                // On success the dialog's button also closes the activity, as handled in
                // showResultDialog.
                showResultDialog(true, "\u09b8\u09ab\u09b2", message);
            } else {
                showResultDialog(false, "\u09b2\u09c7\u09a8\u09a6\u09c7\u09a8 \u09ac\u09cd\u09af\u09b0\u09cd\u09a5", message);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Runs when reading the response throws, for example on a null response, and still
            // shows a failure dialog.
            showResultDialog(false, "\u09a4\u09cd\u09b0\u09c1\u099f\u09bf",
                    "\u09b8\u09be\u09b0\u09cd\u09ad\u09be\u09b0\u09c7\u09b0 \u0989\u09a4\u09cd\u09a4\u09b0 \u09ac\u09cb\u099d\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964");
        } finally {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The error first goes to SessionManager.handleNetworkError; when that returns true, the error
     * is handled there and this method only dismisses the dialog. Otherwise, a retryable error
     * without a body gets a retry prompt, and every other error gets a failure dialog with the
     * extracted message.
     */
    public final void handleRequestError(String transactionId, String paymentMethod, VolleyError error) {
        SessionManager sessionManager = SessionManager.getInstance(this);

        if (sessionManager.handleNetworkError(error, this, new SessionManager.NetworkErrorListener() {
            @Override
            public void onRetry() {
                // The progress dialog was dismissed when the error was handed over, so it is shown
                // again before the repeat request.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                requestAutoPayment(transactionId, paymentMethod);
            }

            @Override
            public void onCancelled() {
                Toast.makeText(AddMoneyPage.this, "\u09aa\u09c7\u09ae\u09c7\u09a8\u09cd\u099f \u09af\u09be\u099a\u09be\u0987 \u09ac\u09be\u09a4\u09bf\u09b2 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String customError) {
                sessionManager.showError(AddMoneyPage.this, customError);
            }
        })) {
            // SessionManager owns the rest of this error, and its listener may later retry, report
            // a cancellation, or show its own error.
            progressDialog.dismiss();
            return;
        }

        String message = extractErrorMessage(error, "\u09a8\u09c7\u099f\u0993\u09df\u09be\u09b0\u09cd\u0995 \u09b8\u09ae\u09b8\u09cd\u09af\u09be\u09b0 \u0995\u09be\u09b0\u09a3\u09c7 \u0985\u09a8\u09c1\u09b0\u09cb\u09a7\u099f\u09bf \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u0995\u09b0\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964");
        // Computed once so the retry branch can tell a server reply apart from a failure with no
        // reply.
        boolean hasBody = hasErrorBody(error);

        if (sessionManager.isRetryableError(error)) {
            // A retryable error that still carries a server body is shown as a message rather than
            // offered for retry.
            if (hasBody) {
                progressDialog.dismiss();
                showResultDialog(false, "\u09a4\u09cd\u09b0\u09c1\u099f\u09bf", message);
                return;
            }

            progressDialog.dismiss();

            // Accepting the prompt goes through resubmitPayment, which shows the progress dialog
            // again before repeating the same request.
            sessionManager.showRetryPrompt(this,
                    "\u09aa\u09c7\u09ae\u09c7\u09a8\u09cd\u099f \u09af\u09be\u099a\u09be\u0987 \u0995\u09b0\u09a4\u09c7 \u09a8\u09c7\u099f\u0993\u09df\u09be\u09b0\u09cd\u0995 \u09b8\u09ae\u09b8\u09cd\u09af\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964",
                    () -> resubmitPayment(transactionId, paymentMethod)
            );
            return;
        }

        progressDialog.dismiss();

        showResultDialog(false, "\u09a4\u09cd\u09b0\u09c1\u099f\u09bf", message);
    }

    /**
     * Repeats the request with the same ID and method; the isShowing check avoids showing the
     * dialog twice.
     */
    public final void resubmitPayment(String transactionId, String paymentMethod) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        requestAutoPayment(transactionId, paymentMethod);
    }

    /**
     * Blank values count as absent after trimming; for example, {"message":"  ","error":"Invalid"}
     * yields "Invalid", and a response without either field yields the fallback.
     */
    public final String extractMessage(JSONObject response, String fallback) {
        if (response == null) {
            return fallback;
        }

        String message = response.optString("message", "").trim();
        if (!message.isEmpty()) {
            return message;
        }

        String error = response.optString("error", "").trim();
        if (!error.isEmpty()) {
            return error;
        }

        return fallback;
    }

    /**
     * Has three outcomes: no network response gives a fixed connectivity message instead of the
     * fallback; a non-empty body is parsed as JSON and passed through extractMessage; and a body
     * that is not JSON is returned as its trimmed raw text.
     */
    public final String extractErrorMessage(VolleyError error, String fallback) {
        if (error == null) {
            return fallback;
        }

        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            // The bytes are decoded with the platform default charset, and the text is trimmed
            // before the empty check.
            String body = new String(response.data).trim();

            if (!body.isEmpty()) {
                try {
                    JSONObject json = new JSONObject(body);
                    return extractMessage(json, fallback);
                } catch (Exception ignored) {
                    // ignore and fall back to raw body
                }

                // Example: a plain-text body such as "Service Unavailable" fails JSON parsing and
                // is shown exactly as received.
                return body;
            }
            // A response whose body is empty or only whitespace uses the caller's fallback.
            return fallback;
        }

        return "\u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964 \u0986\u09aa\u09a8\u09be\u09b0 \u09a8\u09c7\u099f\u0993\u09df\u09be\u09b0\u09cd\u0995 \u099a\u09c7\u0995 \u0995\u09b0\u09c1\u09a8\u0964";
    }

    /**
     * Uses the same non-empty test as extractErrorMessage, so the two methods agree on whether a
     * server body exists.
     */
    public final boolean hasErrorBody(VolleyError error) {
        if (error == null) {
            return false;
        }
        NetworkResponse response = error.networkResponse;
        return response != null && response.data != null && new String(response.data).trim().length() > 0;
    }

    /**
     * Builds every result dialog from the dialog_result layout; success and failure differ only in
     * icon, tint and button behaviour.
     */
    public final void showResultDialog(boolean isSuccess, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_result, null);
        builder.setView(dialogView);

        ImageView icon = dialogView.findViewById(R.id.dialogIcon);
        TextView tvTitle = dialogView.findViewById(R.id.dialogTitle);
        TextView tvMessage = dialogView.findViewById(R.id.dialogMessage);
        MaterialButton btnDismiss = dialogView.findViewById(R.id.dialogButton);

        tvTitle.setText(title);
        tvMessage.setText(message);
        btnDismiss.setText("\u09a0\u09bf\u0995 \u0986\u099b\u09c7");

        if (isSuccess) {
            icon.setImageResource(R.drawable.ic_success);
            icon.setColorFilter(getResources().getColor(R.color.successColor));
            btnDismiss.setBackgroundTintList(getResources()
                    .getColorStateList(R.color.successColor));
        } else {
            icon.setImageResource(android.R.drawable.ic_dialog_alert);
            icon.setColorFilter(getResources().getColor(android.R.color.holo_red_dark));
            btnDismiss.setBackgroundTintList(getResources()
                    .getColorStateList(android.R.color.holo_red_dark));
        }

        AlertDialog dialog = builder.create();
        // The window background is made transparent so that only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Only a success closes the activity; after a failure the user stays on the form and can
        // correct the ID or the method.
        btnDismiss.setOnClickListener(v -> {
            dialog.dismiss();
            if (isSuccess) {
                finish();
            }
        });

        dialog.show();
    }

    // ============= requestAddMoney ============

    public final void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Posts to a separate endpoint with an API-Key header instead of the bearer token, and the
     * body's "method" field is filled from the paymentNumber argument.
     */
    public final void requestAddMoney(String paymentNumber, String transactionId, int amount) {
        String url = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/addmoney_request.php";

        JSONObject body = new JSONObject();
        try {
            body.put("amount", amount);          // <int>
            body.put("txnid", transactionId);    // <string>
            body.put("method", paymentNumber);   // <string>
            body.put("type", "AddMoney");        // <string>
        } catch (Exception e) {
            e.printStackTrace();
            // When the body cannot be built, a failure dialog is shown and no request is queued.
            showResultDialog(false, "\u09a4\u09cd\u09b0\u09c1\u099f\u09bf",
                    "\u09b0\u09bf\u0995\u09cb\u09df\u09c7\u09b8\u09cd\u099f \u09a1\u09be\u099f\u09be \u09a4\u09c8\u09b0\u09bf \u0995\u09b0\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                body,
                this::handleRequestMoneyResponse,
                this::handleRequestMoneyError
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("API-Key", StringEncryptionUtil.decrypt(NativeUtils.getApiKey()));
                return headers;
            }
        };

        // Uses the same shared queue as the auto-payment request.
        RequestQueues.getInstance(this).add(request);
    }

    /**
     * Uses the same message order as the auto path, then shows the result dialog and dismisses the
     * progress dialog in both branches.
     */
    public final void handleRequestMoneyResponse(JSONObject response) {
        boolean success = response.optBoolean("success", false);
        String message = extractMessage(response,
                success ? "\u0985\u09cd\u09af\u09be\u09a1 \u09ae\u09be\u09a8\u09bf \u09b0\u09bf\u0995\u09cb\u09df\u09c7\u09b8\u09cd\u099f \u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u09aa\u09be\u09a0\u09be\u09a8\u09cb \u09b9\u09df\u09c7\u099b\u09c7\u0964" :
                        "\u0985\u09cd\u09af\u09be\u09a1 \u09ae\u09be\u09a8\u09bf \u09b0\u09bf\u0995\u09cb\u09df\u09c7\u09b8\u09cd\u099f \u09aa\u09be\u09a0\u09be\u09a8\u09cb \u09af\u09be\u09df\u09a8\u09bf\u0964");

        if (success) {
            showResultDialog(true, "\u09b8\u09ab\u09b2", message);
            progressDialog.dismiss();
        } else {
            showResultDialog(false, "\u09b0\u09bf\u0995\u09cb\u09df\u09c7\u09b8\u09cd\u099f \u09ac\u09cd\u09af\u09b0\u09cd\u09a5", message);
            progressDialog.dismiss();
        }
    }

    /**
     * Dismisses the progress dialog first, then shows the extracted message; this path does not go
     * through SessionManager and offers no retry.
     */
    public final void handleRequestMoneyError(VolleyError error) {
        progressDialog.dismiss();

        String message = extractErrorMessage(error, "\u09a8\u09c7\u099f\u0993\u09df\u09be\u09b0\u09cd\u0995 \u09b8\u09ae\u09b8\u09cd\u09af\u09be\u09b0 \u0995\u09be\u09b0\u09a3\u09c7 \u09b0\u09bf\u0995\u09cb\u09df\u09c7\u09b8\u09cd\u099f \u09aa\u09be\u09a0\u09be\u09a8\u09cb \u09af\u09be\u09df\u09a8\u09bf\u0964");
        showResultDialog(false, "\u09a4\u09cd\u09b0\u09c1\u099f\u09bf", message);
    }
}
