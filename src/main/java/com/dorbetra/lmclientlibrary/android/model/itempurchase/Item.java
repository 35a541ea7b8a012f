/*
 * Holds one purchasable item: its SKU, name, description, creation and last-modification dates,
 * price, and a map of properties keyed by property name. The constructor rejects a missing SKU or
 * name, so every instance, whether parsed, unparceled or built directly, has both. The parcel
 * methods write the fields in a fixed order and read them back in that same order, rebuilding the
 * property map from each property's own name. ItemParser builds an item from an "item" element,
 * reading the dates from its attributes and the other fields from child elements.
 */
package com.dorbetra.lmclientlibrary.android.model.itempurchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.IExposed;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;
import unnamed.XmlUtil;

/**
 * Item details.
 *
 */
public class Item implements Parcelable, IExposed {
	protected static final String TAG = "item";
	private String sku;
	private String name;
	private String description;
	private Date creationDate;
	private Date lastModificationDate;
	private ItemPrice price;
	private Map<String, ItemProperty> properties;
	
	/**
	 * Creates an item.
	 * 
	 * @param sku the SKU
	 * @param name the name
	 * @param description the description
	 * @param creationDate the creation date
	 * @param lastModificationDate the last modification date
	 * @param price the price
	 * @param properties the properties
	 */
	public Item(String sku, String name, String description, Date creationDate, Date lastModificationDate, ItemPrice price, Map<String, ItemProperty> properties) {
		this.sku = sku;
		this.name = name;
		this.description = description;
		this.creationDate = creationDate;
		this.lastModificationDate = lastModificationDate;
		this.price = price;
		this.properties = properties;
		// Runs after every field is assigned, so a missing SKU or name throws
		// IllegalArgumentException before the object can be used.
		validate();
	}
	
	/**
	 * Validates this item.
	 */
	private void validate() {
		if (sku == null || sku.length() <= 0) {
			throw new IllegalArgumentException("SKU can't be null or empty");
		} else if (name == null || name.length() <= 0) {
			throw new IllegalArgumentException("Name can't be null or empty");
		}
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
		out.writeString(this.sku);
		out.writeString(this.name);
		out.writeString(this.description);
		// Dates go in as Serializable values so that a null date comes back as null.
		out.writeSerializable(this.creationDate);
		out.writeSerializable(this.lastModificationDate);
		out.writeParcelable(this.price, flags);
		
		// Only the map's values are written, preceded by their count; the keys are not stored, so
		// properties must not be null here.
		out.writeInt(this.properties.size());
		for (ItemProperty property : this.properties.values()) {
			out.writeParcelable(property, flags);
		}
	}
	
	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
		// Reads the fields in the exact order writeToParcel wrote them; changing one side without
		// the other misaligns every later read.
		public Item createFromParcel(Parcel in) {
			String sku = in.readString();
			String name = in.readString();
			String description = in.readString();
			Date creationDate = (Date) in.readSerializable();
			Date lastModificationDate = (Date) in.readSerializable();
			ItemPrice price = in.readParcelable(ItemPrice.class.getClassLoader());
			
			int count = in.readInt();
			Map<String, ItemProperty> properties = new HashMap<String, ItemProperty>(count);
			for (int i = 0; i < count; i++) {
				ItemProperty property = in.readParcelable(ItemProperty.class.getClassLoader());
				// Keys are rebuilt from getName(), so two properties with the same name collapse
				// into one entry, the later one winning.
				properties.put(property.getName(), property);
			}
			
			// Passing through the constructor re-runs validation on the unparceled data.
			return new Item(sku, name, description, creationDate, lastModificationDate, price, properties);
		}

