/*
 * Wraps one Apache HttpClient set to UTF-8 and 30-second timeouts, and sends requests through
 * execute. execute stamps fixed identification headers, an optional one-shot If-Modified-Since
 * header and, in development mode, custom headers before running the request. Client failures are
 * turned into ServerException, ServerTimeoutException or ServerNotFoundException. An SSL failure
 * is rethrown if failOnUntrustedHost is set and is otherwise retried after certificates are synced
 * and the https scheme is replaced. saveState captures the client's cookies into a parcelable
 * State, and restoreState puts them back.
 */
package com.dorbetra.lmclientlibrary.android.comm;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;
import com.dorbetra.lmclientlibrary.android._Development;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerException;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerNotFoundException;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerTimeoutException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import unnamed.AuthInterceptor;
import unnamed.ConfiguredHttpClient;
import unnamed.SslSocketFactories;

public class CommClientHttp
{
    private static final String             className      = CommClientHttp.class.getName();
    /**
     * HTTP-date pattern for the If-Modified-Since header. It is static, so every instance shares
     * it.
     */
    private static final SimpleDateFormat   httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
    
    /**
     * One client serves every request. Its cookie store, interceptors and https scheme changes
     * therefore carry over from call to call.
     */
    private final DefaultHttpClient         httpClient;
    private boolean                         reportErrors;
    private boolean                         cookiesEnabled;
    /**
     * Defaults to false, so an SSL failure leads to a retry instead of an immediate error.
     */
    private boolean                         failOnUntrustedHost;
    /**
     * One-shot: execute sends it on the next request and then resets it to null.
     */
    private Date                            ifModifiedSince;

    static
    {
        // Sets the formatter's zone to GMT so the formatted time matches the literal GMT suffix in
        // the pattern.
        httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Defaults are reportErrors on, cookies enabled, failOnUntrustedHost off and no
     * If-Modified-Since date.
     */
    public CommClientHttp()
    {
        this.httpClient = createHttpClient();
        this.reportErrors = true;
        setCookiesEnabled(true);
    }

    private ServerException wrapException(ServerException e)
    {
        if (reportErrors)
        {

        }

        return e;
    }

    // inserts custom headers from _Development
    private static void addCustomHeaders(HttpUriRequest request)
    {
        // Each entry is expected in the form Name: value.
        List<String> customHeaders = _Development.getCustomHttpHeaders();
        
        if (customHeaders != null)
        {
            for (String header : customHeaders)
            {
                // A limit of 2 splits only at the first colon. "X-Test: a:b" gives key "X-Test"
                // and value " a:b", which the trim turns into "a:b".
                String[] headerKeyAndValue = header.split("\\:", 2);
                String key = headerKeyAndValue[0];
                // An entry without a colon splits into one element, so reading index 1 throws
                // ArrayIndexOutOfBoundsException.
                String value = headerKeyAndValue[1].trim();
                
                // Headers already on the request win. A custom entry therefore cannot replace the
                // X-LiME or If-Modified-Since headers that execute added before calling this.
                if (!request.containsHeader(key))
                    request.addHeader(key, value.trim());
            }
        }
    }
    
    // retries the request after replacing the https scheme's socket factory
    private HttpResponse retryWithTrustedScheme(HttpUriRequest request) throws ServerException
    {
        // Syncs certificates before the replacement socket factory is fetched.
        SslSocketFactories.getManager().getCertificateManager().syncCertificates();

        // Replaces the https registration on port 443. The change stays in the shared client's
        // registry, so later requests also use this factory.
        httpClient.getConnectionManager().getSchemeRegistry().unregister("https");
        httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SslSocketFactories.getSocketFactory(), 443));

