package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.RightsObjectDecodingException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A model class describing an encoded rights object. It contains the
 * encoded data, and has the possibility to decode the data to get a
 * {@link RightsObject} instance.
 */
public class EncodedRightsObject implements Serializable {

    private final static String TAG = EncodedRightsObject.class.getName();

    /**
     * Never null or empty once constructed, because validate rejects both with
     * IllegalArgumentException.
     */
    private final String encodedData;
	
	public EncodedRightsObject(String data) {
		encodedData = data;
        validate();
	}

    private void validate() {
        if (encodedData == null || encodedData.length() <= 0) {
            throw new IllegalArgumentException("Data can't be null or empty");
        }
    }

    /**
     * Decodes the raw data associated with this class and returns
     * a {@link RightsObject} instance.
     *
     * @return a {@link RightsObject} instance representing the encoded data
     * @throws RightsObjectDecodingException when the data can't be decoded
     * because it's invalid
     */
    public RightsObject toRightsObject() throws RightsObjectDecodingException {
        try {
            // The string is first decoded with the RSA cipher and the public key provider. Only
            // the resulting bytes are parsed, and they are read as UTF-8 XML.
            byte[] bytes = CipherFactory.getRsaCipher().decode(encodedData, new RsaPublicKeyProvider());

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace processing on, getName returns local names, so the tag comparisons in
            // the model parsers ignore prefixes.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new ByteArrayInputStream(bytes), "UTF-8");
            return (RightsObject) new RightsObject.RightsObjectParser().parse(parser);
        } catch (NumberFormatException ex) {
            throw new RightsObjectDecodingException("Rights object data badly encoded", ex);
        } catch (XmlPullParserException ex) {
            throw new RightsObjectDecodingException("Invalid rights object data", ex);
        } catch (IOException ex) {
            throw new RightsObjectDecodingException("Couldn't read rights object data", ex);
        } catch (ValidationException ex) {
            throw new RightsObjectDecodingException("Rights object license is invalid", ex);
        } catch (Base64Exception ex) {
            throw new RightsObjectDecodingException("Rights object is corrupted", ex);
        }
    }

	/**
	 * @return the raw encoded (and signed) data
	 */
	public String getEncodedData() {
		return encodedData;
	}

    /**
     * The parser for this class, using {@code encodedRightsObject} as the root element.
     */
    public static class EncodedRightsObjectParser extends ModelParser {

        public EncodedRightsObjectParser() {
            super(EncodedRightsObject.class);
        }

        protected EncodedRightsObject parseEncodedRightsObject(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            // nextText leaves the parser on the closing tag. Empty text makes the constructor
            // throw IllegalArgumentException.
            String data = parser.nextText();

            parser.require(XmlPullParser.END_TAG, null, "encodedRightsObject");

            return new EncodedRightsObject(data);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
           return parseEncodedRightsObject(parser);
        }
    }
}
