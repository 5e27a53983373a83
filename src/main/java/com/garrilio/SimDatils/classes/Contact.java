package com.garrilio.SimDatils.classes;

/**
 * One name with one number, as the SIM card and the phone's contacts exchange them.
 */
public class Contact
{
	public String name, number;

	public Contact(String name, String number)
	{
		this.name = name;
		this.number = number;
	}
}
