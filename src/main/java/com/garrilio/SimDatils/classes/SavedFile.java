/*
 * Describes a saved file by name, creation date, size and path. A readable size string is built
 * once in the constructor, and the date is formatted as day/month/year.
 */
package com.garrilio.SimDatils.classes;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SavedFile
{
	private String fileName;
	private Date dateCreated;
	private long fileSize;
	public String path;
	private String fileSizeString;
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
	
	public SavedFile(String fileName, Date date, long size, String path)
	{
		this.fileName = fileName;
		this.dateCreated = date;
		this.fileSize=size;
		
		// Integer division by 1000 runs before the float conversion, so the remainder is dropped.
		// For example, 1,234,567 bytes gives 1234 and shows as "1.2 Mb", while 999,999 bytes gives
		// 999 and shows as "999 Kb".
		float f = size/1000;
		if(f>1000)
			fileSizeString = String.format("%.1f Mb", f/1000);
		else
			fileSizeString = String.format("%.0f Kb", f);
		
		this.path = path;
	}
	
	public String getFileName() {
		return fileName;
	}

	public String getDateCreated() 
	{
		return simpleDateFormat.format(dateCreated);
	}

	public String getFileSizeString() 
	{
		return fileSizeString;
	}
	
	public long getFileSizeBytes()
	{
		return this.fileSize;
	}
	
	public long getDateCreatedMillis()
	{
		return this.dateCreated.getTime();
	}
}
