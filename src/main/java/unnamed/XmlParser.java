package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a data object from an XML document.
 */
public interface XmlParser<T> {

    /**
     * Parse an element of a form readable by the parser.
     * 
     * @param parser the XML parser
     * @return the parsed element
     * @throws IOException
     * @throws XmlPullParserException
     * @throws ValidationException if a validation error occurs
     */
    T parse(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException;

}
