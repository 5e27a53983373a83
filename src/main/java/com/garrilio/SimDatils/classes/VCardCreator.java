package com.garrilio.SimDatils.classes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Writes one vCard 3.0 per TempContacts entry, with its name and every number, to a .vcf file.
 */
public class VCardCreator
{
	private File file;
	private ArrayList<TempContacts> tempContacts;

	public VCardCreator(File file, ArrayList<TempContacts> tempContacts)
	{
		this.file = file;
		this.tempContacts = tempContacts;
	}

	public void createVCFFile()
	{
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))
		{
			for (TempContacts tc : tempContacts)
			{
				String name = escape(tc.name);
				writer.write("BEGIN:VCARD\r\nVERSION:3.0\r\n");
				writer.write("N:" + name + ";;;;\r\nFN:" + name + "\r\n");
				for (String no : tc.phno)
					writer.write("TEL;TYPE=CELL:" + escape(no) + "\r\n");
				writer.write("END:VCARD\r\n");
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Backslash, comma and semicolon separate vCard values, so they are escaped inside one.
	 */
	private static String escape(String value)
	{
		return value.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;");
	}
}
