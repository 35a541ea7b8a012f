/*
 * Describes an HTTP request that is sent when the action executes; the response goes to an
 * action-list parser and a handler whose handleResponse does nothing. The fields come from child
 * elements of an "http" XML element or from a Parcel. execute resolves the target (an explicit
 * uri, or licenseServerPath appended to the endpoint by UrlBuilder), the lowercase method (default
 * "get") and a request entity. It then either calls dispatch directly and shuts the client down,
 * or calls dispatch inside a ServerTask. The entity choice is body first, then parameters, then
 * client context alone, and each execute creates a new AsyncClient.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ActionHandler;
import unnamed.AsyncClient;
import unnamed.ClientContext;
import unnamed.CommResponse;
import unnamed.DateAwareHandler;
import unnamed.FormRequestParams;
import unnamed.HttpEntityProvider;
import unnamed.ManagerHub;
import unnamed.ModelParser;
import unnamed.ObjectRequest;
import unnamed.OperationHandler;
import unnamed.ServerTask;
import unnamed.UrlBuilder;
import unnamed.XmlUtil;

/**
 * HTTP action.
 *
 */
public final class HttpAction extends Action {
    /**
     * Logging tag.
     */
    private static final String TAG = HttpAction.class.getName();

    /**
     * Creator used by Android to create a HttpAction instance from a parcel.
     */
    public static final Parcelable.Creator<HttpAction> CREATOR = new Parcelable.Creator<HttpAction>() {

        @Override
        public HttpAction createFromParcel(Parcel source) {
            // Fields are read in exactly the order writeToParcel writes them: uri,
            // licenseServerPath, method, the parameter count and entries, body, then the two flags
            // as ints.
            String uri = source.readString();
            String licenseServerPath = source.readString();
            String method = source.readString();

            List<HttpParameter> parameters = null;
            // An empty list is also written as 0, so it comes back as null rather than an empty
            // list, and execute then treats it as having no parameters.
            int size = source.readInt();

            // If there are no parameters, we wrote 0, otherwise we wrote the size of the list
            if (size >= 1) {
                parameters = new ArrayList<HttpParameter>();

                for (int i = 0; i < size; i++) {
                    parameters.add((HttpParameter) source.readParcelable(HttpParameter.class.getClassLoader()));
                }
            }
            String body = source.readString();
            // Only 1 reads as true, matching writeToParcel, which writes 1 or 0.
            Boolean sendClientContext = source.readInt() == 1;
            Boolean synchronous = source.readInt() == 1;

            return new HttpAction(uri, licenseServerPath, method, parameters, body, sendClientContext, synchronous);
        }

        @Override
        public HttpAction[] newArray(int size) {
            return new HttpAction[size];
        }
    };

    private final String uri;
    private final String licenseServerPath;
    private final String method;
    /**
     * Null when no parameters element was given; writeToParcel and execute both check for this
     * before iterating.
     */
    private final List<HttpParameter> parameters;
    private final String body;
    /**
     * Both flags are boxed Booleans, but writeToParcel and execute unbox them, so they must not be
     * null.
     */
    private final Boolean sendClientContext;
    private final Boolean synchronous;

    private HttpAction(String uri, String licenseServerPath, String method, List<HttpParameter> parameters, String body, Boolean sendClientContext, Boolean synchronous) {
        this.uri = uri;
        this.licenseServerPath = licenseServerPath;
        this.method = method;
        this.parameters = parameters;
        this.body = body;
        this.sendClientContext = sendClientContext;
        this.synchronous = synchronous;

        validate();
    }

    /**
     * Sends the client context as the only form field, named "clientContext"; it is used when
     * there is neither a body nor parameters.
     */
    private HttpEntityProvider buildClientContext(ManagerHub managers) {
        ClientContext clientContext = managers.getContextManager().buildContext();
        return new FormRequestParams("clientContext", clientContext);
    }

    /**
     * The boolean argument shadows the field of the same name, and execute passes the field's
     * value. Each parameter becomes a string form field, and the context, when requested, is added
     * after them as XML under "clientContext". execute only calls this when parameters is
     * non-null.
     */
    private HttpEntityProvider buildParameters(ManagerHub managers, boolean sendClientContext) {
        FormRequestParams params = new FormRequestParams();
        for (HttpParameter param : parameters) {
            params.putString(param.getName(), param.getValue());
        }
        if (sendClientContext) {
            params.putXml("clientContext", managers.getContextManager().buildContext());
        }

        return params;
    }

    private void validate() {
        // At least one target is required. For example, uri "" with licenseServerPath "licenses"
        // passes, while both being null or empty throws IllegalArgumentException.
        if ((this.uri == null || this.uri.length() <= 0) && (this.licenseServerPath == null || this.licenseServerPath.length() <= 0)) {
            throw new IllegalArgumentException("URI and license server path can't both be null or empty");
        }
    }

    private void dispatch(AsyncClient asyncClient, String uri, String method, HttpEntityProvider body, ActionList.ActionListParser parser, OperationHandler handler) {
        // The comparisons assume lowercase, which execute provides. A "get" that has an entity,
        // and any method other than get, put or delete (such as "patch"), is sent through
        // postAsync.
        if ("get".equals(method) && body == null) {
            asyncClient.getAsync(uri, parser, handler);
        }
        else if ("put".equals(method)) {
            asyncClient.putAsync(uri, body, parser, handler);
        }
        else if ("delete".equals(method)) {
            asyncClient.deleteAsync(uri, body, parser, handler);
        }
        else {
            asyncClient.postAsync(uri, body, parser, handler);
        }
    }

