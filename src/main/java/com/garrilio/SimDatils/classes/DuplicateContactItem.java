/*
 * Holds one row's id, name and number, fixed at construction; only the name and number are exposed
 * through getters.
 */
package com.garrilio.SimDatils.classes;

/**
 * One row of the duplicate lists.
 */
public class DuplicateContactItem
{
	private String id, name, number;

	public DuplicateContactItem(String id, String name, String number)
	{
		this.id = id;
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}
}
