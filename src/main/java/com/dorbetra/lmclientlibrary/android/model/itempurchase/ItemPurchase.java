/*
 * Represents a request to buy a quantity of one SKU, with an optional purchase date, and moves it
 * between XML attributes, parcels and carts. The constructors and every mutator run validate after
 * assigning, which requires a non-empty SKU and a quantity of at least 1. marshall writes the
 * attributes sku, quantity and purchaseDate, and the nested parser reads those same names back.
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
import org.xmlpull.v1.XmlSerializer;

import unnamed.ModelParser;
import unnamed.XmlMarshallable;
import unnamed.XmlUtil;

public class ItemPurchase implements Parcelable, XmlMarshallable, IExposed {

    protected static final String TAG = "purchase";

//****************
//public constants

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ItemPurchase createFromParcel(Parcel in) {
            String sku = in.readString();
            int quantity = in.readInt();
            // Reads the fields in the order writeToParcel wrote them: SKU, then quantity, then the
            // date as a Serializable.
            Date date = (Date)in.readSerializable();

            return new ItemPurchase(sku, quantity, date);
        }

        public ItemPurchase[] newArray(int size) {
            return new ItemPurchase[size];
        }
    };

//******
//fields

    private String sku;
    private int quantity;
    private Date purchaseDate;

//************
//constructors

    public ItemPurchase(Item item, int quantity) {
        // Only the item's SKU is kept, and the purchase date starts unset.
        this(item.getSku(), quantity, null);
    }

    /**
     * Used by the cart so that it stores its own instance. The Date reference is passed on as is,
     * so both objects share one Date.
     */
    protected ItemPurchase(ItemPurchase clone) {
        this(clone.sku, clone.quantity, clone.purchaseDate);
    }

    public ItemPurchase(String sku, int quantity) {
        this(sku, quantity, null);
    }

    public ItemPurchase(String sku, int quantity, Date purchaseDate) {
        this.sku = sku;
        this.quantity = quantity;
        this.purchaseDate = purchaseDate;

        this.validate();
    }

    private void validate() {
        // Both a null and an empty SKU are rejected. Quantity is checked only once the SKU passes.
        if (this.sku == null || this.sku.length() <= 0) {
            throw new IllegalArgumentException("Item SKU can't be null or empty.");
        } else if (this.quantity <= 0) {
            throw new IllegalArgumentException("Quantity must be greater than or equal to 1.");
        }
    }

//*****************
//business methods

    public ItemPurchase addQuantity(int qty) {
        // qty may be negative as long as the sum stays at least 1: 3 + (-2) = 1 passes, but 3 +
        // (-3) = 0 throws. A sum above Integer.MAX_VALUE wraps to a negative value and also
        // throws.
        this.quantity += qty;

        this.validate();

        // Returns this so that calls can be chained.
        return this;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * @return the purchaseDate
     */
    public Date getPurchaseDate() {
        return purchaseDate;
    }

    /**
     * @return the quantity
     */
    public int getQuantity() {
        return quantity;
    }

    /**
     * @return the sku
     */
    public String getSku() {
        return sku;
    }

    public void marshall(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, TAG);

        serializer.attribute(null, "sku", sku);
        serializer.attribute(null, "quantity", Integer.toString(quantity));

        // The attribute is left out when no date is set.
        if (this.purchaseDate != null) {
            serializer.attribute(null, "purchaseDate", XmlUtil.formatDate(this.purchaseDate));
        }

        serializer.endTag(null, TAG);
    }

    public ItemPurchase setItem(Item item) {
        // Only the SKU is taken from the item.
        this.sku = item.getSku();

        this.validate();

        return this;
    }

    public ItemPurchase setQuantity(int quantity) {
        this.quantity = quantity;

        this.validate();

        return this;
    }

    public ItemPurchase setSku(String sku) {
        this.sku = sku;

        this.validate();

        return this;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sku);
        dest.writeInt(this.quantity);
        // The date is written as a Serializable to match readSerializable in CREATOR.
        dest.writeSerializable(this.purchaseDate);
    }

//*************
//inner classes
    
    public static class ItemPurchaseParser extends ModelParser {

        public ItemPurchaseParser() {
            super(ItemPurchase.class);
        }

        protected ItemPurchase parsePurchase(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            ItemPurchase purchase;
            String sku;
            int quantity;
            Date purchaseDate;
            
            parser.require(XmlPullParser.START_TAG, null, TAG);

            sku = parser.getAttributeValue(null, "sku");
            // The quantity attribute goes through XmlUtil and then to the constructor, which
            // rejects values below 1.
            quantity = XmlUtil.parseIntegerOrNull(parser.getAttributeValue(null, "quantity"), "Quantity", true);
            purchaseDate = XmlUtil.parseDate(parser.getAttributeValue(null, "purchaseDate"), "Purchase Date");

            // All data for a purchase comes from attributes, so the element's remaining content is
            // handed to skipElement.
            skipElement(parser, TAG, false);

            purchase = new ItemPurchase(sku, quantity, purchaseDate);

            return purchase;
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return this.parsePurchase(parser);
        }
    }
}
