/*
 * Wraps the client context's own markup in an updateLocaleRequest element and adds nothing else,
 * throwing IllegalArgumentException on construction when the context is null.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class UpdateLocaleRequest implements XmlMarshallable {

    private final ClientContext context;

    public UpdateLocaleRequest(ClientContext context) {
        this.context = context;

        validate();
    }

    private void validate() {
        if (context == null) {
            throw new IllegalArgumentException("Client context can't be null");
        }
    }

    @Override
    public void marshall(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "updateLocaleRequest");

        context.marshall(serializer);

        serializer.endTag(null, "updateLocaleRequest");
    }
}
