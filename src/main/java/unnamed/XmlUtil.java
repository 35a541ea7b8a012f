package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public final class XmlUtil {

    /**
     * Created on first use and then shared by every parse and write.
     */
    private static XmlPullParserFactory factory = null;

    /**
     * Parse a double from a string.
     *
     * @param string string of the double
     * @param name name to use in exception if parsing fails
     * @return a double
     */
    public static double parseDouble(String string, String name) {
        // A null string throws. Otherwise unboxing the result to double cannot fail.
        return parseDoubleOrNull(string, name, true);
    }

    /**
     * Parse a double from a string.
     *
     * @param string string of the double
     * @param name name to use in exception if parsing fails
     * @param errorOnNull if true, will throw an error if string is
     *                    null
     * @return a double
     */
    public static Double parseDoubleOrNull(String string, String name, boolean errorOnNull) {
        // Null input gives null only when errorOnNull is false. Text that is not a double always
        // throws IllegalArgumentException.
        Double d;

        if (string == null) {
            if (errorOnNull) {
                throw new IllegalArgumentException(name + " can't be null");
            } else {
                d = null;
            }
        } else {
            try {
                d = Double.parseDouble(string);
            } catch (NumberFormatException ex) {
               throw new IllegalArgumentException(name + " must be a double, got '" + string + "'");
            }
       }

       return d;
   }

    /**
     * Utility to parse the input stream. The stream must be UTF-8 and the
     * document as a whole must be an XML document.
     *
     * @param stream the stream to parse
     * @param xmlParser a parser for the data objects
     * @return the parsed data object
     * @throws IOException if reading the content of the stream failed
     * @throws ValidationException if the parsed data object is
     *                             invalid
     */
    public static Object parseStream(InputStream stream, XmlParser xmlParser) throws IOException, ValidationException {
        // Null arguments throw IllegalArgumentException here, not ValidationException.
        Object result;

        if (stream == null) {
            throw new IllegalArgumentException("Input stream can't be null");
        }

        if (xmlParser == null) {
            throw new IllegalArgumentException("Data parser can't be null");
        }

        try {
            XmlPullParser parser = getParserFactory().newPullParser();

            // The input is always decoded as UTF-8, whatever the XML declaration says.
            parser.setInput(stream, "UTF-8");
            result = xmlParser.parse(parser);
        } catch (XmlPullParserException ex) {
            throw new ValidationException("XML is invalid", ex);
        } finally {
            // The stream is always closed, on success or failure, so callers must not reuse it.
            if (stream != null) {
                stream.close();
            }
        }

        return result;
    }

    /**
     * Utility to parse the byte array. The array must be in UTF-8 and the
     * document as a whole must be an XML document.
     *
     * @param data the byte array to parse
     * @param xmlParser a parser for the data objects
     * @return the parsed data object
     * @throws IOException if reading the content of the byte array failed
     * @throws ValidationException if the parsed data object is invalid
     */
    public static Object parseBytes(byte[] data, XmlParser xmlParser) throws IOException, ValidationException {
        ByteArrayInputStream in = new ByteArrayInputStream (data);
        Object result;

        result = parseStream(in, xmlParser);

        // Closing a byte array stream has no effect, and parseStream has already closed it.
        in.close();

        return result;
    }

    /**
     * Utility to format a date to an easily parsable form.
     * 
     * @param date the date to format
     * @return the formatted date or null if date is null
     */
    public static String formatDate(Date date) {
        String formatted = null;
        
        if (date != null) {
            // Milliseconds since the epoch as a decimal string, for example new Date(1500) gives
            // "1500". parseDate reads it back.
            formatted = Long.toString(date.getTime());
        }
        
        return formatted;
    }

    private static XmlPullParserFactory getParserFactory() throws XmlPullParserException {
        if (XmlUtil.factory == null) {
            XmlUtil.factory = XmlPullParserFactory.newInstance();

            // The require calls in this package pass a null namespace, which matches any
            // namespace.
            XmlUtil.factory.setNamespaceAware(true);
        }

        return XmlUtil.factory;
    }

    /**
     * Write the document to the output stream, writing an XML declaration.
     *
     * @param object the object representing the document
     * @param stream the stream to write to
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static void writeDocument(XmlMarshallable object, OutputStream stream) throws IOException, XmlPullParserException {
        XmlSerializer serializer = getParserFactory().newSerializer();

        // Output is always UTF-8, and the declaration states standalone="yes".
        serializer.setOutput(stream, "UTF-8");
        serializer.startDocument("UTF-8", true);

        object.marshall(serializer);

        serializer.endDocument();
        serializer.flush();
    }

    /**
     * Skip the XML declaration.
     *
     * @param parser the XML parser
     */
    public static void skipStartDocument(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Advance before start document
        if (parser.getEventType() == XmlPullParser.START_DOCUMENT) {
            parser.next();
        }
    }

    public static void requireStartTagOrData(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        // A start tag named data is accepted in place of the expected tag. Anything else must be a
        // start tag of that name.
        if (parser.getEventType() != XmlPullParser.START_TAG || !"data".equals(parser.getName())) {
            parser.require(XmlPullParser.START_TAG, null, tag);
        }
    }

    public static void writeTag(XmlSerializer serializer, String tag, Object content, boolean forceOutput)
            throws IOException {
        String text = content == null ? null : content.toString();

        // A null or empty value writes nothing unless forceOutput is set, which writes an empty
        // element.
        if (forceOutput || !(text == null || text.length() <= 0)) {
            serializer.startTag(null, tag);

            if (text != null) {
                serializer.text(text);
            }

            serializer.endTag(null, tag);
        }
    }

    /**
     * A null string gives false.
     */
    public static boolean parseBoolean(String string) {
        return parseBooleanOrDefault(string, false);
    }

    public static boolean parseBooleanOrDefault(String string, boolean defaultValue) {
        // Only "true", in any case, gives true. Any other non-null text gives false, not the
        // default.
        return string != null ? Boolean.parseBoolean(string) : defaultValue;
    }

    public static byte[] toBytes(XmlMarshallable object) throws IOException, XmlPullParserException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        XmlUtil.writeDocument(object, out);

        return out.toByteArray();
    }

    public static Integer parseInteger(String string, String name) {
        // Unlike parseDouble, a missing value gives null instead of throwing.
        return parseIntegerOrNull(string, name, false);
    }

    public static Integer parseIntegerOrNull(String string, String name, boolean errorOnNull) {
        Integer i;

        if (string == null) {
            if (errorOnNull) {
                throw new IllegalArgumentException(name + " must be an integer, got null");
            } else {
                i = null;
            }
        } else {
            try {
                i = Integer.parseInt(string);
            } catch (NumberFormatException ex) {
               throw new IllegalArgumentException(name + " must be an integer, got '" + string + "'");
            }
       }

       return i;
    }

    /**
     * Leaves the parser on the end tag that closes the current element, or at END_DOCUMENT if that
     * tag never appears.
     */
    public static void skipToEndTag(XmlPullParser parser, String currentElementName) throws IOException, XmlPullParserException {
        // If the parser already sits on the matching end tag, the method does nothing.
        boolean end = parser.getEventType() == XmlPullParser.END_TAG && currentElementName.equals(parser.getName());
        // Counts nested elements of the same name, so an inner end tag does not stop the skip. In
        // <a><a/></a> started on the outer a, the inner pair takes the depth to 1 and back to 0,
        // and the outer end tag stops the loop.
        int depth = 0;

        while (!end && parser.next() != XmlPullParser.END_DOCUMENT) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    // The start tag the parser sits on is not counted, because the loop advances
                    // before it checks.
                    if (currentElementName.equals(parser.getName())) {
                        ++depth;
                    }

                    break;
                case XmlPullParser.END_TAG:
                    if (currentElementName.equals(parser.getName())) {
                        if (depth > 0) {
                            --depth;
                        } else {
                            end = true;
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Null gives null. Text that is not a long throws IllegalArgumentException naming the field.
     */
    public static Long parseLong(String string, String name) {
        try {
            return string == null ? null : Long.parseLong(string);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException(name + " must be a long, got '" + string + "'");
        }
    }

    /**
     * Expects milliseconds since the epoch, as written by formatDate. Null gives null.
     */
    public static Date parseDate(String string, String name) {
        try {
            return string != null ? new Date(Long.parseLong(string)) : null;
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException(name + " must be a long");
        }
    }

}
