package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Types that write themselves as XML through a serializer.
 */
public interface XmlMarshallable {

    void marshall(XmlSerializer serializer) throws IOException;

}
