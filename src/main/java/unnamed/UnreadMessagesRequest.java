/*
 * Writes an unreadMessagesRequest element holding the client context's markup and then
 * acknowledgeUntil, which XmlUtil.formatDate turns into text before writeTag writes it, and throws
 * IllegalArgumentException on construction only when the context is null.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlSerializer;

public class UnreadMessagesRequest  implements XmlMarshallable {

    private final ClientContext context;

    private final Date acknowledgeUntil;

    public UnreadMessagesRequest(ClientContext context, Date acknowledgeUntil) {
        this.context = context;
        this.acknowledgeUntil = acknowledgeUntil;

        validate();
    }

    private void validate() {
        if (context == null) {
            throw new IllegalArgumentException("Client context can't be null");
        }
    }

    @Override
    public void marshall(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "unreadMessagesRequest");

        context.marshall(serializer);

        XmlUtil.writeTag(serializer, "acknowledgeUntil", XmlUtil.formatDate(acknowledgeUntil), false);

        serializer.endTag(null, "unreadMessagesRequest");
    }
}
