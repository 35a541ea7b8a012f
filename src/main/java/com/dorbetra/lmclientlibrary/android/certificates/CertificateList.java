/*
 * Collects Certificate objects parsed from a certificates element or rebuilt from a Parcel.
 * CertificateListParser turns on collection at the certificates start tag and passes each
 * certificate child to a shared Certificate.CertificateParser. It skips every other element and
 * stops at the certificates end tag. Every add goes through addCertificate, which drops nulls. In
 * a Parcel the list is a count followed by that many certificates written with writeParcelable.
 */
package com.dorbetra.lmclientlibrary.android.certificates;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;

public class CertificateList implements Parcelable
{
    public static final String                              TYPE           = "certificates";
    private static final String                             className      = CertificateList.class.getName();
    
    public static final Parcelable.Creator CREATOR        = new Parcelable.Creator()
    {
        public CertificateList readFromParcel(Parcel in)
        {
            CertificateList cl = new CertificateList();
            
            // certificates
            final int numCertificates = in.readInt();
            
            // Reads as many entries as writeToParcel counted. A null entry is dropped by
            // addCertificate, so the rebuilt list can be shorter than the count.
            for (int i = 0; i < numCertificates; i++)
            {
                // Certificate's own class loader lets readParcelable locate Certificate.CREATOR.
                cl.addCertificate((Certificate)in.readParcelable(Certificate.class.getClassLoader()));
            }
            
            return cl;
        }
        
        public CertificateList[] createArray(int size)
        {
            return new CertificateList[size];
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
    
    /**
     * Raw list holding only Certificate instances, because addCertificate is the sole way in.
     */
    private final List certificates = new ArrayList();

    private boolean addCertificate(Certificate certificate)
    {
        // Returns false for a null certificate without touching the list. Otherwise it returns the
        // result of add, which is true for an ArrayList.
        return ((certificate != null) && certificates.add(certificate));
    }

    public List getCertificateList()
    {
        // Returns the backing list itself, not a copy, so a caller's changes alter this object.
        return certificates;
    }
    
    public boolean isEmpty()
    {
        return certificates.isEmpty();
    }

    public static class CertificateListParser extends ModelParser
    {
        /**
         * Always equal to TYPE, so both the start and end matching use the certificates tag.
         */
        private final String tag                       = TYPE;
        private final Certificate.CertificateParser certificateParser;

        public CertificateListParser()
        {
            super(CertificateList.class);

            certificateParser = new Certificate.CertificateParser();

            checkModelClass();
        }

        private void checkModelClass()
        {
            // Guards the tag used for matching. With tag fixed to TYPE this check passes.
            if ((tag == null) || (tag.length() <= 0))
            {
                throw new IllegalArgumentException("Tag can't be null or empty");
            }
        }

        /**
         * Certificate tags seen before the certificates start tag are not collected; they fall to
         * skipElement. An input with no certificates element yields an empty list.
         */
        protected CertificateList parseCertificateList(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException
        {
            boolean certificates = false;
            boolean endOfCertificates = false;

            final CertificateList certificateList = new CertificateList();

            // start parsing the XML response
            while (!endOfCertificates && (parser.next() != XmlPullParser.END_DOCUMENT))
            {
                switch (parser.getEventType())
                {
                    case XmlPullParser.START_TAG:
                        final String elmt = parser.getName();

                        // Seeing the container tag turns on collection. The tag itself adds
                        // nothing.
                        if (tag.equals(elmt))
                        {
                            certificates = true;
                        }
                        else if (certificates && "certificate".equals(elmt))
                        {
                            // The shared certificate parser reads up to and including this
                            // certificate's end tag, so the loop resumes after it.
                            certificateList.addCertificate((Certificate)certificateParser.parse(parser));
                        }
                        else
                        {
                            // Skips unknown elements, and also certificate elements met before
                            // collection is on.
                            skipElement(parser, elmt);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Leaves at the container's end tag. Children's end tags are consumed by
                        // nextText, the certificate parser or skipElement.
                        if (tag.equals(parser.getName()))
                        {
                            endOfCertificates = true;
                        }
                        break;
                }
            }

            return certificateList;
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException
        {
            return parseCertificateList(parser);
        }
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
        // certificates
        dest.writeInt(certificates.size());
        
        // Certificates are written in list order. readFromParcel restores them in the same order
        // after reading the count.
        for (final Object elmt : certificates)
        {
            final Certificate certificate = ((Certificate)elmt);
            dest.writeParcelable(certificate, flags);
        }
    }
}
