/*
 * Collects ItemPurchase entries keyed by SKU and merges repeated SKUs. It writes itself as an
 * "itemPurchaseCart" element holding one "purchase" element per SKU, and it also writes to
 * parcels. The public constructor and the parcel creator use a LinkedHashMap, so getPurchases,
 * marshall and writeToParcel visit entries in the order they were first added. The parser builds a
 * HashMap instead, so the order of a parsed cart does not follow the document.
 */
package com.dorbetra.lmclientlibrary.android.model.itempurchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.IExposed;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import unnamed.ModelParser;
import unnamed.XmlMarshallable;

public class ItemPurchaseCart implements Parcelable, XmlMarshallable, IExposed {

    public static final String HTTP_PARAMETER_NAME = "itemPurchaseCart";
    public static final String TAG = "itemPurchaseCart";

//****************
//public constants

    public static final Creator CREATOR = new Creator() {

        @SuppressWarnings("unchecked")
        public ItemPurchaseCart createFromParcel(Parcel in) {
            Map purchases = new LinkedHashMap();
            // writeToParcel writes the count first, and it tells how many purchases follow.
            int count = in.readInt(), i;
            ItemPurchase purchase;

            for (i = 0; i < count; i++) {
                purchase = (ItemPurchase) in.readParcelable(ItemPurchase.class.getClassLoader());

                // Map.put keys each purchase by SKU, so a repeated SKU in a parcel replaces the
                // earlier entry.
                purchases.put(purchase.getSku(), purchase);
            }

            return new ItemPurchaseCart(purchases);
        }

        public ItemPurchaseCart[] newArray(int size) {
            return new ItemPurchaseCart[size];
        }
    };

//******
//fields

    private final Map purchasesBySku;

//************
//constructors

    public ItemPurchaseCart() {
        // The map goes from SKU to ItemPurchase. The field is final, but its contents change
        // through add.
        this.purchasesBySku = new LinkedHashMap();
    }

    private ItemPurchaseCart(Map purchases) {
        // Takes over the given map without copying it.
        this.purchasesBySku = purchases;
    }

//*****************
//business methods

    @SuppressWarnings("unchecked")
    public ItemPurchaseCart add(ItemPurchase purchase) {
        ItemPurchase exiPurchase;

        if (purchase == null) {
            throw new IllegalArgumentException("Item purchase can't be null.");
        }

        // The lookup is by SKU alone, so purchases with the same SKU but different dates merge.
        exiPurchase = (ItemPurchase) this.purchasesBySku.get(purchase.getSku());

        // Adding SKU "A" with quantity 2 stores a copy; adding "A" with 3 again raises the stored
        // quantity to 5. The argument object is never changed.
        if (exiPurchase != null) {
            exiPurchase.addQuantity(purchase.getQuantity());
        } else {
            // A copy is stored, so later changes to the caller's object do not reach the cart.
            this.purchasesBySku.put(purchase.getSku(), new ItemPurchase(purchase));
        }

        return this;
    }

    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public List getPurchases() {
        // Returns a new list, so adding to it or removing from it leaves the cart unchanged. The
        // elements are still the cart's own instances, so setQuantity on one of them changes the
        // cart.
        List copy = new ArrayList();

        copy.addAll(this.purchasesBySku.values());

        return copy;
    }

    public boolean isEmpty() {
        return this.purchasesBySku.isEmpty();
    }

    public void marshall(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, TAG);

        for (Iterator itr = this.purchasesBySku.values().iterator(); itr.hasNext(); ) {
            ((ItemPurchase)itr.next()).marshall(serializer);
        }

        serializer.endTag(null, TAG);
    }

    public void writeToParcel(Parcel dest, int flags) {
        ItemPurchase purchase;
        // The size must come before the entries to match CREATOR.
        dest.writeInt(this.purchasesBySku.size());

        for (Iterator itr = this.purchasesBySku.values().iterator(); itr.hasNext(); ) {
            purchase = (ItemPurchase)itr.next();

            dest.writeParcelable(purchase, flags);
        }
    }

//*************
//inner classes

    public static class ItemPurchaseCartParser extends ModelParser {

        /**
         * One nested parser is reused for every purchase element.
         */
        final private ItemPurchase.ItemPurchaseParser purchaseParser;

        public ItemPurchaseCartParser() {
            super(ItemPurchaseCart.class);

            this.purchaseParser = new ItemPurchase.ItemPurchaseParser();
        }

        @SuppressWarnings("unchecked")
        private void addPurchase(XmlPullParser parser, Map purchases) throws IOException, XmlPullParserException, ValidationException {
            ItemPurchase purchase;

            purchase = (ItemPurchase) this.purchaseParser.parse(parser);

            // Parsed entries are put by SKU, so a repeated SKU in the XML replaces the earlier
            // entry instead of summing quantities as add does.
            purchases.put(purchase.getSku(), purchase);
        }

        protected ItemPurchaseCart parseCart(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            String name;
            boolean stop = false;
            Map items;

            parser.require(XmlPullParser.START_TAG, null, TAG);

            items = new HashMap();

            // Stops at the cart's own end tag or at the end of the document. Child start tags
            // other than "purchase" go to skipElement, and other end tags are ignored.
            while (!stop && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();

                        if (ItemPurchase.TAG.equals(name)) {
                            this.addPurchase(parser, items);
                        } else {
                            skipElement(parser, name);
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        name = parser.getName();

                        if (TAG.equals(name)) {
                            stop = true;
                        }

                        break;
                }
            }

            // A cart element with no purchase children gives an empty cart.
            return new ItemPurchaseCart(items);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return this.parseCart(parser);
        }
    }
}
