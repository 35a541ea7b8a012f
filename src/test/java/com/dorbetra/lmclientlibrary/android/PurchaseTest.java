package com.dorbetra.lmclientlibrary.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbetra.lmclientlibrary.android.comm.CacheStrategy;
import com.dorbetra.lmclientlibrary.android.model.itempurchase.ItemCatalog;
import com.dorbetra.lmclientlibrary.android.model.itempurchase.ItemPurchase;
import com.dorbetra.lmclientlibrary.android.model.itempurchase.ItemPurchaseCart;
import com.dorbetra.lmclientlibrary.android.model.itempurchase.ItemPurchaseHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import stubs.billing.BillingStandIn;
import stubs.licence.LicenceServerStandIn;

/** Item purchase and Google Play billing, against the licence server and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends WithStandIn {

    @Override
    protected LicenceServerStandIn standIn() throws IOException {
        return new LicenceServerStandIn(0) {
            @Override
            protected Object[] answer(String method, URI uri, String body) {
                if ("action=pay".equals(uri.getQuery())) {
                    return new Object[] { 200, "<response><returnCode>2000</returnCode><data type=\"actions\"><payWithGooglePlay itemId=\"sku1\" itemType=\"inapp\" "
                            + "finishPurchase=\"" + endpoint() + "/cl/flowDispatcher.do?action=finish\"/></data></response>" };
                }
                return super.answer(method, uri, body);
            }
        };
    }

    /** Collects what the item purchase callbacks receive. */
    private static class Received implements ItemPurchaseManager.ItemCatalogCallback, ItemPurchaseManager.PurchaseHistoryCallback, ItemPurchaseManager.PurchaseItemsCallback {
        final List<Object> results = new ArrayList<>();

        public void onInterrupted(ItemPurchaseInterruption interruption) {
            results.add(interruption.getReturnCode());
        }

        public void onCatalogReceived(ItemCatalog catalog) {
            results.add(catalog);
        }

        public void onHistoryReceived(ItemPurchaseHistory history) {
            results.add(history);
        }

        public void onPurchaseSuccessful(ItemPurchaseCart purchasedCart) {
            results.add(purchasedCart);
        }
    }

    @Test
    public void catalogIsEmptyAndHistoryAndPurchaseEndWithoutALicence() {
        ItemPurchaseManager purchases = manager.getItemPurchaseManager();
        Received received = new Received();
        purchases.getItemCatalog(received, CacheStrategy.FORCE_REFRESH);
        screens.waitFor(() -> received.results.size() == 1);
        assertTrue(((ItemCatalog) received.results.get(0)).getItems().isEmpty());

        // the history needs an authenticated consumer: the authentication flow is refused
        purchases.getPurchaseHistory(received, CacheStrategy.FORCE_REFRESH);
        screens.waitFor(() -> screens.top() instanceof FormActivity);
        assertTrue(server.requests.get(1).startsWith("POST /core/cl/flowDispatcher.do?action=authenticateConsumer "));
        screens.click(LicenceServerStandIn.END_BUTTON);
        screens.waitFor(() -> received.results.size() == 2);
        assertEquals(ItemPurchaseReturnCodes.GENERAL_AUTHENTICATION_ERROR, received.results.get(1));

        purchases.purchaseItems(new ItemPurchaseCart().add(new ItemPurchase("sku1", 1)), received);
        screens.waitFor(() -> screens.top() instanceof FormActivity);
        assertTrue(server.requests.get(2).startsWith("POST /core/cl/flowDispatcher.do?action=purchaseItem "));
        assertTrue(server.requests.get(2).contains("itemPurchaseCart="));
        screens.click(LicenceServerStandIn.END_BUTTON);
        screens.waitFor(() -> received.results.size() == 3);
        assertEquals(ItemPurchaseReturnCodes.FLOW_CANCELED_BY_USER, received.results.get(2));
    }

    @Test
    public void googlePlayPaymentIsUnpaidAndItsResultIsPostedOn() {
        BillingStandIn.register(RuntimeEnvironment.getApplication());
        manager.initServerFlow("pay", null, listener);
        screens.waitFor(() -> server.requests.size() == 2);
        assertTrue(server.requests.get(1), server.requests.get(1).startsWith("POST /core/cl/flowDispatcher.do?action=finish "));
        assertTrue(server.requests.get(1), server.requests.get(1).matches(".*\\bsuccess=false\\b.*") && server.requests.get(1).contains("errorCode=RESULT_BILLING_UNAVAILABLE"));
        screens.click(LicenceServerStandIn.END_BUTTON);
        assertTrue(screens.top().getClass() == android.app.Activity.class);
    }
}
