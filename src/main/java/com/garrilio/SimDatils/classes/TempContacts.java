/*
 * One named contact with an ordered list of numbers. Duplicates are kept out only when callers
 * check hasPhoneNumber first.
 */
package com.garrilio.SimDatils.classes;

import java.util.ArrayList;

public class TempContacts
{
	public String name;
	public ArrayList<String> phno = new ArrayList<String>();
	int spaceRequired;
	
	public TempContacts(String name, String number)
	{
		this.name = name;
		addPhoneNumber(number);
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public TempContacts addPhoneNumber(String phoneNo) 
	{
		phno.add(phoneNo);
		return this;
	}
	
	public boolean hasPhoneNumber(String number)
	{
		return phno.contains(number);
	}
}
