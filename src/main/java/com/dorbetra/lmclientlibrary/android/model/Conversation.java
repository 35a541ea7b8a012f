package com.dorbetra.lmclientlibrary.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import unnamed.ModelParser;
import unnamed.XmlMarshallable;
import unnamed.XmlUtil;

/**
 * This class stores conversation informations, and contains methods
 * to know the current state of the Conversation.
 * 
 */
public class Conversation implements Parcelable, XmlMarshallable, Comparable {
    public static final String TAG = "conversation";
    
    private final String name;
    private final String url;
    private final boolean blocking;
    private final String prompt;
    private final Integer maxUsage;
    private final Long delay;
    private final Date date;
    private final Integer priority;

    /**
     * Mutable usage state, changed after construction by use and setEnded.
     */
    private Integer usageCount;
    private Boolean ended;
    private Date lastUsageDate;
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Conversation createFromParcel(Parcel source) {
            // Reads fields in exactly the order writeToParcel writes them, so a change to one side
            // must be mirrored on the other. maxUsage, delay and priority keep null, and blocking and
            // ended come back from 1 or 0.
            String name = source.readString();
            String url = source.readString();
            boolean blocking = source.readInt() == 1;
            String prompt = source.readString();
            Integer maxUsage = (Integer)source.readValue(Integer.class.getClassLoader());
            Long delay = (Long)source.readValue(Long.class.getClassLoader());
            Date date = (Date)source.readSerializable();
            Integer priority = (Integer)source.readValue(Integer.class.getClassLoader());
            Integer usageCount = source.readInt();
            Date lastUsageDate = (Date)source.readSerializable();
            boolean ended = source.readInt() == 1;
            
            return new Conversation(name, url, blocking, prompt, maxUsage, delay, date, priority, usageCount, lastUsageDate, ended);
        }
        
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
    
    /**
     * Creates a Conversation with all it's parameters.
     *
     * @param name Name of the conversation.
     *
     * @param url Target URL for this conversation.
     *
     * @param blocking Indicates if a conversation is blocking.
     *
     * @param prompt The prompt of the conversation. May be null.
     *
     * @param maxUsage Maximum of times that a conversation can be used. If it can be used unlimited times, the value should be null.
     *
     * @param delay Minimum delay between two usages of a conversation. If a conversation has no delay, the value should be null.
     *
     * @param date The date at which the conversation has been created.
     *
     * @param priority Conversation priority. May be null.
     *
     * @param usageCount Current conversation usage count.
     *
     * @param lastUsageDate Current conversation last usage date.
     *
     * @param ended If the conversation has ended.
     *
     * @throws IllegalArgumentException If name or URL are null or empty. 
     */
    private Conversation(String name, String url, boolean blocking, String prompt, Integer maxUsage, Long delay, 
            Date date, Integer priority, Integer usageCount, Date lastUsageDate, boolean ended) {
        
        this.name = name;
        this.url = url;
        this.blocking = blocking;
        this.prompt = prompt;
        this.maxUsage = maxUsage;
        this.delay = delay;
        // A missing creation date defaults to now, which also sets the conversation's place in
        // compareTo ordering.
        this.date = date != null ? date : Calendar.getInstance().getTime();
        this.priority = priority;
        this.ended = ended;
        // A missing count starts at 0, so use can increment it.
        this.usageCount = usageCount != null ? usageCount : 0;
        this.lastUsageDate = lastUsageDate;
        
        // Throws IllegalArgumentException, so parsing or unparcelling a conversation without a
        // name or URL fails here.
        validate();
    }
    
    /**
     * Indicates if the conversation is able to be shown, depending on its current usage.
     *
     * @return True if the conversation is able to be shown.
     */
    private boolean isAvailable() {
        // The conversation can be shown only when neither the usage limit nor the waiting delay
        // blocks it.
        return !isUsageExceeded() && !isInDelay();
    }
    
    /**
     * Indicates if the conversation usage has been exceeded.
     * 
     * @return True if the usage count has reached the maximum usage, otherwise false.
     */
    private boolean isUsageExceeded() {
        // The test is greater or equal. With maxUsage 3, the conversation stays available at
        // usageCount 2 and is blocked at 3.
        return maxUsage != null && usageCount >= maxUsage;
    }
    
    /**
     * Indicates if the conversation is in delay.
     *
     * @return True if the conversation is in delay, otherwise false.
     */
    private boolean isInDelay() {
        // delay is added to the last use in milliseconds. A last use at 10:00:00 with delay 60000
        // blocks the conversation until 10:01:00. A conversation that was never used is never in
        // delay.
        return delay != null && lastUsageDate != null && 
                new Date(lastUsageDate.getTime() + delay).after(new Date());
    }
    
