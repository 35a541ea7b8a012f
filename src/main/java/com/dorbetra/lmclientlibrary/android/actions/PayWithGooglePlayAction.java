package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ActionHandler;
import unnamed.ManagerHub;
import unnamed.ModelParser;

/**
 * An action used to purchase items from the Google Play store.
 */
public final class PayWithGooglePlayAction extends Action {

  private static final String CLASS_NAME = PayWithGooglePlayAction.class.getName();

  private final String itemId;
  private final String itemType;
  private final String itemPayload;
  private final String nonce;
  private final String finishPurchase;
  private final String cartId;

  /**
   * Creates an action with the supplied information.
   * @param itemId  the ID of the item to purchase
   * @param itemType  the type of the item to purchase
   * @param itemPayload  the payload for the item (may be null)
   * @param nonce  the transaction nonce
   * @param finishPurchase the finish purchase flag
   * @param cartId the ID of the cart
   */
  private PayWithGooglePlayAction(String itemId, String itemType, String itemPayload, String nonce, String finishPurchase, String cartId) {
    this.itemId = itemId;
    this.itemType = itemType;
    this.itemPayload = itemPayload;
    this.nonce = nonce;
    this.finishPurchase = finishPurchase;
    this.cartId = cartId;
    validate();
  }

  /**
   * Validates the action internal state.
   */
  private void validate() {
    // Only the item ID and type are required. The payload, nonce, finishPurchase and cartId may
    // all be null and are passed on unchanged.
    if (itemId == null || itemId.length() <= 0 || itemType == null || itemType.length() <= 0) {
      throw new IllegalArgumentException("Both item type and ID must be supplied");
    }
  }

  @Override
  public void execute(final ManagerHub manager, final ActionHandler handler) throws ActionException {
    // All six values go to the authentication holder as they are; finishPurchase stays a string
    // and is not parsed here.
    manager.getAuthenticationHolder().launchPurchase(handler, itemId, itemType, itemPayload, nonce, finishPurchase, cartId);
  }

  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    @Override
    public PayWithGooglePlayAction createFromParcel(Parcel source) {
      return readParcel(source);
    }

    public PayWithGooglePlayAction readParcel(Parcel source) {
      // The read order must match writeToParcel field for field. Parcel strings carry null, so the
      // optional fields survive the round trip.
      final String itemId = source.readString();
      final String itemType = source.readString();
      final String itemPayload = source.readString();
      final String nonce = source.readString();
      final String finishPurchase = source.readString();
      final String cartId = source.readString();

      return new PayWithGooglePlayAction(itemId, itemType, itemPayload, nonce, finishPurchase, cartId);
    }

    @Override
    public PayWithGooglePlayAction[] newArray(int size) {
      return createArray(size);
    }

    public PayWithGooglePlayAction[] createArray(int length) {
      return new PayWithGooglePlayAction[length];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(itemId);
    dest.writeString(itemType);
    dest.writeString(itemPayload);
    dest.writeString(nonce);
    dest.writeString(finishPurchase);
    dest.writeString(cartId);
  }

  /**
   * A parser used to create a "pay with Google Play" action models from XML data.
   */
  public static class PayWithGooglePlayParser extends ModelParser {

    public PayWithGooglePlayParser() {
      super(PayWithGooglePlayAction.class);
    }

    protected PayWithGooglePlayAction parsePayWithGooglePlay(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
      xpp.require(XmlPullParser.START_TAG, null, "payWithGooglePlay");

      // All attributes are read while the parser is still on the payWithGooglePlay start tag. Once
      // skipElement has moved past it, they can no longer be read.
      final String itemId = xpp.getAttributeValue(null, "itemId");
      final String itemType = xpp.getAttributeValue(null, "itemType");
      final String itemPayload = xpp.getAttributeValue(null, "itemPayload");
      final String nonce = xpp.getAttributeValue(null, "nonce");
      final String finishPurchase = xpp.getAttributeValue(null, "finishPurchase");
      final String cartId = xpp.getAttributeValue(null, "cartId");

      skipElement(xpp, "payWithGooglePlay", false);

      // A missing itemId or itemType attribute makes the constructor throw
      // IllegalArgumentException.
      return new PayWithGooglePlayAction(itemId, itemType, itemPayload, nonce, finishPurchase, cartId);
    }

    @Override
    protected Object parseElement(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
      return parsePayWithGooglePlay(xpp);
    }
  }
}
