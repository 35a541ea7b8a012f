package unnamed;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;

/**
 * Builds URLs by appending path segments. No encoding is applied.
 */
public class UrlBuilder {
    private final StringBuilder url;

    /**
     * Creates a new URL builder with the given URL as base.
     * @param baseUrl The base URL.
     */
    public UrlBuilder(final String baseUrl) {
        this.url = new StringBuilder(baseUrl);
    }


    /**
     * Returns the endpoint URL as a builder.
     * @return The endpoint URL as a builder.
     */
    public static UrlBuilder forEndpoint() {
        // The endpoint is read at call time, and each call returns a fresh builder.
        return new UrlBuilder(EnforcementManager.getManager().getEndPointUrl().toASCIIString());
    }

    /**
     * Returns the REST endpoint URL as a builder.
     * @return The REST endpoint URL as a builder.
     */
    public static UrlBuilder restEndpoint() {
        return forEndpoint().appendSegment("cl/rs");
    }

    public UrlBuilder appendPath(final Object segment) {
        // Null segments are skipped.
        return segment != null ? appendSegment(segment.toString()) : this;
    }

    public UrlBuilder appendSegment(final String segment) {
        // add a separator only if neither side already provides one
        if (segment.startsWith("/") || url.charAt(url.length() - 1) == '/') {
            url.append(segment);
        } else {
            url.append('/').append(segment);
        }
        return this;
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