    /**
     * Validate the conversation parameters.
     * 
     * @throws IllegalArgumentException In case of name or URL are null or empty.
     */
    private void validate() {
        if (this.name == null || this.name.length() <= 0) {
            throw new IllegalArgumentException("Name can't be null or empty");
        }
        
        if (this.url == null || this.url.length() <= 0) {
            throw new IllegalArgumentException("Url can't be null or empty");
        }
    }
    
    /**
     * Compares two conversations. In order of priority, the conversation comes first when:
     *  - The priority value is not null and the other is null
     *  - The priority value is the greatest
     *  - The date is the earliest
     *
     * @param other The other conversation to compare.
     *
     * @return A negative value when this conversation comes first, a positive value when the other one does.
     */
    public int compareTo(Conversation other) {
        // Prioritised conversations sort before unprioritised ones, and among them the higher
        // priority comes first. For example, this at 5 against other at 2 gives 2 - 5 = -3, so
        // this one leads.
        if (this.priority != null && other.priority == null) {
            return -1;
        } else if (this.priority == null && other.priority != null) {
            return 1;
        } else if (this.priority != null && other.priority != null) {
            int result = other.priority - this.priority;
            
            if (result != 0) {
                return result;
            }
        }
        
        // Equal or absent priorities fall back to creation date, earliest first.
        long diff = this.date.getTime() - other.date.getTime();
        
        if (diff == 0) {
            return 0;
        }
        
        // Reduces the long difference to -1 or 1, so a large gap cannot change sign when narrowed
        // to int. For example, a difference of 5000 ms gives 1.
        return (int)(diff / Math.abs(diff));
    }
    
