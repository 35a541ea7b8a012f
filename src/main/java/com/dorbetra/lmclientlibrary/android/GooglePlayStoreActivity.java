/*
 * Runs one Google Play in-app billing request, chosen by the "reason" extra: buy an item, send a
 * notification confirmation, or list owned purchases. onCreate reads and checks the extras for
 * that reason, shows a waiting view and binds the billing service. The work starts in
 * onServiceConnected. A purchase either reuses an item already owned or launches the store's buy
 * screen with request code 1000, whose answer arrives in onActivityResult. The purchase and list
 * paths end in launchFinishPurchaseFlow or launchSendPendingPurchasesFlow, which set result code 2
 * with postUrl as the "action" extra and then finish. The confirm path finishes without setting a
 * result.
 */
package com.dorbetra.lmclientlibrary.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.Billing;
import unnamed.InAppBilling;
import unnamed.ManagerHub;
import unnamed.Messages;

/**
 * Google play service handler.
 */
public class GooglePlayStoreActivity extends Activity implements ServiceConnection, IExposed {

    /** Log tag */
    private static final String logTag = GooglePlayStoreActivity.class.getName();

    /** Reason extra */
    public static final String REASON_PROPERTY = "reason";

    /** Purchase reason */
    public static final int REASON_PURCHASE = 0;

    /** Confirm reason */
    public static final int REASON_CONFIRM = 1;

    /** get pending purchases */
    public static final int REASON_GET_PENDING_PURCHASES = 2;

    /** Item id extra */
    public static final String ITEM_ID_PROPERTY = "itemId";

    /** Item payload extra */
    public static final String ITEM_PAYLOAD_PROPERTY = "itemPayload";

    /** Item type extra */
    public static final String ITEM_TYPE_PROPERTY = "itemType";

    /** Nonce extra */
    public static final String NONCE_PROPERTY = "nonce";

    /** Notification id extra */
    public static final String NOTIFICATION_ID_PROPERTY = "notificationId";

    /** Cart id extra */
    public static final String CART_ID_PROPERTY = "cartId";

    /** Post URL extra */
    public static final String POST_URL_PROPERTY = "postUrl";

    /** Continue URL extra*/
    public static final String CONTINUE_URL_PROPERTY = "continue";

    /** Result OK value. */
    public static final int RESULT_OK = -1;

    /** Result continue flow value. */
    public static final int RESULT_CONTINUE_FLOW = 0;

    /** Result next flow URL extra. */
    public static final String RESULT_NEXT_FLOW_URL = "nextFlowUrl";

    /** Purchase product types */
    private static final String[] PRODUCT_TYPES = new String[] {
        "inapp", "subs"
    };

    /** The manager hub */
    private ManagerHub managerDirectory;

    /** The reason */
    private int reason;

    /** Cart ID */
    private String cartId;

    /** The item ID */
    private String itemId;

    /** The item payload */
    private String itemPayload;

    /** The item type */
    private String itemType;

    /** The nonce */
    private String nonce;

    /** The notification ID */
    private String notificationId;

    /** The callback URL */
    private String postUrl;

    /** Billing service. */
    private InAppBilling billingService;

    /**
     * Localized message.
     *
     * @param key the message key
     * @return the message
     */
    private String getLocalizedString(String key) {
        // Resolved against the application context rather than this activity.
        return Messages.translate(getApplicationContext(), key);
    }

    /**
     * Displays the loading view.
     */
    private void showLoadingView() {
        // Fallback waiting screen built in code: a spinner beside a localized "please wait" text.
        setContentView(new LMView());
    }

    /**
     * Shows passed layout and switches to default layout in case of failure.
     *
     * @param layoutId the layout ID
     */
    private void showLayout(int layoutId) {
        // If the named layout cannot be inflated, the built-in waiting view is shown instead.
        try {
            setContentView(layoutId);

        } catch (Exception e) {
            showLoadingView();
        }
    }

    /**
     * Checks for already owned purchase.
     *
     * @return TRUE if product already owned, FALSE otherwise
     */
    private boolean checkOwnedPurchase() throws RemoteException {
        boolean ownedPurchase = false;
        // API version 3 query of what this package owns for the requested item type; only response
        // 0 is read as success.
        Bundle ownedItems = billingService.getPurchases(3, getPackageName(), itemType, null);
        int response = ownedItems.getInt("RESPONSE_CODE");

        if (response == 0) {
            ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

            // The three lists are read in parallel by index, so entry i of each describes the same
            // purchase.
            for (int i = 0; i < purchaseDataList.size(); ++ i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                String sku = ownedSkus.get(i);

                // The first owned SKU equal to itemId is reported as a successful purchase with
                // its stored data and signature, and the search stops there.
                if (sku.equals(itemId)) {
                    // This call finishes the activity, so the caller must not start a new buy flow
                    // when true is returned.
                    launchFinishPurchaseFlow(purchaseData, signature, Billing.ResponseCode.RESULT_OK);
                    ownedPurchase = true;
                    break;
                }
            }
        } else {
            Log.e(logTag, "Error returned when querying the purchased products: "+ response);
        }

        return ownedPurchase;
    }