        try
        {
            return httpClient.execute(request);
        }
        catch (Exception e)
        {
            // Any failure on the retry, checked or unchecked, becomes a ServerException that keeps
            // the cause.
            throw wrapException(new ServerException("Couldn't execute server operation because the server cannot be trusted", e));
        }
    }

    private DefaultHttpClient createHttpClient()
    {
        BasicHttpParams params = new BasicHttpParams();

        // Set standard parameters
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setHttpElementCharset(params, "UTF-8");
        // 30 * 1000 ms gives 30 seconds each for connecting and for waiting on socket reads.
        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
        HttpConnectionParams.setSoTimeout(params, 30 * 1000);

        // The return type requires ConfiguredHttpClient to be a DefaultHttpClient, which is what
        // gives access to the cookie store and interceptors.
        return new ConfiguredHttpClient(params);
    }

    public CommClientHttp restoreState(State state)
    {
        // A null state leaves the current cookies untouched.
        if ((state != null) && (httpClient instanceof DefaultHttpClient))
        {
            // Clearing first makes the store hold exactly the saved cookies rather than a merge
            // with the current ones. getCookies hands back a copy of the saved list.
            final CookieStore cookieStore = httpClient.getCookieStore();
            
            // clear all cookies
            cookieStore.clear();
            
            // restores cookies from the state
            for (Cookie c : (List<Cookie>)state.getCookies())
                cookieStore.addCookie(c);
        }

        // Returns this, so a call like new CommClientHttp().restoreState(state) can be chained.
        return this;
    }

    /**
     * Steps run in order: the development break hook, the fixed headers, the pending
     * If-Modified-Since, the auth interceptor, the custom headers, and then the request. Each
     * client failure is mapped to a server exception type.
     */
    public HttpResponse execute(HttpUriRequest request) throws ServerException
    {
        HttpResponse response;

        // stop comms if breaking them
        _Development.breakCommunications();

        // add our distribution, CL version & release version headers
        request.addHeader("X-LiME-Distribution", EnforcementManager.getManager().getDistributionId());
        request.addHeader("X-LiME-Release-Version", "2.4.1");        
        request.addHeader("X-LiME-CL-Version", "Androidn/a");
        request.addHeader("X-LiME-LML-Version", "1.9");
        
        if (ifModifiedSince != null)
        {
            request.addHeader("If-Modified-Since", httpDateFormat.format(ifModifiedSince));
            // Cleared after use, so the next execute call sends no If-Modified-Since unless
            // setIfModifiedSince is called again.
            ifModifiedSince = null;
        }

        if (cookiesEnabled)
        {
            // Removing by class before adding keeps exactly one AuthInterceptor, placed first in
            // the chain, however many times execute runs.
            httpClient.removeRequestInterceptorByClass(AuthInterceptor.class);
            httpClient.addRequestInterceptor(new AuthInterceptor(), 0);
        }

        if (_Development.isDevMode())
        {
            // Runs after the standard headers are added, so addCustomHeaders only fills in names
            // not already present.
            addCustomHeaders(request);
        }
        
        try
        {
            Header hds[] = request.getAllHeaders();
            
            for (int i = 0; i < hds.length; i++)
            {
            }
            
            response = httpClient.execute(request);
        }
        catch (SSLException e)
        {
            // With failOnUntrustedHost off, the retry's response becomes this call's result. A
            // second failure surfaces as the retry's ServerException.
            if (failOnUntrustedHost)
            {
                throw wrapException(new ServerException("Couldn't execute server operation because the host can not be trusted", e));
            }
            
            response = retryWithTrustedScheme(request);
        }
        catch (ConnectTimeoutException e)
        {
            // Connect timeouts and read/write timeouts both map to ServerTimeoutException. The
            // 30-second limits come from createHttpClient.
            throw wrapException(new ServerTimeoutException("Couldn't execute server operation because the connection timed out", e));
        }
        catch (SocketTimeoutException e)
        {
            throw wrapException(new ServerTimeoutException("Couldn't execute server operation because a read or write operation timed out", e));
        }
        catch (ClientProtocolException e)
        {
            throw wrapException(new ServerException("Couldn't execute server operation because of an HTTP error", e));
        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException and UnknownHostException both become ServerNotFoundException.
            throw wrapException(new ServerNotFoundException("Couldn't execute server operation because the server couldn't be found", e));
        }
        catch (UnknownHostException e)
        {
            throw wrapException(new ServerNotFoundException("Couldn't execute server operation because the host couldn't be found", e));
        }
        catch (IOException e)
        {
            // Catches any IOException not matched above. The catches above are all its subclasses,
            // so they must come first or Java rejects them as unreachable.
            throw wrapException(new ServerException("Couldn't execute server operation because of an I/O error", e));
        }
        catch (IllegalArgumentException e)
        {
            // An invalid URI or invalid parameters are reported as ServerNotFoundException, not as
            // a plain ServerException.
            throw wrapException(new ServerNotFoundException("Couldn't execute server operation because the URI or parameters are invalid", e));
        }
        
        return response;
    }

    public void shutdown()
    {
        // Shuts down the shared client's connection manager.
        httpClient.getConnectionManager().shutdown();
    }

    public void setIfModifiedSince(Date ifModifiedSince)
    {
        // Affects only the next execute call, which consumes and clears it.
        this.ifModifiedSince = ifModifiedSince;
    }

    public State saveState()
    {
        // Takes a snapshot. Later cookie changes in the client are not reflected in the returned
        // State.
        return new State(this);
    }

    public void setReportErrors(boolean reportErrors)
    {
        this.reportErrors = reportErrors;
    }

    public final void setCookiesEnabled(boolean cookiesEnabled)
    {
        // Final, so the call in the constructor cannot reach an override.
        this.cookiesEnabled = cookiesEnabled;
    }

    public void setFailOnUntrustedHost(boolean failOnUntrustedHost)
    {
        this.failOnUntrustedHost = failOnUntrustedHost;
    }

    /**
     * Parcelable snapshot of cookies. In a Parcel it is an int count followed by each CookieParcel
     * written with writeParcelable.
     */
    public static class State implements Parcelable
    {
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
        {
            public State readFromParcel(Parcel in)
            {
                final List cookies = new ArrayList();
                final int parcelSize = in.readInt();
                
                for (int i = 0; i < parcelSize; i++)
                {
                    // CookieParcel's class loader lets readParcelable find CookieParcel.CREATOR.
                    cookies.add(in.readParcelable(CookieParcel.class.getClassLoader()));
                }
                
                return new State(cookies);
            }
            
            public State[] createArray(int size)
            {
                return new State[size];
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
         * A BasicClientCookie that can parcel itself. It carries name, value, comment, domain,
         * expiry date, path, secure flag and version, and no other cookie attributes.
         */
        static class CookieParcel extends BasicClientCookie implements Parcelable
        {
            public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
            {
                public CookieParcel readFromParcel(Parcel in)
                {
                    return CookieParcel.readCookie(in);
                }
                
                public CookieParcel[] createArray(int size)
                {
                    return new CookieParcel[size];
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
             * Private, so outside this class cookies arrive through the copy constructor or
             * readCookie.
             */
            private CookieParcel(String name, String value, String comment, String domain, Date expiryDate, String path, boolean secure, int version)
            {
                super(name, value);
                
                setComment(comment);
                setDomain(domain);
                setExpiryDate(expiryDate);
                setPath(path);
                setSecure(secure);
                setVersion(version);
            }
            
            public CookieParcel(Cookie c)
            {
                super(c.getName(), c.getValue());
                
                setComment(c.getComment());
                setDomain(c.getDomain());
                setExpiryDate(c.getExpiryDate());
                setPath(c.getPath());
                setSecure(c.isSecure());
                setVersion(c.getVersion());
            }
            
            /**
             * Reads fields in exactly writeToParcel's order: six strings and a Serializable in
             * between, then two ints.
             */
            private static CookieParcel readCookie(Parcel in)
            {
                String name = in.readString();
                String value = in.readString();
                String comment = in.readString();
                String domain = in.readString();
                Serializable o = in.readSerializable();
                // The expiry is written with writeSerializable, so null comes back as null and
                // only a present value is cast to Date.
                Date expiryDate = (o != null) ? (Date)o : null;
                String path = in.readString();
                // The secure flag travels as an int, 1 for true and 0 for false, so any non-zero
                // value reads as secure.
                boolean secure = in.readInt() != 0;
                int version = in.readInt();
                
                return new CookieParcel(name, value, comment, domain, expiryDate, path, secure, version);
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
                dest.writeString(getName());
                dest.writeString(getValue());
                dest.writeString(getComment());
                dest.writeString(getDomain());
                // Date is Serializable, and a null expiry is written as null.
                dest.writeSerializable(getExpiryDate());
                dest.writeString(getPath());
                dest.writeInt(isSecure() ? 1 : 0);
                dest.writeInt(getVersion());
            }
        }

        private final List<CookieParcel> cookies;

        public State(CommClientHttp commClientHttp)
        {
            // A new list filled by copyCookies, so the snapshot does not share the cookie store.
            this.cookies = new ArrayList();

            copyCookies(commClientHttp);
        }
        
        /**
         * Used by CREATOR. It adopts the given list directly rather than copying it.
         */
        private State(List<CookieParcel> cookies)
        {
            this.cookies = cookies;
        }

        /**
         * Wraps each cookie in a CookieParcel so the snapshot can be parcelled. Cookies are added
         * in the store's iteration order.
         */
        private void copyCookies(CommClientHttp commClientHttp)
        {
            final HttpClient httpClient = commClientHttp.httpClient;
            
            if (httpClient instanceof DefaultHttpClient)
            {
                for (Cookie c : ((DefaultHttpClient)httpClient).getCookieStore().getCookies())
                {
                    cookies.add(new CookieParcel(c));
                }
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
            // The count comes first so readFromParcel knows how many cookies to read.
            dest.writeInt(cookies.size());
            
            for (CookieParcel cp : cookies)
            {
                dest.writeParcelable(cp, flags);
            }
        }

        public List getCookies()
        {
            // Returns a new list, so callers cannot change the snapshot's list. The cookie objects
            // inside are the same instances.
            return new ArrayList(cookies);
        }
    }
}
