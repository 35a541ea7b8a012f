/*
 * Writes an itemPurchaseHistoryRequest element holding the client context's own markup and then a
 * sku child, and throws IllegalArgumentException on construction when the context is null, while
 * sku is not checked.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class ItemPurchaseHistoryRequest implements XmlMarshallable {

    private final ClientContext context;

    private final String sku;

    public ItemPurchaseHistoryRequest(ClientContext context, String sku) {
        this.context = context;
        this.sku = sku;

        validate();
    }

    private void validate() {
        if (context == null) {
            throw new IllegalArgumentException("Client context can't be null");
        }
    }

    @Override
    public void marshall(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "itemPurchaseHistoryRequest");

        context.marshall(serializer);

        XmlUtil.writeTag(serializer, "sku", sku, false);

        serializer.endTag(null, "itemPurchaseHistoryRequest");
    }
}
