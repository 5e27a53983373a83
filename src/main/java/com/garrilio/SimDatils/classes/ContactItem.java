/*
 * Groups a contact's id, name and lookup value with its phone numbers, which are keyed by number
 * so each number is stored once. The constructor seeds the first number, addDetail adds more, and
 * getKeySet exposes the stored numbers.
 */
package com.garrilio.SimDatils.classes;

import java.util.HashMap;
import java.util.Set;

public class ContactItem
{
	public String name,lookup;  
	
	/**
	 * Keyed by the raw number string, so the same number written with different formatting counts
	 * as two entries.
	 */
	private HashMap<String, PhoneItem> phone_map = new HashMap<String, PhoneItem>();

	public String id;
	
	/**
	 * Starts with one phone entry; later numbers arrive through addDetail.
	 */
	public ContactItem(String id, String name, int type, String category, String number, String lookup)
	{
		this.id = id;
		this.name = name;
		this.phone_map.put(number, new PhoneItem(type,category,number));
		this.lookup = lookup;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addDetail(int type, String category, String number)
	{
		// A repeated number keeps its first type and category, and the new values are dropped.
		if(!phone_map.containsKey(number))
			phone_map.put(number,new PhoneItem(type,category,number));
	}

	public Set<String> getKeySet() {
		return this.phone_map.keySet();
	}
}
