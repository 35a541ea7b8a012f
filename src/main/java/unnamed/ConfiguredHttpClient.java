package unnamed;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * The HTTP client of CommClientHttp: a DefaultHttpClient with the parameters that CommClientHttp
 * sets (charsets and timeouts). Its default scheme registry (http on 80, https on 443) is the one
 * that CommClientHttp edits when it retries with the trusted certificates.
 */
public class ConfiguredHttpClient extends DefaultHttpClient {

    public ConfiguredHttpClient(HttpParams params) {
        super(params);
    }
}
