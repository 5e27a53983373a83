/*
 * Builds a list of temporary contacts from name/number pairs. A pair is merged into the previous
 * entry when the name matches it, and the length of the longest name is tracked.
 */
package com.garrilio.SimDatils.classes;

import java.util.ArrayList;

public class TempContactHandler
{
	/**
	 * Counts the entries added so far and matches tempContacts.size(), so current-1 indexes the
	 * last entry.
	 */
	int current = 0;
	public int max = 0;
	public ArrayList<TempContacts> tempContacts = new ArrayList<TempContacts>();

	public void addContact(String name, String phoneNo)
	{
		if(name.length()>max)
			max = name.length();
		
		if(current>0)
		{
			// consecutive entries with the same name are merged into one contact
			if(name.equals(tempContacts.get(current-1).name))
			{
				// Only the previous entry is checked, so a name seen earlier but not last starts a
				// new entry.
				if(!tempContacts.get(current-1).hasPhoneNumber(phoneNo))
					tempContacts.get(current-1).addPhoneNumber(phoneNo);
				
				return;
			}
		}
		
		current++;
		tempContacts.add(new TempContacts(name, phoneNo));
	}

	public void clear() 
	{
		tempContacts.clear();
		max = 0;
		current = 0;
	}
	
	public int getTotalContacts()
	{
		return tempContacts.size();
	}	
}