    private HttpEntityProvider buildBody() {
        // The raw body string is wrapped as the whole entity, so neither parameters nor the client
        // context are sent with it.
        return new ObjectRequest(this.body);
    }

    @Override
    public void execute(ManagerHub managers, ActionHandler actionHandler) throws ActionException {
        final AsyncClient asyncClient = new AsyncClient();

        // A non-empty uri wins; otherwise licenseServerPath is appended as a path segment to the
        // endpoint. validate guarantees that one of the two is non-empty.
        final String uri = this.uri != null && this.uri.length() >= 1 ? this.uri : UrlBuilder.forEndpoint().appendSegment(this.licenseServerPath).toString();
        // Lowercasing lets values such as "GET" or "Put" match the comparisons in dispatch.
        final String method = this.method != null ? this.method.toLowerCase() : "get";

        HttpEntityProvider result = null;
        // Entity priority is body, then parameters (with optional context), then context alone.
        // With none of these the entity stays null, so a get goes through getAsync with no body.
        if (this.body != null) {
            result = buildBody();
        } else if (this.parameters != null) {
            result = buildParameters(managers, sendClientContext);
        } else if (sendClientContext) {
            result =  buildClientContext(managers);
        }

        // Copied into a final local so the anonymous ServerTask can capture it.
        final HttpEntityProvider entityProvider = result;

        // The response is given to an action-list parser, although the handler's handleResponse
        // does nothing with the result.
        final ActionList.ActionListParser parser = new ActionList.ActionListParser();

        // Responses are ignored here, and the setShowErrors(false) call below also switches off
        // error display for this handler.
        final DateAwareHandler dateAwareHandler = new DateAwareHandler(managers) {
            @Override
            public void handleResponse(CommResponse response) {
                // NOOP
            }
        };

        asyncClient.setRequireData(false);
        dateAwareHandler.setShowErrors(false);

        // Synchronous requests are dispatched and run here, then the client is shut down.
        // Otherwise the dispatch happens inside a ServerTask's doWork.
        if (this.synchronous) {
            dispatch(asyncClient, uri, method, entityProvider, parser, dateAwareHandler);
            asyncClient.shutdown();
        }
        else {
            // The client and handler are also passed to the ServerTask, and this branch does not
            // call asyncClient.shutdown itself.
            new ServerTask(managers, asyncClient, dateAwareHandler) {
                @Override
                protected void doWork() throws Exception {
                    HttpAction.this.dispatch(asyncClient, uri, method, entityProvider, parser, dateAwareHandler);
                }
            }.execute();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(licenseServerPath);
        dest.writeString(method);
        // Null and empty lists both write 0, so CREATOR cannot tell them apart.
        if (parameters == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(parameters.size());

            for (HttpParameter p : parameters) {
                dest.writeParcelable(p, flags);
            }
        }
        dest.writeString(body);
        // Flags are written as 1 or 0 to match the == 1 checks in CREATOR.
        dest.writeInt(sendClientContext ? 1 : 0);
        dest.writeInt(synchronous ? 1 : 0);
    }

    public static class Parser extends ModelParser {

        public Parser() {
            super(HttpAction.class);
        }

        /**
         * Called while the parser is on the parameters start tag. It collects "param" children in
         * document order and skips all others. It stops on the parameters end tag, which the
         * caller's next() then steps past.
         */
        private List<HttpParameter> parseParameters(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            List<HttpParameter> parameters = new ArrayList<HttpParameter>();

            HttpParameter.Parser parameterParser = new HttpParameter.Parser();
            boolean done = false;

            while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();

                        if ("param".equals(name)) {
                            parameters.add(parameterParser.parse(parser));
                        }
                        else {
                            skipElement(parser, name);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("parameters".equals(parser.getName())) {
                            done = true;
                        }
                        break;
                }
            }

            return parameters;
        }

        protected HttpAction parseAction(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            parser.require(XmlPullParser.START_TAG, null, "http");

            String uri = null;
            String licenseServerPath = null;
            String method = null;
            List<HttpParameter> parameters = null;
            String body = null;
            // These are the values used when a child element is absent: both flags false and every
            // other field null.
            Boolean sendClientContext = false;
            Boolean synchronous = false;

            boolean done = false;
            // Children may appear in any order, and a repeated child overwrites the earlier value.
            while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();

                        if ("uri".equals(name)) {
                            uri = parser.nextText();
                        }
                        else if ("licenseServerPath".equals(name)) {
                            licenseServerPath = parser.nextText();
                        }
                        else if ("method".equals(name)) {
                            method = parser.nextText();
                        }
                        else if ("parameters".equals(name)) {
                            parameters = parseParameters(parser);
                        }
                        else if ("body".equals(name)) {
                            body = parser.nextText();
                        }
                        else if ("sendClientContext".equals(name)) {
                            sendClientContext = XmlUtil.parseBoolean(parser.nextText());
                        }
                        else if ("synchronous".equals(name)) {
                            synchronous = XmlUtil.parseBoolean(parser.nextText());
                        }
                        else {
                            skipElement(parser, name);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("http".equals(parser.getName())) {
                            done = true;
                        }
                        break;
                }
            }

            // Constructor validation turns an element with neither uri nor licenseServerPath into
            // IllegalArgumentException.
            return new HttpAction(uri, licenseServerPath, method, parameters, body, sendClientContext, synchronous);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseAction(parser);
        }
    }
}
