/*
 * Holds one certificate's name, URL and SHA-1 string, read either from XML by the nested
 * CertificateParser or from a Parcel by CREATOR. The parser walks the children of a certificate
 * element and keeps the name, url and sha1 texts. It hands any other child to skipElement and
 * stops at the certificate end tag or the end of the document. In a Parcel the three strings go in
 * the fixed order name, url, sha1, which writeToParcel and CREATOR must keep in step.
 */
package com.dorbetra.lmclientlibrary.android.certificates;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;

public class Certificate implements Parcelable
{
    // Parses a single <certificate> element
    public static class CertificateParser extends ModelParser
    {
        public CertificateParser()
        {
            super(Certificate.class);
        }

        /**
         * The caller leaves the parser on the certificate start tag, as CertificateListParser
         * does, so the first next() moves into the children. Fields start as null, and any child
         * that never appears leaves its field null in the result.
         */
        protected Certificate parseCertificate(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException
        {
            String name = null;
            String url = null;
            String sha1 = null;

            boolean endOfCertificate = false;

            // start parsing the XML response
            while (!endOfCertificate && (parser.next() != XmlPullParser.END_DOCUMENT))
            {
                switch (parser.getEventType())
                {
                    case XmlPullParser.START_TAG:

                        final String elmt = parser.getName();

                        // parse name
                        if ("name".equals(elmt))
                        {
                            // nextText consumes the element's text and its end tag. If a child
                            // repeats, the last value read wins.
                            name = parser.nextText();
                        }

                        // parse url
                        else if ("url".equals(elmt))
                        {
                            url = parser.nextText();
                        }

                        // parse sha1
                        else if ("sha1".equals(elmt))
                        {
                            sha1 = parser.nextText();
                        }
                        else
                        {
                            // Unrecognised children are skipped whole, so end tags nested inside
                            // them never reach the END_TAG case below.
                            skipElement(parser, elmt);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Only the certificate end tag ends the loop. End tags of the name, url
                        // and sha1 children are already consumed by nextText.
                        if ("certificate".equals(parser.getName()))
                        {
                            endOfCertificate = true;
                        }
                        break;
                }
            }

            return new Certificate(name, url, sha1);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException
        {
            // Hook called by the inherited ModelParser logic. It returns the parsed Certificate as
            // an Object.
            return parseCertificate(parser);
        }
    }

    /**
     * Rebuilds a Certificate from the three strings writeToParcel wrote, reading them in the same
     * order.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public Certificate readFromParcel(Parcel in)
        {
            String name = in.readString();
            String url = in.readString();
            String sha1 = in.readString();

            return new Certificate(name, url, sha1);
        }

        public Certificate[] createArray(int size)
        {
            return new Certificate[size];
        }

        @Override
        public Object createFromParcel(Parcel in)
        {
            return readFromParcel(in);
        }

        @Override
        public Object[] newArray(int size)
        {
            return createArray(size);
        }
    };

    private final String name;
    private final String url;
    private final String sha1;

    /**
     * Protected, so within the shown code only the parser and CREATOR build instances.
     */
    protected Certificate(String name, String url, String sha1)
    {
        this.name = name;
        this.url = url;
        this.sha1 = sha1;
    }

    public String getName()
    {
        return name;
    }

    public String getSha1()
    {
        return sha1;
    }

    public String getUrl()
    {
        return url;
    }

    // Parcelable methods

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order name, url, sha1 must match CREATOR's reads.
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(sha1);
    }
}
