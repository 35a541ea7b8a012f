/*
 * Records an Item bought in some quantity on some date. The nested parser builds it from a
 * "purchasedItem" element that has purchaseDate and quantity attributes and a nested "item" child;
 * it is also carried through parcels. The constructor requires a non-null item, a non-null date
 * and a quantity of at least 1, but setPurchaseDate stores its argument without that check.
 */
package com.dorbetra.lmclientlibrary.android.model.itempurchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.IExposed;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;
import unnamed.XmlUtil;

public class PurchasedItem implements Parcelable, IExposed {

    protected static final String TAG = "purchasedItem";

//****************
//public constants

    public final static Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public PurchasedItem createFromParcel(Parcel in) {
            Item item = (Item) in.readParcelable(Item.class.getClassLoader());
            // The date travels as epoch milliseconds, so writeToParcel calls getTime and needs a
            // non-null date when parcelling.
            Date purchaseDate = new Date(in.readLong());
            // The int is boxed into the Integer field, so a parcelled quantity is never null.
            Integer quantity = in.readInt();

            return new PurchasedItem(item, purchaseDate, quantity);
        }

        public PurchasedItem[] newArray(int size) {
            return new PurchasedItem[size];
        }
    };

//******
//fields

    private Item item;

    private Date purchaseDate;

    private Integer quantity;

//************
//constructors

	public PurchasedItem(Item item, Date purchaseDate, Integer quantity) {
        this.item = item;
        this.quantity = quantity;
        this.purchaseDate = purchaseDate;

        this.validate();
	}

//*****************
//business methods

    private void validate() {
        if (this.item == null) {
            throw new IllegalArgumentException("Item cannot be null.");
        }

        if (this.purchaseDate == null) {
            throw new IllegalArgumentException("Purchase date cannot be null.");
        }

        // The null test comes first so that the <= comparison never unboxes null; a quantity of 0
        // throws here.
        if (this.quantity == null || this.quantity <= 0) {
            throw new IllegalArgumentException("Quantity must be one or more.");
        }
    }

	public int describeContents() {
		return 0;
	}

    public Item getItem() {
        return this.item;
    }
    
    public Date getPurchaseDate() {
        return purchaseDate;
    }

    public Integer getQuantity() {
        return quantity;
    }

	public void setPurchaseDate(Date purchaseDate) {
        this.purchaseDate = purchaseDate;
	}

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.item, flags);
        dest.writeLong(this.purchaseDate.getTime());
        // Unboxes quantity, which the constructor has already checked for null.
        dest.writeInt(this.quantity);
    }

//*************
//inner classes

    public static class PurchasedItemParser extends ModelParser {

        public PurchasedItemParser() {
            super(PurchasedItem.class);
        }

        protected PurchasedItem parseItem(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            Item item = null;
            Date purchaseDate;
            Integer quantity;
            String name;
            boolean stop = false;

            parser.require(XmlPullParser.START_TAG, null, TAG);

            // Both attributes are read while the parser still sits on the start tag, before the
            // loop moves past it.
            purchaseDate = XmlUtil.parseDate(parser.getAttributeValue(null, "purchaseDate"), "Purchase Date");
            quantity = XmlUtil.parseInteger(parser.getAttributeValue(null, "quantity"), "Quantity");

            // Reads children until this element's end tag or the end of the document; anything
            // other than "item" goes to skipElement.
            while (!stop && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();

                        if ("item".equals(name)) {
                            // A new Item parser handles each item child. With several item
                            // children the last one wins.
                            item = (Item)(new Item.ItemParser()).parse(parser);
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

            // If no item child was found, item is still null and the constructor throws
            // IllegalArgumentException.
            return new PurchasedItem(item, purchaseDate, quantity);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return this.parseItem(parser);
        }
    }
}
