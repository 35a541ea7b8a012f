package com.dorbetra.lmclientlibrary.android.model.itempurchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.IExposed;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;
import unnamed.XmlUtil;

/**
 * Item price.
 * 
 */
public class ItemPrice implements Parcelable, IExposed {
    protected static final String TAG = "price";
    private double amount;
    private String currencyIsoCode;
    
    /**
     * Creates an item price.
     * 
     * @param amount as a double.
     * @param currencyIsoCode as a 3 letters ISO 4217 currency code.
     */
    public ItemPrice(double amount, String currencyIsoCode) {
        this.amount = amount;
        this.currencyIsoCode = currencyIsoCode;
        // Only the currency code is checked here. Any double is accepted as the amount, including
        // negative values or NaN.
        validate();
    }
    
    /**
     * Validates this item price.
     */
    private void validate() {
        if (this.currencyIsoCode == null || this.currencyIsoCode.length() <= 0) {
            throw new IllegalArgumentException("Currency ISO code can't be null or empty.");
        }
    }
    
    //
    // Parcelable
    //
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(this.amount);
        out.writeString(this.currencyIsoCode);
    }
    
    public static final Parcelable.Creator<ItemPrice> CREATOR = new Parcelable.Creator<ItemPrice>() {
        public ItemPrice createFromParcel(Parcel in) {
            double amount = in.readDouble();
            String currencyIsoCode = in.readString();
            
            return new ItemPrice(amount, currencyIsoCode);
        }
        
        public ItemPrice[] newArray(int size) {
            return new ItemPrice[size];
        }
    };
    
    //
    // Getters
    //
    
    /**
     * Returns the raw (numerical) amount expressed as a double.
     * 
     * @return the amount
     */
    public double getAmount() {
        return this.amount;
    }
    
    /**
     * Returns the amount formatted with the default number of fraction digits
     * of the currency.
     *  
     * @return the properly formatted amount
     */
    public String getAmountString() {
        String amount = null;
        
        if (this.currencyIsoCode == null) {
            amount = Double.toString(this.amount);
        } else {
            Currency currency = null;
            try {
                // Currency.getInstance throws IllegalArgumentException for a code it does not
                // know. In that case the raw double text is returned, for example "9.99".
                currency = Currency.getInstance(this.currencyIsoCode);
            } catch(IllegalArgumentException e) {
                return Double.toString(this.amount);
            }
            
            // This uses as many decimals as the currency uses. In a 2-digit currency, 12.5 becomes
            // "12.50"; in a 0-digit currency, 12.5 is rounded half-even to "12". Pseudo-currencies
            // return -1, and codes with other digit counts also fall to Double.toString.
            switch (currency.getDefaultFractionDigits()) {
            case 2:
                // With "#.00", an amount below 1 has no leading zero: 0.5 becomes ".50".
                amount = (new DecimalFormat("#.00")).format(this.amount);
                break;
            case 1:
                // DecimalFormat uses the default locale's symbols, so the decimal separator can be
                // a comma. For example, 12.5 can show as "12,50".
                amount = (new DecimalFormat("#.0")).format(this.amount);
                break;
            case 0:
                amount = (new DecimalFormat("#")).format(this.amount);
                break;
            default:
                amount = Double.toString(this.amount);
            }
        }
        
        return amount;
    }
    
    /**
     * Returns the currency symbol.
     * 
     * @return the currency symbol if available, or the ISO 4217 currency code
     * if the symbol could not be found
     */
    public String getCurrency() {
        return getCurrency(null);
    }
    
    /**
     * Returns the currency symbol formatted for a locale.
     * 
     * @param loc the locale
     * @return the currency symbol formatted for the locale if available, or the ISO 4217
     * currency code if the symbol could not be found
     */
    public String getCurrency(Locale loc) {
        String symbol = this.currencyIsoCode;
        
        if (this.currencyIsoCode != null) {
            try {
                if (loc == null) {
                    // Without a locale, the symbol follows the default locale. For some codes this
                    // gives back the code itself, such as "CHF".
                    symbol = Currency.getInstance(this.currencyIsoCode).getSymbol();
                } else {
                    symbol = Currency.getInstance(this.currencyIsoCode).getSymbol(loc);
                }
            } catch (IllegalArgumentException ex) {
                // An unknown code is shown as it is rather than failing.
                symbol = this.currencyIsoCode;
            }
        }
        
        return symbol;
    }
    
    /**
     * Returns the currency symbol and the amount.
     * 
     * @return a string containing the currency symbol and the amount
     */
    public String getCurrencyAndAmount() {
        return getCurrencyAndAmount(null);
    }
    
    /**
     * Returns the currency symbol and the amount.
     * 
     * @param loc the locale
     * @return a string containing the currency symbol formatted for the locale if available,
     * and the amount
     */
    public String getCurrencyAndAmount(Locale loc) {
        // The amount part is always formatted with the default locale, even when a locale is given
        // for the symbol.
        return getCurrency(loc) + " " + getAmountString();
    }
    
    /**
     * Returns the 3 letters currency code as mandated by ISO 4217.
     * 
     * @return the currency ISO code
     */
    public String getCurrencyIsoCode() {
        return this.currencyIsoCode;
    }
    
    //
    // Parser
    //
    
    /**
     * A price XML parser.
     * 
     */
    public static class ItemPriceParser extends ModelParser {
        /**
         * Creates a parser.
         */
        public ItemPriceParser() {
            super(ItemPrice.class);
        }
        
        //
        // Element parsing
        //
        
        @Override
        protected Object parseElement(XmlPullParser xmlParser) throws IOException, XmlPullParserException, ValidationException {
            return parsePrice(xmlParser);
        }
        
        //
        // Content parsing
        //
        
        protected ItemPrice parsePrice(XmlPullParser xmlParser) throws IOException, XmlPullParserException, ValidationException {
            xmlParser.require(XmlPullParser.START_TAG, null, TAG);
            
            // The amount and currency are attributes, so both are read before skipElement moves
            // past the price element.
            double amount = XmlUtil.parseDouble(xmlParser.getAttributeValue(null, "amount"), "Amount");
            String currencyIsoCode = xmlParser.getAttributeValue(null, "currencyIsoCode");
            
            skipElement(xmlParser, TAG, false);
            
            // A missing currencyIsoCode attribute becomes null here and makes the constructor
            // throw.
            return new ItemPrice(amount, currencyIsoCode);
        }
    }
}
