/*
 * Holds a list of items and offers lookups over it by SKU or by property. Parceling writes the
 * item count followed by each item, and CREATOR reads them back in the same order.
 * ItemCatalogParser reads an "itemCatalog" root and hands each "item" child to one shared
 * Item.ItemParser, skipping other children.
 */
package com.dorbetra.lmclientlibrary.android.model.itempurchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.IExposed;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;
import unnamed.XmlUtil;

/**
 * Item catalog.
 *
 */
public class ItemCatalog implements Parcelable, IExposed {
	protected static final String TAG = "itemCatalog";
	private List<Item> items;
	
	/**
	 * Creates a catalog of items.
	 * 
	 * @param items the items
	 */
	protected ItemCatalog(List<Item> items) {
		this.items = items;
	}
	
	//
	// Parcelable
	// 

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The count must come first because createFromParcel reads it to know how many items
		// follow.
		out.writeInt(this.items.size());
		for (Item item : this.items) {
			out.writeParcelable(item, flags);
		}
	}
	
	public static final Parcelable.Creator<ItemCatalog> CREATOR = new Parcelable.Creator<ItemCatalog>() {
		public ItemCatalog createFromParcel(Parcel in) {
			int count = in.readInt();
			List<Item> items = new ArrayList<Item>(count);
			
			for (int i = 0; i < count; i++) {
				items.add((Item) in.readParcelable(Item.class.getClassLoader()));
			}
			
			return new ItemCatalog(items);
		}

		public ItemCatalog[] newArray(int size) {
			return new ItemCatalog[size];
		}
	};
	
	//
	// Getters
	// 
	
	/**
	 * Gets the item identified by its SKU.
	 *
	 * @param sku the SKU
	 * @return the item, null if none
	 */
	public Item getItemBySku(String sku) {
		Item item = null;
		
		// A linear scan that returns the first match. Item validation guarantees getSku() is
		// non-null, so a null sku argument matches nothing and yields null.
		for (Item i : this.items) {
			if (i.getSku().equals(sku)) {
				item = i;
				break;
			}
		}
		
		return item;
	}
	
	/**
	 * Gets all the items.
	 * 
	 * @return the items
	 */
	public List<Item> getItems() {
		// Returns a new list, so callers can add or remove entries without changing the catalog's
		// own list; the Item objects themselves are shared.
		return new ArrayList<Item>(this.items);
	}
	
	/**
	 * Gets the items having the specified property.
	 * 
	 * @param propertyName the property name
	 * @param contents the property contents
	 * 
	 * @return the items
	 */
	public List<Item> getItemsByProperty(String propertyName, String contents) {
		List<Item> result = new ArrayList<Item>();
		
		for (Item item : items) {
		    ItemProperty property = item.getProperty(propertyName);
		    
		    // With contents null, only items whose property exists with null contents match. With
		    // contents "red", only items whose property contents equal "red" match. An item
		    // lacking the property never matches.
		    if (property != null && (contents != null || property.getContents() == null) && (contents == null || contents.equals(property.getContents()))) {
		        result.add(item);
		    }
		}
		
		return result;
	}
	
	//
	// Parser
	// 
	
	/**
	 * A catalog XML parser.
	 * 
	 */
	public static class ItemCatalogParser extends ModelParser {
		private final Item.ItemParser itemParser;
		    
		/**
		 * Creates a parser.
		 */
		public ItemCatalogParser() {
			super(ItemCatalog.class);
			this.itemParser = new Item.ItemParser();
		}
		
		//
		// Element parsing
		// 
		
	    @Override
	    protected Object parseElement(XmlPullParser xmlParser) throws IOException, XmlPullParserException, ValidationException {
		    return parseCatalog(xmlParser);
	    }
		    
		//
	    // Content parsing
	    // 
	    
		protected ItemCatalog parseCatalog(XmlPullParser xmlParser) throws IOException, XmlPullParserException, ValidationException {
			// Moves past the document start and requires the catalog root, so the loop below
			// begins inside that root.
			XmlUtil.skipStartDocument(xmlParser);
			XmlUtil.requireStartTagOrData(xmlParser, ItemCatalog.TAG);
			
			List<Item> items = new ArrayList<Item>();
			boolean catalogParsed = false;
			
			while (!catalogParsed) {
				int type = xmlParser.next();
				if (type == XmlPullParser.END_DOCUMENT) break;
				
				boolean startElement = type == XmlPullParser.START_TAG;
				boolean endElement = type == XmlPullParser.END_TAG;
				String tag = xmlParser.getName();
				
				if (startElement) {
					if (Item.TAG.equals(tag)) {
						Item item = (Item) this.itemParser.parse(xmlParser);
						items.add(item);
					} else {
						skipElement(xmlParser, tag);
					}
				} else if (endElement) {
					// The loop ends at the closing root tag, or at END_DOCUMENT if the input is
					// cut short; either way the items parsed so far are returned.
					if (ItemCatalog.TAG.equals(xmlParser.getName())) {
						catalogParsed = true;
					}
				}
			}
			
			return new ItemCatalog(items);
		}
	}
}
