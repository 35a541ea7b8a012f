/*
 * Writes an account binding as a binding element with accountId and then ac child elements, both
 * through XmlUtil.writeTag; the constructor does not check either value for null.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class BindingRequest implements XmlMarshallable {

    private final String accountId;

    private final String accountCode;

    public BindingRequest(String accountId, String accountCode) {
        this.accountId = accountId;
        this.accountCode = accountCode;
    }

    @Override
    public void marshall(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "binding");

        XmlUtil.writeTag(serializer, "accountId", accountId, true);
        XmlUtil.writeTag(serializer, "ac", accountCode, true);

        serializer.endTag(null, "binding");
    }
}
