/*
 * Defines VerifiedPurchase, a parcelable record of a single purchase. It holds the purchase state,
 * notification, product and order ids, the purchase time and a developer payload. The record goes
 * into a Parcel as six values written by writeToParcel. CREATOR reads them back in the same order.
 */
package com.dorbetra.lmclientlibrary.android.billing;

import android.os.Parcel;
import android.os.Parcelable;

import java.security.SecureRandom;
import java.util.HashSet;

import unnamed.Billing.PurchaseState;

public class Security
{
    private static final SecureRandom random      = new SecureRandom();
    private static HashSet            knownNonces = new HashSet();
    private static Long               lastNonce   = null;

    public static class VerifiedPurchase implements Parcelable
    {
        public PurchaseState                    purchaseState;
        public String                           notificationId;
        public String                           productId;
        public String                           orderId;
        public long                             purchaseTime;
        public String                           developerPayload;
        
        /**
         * Raw-typed Creator. The overridden createFromParcel and newArray delegate to the typed
         * helpers readFromParcel and createArray.
         */
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
        {
            public VerifiedPurchase readFromParcel(Parcel in)
            {
                // The state travels as its name string and is rebuilt with valueOf. A name that
                // valueOf does not recognise makes the read fail instead of producing a record.
                PurchaseState purchaseState = PurchaseState.valueOf(in.readString());
                String notificationId = in.readString();
                String productId = in.readString();
                String orderId = in.readString();
                // The purchase time is the only long. All reads must follow writeToParcel's order
                // exactly, or every later field shifts.
                long purchaseTime = in.readLong();
                String developerPayload = in.readString();

                return new VerifiedPurchase(purchaseState, notificationId, productId, orderId, purchaseTime, developerPayload);
            }
            
            public VerifiedPurchase[] createArray(int size)
            {
                return new VerifiedPurchase[size];
            }

            @Override
            public Object createFromParcel(Parcel in)
            {
                return readFromParcel(in);
            }

            @Override
            public Object[] newArray(int size)
            {
                return createArray(size);
            }
        };

        public VerifiedPurchase(PurchaseState purchaseState, String notificationId, String productId, String orderId, long purchaseTime, String developerPayload)
        {
            this.purchaseState = purchaseState;
            this.notificationId = notificationId;
            this.productId = productId;
            this.orderId = orderId;
            this.purchaseTime = purchaseTime;
            this.developerPayload = developerPayload;
        }

        // Parcelable methods

        @Override
        public int describeContents()
        {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // purchaseState must be non-null because name() is called on it. The string fields may
            // be null, since writeString and readString carry null through.
            dest.writeString(purchaseState.name());
            dest.writeString(notificationId);
            dest.writeString(productId);
            dest.writeString(orderId);
            dest.writeLong(purchaseTime);
            dest.writeString(developerPayload);
        }
    }
}
