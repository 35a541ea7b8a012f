/*
 * Wraps a list of metering sessions in an action that asks the metering manager to store them as
 * uploaded, and carries that list through XML and Parcel forms. The constructor keeps the caller's
 * list itself, so later changes to that list show up in execute, marshall and the read-only view
 * from getMetrics. marshall writes a storeMetricsRequest wrapper with one metrics element per
 * session, which the parser reads back. writeToParcel writes a count and then that many Metrics
 * parcelables, which CREATOR reads back. The parser builds one MetricsParser and reuses it for
 * every nested session.
 */
package com.dorbetra.lmclientlibrary.android.model.req;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

import com.dorbetra.lmclientlibrary.android.actions.Action;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.model.metering.Metrics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import unnamed.ActionHandler;
import unnamed.ManagerHub;
import unnamed.ModelParser;
import unnamed.XmlMarshallable;

public class StoreMetricsRequest extends Action implements XmlMarshallable {

	public static final String TAG_ACTION = "storeMetricsAction";
	
	private final List<Metrics> metrics;
	
	/**
	 * An empty list is accepted, since validate rejects only null.
	 */
	public StoreMetricsRequest(List<Metrics> metrics) {
		this.metrics = metrics;
		
		validate();
	}
	
	private void validate() {
		if (metrics == null) throw new IllegalArgumentException("Metrics can't be null");
	}
	
	@Override
	public void execute(ManagerHub ms, ActionHandler ha) throws RemoteViews.ActionException {
		// A false result from storeUploaded becomes an ActionException.
		if (!ms.getMeteringManager().storeUploaded(metrics)) {
			throw new RemoteViews.ActionException("Couldn't store metrics");
		}
	}
	
	public List<Metrics> getMetrics() {
		return Collections.unmodifiableList(metrics);
	}
	
	@Override
	public void marshall(XmlSerializer ser) throws IOException {	
		ser.startTag(null, "storeMetricsRequest");
		
		for (Metrics m : metrics) {
			m.marshall(ser);
		}
		
		ser.endTag(null, "storeMetricsRequest");
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The count must come first because readStoreMetricsRequest reads it to learn how many
		// Metrics follow, and the sessions keep their order.
		out.writeInt(metrics.size());
		for (Metrics m : metrics) {
			out.writeParcelable(m, flags);
		}
	}
	
	public static final Parcelable.Creator<StoreMetricsRequest> CREATOR = new Parcelable.Creator<StoreMetricsRequest>() {
		
		@Override
		public StoreMetricsRequest createFromParcel(Parcel in) {
			return readStoreMetricsRequest(in);
		}

		@Override
		public StoreMetricsRequest[] newArray(int size) {
			return newStoreMetricsRequestArray(size);
		}
		
		private StoreMetricsRequest readStoreMetricsRequest(Parcel in) {
			List<Metrics> metrics = new ArrayList<Metrics>();
			
			int nMetrics = in.readInt();
			for (int i = 0; i < nMetrics; i++) {
				// Each entry is read with the Metrics class loader, matching the writeParcelable
				// calls in writeToParcel.
				metrics.add((Metrics) in.readParcelable(Metrics.class.getClassLoader()));
			}
			
			return new StoreMetricsRequest(metrics);
		}
		
		private StoreMetricsRequest[] newStoreMetricsRequestArray(int size) {
			return new StoreMetricsRequest[size];
		}
	};
	
	public static class StoreMetricsRequestParser extends ModelParser {

		private final Metrics.MetricsParser metricsParser;
		
		// parser mappings ////////////////////////////////////////////////////
			
		protected StoreMetricsRequest parseStoreMetricsRequest(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
			// allocate metrics fields
			List<Metrics> metrics = new ArrayList<Metrics>();
			
			// used for checking tags
			String tagName;

			// start looping
			boolean endFound = false;
			// If the document ends before a closing wrapper tag, the loop stops on END_DOCUMENT
			// and returns the sessions read so far.
			while (!endFound && parser.next() != XmlPullParser.END_DOCUMENT) {
				switch (parser.getEventType()) {
					case XmlPullParser.START_TAG:
						tagName = parser.getName();
						
						// Any element other than metrics is skipped whole, so unknown tags between
						// sessions don't stop the parse.
						if (Metrics.TAG.equals(tagName)) {
							metrics.add((Metrics) metricsParser.parse(parser));
						} else skipElement(parser, tagName);
						break;
						
					case XmlPullParser.END_TAG:
						// Either wrapper name ends the loop: marshall writes storeMetricsRequest,
						// and TAG_ACTION is also accepted. Closing metrics tags don't match either
						// name, so they never end it.
						if (TAG_ACTION.equals(parser.getName()) || "storeMetricsRequest".equals(parser.getName())) {
							endFound = true;
						}
						break;
				}
			}
			
			// done
			return new StoreMetricsRequest(metrics);
		}
		
		// ModelParser overrides //////////////////////////////////////////////

		@Override
		protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
			return parseStoreMetricsRequest(parser);
		}
		
		// constructor ////////////////////////////////////////////////////////

		public StoreMetricsRequestParser() {
			super(StoreMetricsRequest.class);
			
			metricsParser = new Metrics.MetricsParser();
		}
	}
}
