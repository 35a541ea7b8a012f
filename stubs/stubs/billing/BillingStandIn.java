// Stand-in: replaces the Google Play in-app billing service (com.android.vending) for tests.
// It answers unpaid: nothing is owned and every purchase is refused as billing unavailable.
package stubs.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import unnamed.InAppBilling;

public class BillingStandIn extends InAppBilling.Stub {

    /** RESPONSE_CODE of the billing service when billing is unavailable. */
    private static final int BILLING_UNAVAILABLE = 3;

    /**
     * Makes the intent that GooglePlayStoreActivity binds with connect to a new stand-in.
     */
    public static void register(Application application) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", BillingStandIn.class.getName()), new BillingStandIn());
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        return bundle;
    }

    @Override
    public void sendNotification(int apiVersion, String packageName, String notificationId) {
    }
}
