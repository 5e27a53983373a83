/*
 * Holds one phone number with its numeric type and category label.
 */
package com.garrilio.SimDatils.classes;

public class PhoneItem
{
	public int type;
	public String category, number;
	
	public PhoneItem(int type, String category, String number)
	{
		this.type = type;
		this.category = category;
		this.number = number;
	}
}
