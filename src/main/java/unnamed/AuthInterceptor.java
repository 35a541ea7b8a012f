package unnamed;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;

/**
 * Implements basic HTTP authentication for request processing.
 */
public class AuthInterceptor implements HttpRequestInterceptor {    
    
    /**
     * Sets basic authentication with the distribution credentials
     * if no authentication scheme is set yet.
     * @param request the request being processed
     * @param context the HTTP context
     * @throws HttpException
     * @throws IOException 
     */
    @Override
    public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
        // Target-host auth state from the HttpClient context. Credentials are only filled in when
        // no scheme is already chosen, so an existing scheme is kept.
        AuthState authState = (AuthState)context.getAttribute("http.auth.target-scope");
        if (authState.getAuthScheme() == null) {
            authState.setAuthScheme(new BasicScheme());
            EnforcementManager manager = EnforcementManager.getManager();
            // The distribution id is the user name, and the hashed distribution password, not the
            // plain one, is sent as the Basic password.
            authState.setCredentials(
                new UsernamePasswordCredentials(
                    manager.getDistributionId(),
                    PasswordHasher.getInstance().hash(manager.getDistributionPassword())));
        }
    }
}