		public Item[] newArray(int size) {
			return new Item[size];
		}
	};
	
	//
	// Getters
	//
	
    public String getContentsOfProperty(String name) {
        // Returns null both when the property is absent and when it exists with null contents; use
        // hasProperty to tell these apart.
        ItemProperty p = getProperty(name);
        return p != null? p.getContents() : null;
    }
	
	public Date getCreationDate() {
		return this.creationDate;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public Date getLastModificationDate() {
		return this.lastModificationDate;
	}
	
	public String getName() {
		return this.name;
	}
	
	public ItemPrice getPrice() {
		return this.price;
	}
	
	public Map<String, ItemProperty> getProperties() {
		return this.properties;
	}
	
	public ItemProperty getProperty(String name) {
		return this.properties.get(name);
	}
	
	public String getSku() {
		return this.sku;
	}
	
	public boolean hasProperty(String name) {
	    return this.properties.containsKey(name);
	}
	
	//
	// Parser
	// 
	
	/**
	 * A item XML parser.
	 * 
	 */
	public static class ItemParser extends ModelParser {
		private final ItemProperty.ItemPropertyParser propertyParser;
		    
		/**
		 * Creates a parser.
		 */
		public ItemParser() {
			super(Item.class);
			this.propertyParser = new ItemProperty.ItemPropertyParser();
		}
		
		//
		// Element parsing
		// 
		
	    @Override
		protected Object parseElement(XmlPullParser xmlParser) throws IOException, XmlPullParserException, ValidationException {
	        return parseItem(xmlParser);
	    }
		
		//
	    // Content parsing
	    // 
	    
		private void parseProperty(XmlPullParser xmlParser, Map<String, ItemProperty> properties) throws IOException, XmlPullParserException, ValidationException {
		    ItemProperty property = (ItemProperty) this.propertyParser.parse(xmlParser);
		    properties.put(property.getName(), property);
		}
		    
		protected Item parseItem(XmlPullParser xmlParser) throws IOException, XmlPullParserException, ValidationException {
			// Fails unless the parser is positioned on an "item" start tag, which also makes the
			// attribute reads below valid.
			xmlParser.require(XmlPullParser.START_TAG, null, Item.TAG);
			
			String sku = null;
			String name = null;
			String description = null;
			// Dates come from attributes and must be read now, before next() moves the parser off
			// the start tag.
			Date creationDate = XmlUtil.parseDate(xmlParser.getAttributeValue(null, "creationDate"), "Creation Date");
			Date lastModificationDate = XmlUtil.parseDate(xmlParser.getAttributeValue(null, "lastModificationDate"), "Last Modification Date");
			ItemPrice price = null;
			Map<String, ItemProperty> properties = new HashMap<String, ItemProperty>();
			
			boolean itemParsed = false;
			
			while (!itemParsed) {
				int type = xmlParser.next();
				// A truncated document ends the loop early; the constructor then throws if the SKU
				// or name was never seen.
				if (type == XmlPullParser.END_DOCUMENT)	break;
				
				boolean startElement = type == XmlPullParser.START_TAG;
				boolean endElement = type == XmlPullParser.END_TAG;
				String tag = xmlParser.getName();
				
				if (startElement) {
					if ("sku".equals(tag)) {
						sku = xmlParser.nextText();
					} else if ("name".equals(tag)) {
						name = xmlParser.nextText();
					} else if ("description".equals(tag)) {
						description = xmlParser.nextText();
					} else if (ItemPrice.TAG.equals(tag)) {
						// A fresh price parser is made for each price element, whereas the
						// property parser is created once and reused.
						ItemPrice.ItemPriceParser priceParser = new ItemPrice.ItemPriceParser();
						price = (ItemPrice) priceParser.parse(xmlParser);
					} else if ("property".equals(tag)) {
						// A later property with the same name replaces an earlier one in the map.
						parseProperty(xmlParser, properties);
					} else {
						// Unknown child elements are skipped whole, so their nested tags cannot be
						// mistaken for item fields.
						skipElement(xmlParser, tag);
					}
				} 
				else if (endElement) {
					// Only the closing "item" tag ends the loop; other end tags, such as those of
					// sku or name, are ignored.
					if (Item.TAG.equals(xmlParser.getName())) {
						itemParsed = true;
					}
				}
			}
			
			return new Item(sku, name, description, creationDate, lastModificationDate, price, properties);
		}
		
	}
}
