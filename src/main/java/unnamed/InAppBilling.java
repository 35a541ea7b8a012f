package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The in-app billing service that GooglePlayStoreActivity binds to. Replies are bundles keyed as
 * the activity reads them (RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST, BUY_INTENT, ...).
 */
public interface InAppBilling extends IInterface {

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    void sendNotification(int apiVersion, String packageName, String notificationId) throws RemoteException;

    /**
     * Base of a billing service's binder. The binder carries the interface locally, so
     * toInterface finds it again on the bound side.
     */
    abstract class Stub extends Binder implements InAppBilling {

        private static final String DESCRIPTOR = "unnamed.InAppBilling";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * @return the billing interface that the bound service handed back, or null when the
         *         binder carries none
         */
        public static InAppBilling toInterface(IBinder binder) {
            IInterface local = binder != null ? binder.queryLocalInterface(DESCRIPTOR) : null;
            return local instanceof InAppBilling ? (InAppBilling) local : null;
        }
    }

}
