/*
 * Holds the server-supplied client context, loaded once from the server_context storage entry on
 * first access and written back whenever enrichContext merges new properties into it.
 * getServerContext returns the shared instance itself rather than a copy, and contextLock makes
 * loading and merging run one at a time.
 */
package unnamed;

import android.util.Log;

import com.dorbetra.lmclientlibrary.android.model.ClientContextProperty;

import java.util.List;

public class ServerContextManager extends AppAccess {
    private static final String TAG = ServerContextManager.class.getName();
    private final ClientContext serverContext = new ClientContext();
    private final Object contextLock = new Object();
    private boolean loaded = false;


    private boolean saveServerContext() {
        boolean success = false;
        try {
            getStorage().writeBytes("server_context", XmlUtil.toBytes(this.serverContext));
            success = true;
        } catch (Exception ex) {
        }
        return success;
    }

    private void loadServerContext() {
        if (!this.getStorage().hasEntry("server_context")) {
            // With no stored entry the context starts empty; a stored entry that fails to parse
            // leaves the context as it was.
            this.serverContext.clear();
        } else {
            try {
                ClientContext cached = (ClientContext) XmlUtil.parseBytes(this.getStorage().readBytes("server_context"), new ClientContext.ClientContextParser());
                // Clears and refills the existing object, so references handed out earlier see the
                // loaded values.
                this.serverContext.clear().addAll(cached);
            } catch (Exception ex) {
            }
        }
    }

    private FileRegistry getStorage() {
        return getManagers().getFileManager();
    }

    public ClientContext getServerContext() {
        synchronized (contextLock) {
            if (!loaded) {
                this.loadServerContext();
                loaded = true;
            }
        }

        return serverContext;
    }

    /**
     * A null list does nothing. Calling getServerContext while holding contextLock works because
     * Java monitors are reentrant, and it makes sure stored properties are loaded before the new
     * ones are added and saved with them.
     */
    public void enrichContext(List properties) {
        if (properties != null) {
            synchronized (contextLock) {
                getServerContext();
                // Property names are only collected for logging when a builder is set
                StringBuilder sb = null;

                for (Object property : properties) {
                    ClientContextProperty prop = (ClientContextProperty) property;
                    serverContext.put(prop);
                    if (sb != null) {
                        if (sb.length() >= 1) {
                            sb.append(", ");
                        }
                        sb.append(prop.getName());
                    }
                }
                if (saveServerContext() && sb != null) {
                    Log.i(TAG, "Successfully enriched client context with the following properties: " + sb.toString());
                }

            }
        }
    }
}
