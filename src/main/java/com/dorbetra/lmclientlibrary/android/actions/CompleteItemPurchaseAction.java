/*
 * Wraps an item purchase cart in an ItemPurchaseCompleteEnforcementEvent and passes it to the
 * controller's notifyEnforcement when executed. The cart is parsed from an <itemPurchaseCart>
 * child of <completeItemPurchase> by a cart parser that belongs to this parser instance. The cart
 * can also be restored from a Parcel. No validation is done, so the cart may be null.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.ItemPurchaseCompleteEnforcementEvent;
import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.model.itempurchase.ItemPurchaseCart;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ActionHandler;
import unnamed.ManagerHub;
import unnamed.ModelParser;

/**
 * Action to complete an item purchase received on this device
 */
public class CompleteItemPurchaseAction extends Action {
    
    /**
     * Null when the element had no <itemPurchaseCart> child.
     */
    private final ItemPurchaseCart cart;
    
    private CompleteItemPurchaseAction(ItemPurchaseCart cart) {
        this.cart = cart;
    }

    @Override
    public void execute(ManagerHub hub, ActionHandler controller) throws ActionException {
        // The controller is dereferenced directly, so a null controller throws
        // NullPointerException here.
        controller.notifyEnforcement(new ItemPurchaseCompleteEnforcementEvent(cart));
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the cart is parcelled. CREATOR reads it back with the cart class's own class
        // loader.
        out.writeParcelable(cart, flags);
    }
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        
        @Override
        public CompleteItemPurchaseAction createFromParcel(Parcel parcel) {
            ItemPurchaseCart cart1 = (ItemPurchaseCart)parcel.readParcelable(ItemPurchaseCart.class.getClassLoader());
            
            return new CompleteItemPurchaseAction(cart1);
        }

        @Override
        public CompleteItemPurchaseAction[] newArray(int size) {
            return new CompleteItemPurchaseAction[size];
        }
    };

    
    public static class CompleteItemPurchaseActionParser extends ModelParser {

        /**
         * Created once per parser and reused for every cart this parser reads.
         */
        private final ItemPurchaseCart.ItemPurchaseCartParser cartParser;

        public CompleteItemPurchaseActionParser() {
            super(CompleteItemPurchaseAction.class);
            
            this.cartParser = new ItemPurchaseCart.ItemPurchaseCartParser();
        }
        
        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseCompleteItemPurchaseAction(parser);
        }
        
        protected CompleteItemPurchaseAction parseCompleteItemPurchaseAction(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            parser.require(XmlPullParser.START_TAG, null, "completeItemPurchase");
            
            ItemPurchaseCart cart = null;
            
            boolean endTagReached = false;
            while (!endTagReached && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        final String tag = parser.getName();
                        if ("itemPurchaseCart".equals(tag)) {
                            // If there are several cart children, the last one wins.
                            cart = (ItemPurchaseCart)cartParser.parse(parser);
                        }
                        else { // ignore unknown tags
                            skipElement(parser, tag);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        final String element = parser.getName();
                        if ("completeItemPurchase".equals(element)) {
                            endTagReached = true;
                        }
                        break;
                }
            }
            
            // There is no check here, so a missing cart produces an action whose cart is null.
            return new CompleteItemPurchaseAction(cart);
        }
    }
}
