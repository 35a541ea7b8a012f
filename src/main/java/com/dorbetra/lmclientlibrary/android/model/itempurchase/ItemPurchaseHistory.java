/*
 * Holds a list of PurchasedItem records parsed from an "itemPurchaseHistory" XML element and
 * passed through parcels. The constructor is private, so only the parcel creator and the nested
 * parser build instances. The parcel form is a count followed by each PurchasedItem as a
 * Parcelable, written and read in the same order.
 */
package com.dorbetra.lmclientlibrary.android.model.itempurchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.IExposed;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;
import unnamed.XmlUtil;

public class ItemPurchaseHistory implements Parcelable, IExposed {

    protected static final String TAG = "itemPurchaseHistory";

//****************
//public constants

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public ItemPurchaseHistory createFromParcel(Parcel in) {
            ArrayList purchases;
            int count = in.readInt();

            // The list is sized to the count read just before.
            purchases = new ArrayList(count);

            for (int i = 0; i < count; i++) {
                purchases.add((PurchasedItem) in.readParcelable(PurchasedItem.class.getClassLoader()));
            }

            return new ItemPurchaseHistory(purchases);
        }

        public ItemPurchaseHistory[] newArray(int size) {
            return new ItemPurchaseHistory[size];
        }
    };

//******
//fields

    private ArrayList purchases;

//************
//constructors


	private ItemPurchaseHistory(ArrayList purchases) {
        // Takes over the given list without copying it.
        this.purchases = purchases;
	}

//*****************
//business methods

	public int describeContents() {
		return 0;
	}

    public List getPurchases() {
        // Returns the internal list itself, so changes made by the caller alter this history and
        // what writeToParcel writes.
        return this.purchases;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The count must come first, because CREATOR reads it to know how many items follow.
        dest.writeInt(this.purchases.size());

        for (Iterator itr = this.purchases.iterator(); itr.hasNext(); ) {
            dest.writeParcelable((PurchasedItem)itr.next(), flags);
        }
    }

//*************
//inner classes
	
	public static class ItemPurchaseHistoryParser extends ModelParser {

        /**
         * One nested parser is reused for every purchasedItem element.
         */
        final private PurchasedItem.PurchasedItemParser purchasedItemParser;

        public ItemPurchaseHistoryParser() {
            super(ItemPurchaseHistory.class);

            this.purchasedItemParser = new PurchasedItem.PurchasedItemParser();
        }

        protected ItemPurchaseHistory parseHistory(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            String name;
            boolean stop = false;
            ArrayList purchases;

            // Calls XmlUtil helpers before checking for the history tag, where the other parsers
            // here call parser.require directly.
            XmlUtil.skipStartDocument(parser);
            XmlUtil.requireStartTagOrData(parser, TAG);

            purchases = new ArrayList();

            // Loops until the history's own end tag or the end of the document. Children other
            // than "purchasedItem" go to skipElement.
            while (!stop && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();

                        if (PurchasedItem.TAG.equals(name)) {
                            purchases.add(this.purchasedItemParser.parse(parser));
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

            // Gives an empty list when no purchasedItem children were found.
            return new ItemPurchaseHistory(purchases);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return this.parseHistory(parser);
        }
    }
}