    /**
     * Start the purchase flow.
     */
    private void startPurchase() {
        try {
            // An item already owned skips the buy screen entirely.
            if (!checkOwnedPurchase()) {
                Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), itemId, itemType, itemPayload);
                int response = buyIntentBundle.getInt("RESPONSE_CODE");

                if (response == 0) {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                    // Request code 1000 is what onActivityResult matches; the three zeros pass no
                    // fill-in intent flags and no extra flags.
                    startIntentSenderForResult(pendingIntent.getIntentSender(), 1000, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));

                } else if(response == 7) { // item already owned
                    // For response 7 the owned list is queried again; if the item still is not
                    // found, the purchase ends as RESULT_ERROR.
                    if (!checkOwnedPurchase()) {
                        launchFinishPurchaseFlow(null, null, Billing.ResponseCode.RESULT_ERROR);
                    }
                } else {
                    Log.e(logTag, "Error when requesting payment, code: "+ response);
                    launchFinishPurchaseFlow(null, null, Billing.ResponseCode.RESULT_BILLING_UNAVAILABLE);
                }
            }
        } catch (RemoteException e) {
            Log.e(logTag, "Could not purchase item", e);
            launchFinishPurchaseFlow(null, null, Billing.ResponseCode.RESULT_BILLING_UNAVAILABLE);
        } catch (IntentSender.SendIntentException e) {
            Log.e(logTag, "Could not purchase item", e);
            launchFinishPurchaseFlow(null, null, Billing.ResponseCode.RESULT_BILLING_UNAVAILABLE);
        }
    }

    /**
     * Query pending purchase for consumption.
     */
    private void queryPendingPurchases() {
        try {
            StringBuilder sb = new StringBuilder();

            // Both "inapp" and "subs" are queried, and their SKUs are joined into one list.
            for (String productType : PRODUCT_TYPES) {
                Bundle bundle = billingService.getPurchases(3, getPackageName(), productType, null);
                int response = bundle.getInt("RESPONSE_CODE");

                if (response == 0) {
                    ArrayList<String> skus = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                    for (int i = 0; i < skus.size(); ++i) {
                        String sku = skus.get(i);

                        // Each SKU is URL-encoded and separated by ';'. Example: SKUs "a b" and
                        // "c" give "a+b;c".
                        if (sb.length() != 0) {
                            sb.append(';');
                        }

                        sb.append(URLEncoder.encode(sku, "UTF-8"));
                    }
                } else {
                    Log.e(logTag, "Error returned when querying the purchased products: "+ response);
                    // A failed query for either type ends the flow with RESULT_ERROR and no list,
                    // even if the first type succeeded.
                    launchSendPendingPurchasesFlow(Billing.ResponseCode.RESULT_ERROR, null);
                    return;
                }
            }

            launchSendPendingPurchasesFlow(Billing.ResponseCode.RESULT_OK, sb.toString());
        } catch (Exception e) {
            Log.e(logTag, "Could not get purchased item list", e);
            launchSendPendingPurchasesFlow(Billing.ResponseCode.RESULT_BILLING_UNAVAILABLE, null);
        }
    }

    /**
     * Complete the purchase flow.
     *
     * @param signedData the signed data
     * @param signature the signature
     * @param errorCode the error code
     */
    public void launchFinishPurchaseFlow(String signedData, String signature, Billing.ResponseCode errorCode) {
        // Empty signedData, signature, nonce or cartId are left out. "success" is "true" only for
        // RESULT_OK.
        Intent data = new Intent();
        Bundle additionalData = new Bundle();

        if (signedData != null && signedData.length() > 0) {
            additionalData.putString("signedData", signedData);
        }

        if (signature != null && signature.length() > 0) {
            additionalData.putString("signature", signature);
        }

        if (nonce != null && nonce.length() > 0) {
            additionalData.putString("nonce", nonce);
        }

        if (cartId != null && cartId.length() > 0) {
            additionalData.putString("cartId", cartId);
        }

        // Each value is stored as a string, so success is "true" or "false" and errorCode is the
        // enum constant's name.
        additionalData.putString("success", Boolean.toString(errorCode == Billing.ResponseCode.RESULT_OK));
        additionalData.putString("errorCode", errorCode.name());
        additionalData.putString("informRetry", Boolean.FALSE.toString());

        data.putExtra("additionalData", additionalData);
        // postUrl is passed back as the "action", which is why onCreate insists on it for
        // purchases.
        data.putExtra("action", postUrl);
        data.putExtra("includeCredentials", Boolean.TRUE);
        // Purchase results ask for context to be included; the pending-list flow sets this to
        // false.
        data.putExtra("includeContext", Boolean.TRUE);

        setResult(2, data);
        finish();
    }

    /**
     * Sends pending purchases list.
     *
     * @param errorCode the error code
     * @param pendingPurchasesList the pending purchases list
     */
    public void launchSendPendingPurchasesFlow(Billing.ResponseCode errorCode, String pendingPurchasesList) {
        Intent data = new Intent();
        Bundle additionalData = new Bundle();

        additionalData.putString("errorCode", errorCode.name());

        if (pendingPurchasesList != null) {
            // With no list, as in every error case, the key is left out rather than sent empty.
            additionalData.putString("pendingProductList", pendingPurchasesList);
        }

        data.putExtra("additionalData", additionalData);
        data.putExtra("action", postUrl);
        data.putExtra("includeCredentials", Boolean.TRUE);
        data.putExtra("includeContext", Boolean.FALSE);

        setResult(2, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000) {
            // A missing RESPONSE_CODE reads as 0, so only the result code and the purchase data
            // decide the outcome.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // RESULT_OK here is this class's constant, -1. Any other combination, including a real
            // store error, is reported as a user cancel.
            if (resultCode == RESULT_OK && responseCode == 0) {
                launchFinishPurchaseFlow(purchaseData, dataSignature, Billing.ResponseCode.RESULT_OK);
            } else {
                launchFinishPurchaseFlow(null, null, Billing.ResponseCode.RESULT_USER_CANCELED);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        managerDirectory = EnforcementManager.getManager().getManagerDirectory();

        // getInt yields 0 when the extra is missing, which falls into the purchase branch and then
        // needs a post URL.
        reason = getIntent().getExtras().getInt(REASON_PROPERTY);

        if (reason == REASON_PURCHASE) { // purchase product
            itemId = getIntent().getExtras().getString(ITEM_ID_PROPERTY);
            itemType = getIntent().getExtras().getString(ITEM_TYPE_PROPERTY);
            itemPayload = getIntent().getExtras().getString(ITEM_PAYLOAD_PROPERTY);
            nonce = getIntent().getExtras().getString(NONCE_PROPERTY);
            postUrl = getIntent().getExtras().getString(POST_URL_PROPERTY);
            cartId = getIntent().getExtras().getString(CART_ID_PROPERTY);

            // A missing or empty post URL stops the purchase flow before the service is bound.
            if (postUrl == null || postUrl.length() <= 0) {
                throw new IllegalStateException("The post URL must be supplied");
            }
        } else if (reason == REASON_CONFIRM) { // confirm purchase
            notificationId = getIntent().getExtras().getString(NOTIFICATION_ID_PROPERTY);
        } else if (reason == REASON_GET_PENDING_PURCHASES) { // get pending purchases
            // For this reason the callback URL comes from the "continue" extra, not "postUrl".
            postUrl = getIntent().getExtras().getString(CONTINUE_URL_PROPERTY);
        } else {
            // Any value other than 0, 1 or 2 fails here, so onServiceConnected only ever sees one
            // of those three.
            throw new IllegalArgumentException("Passed reason property invalid for this activity");
        }

        Integer layoutId = managerDirectory.getResourceId("layout", "conversation_loading");

        if (layoutId != null) {
            showLayout(layoutId);
        } else {
            showLoadingView();
        }

        setTitle(Messages.translate(this, "server_operation_title|License Server"));

        // The work starts only in onServiceConnected; until then the loading view stays shown.
        // The intent names the store's package, because Android refuses an implicit service intent.
        bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Unbinds before the superclass tears down the activity, releasing the binding made in
        // onCreate.
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The raw binder is wrapped as the billing interface before any of the three flows runs.
        billingService = InAppBilling.Stub.toInterface(service);

        if (reason == REASON_PURCHASE) {
            startPurchase();
        } else if (reason == REASON_CONFIRM) {
            startConfirmationProcess();
        } else if (reason == REASON_GET_PENDING_PURCHASES) {
            queryPendingPurchases();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public void startConfirmationProcess() {
        try {
            // A remote failure is only logged; the activity finishes either way.
            billingService.sendNotification(3, getPackageName(), notificationId);
        } catch (RemoteException e) {
            Log.e(logTag, "Remote exception", e);
        }

        finish();
    }

    /**
     * Layout display while waiting.
     */
    class LMView extends LinearLayout {

        /** Progress bar */
        private final ProgressBar progressBar = new ProgressBar(GooglePlayStoreActivity.this);

        /** Message view */
        private final TextView messageView = new TextView(GooglePlayStoreActivity.this);

        /**
         * Public constructor.
         */
        public LMView() {
            // Built on the outer activity as its context, so it can be created only by an activity
            // instance.
            super(GooglePlayStoreActivity.this);
            initViews();
        }

        /**
         * Initializes views.
         */
        private void initViews() {
            this.setGravity(Gravity.CENTER);
            this.setOrientation(HORIZONTAL);
            // 10 pixels of padding on each side, plus 10 more between the spinner and the message.
            this.setPadding(10, 10, 10, 10);

            this.addView(progressBar);
            this.addView(messageView);

            messageView.setText(getLocalizedString("common_please_wait|Please wait..."));
            messageView.setPadding(10, 0, 0, 0);
        }
    }
}
