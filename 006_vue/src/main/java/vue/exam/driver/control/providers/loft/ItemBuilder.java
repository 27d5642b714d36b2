/*
 * Turns a list of content nodes into a set of exam items with their content areas, properties and
 * enemies. For each node that is an item, either directly or by reference, buildItems reads the
 * node's metadata from the store. It maps the area-identity property to ContentArea objects and
 * copies the remaining scalar properties as strings. It also collects each item's enemy identity
 * list, and only after every item exists does linkEnemies resolve those identities against the
 * built items.
 */
package vue.exam.driver.control.providers.loft;

import com.dorlera.exam.geck.item.ContentArea;
import com.dorlera.exam.geck.item.DefaultItem;
import com.dorlera.exam.geck.item.EligibilityFilter;
import com.dorlera.exam.geck.item.Item;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.MetadataStore;

/**
 * This class has the responsibility for creating Items, Content Areas and
 * Enemies.
 */
public class ItemBuilder {
	/**
	 * Metadata key holding an item's list of enemy identities; buildItems reads it per node.
	 */
	private final static String contentAreaKey = reveal("");

	private final MetadataStore fStore;
	private final String fareaValueKey;
	private final List<ContentNode> fitemNodes;

	// encoded message texts, decoded once when the class is loaded
	private static final String[] STRINGS = {
		reveal(""), reveal(""), reveal(""), reveal(""), reveal(""), reveal(""), reveal("")
	};

	// undoes the XOR encoding of the string constants
	private static String reveal(String encoded)
	{
		// Each character is XORed with one of five masks chosen by index mod 5, so indexes 0, 5,
		// 10 share a mask; XOR is its own inverse, so one pass restores the text.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int mask;
			switch (index % 5)
			{
				case 0:
					mask = 77;
					break;
				case 1:
					mask = 99;
					break;
				case 2:
					mask = 125;
					break;
				case 3:
					mask = 58;
					break;
				default:
					mask = 111;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * The list is kept by reference, so nodes added to it before buildItems is called are
	 * included; the store is queried only later, during buildItems.
	 */
	public ItemBuilder(String areaIdentityKey, MetadataStore metadataStore, List<ContentNode> itemNodes, EligibilityFilter filter)
	{
		Validator.notEmpty(STRINGS[4], areaIdentityKey);
		Validator.notNull(STRINGS[2], metadataStore);
		Validator.notNull(STRINGS[3], itemNodes);
		Validator.notNull(STRINGS[1], filter);
		
		fareaValueKey = areaIdentityKey;
		fStore = metadataStore;
		fitemNodes = itemNodes;
	}

	/**
	 * The area value may be a single String, giving one area, or a List, giving one area per
	 * element in list order; any other type yields no areas, and a missing value throws with the
	 * node's name.
	 */
	private List<ContentArea> toContentAreas(ContentNode node)
	{
		Validator.notNull(STRINGS[6], node);

		ContentKey key = keyOf(node);
		Map<String, Object> props = fStore.getAllMetadata(key);

		List<ContentArea> contentAreas = new ArrayList<ContentArea>();

		Object currentAreaIDObj = props.get(fareaValueKey);
		String[] areasArray;
		

		if( currentAreaIDObj == null)
			throw new IllegalArgumentException(String.format(STRINGS[5], nameOf(node)));
		else if( currentAreaIDObj instanceof String )
		{
			areasArray = new String[1];
			areasArray[0] = (String) currentAreaIDObj;			
		}
		else if( List.class.isAssignableFrom(currentAreaIDObj.getClass()) )
		{
			List<String> areas = (List<String>) currentAreaIDObj;
			areasArray = new String[areas.size()];

			for (int index = 0; index < areasArray.length; index++) 
				areasArray[index] = areas.get(index);			
		}
		else
		{
			areasArray = new String[0];
		}

		for (String areaValue : areasArray)
			contentAreas.add(new ContentArea(areaValue));
		return contentAreas;
	}

	/**
	 * A reference node's own key is not used; its SYS_NODE_KEY attribute points at the referenced
	 * content, so its metadata is what gets read.
	 */
	private static ContentKey keyOf(ContentNode node)
	{
		Validator.notNull(STRINGS[0], node);
		if (NodeType.REFERENCE == node.getType())
		{
			return (ContentKey) node.getAttribute(AttributeKey.SYS_NODE_KEY);
		}
		return node.getContentKey();
	}

	public static String nameOf(ContentNode node)
	{
		Validator.notNull(STRINGS[0], node);
		if (NodeType.REFERENCE == node.getType())
		{
			return node.getAttribute(AttributeKey.SYS_NODE_NAME).toString();
		}
		return node.getName();
	}

	/**
	 * A node counts as an item either by its own type or, for a reference, by the type recorded in
	 * SYS_REF_TYPE.
	 */
	private static boolean isItemNode(ContentNode node)
	{
		Validator.notNull(STRINGS[0], node);
		return (NodeType.ITEM == node.getType() || NodeType.ITEM == node.getAttribute(AttributeKey.SYS_REF_TYPE));
	}

	public Set<Item> buildItems()
	{
		List<Item> items = new ArrayList<Item>(fitemNodes.size());
		Map<Item, List<String>> areasMap = new HashMap<Item, List<String>>();
		
		for (ContentNode node : fitemNodes)
		{
			if (isItemNode(node))
			{
				DefaultItem item = new DefaultItem(nameOf(node), toContentAreas(node), collectProperties(node));
				
				items.add(item);
				// The enemy list is looked up under the node's own content key, while name, areas
				// and properties go through keyOf.
				ContentKey contentIdentifier = node.getContentKey();
				//we need this for getting enemies
				List<String> areas = (List<String>) fStore.getMetadataValue(contentIdentifier, contentAreaKey);
				if( areas != null ) 
					areasMap.put(item, areas);				
			}
		}
		
		linkEnemies( items, areasMap );
		
		// Items that are equal under Item.equals collapse into one element of the returned set.
		return new HashSet<Item>(items);
	}

	/**
	 * Each identity maps to the first item in build order whose identity matches; identities with
	 * no match are dropped, so ["A","Z"] with only A built gives one enemy, and items with no list
	 * never get addEnemies called.
	 */
	private static void linkEnemies(List<Item> items, Map<Item, List<String>> areas ) {
		for( Item item : areas.keySet() ) {
			List<Item> enemies = new ArrayList<Item>();
			for( String identity : areas.get( item ) ) {
				for( Item candidate : items ) {
					if( identity.equals(candidate.getIdentity()) ) {
						enemies.add( candidate );
						break;
					}
				}
			}
			
			item.addEnemies( enemies );
		}
	}

	/**
	 * Copies every metadata entry except the area key and skips Collection values such as the
	 * enemy list; other values are stored via String.valueOf.
	 */
	private Map<String, String> collectProperties(ContentNode node)
	{
		ContentKey key = keyOf(node);
		Map<String, Object> props = fStore.getAllMetadata(key);
		Map<String, String> properties = new HashMap<String, String>();
		for (String propertyName : props.keySet())
		if ( 
				!fareaValueKey.equals(propertyName) 
			)
		{
			Object p = props.get(propertyName);
			if (!Collection.class.isAssignableFrom(p.getClass()))
			{
				properties.put(propertyName, String.valueOf(p ));
			}
		}
		return properties;
	}
}
