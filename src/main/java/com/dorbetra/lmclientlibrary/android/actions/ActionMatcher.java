/*
 * Pairs a URL pattern with named capture groups and an action list to run on a match. The pattern
 * is written with groups like "(name:" and is rewritten into a plain Java regex the first time
 * matchesUrl is called. The group names are recorded in order, so the i-th name labels capturing
 * group i+1. matchesUrl returns a map from name to captured text, or null when nothing matches.
 * The parser reads the attributes and then delegates the same element to
 * ActionList.ActionListParser.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;

/**
 * keeps a pattern and an action to be executed when the pattern is matched by a url
 */
public class ActionMatcher implements Parcelable {
    
    /**
     * Default element name used by the no-argument parser constructor, and passed on to the list
     * parser.
     */
    public static final String TYPE = "onclick";

    private static final String TAG = ActionMatcher.class.getName();
    

    /**
     * Names of the capturing groups, in pattern order. It is built together with compiledPattern.
     */
    private List groupNames;

    /**
     * Built lazily and never parcelled, so a matcher restored from a Parcel compiles its pattern
     * again on first use.
     */
    private Pattern compiledPattern;
    private String pattern;
    private String action;
    private ActionList actionList;

    public ActionMatcher(String pattern, String action, ActionList actionList) {
        this.pattern = pattern;
        this.action = action;
        this.actionList = actionList;
    }

    /**
     * Strips each "(name:" or "(name: " down to "(" and collects the names. For example,
     * "/item/(id:\d+)/(tab: [a-z]+)" becomes "/item/(\d+)/([a-z]+)" with the names [id, tab]. The
     * name may be empty, as in "(:", which records "".
     */
    private void compilePattern() {
        if (compiledPattern == null) {
            Matcher matcher = Pattern.compile("\\(([a-zA-Z_]*): ?").matcher(pattern);

            groupNames = new LinkedList();

            String tempPattern = matcher.replaceAll("(");

            // replaceAll has already run the matcher to the end, so reset is needed for find to
            // collect the names from the start of the pattern.
            matcher.reset();

            while (matcher.find()) {
                MatchResult result = matcher.toMatchResult();
                groupNames.add(result.group(1));
            }

            // An invalid rewritten regex throws PatternSyntaxException here, on the first
            // matchesUrl call.
            compiledPattern = Pattern.compile(tempPattern);
        }
    }

    public String getAction() {
        return action;
    }

    public ActionList getActionList() {
        return actionList;
    }

    /**
     * Uses find, so the pattern may match any substring of the URL. Groups that took no part in
     * the match are left out of the map. The result is null when nothing matches or when the group
     * count differs from the name count.
     */
    public Map matchesUrl(String url) {
        compilePattern();
        Map map;

        Matcher matcher = compiledPattern.matcher(url);
        
        if (matcher.find()) {
            map = new HashMap();
            int groupCount = matcher.groupCount();
            
            // A plain "(" without a name adds a capturing group with no name. The count check
            // catches this, and the method then returns null instead of a mislabeled map.
            if (groupCount != groupNames.size()) {
                Log.e(TAG, "There is a\u00a0parenthesis without variable name in the pattern " + pattern);
                map = null;
            }
            else {
                for (int i = 0 ; i < groupCount ; i++) {
                    String group = matcher.group(i + 1);
                    if (group != null) {
                        map.put(groupNames.get(i), group);
                    }
                }
            }
        }
        else {
            map = null;
        }
        
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(pattern);
        out.writeString(action);
        out.writeParcelable(actionList, flags);
    }
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        
        @Override
        public ActionMatcher createFromParcel(Parcel parcel) {
            String pattern1 = parcel.readString();
            String action1 = parcel.readString();
            ActionList actionList1 = (ActionList)parcel.readParcelable(ActionList.class.getClassLoader());
            
            return new ActionMatcher(pattern1, action1, actionList1);
        }
        
        @Override
        public ActionMatcher[] newArray(int size) {
            return new ActionMatcher[size];
        }
    };

    public static class ActionMatcherParser extends ModelParser {
        
        private final String tag;
        
        public ActionMatcherParser() {
            super(ActionMatcher.class);
            this.tag = TYPE;
            
            checkModelClass();
        }
        
        public ActionMatcherParser(String tag) {
            super(ActionMatcher.class);
            this.tag = tag;
            
            checkModelClass();
        }
        
        private void checkModelClass() {
            if (tag == null || tag.length() <= 0) {
                throw new IllegalArgumentException("Tag can't be null or empty");
            }
        }
        
        @Override
        protected Object parseElement(final XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseActionMatcher(parser);
        }

        /**
         * Both attributes must be read now, because the list parser moves the stream past this
         * start tag.
         */
        protected ActionMatcher parseActionMatcher(final XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            parser.require(XmlPullParser.START_TAG, null, null);

            final String pattern = parser.getAttributeValue(null, "pattern");
            final String action = parser.getAttributeValue(null, "action");

            // The same start tag goes to the list parser, which collects the child actions and
            // stops at the closing tag of this parser.
            final ActionList actionList = (ActionList) new ActionList.ActionListParser(tag).parse(parser);
            
            return new ActionMatcher(pattern, action, actionList);
        }
        
    }
}
