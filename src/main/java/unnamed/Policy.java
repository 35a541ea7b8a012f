/*
 * Holds client policy settings parsed from a policy element: message download intervals, offline
 * and failure limits, metrics settings and a grace period. PolicyParser reads each known child
 * element as a number through XmlUtil and passes the ten values to the constructor in a fixed
 * order. No value is required: an absent element leaves its field null and no validation runs, so
 * callers of the getters must handle null, as License.isExpired does for the grace period.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class represents a client policy entity.
 */
public class Policy {

    /**
     * Filled from the maxNumberOfUnreadNotificationsPrompts element, whose name differs from this
     * field's name.
     */
    private final Integer maxUnreadNotificationsPrompts;

    private final Long messagesDownloadInterval;

    /**
     * License.isExpired adds this to a license's expiration time in milliseconds. Null means there
     * is no grace period.
     */
    private final Long gracePeriod;

    private final Long maxOfflineTime;

    private final Integer maxCommunicationsFailure;

    private final Long messagesDownloadIntervalOnFailure;

    /**
     * This is the only floating-point setting and the only one parsed with parseDoubleOrNull.
     */
    private final Double serverTimeDownloadProbability;

    private final Long metricsInterval;

    private final Long metricsMemory;

    private final Long localeUpdateCooldown;

    /**
     * The arguments map to the fields one by one in the listed order, and the last argument fills
     * localeUpdateCooldown. Swapping two Long arguments would still compile but fill the wrong
     * fields, so callers must keep the order used in parsePolicy.
     */
    public Policy(Integer maxUnreadNotificationsPrompts, Long messagesDownloadInterval, Long gracePeriod, Long maxOfflineTime,
                  Integer maxCommunicationsFailure, Long messagesDownloadIntervalOnFailure, Double serverTimeDownloadProbability,
                  Long metricsInterval, Long metricsMemory, Long localeDownloadCooldown) {
        this.maxUnreadNotificationsPrompts = maxUnreadNotificationsPrompts;
        this.messagesDownloadInterval = messagesDownloadInterval;
        this.gracePeriod = gracePeriod;
        this.maxOfflineTime = maxOfflineTime;
        this.maxCommunicationsFailure = maxCommunicationsFailure;
        this.messagesDownloadIntervalOnFailure = messagesDownloadIntervalOnFailure;
        this.serverTimeDownloadProbability = serverTimeDownloadProbability;
        this.metricsInterval = metricsInterval;
        this.metricsMemory = metricsMemory;
        this.localeUpdateCooldown = localeDownloadCooldown;
    }

    public Long getMessagesDownloadInterval() {
        return messagesDownloadInterval;
    }

    public Long getMetricsMemory() {
        return metricsMemory;
    }

    public Long getMetricsInterval() {
        return metricsInterval;
    }

    public Double getServerTimeDownloadProbability() {
        return serverTimeDownloadProbability;
    }

    public Integer getMaxCommunicationsFailure() {
        return maxCommunicationsFailure;
    }

    public Long getMaxOfflineTime() {
        return maxOfflineTime;
    }

    /**
     * May be null when the policy XML has no gracePeriod element.
     */
    public Long getGracePeriod() {
        return gracePeriod;
    }

    public Long getLocaleUpdateCooldown() {
        return localeUpdateCooldown;
    }

    public static class PolicyParser extends ModelParser {

        public PolicyParser() {
            super(Policy.class);
        }

        protected Policy parsePolicy(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            // The parser must sit on the policy start tag, otherwise require throws
            // XmlPullParserException.
            parser.require(XmlPullParser.START_TAG, null, "policy");

            Integer maxUnreadNotificationsPrompts = null;
            Long messagesDownloadInterval = null;
            Long gracePeriod = null;
            Long maxOfflineTime = null;
            Integer maxCommunicationsFailure = null;
            Long messagesDownloadIntervalOnFailure = null;
            Double serverTimeDownloadProbability = null;
            Long metricsInterval = null;
            Long metricsMemory = null;
            Long localeUpdateCooldown = null;

            boolean end = false;
            // The loop reads events until the policy end tag or the end of the document. Child end
            // tags do not stop it, because nextText already leaves the parser on each child's end
            // tag and the name check ignores other end tags.
            while (!end && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();

                        // Element names are matched case-sensitively with equals, so a tag spelled
                        // maxofflinetime is not matched and is skipped.
                        if ("maxNumberOfUnreadNotificationsPrompts".equals(tag)) {
                            maxUnreadNotificationsPrompts = XmlUtil.parseInteger(parser.nextText(), "Max number of unread notifications prompts");
                        } else if ("messagesDownloadInterval".equals(tag)) {
                            messagesDownloadInterval = XmlUtil.parseLong(parser.nextText(), "Messages download interval");
                        } else if ("maxOfflineTime".equals(tag)) {
                            maxOfflineTime = XmlUtil.parseLong(parser.nextText(), "Max offline time");
                        } else if ("maxCommunicationsFailure".equals(tag)) {
                            maxCommunicationsFailure = XmlUtil.parseInteger(parser.nextText(), "Max communications failure");
                        } else if ("messagesDownloadIntervalOnFailure".equals(tag)) {
                            messagesDownloadIntervalOnFailure = XmlUtil.parseLong(parser.nextText(), "Messages download interval on failure");
                        } else if ("gracePeriod".equals(tag)) {
                            gracePeriod = XmlUtil.parseLong(parser.nextText(), "Grace period");
                        } else if ("serverTimeDownloadProbability".equals(tag)) {
                            serverTimeDownloadProbability = XmlUtil.parseDoubleOrNull(parser.nextText(), "Server time download probability", false);
                        } else if ("metricsInterval".equals(tag)) {
                            metricsInterval = XmlUtil.parseLong(parser.nextText(), "Metrics interval");
                        }  else if ("metricsMemory".equals(tag)) {
                            metricsMemory = XmlUtil.parseLong(parser.nextText(), "Metrics memory");
                        } else if ("localeUpdateCooldown".equals(tag)) {
                            localeUpdateCooldown = XmlUtil.parseLong(parser.nextText(), "Locale update cooldown");
                        } else {
                            // Unknown children go to skipElement, so a new setting in the XML
                            // needs a branch here and a constructor argument.
                            skipElement(parser, tag);
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        if ("policy".equals(parser.getName())) {
                            end = true;
                        }
                        break;
                }
            }

            // A duplicate element overwrites the earlier value, so the last occurrence wins.
            return new Policy(maxUnreadNotificationsPrompts, messagesDownloadInterval, gracePeriod, maxOfflineTime,
                    maxCommunicationsFailure, messagesDownloadIntervalOnFailure, serverTimeDownloadProbability, metricsInterval,
                    metricsMemory, localeUpdateCooldown);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parsePolicy(parser);
        }
    }
}
