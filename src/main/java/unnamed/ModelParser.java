package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Abstract implementation of a model parser.
 */
public abstract class ModelParser<T> implements XmlParser<T> {

    private static final String TAG = ModelParser.class.getName();

    /**
     * Used only to name the model in validation error messages.
     */
    private final Class modelClass;

    /**
     * Create a new parser.
     * 
     * @param modelClass the main class of the model this parser parses 
     */
    public ModelParser(Class modelClass) {
        this.modelClass = modelClass;

        // A null model class fails here, so parse can always build its error message.
        checkModelClass();
    }

    private void checkModelClass() {
        if (modelClass == null) {
            throw new IllegalArgumentException("Model class can't be null");
        }
    }

    /**
     * Move parser to the end of the element. No validation is
     * made for checking if what follows is XML or not, so parsing
     * should be done with care if using this method.
     *
     * @param currentElementName name of the current element
     * @throws IOException
     * @throws XmlPullParserException
     */
    protected void skipElement(XmlPullParser parser, String currentElementName) throws IOException, XmlPullParserException {
        skipElement(parser, currentElementName, true);
    }

    /**
     * Move parser to the end of the element. No validation is made
     * for checking if what follows is XML or not, so parsing should
     * be done with care if using this method.
     *
     * @param currentElementName name of the current element
     * @param toEndOfElement not used; the parser always moves to the
     *                       end of the element
     * @throws IOException
     * @throws XmlPullParserException
     */
    protected void skipElement(XmlPullParser parser, String currentElementName, boolean toEndOfElement) throws IOException, XmlPullParserException {
        // The flag is ignored, so both overloads always skip to the matching end tag.
        XmlUtil.skipToEndTag(parser, currentElementName);
    }

    /**
     * Final so that every parser converts IllegalArgumentException from model checks and number
     * parsing into a ValidationException naming the model class.
     */
    @Override
    public final T parse(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
        try {
            return parseElement(parser);
        } catch (IllegalArgumentException e) {
            throw new ValidationException(modelClass.getName() + " is invalid", e);
        }
    }

    /**
     * Parse an element of a form readable by the parser.
     * 
     * @param parser the XML parser
     * @return the parsed element
     * @throws IOException
     * @throws XmlPullParserException
     * @throws ValidationException if a validation error occurs
     */
    protected abstract T parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException;

}