    /**
     * Warning: Casts the containing object to Conversation class.
     * 
     * @see #compareTo(Conversation);
     */
    @Override
    public int compareTo(Object other) {
        // Arguments that are not Conversations throw ClassCastException.
        return compareTo((Conversation)other);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Getter for the creation date of the conversation.
     *
     * @return The creation date of the conversation.
     */
    public Date getDate() {
        return date;
    }
    
    /**
     * Method for getting the name of the Conversation.
     *
     * @return The name of the conversation.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Getter to get the prompt value of the conversation.
     *
     * @return The prompt value of the conversation.
     */
    public String getPrompt() {
        return prompt;
    }
    
    /**
     * Getter for the URL of the Conversation.
     *
     * @return The URL of the conversation.
     */
    public String getUrl() {
        return url;
    }
    
    /**
     * Returns if the conversation has ended.
     *
     * @return True if the conversation has ended.
     */
    public boolean hasEnded() {
        return ended;
    }
    
    /**
     * Checks whether or not the conversation has a prompt value.
     *
     * @return True if the conversation has a prompt value.
     */
    public boolean hasPrompt() {
        // An empty prompt counts as no prompt.
        return prompt != null && prompt.length() >= 1;
    }
    
    /**
     * Indicates if the conversation has some repetition information.
     * 
     * @return True if a conversation has some repetition info.
     */
    public boolean hasRepeatInfo() {
        return maxUsage != null || delay != null;
    }
    
    /**
     * Indicates if the conversation is active and available.
     *
     * @return True if available and active.
     */
    public boolean isActive() {
        // An ended conversation is never active. An unended one without repeat info is always
        // active.
        return !ended && (!hasRepeatInfo() || isAvailable());
    }
    
    /**
     * Indicates if the conversation is blocking.
     *
     * @return true when the conversation is blocking.
     */
    public boolean isBlocking() {
        return blocking;
    }
    
    /**
     * Adds a conversation to the provided XML document.
     *
     * @param ser The XML serializer that will write the XML message
     * @throws IOException
     */
    @Override
    public void marshall(XmlSerializer ser) throws IOException {
        // Element names must match ConversationParser. maxUsage is written as repeat, and dates
        // are written as their getTime values.
        ser.startTag(null, TAG);
        
        XmlUtil.writeTag(ser, "name", name, true);
        XmlUtil.writeTag(ser, "url", url, true);
        XmlUtil.writeTag(ser, "blocking", blocking, true);
        XmlUtil.writeTag(ser, "prompt", prompt, false);
        XmlUtil.writeTag(ser, "repeat", maxUsage, false);
        XmlUtil.writeTag(ser, "delay", delay, false);
        XmlUtil.writeTag(ser, "date", date.getTime(), true);
        XmlUtil.writeTag(ser, "priority", priority, false);
        XmlUtil.writeTag(ser, "usageCount", usageCount, true);
        
        // An absent last usage date is left out rather than written empty, so the parser keeps it
        // null.
        if (lastUsageDate != null) {
            XmlUtil.writeTag(ser, "lastUsageDate", lastUsageDate.getTime(), true);
        }
        
        XmlUtil.writeTag(ser, "ended", ended, true);

        ser.endTag(null, TAG);
    }
    
    /**
     * Set if the conversation is ended.
     *
     * @param ended True if the conversation has been used until its end.
     */
    public void setEnded(boolean ended) {
        this.ended = ended;
    }
    
    /**
     * Prompts a string representation of a conversation.
     *
     * @return The conversation's name with its surrounded target URL.
     */
    @Override
    public String toString() {
        return name + " [" + url + "]";
    }
    
    /**
     * This method sets the new usage information to the conversation.
     * 
     * This conversation should have been shown to the user at that time.
     *
     * @return The conversation.
     */
    public Conversation use() {
        // Both updates feed isAvailable: the count is checked against maxUsage and the date
        // against delay.
        ++this.usageCount;
        lastUsageDate = new Date();
        
        return this;
    }
    
    /**
     * Parses a Conversation from an XML stream.
     * 
     */
    public static class ConversationParser extends ModelParser {
        public ConversationParser() {
            super(Conversation.class);
        }

        @Override
        protected Conversation parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            // Defaults for absent elements: booleans are false and the rest are null. The
            // constructor then turns a null date into now and a null usageCount into 0.
            String name = null;
            String url = null;
            boolean blocking = false;
            String prompt = null;
            Integer repeat = null;
            Long delay = null;
            Date date = null;
            Integer priority = null;
            Integer usageCount = null;
            Date lastUsageDate = null;
            boolean ended = false;

            String tag;
            
            // Set once the opening "conversation" tag has been seen
            int gotConversationTag = 0;
            
            boolean finished = false;
            
            // Stops at the first conversation end tag or at end of document. A document that ends
            // early still builds a Conversation from what was read.
            while (!finished && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();

                        // A second conversation start tag does not match here. It falls through to
                        // the else branch and is handed to skipElement like any unknown element.
                        if ("conversation".equals(tag) && gotConversationTag == 0) {
                            gotConversationTag = 1;
                        } else if ("name".equals(tag)) {
                            name = parser.nextText();
                        } else if ("url".equals(tag)) {
                            url = parser.nextText();
                        } else if ("blocking".equals(tag)) {
                            blocking = XmlUtil.parseBoolean(parser.nextText());
                        } else if ("prompt".equals(tag)) {
                            prompt = parser.nextText();
                        } else if ("repeat".equals(tag)) {
                            repeat = XmlUtil.parseInteger(parser.nextText(), "Repeat");
                        } else if ("delay".equals(tag)) {
                            delay = XmlUtil.parseLong(parser.nextText(), "Delay");
                        } else if ("date".equals(tag)) {
                            date = XmlUtil.parseDate(parser.nextText(), "Date");
                        } else if ("priority".equals(tag)) {
                            priority = XmlUtil.parseInteger(parser.nextText(), "Priority");
                        } else if ("usageCount".equals(tag)) {
                            usageCount = XmlUtil.parseInteger(parser.nextText(), "Usage count");
                        } else if ("lastUsageDate".equals(tag)) {
                            lastUsageDate = XmlUtil.parseDate(parser.nextText(), "Last usage date");
                        } else if ("ended".equals(tag)) {
                            ended = XmlUtil.parseBoolean(parser.nextText());
                        } else {
                            skipElement(parser, tag);
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        // Child end tags are reached after nextText and do not stop the loop; only
                        // the conversation end tag does.
                        if ("conversation".equals(parser.getName())) {
                            finished = true;
                        }

                        break;
                }
            }
            
            return new Conversation(name, url, blocking, prompt, repeat, delay, date, priority, usageCount, lastUsageDate, ended);
        }
    }
    
    /**
     * Writes the object in the provided Parcel for future object
     * recreation using IPCs.
     * 
     * The provided object values should be used to recreate
     * the object in the CREATOR.
     * 
     * @see Conversation#CREATOR
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the order CREATOR reads.
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(blocking ? 1 : 0);
        dest.writeString(prompt);
        dest.writeValue(maxUsage);
        dest.writeValue(delay);
        dest.writeSerializable(date);
        dest.writeValue(priority);
        dest.writeInt(usageCount);
        dest.writeSerializable(lastUsageDate);
        dest.writeInt(ended ? 1 : 0);
    }
}
