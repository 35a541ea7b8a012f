/*
 * Defines the base type for every client action and the parser that turns an action XML element
 * into the matching subtype. Callers such as the action list parser hand over a pull parser
 * positioned on an action's start tag. parseAction reads that tag's name, creates a fresh parser
 * for the named subtype, and lets it consume the whole element. Element names it does not know are
 * skipped and yield null, so one unknown action never stops the parsing of its siblings. Each
 * subtype supplies its own Parcelable writing and its own execute behaviour.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.model.req.StoreMetricsRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ActionHandler;
import unnamed.ManagerHub;
import unnamed.ModelParser;

/**
 * Action to be executed.
 */
public abstract class Action implements Parcelable {
    
    /**
     * Returns 0 because no subtype here writes special objects such as file descriptors into its
     * parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Runs the action against the shared hub and the optional controller. Subtypes differ on a
     * null controller: some ignore it, one throws ActionException, and one dereferences it
     * directly.
     */
    public abstract void execute(ManagerHub hub, ActionHandler controller) throws ActionException;
    
    /**
     * Action parser, this parser instantiates the correct subtype of Action during parsing
     */
    public static class ActionParser extends ModelParser {
        
        public ActionParser() {
            super(Action.class);
        }
        
        @Override
        protected Object parseElement(final XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseAction(parser);
        }
        
        /**
         * Chooses the subtype from the exact, case-sensitive name of the current start tag. A new
         * subtype parser is created on each call, so no parser state carries over from one action
         * to the next. The chosen parser is expected to leave the stream after the element's end
         * tag, so the caller's loop can go on with the next sibling.
         */
        protected Action parseAction(final XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            final Action action;
            
            final String element = parser.getName();
            
            if ("notification".equals(element)) {
                action = (Action) new NotificationAction.NotificationParser().parse(parser);
            } else if ("installRightsObject".equals(element)) {
                action = (Action) new InstallRightsObjectAction.InstallRightsObjectParser().parse(parser);
            } else if ("continueConversation".equals(element)) {
                action = (Action) new ContinueConversationAction.Parser().parse(parser);
            } else if ("startConversation".equals(element)) {
                action = (Action) new StartConversationAction.StartConversationActionParser().parse(parser);
            } else if ("updateConversationButton".equals(element)) {
                action = (Action) new UpdateConversationButtonAction.UpdateConversationButtonActionParser().parse(parser);
            } else if ("updateServiceInformation".equals(element)) {
                action = (Action) new UpdateServiceInformationAction.UpdateServiceInformationActionParser().parse(parser);
            } else if ("storeConversation".equals(element)) {
                action = (Action) new StoreConversationAction.StoreConversationActionParser().parse(parser);
            } else if ("endConversation".equals(element)) {
                action = (Action) new EndConversationAction.Parser().parse(parser);
            } else if ("sms".equals(element)) {
                action = (Action) new SmsAction.SmsActionParser().parse(parser);
            } else if ("polling".equals(element)) {
                action = (Action) new PollingAction.PollingParser().parse(parser);
            } else if ("storeMsisdn".equals(element)) {
                action = (Action) new StoreMsisdnAction.StoreMsisdnActionParser().parse(parser);
            } else if ("http".equals(element)) {
                action = (Action) new HttpAction.Parser().parse(parser);
            } else if ("browseWeb".equals(element)) {
                action = (Action) new BrowseWebAction.BrowseWebActionParser().parse(parser);
            } else if ("storeMetricsAction".equals(element)) {
                // This tag is handled by the metrics request parser, and its result is cast to
                // Action like every other branch.
                action = (Action) new StoreMetricsRequest.StoreMetricsRequestParser().parse(parser);
            } else if ("changeWaitMessage".equals(element)) {
                action = (Action) new ChangeWaitMessageAction.ChangeWaitMessageActionParser().parse(parser);
            } else if ("checkConnection".equals(element)) {
                action = (Action) new CheckConnectionAction.CheckConnectionActionParser().parse(parser);
            } else if ("openSettings".equals(element)) {
                action = (Action) new OpenSettingsAction.OpenSettingsParser().parse(parser);
            } else if ("enrichClientContext".equals(element)) {
                action = (Action) new EnrichClientContextAction.Parser().parse(parser);
            } else if ("completeItemPurchase".equals(element)) {
                action = (Action) new CompleteItemPurchaseAction.CompleteItemPurchaseActionParser().parse(parser);
            } else if ("payWithGooglePlay".equals(element)) {
                action = (Action) new PayWithGooglePlayAction.PayWithGooglePlayParser().parse(parser);
            } else if ("confirmGooglePlayPurchase".equals(element)) {
                action = (Action) new ConfirmGooglePlayPurchaseAction.Parser().parse(parser);
            } else if ("waitForeground".equals(element)) {
                action = (Action) new WaitForegroundAction.WaitForegroundActionParser().parse(parser);
            } else if ("getPendingPurchases".equals(element)) {
                action = (Action) new GetPendingPurchasesAction.Parser().parse(parser);
            } else {
                // Consumes the unknown element, including any children, so the caller does not see
                // its inner tags as actions. The null return is dropped by ActionList.addAction.
                // For example, a list with three children, one of them unknown, ends up with size
                // 2.
                skipElement(parser, element);
                action = null;
            }
            
            return action;
        }
    }
}
