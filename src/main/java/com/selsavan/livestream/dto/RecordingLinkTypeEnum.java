/*
 * Maps three recording link types to an int value and a display name, with lookups in both
 * directions that return null when nothing matches.
 */
package com.selsavan.livestream.dto;

public enum RecordingLinkTypeEnum 
{

	Youtube(1,"Youtube"),
	Vimeo(2,"Vimeo"),
	MP4(3,"Mp4");
	
	private final String name;
	private final int value;
	
	RecordingLinkTypeEnum(int value, String name) 
	{
		this.name=name;
		this.value=value;
	}
	
	public int getValue() 
	{
		return value;
	}
	
	public String getName() 
	{
		return name;
	}
	
	/**
	 * Compares the custom name with case-sensitive equals, so Mp4 finds MP4, but the constant's
	 * own name() MP4 returns null.
	 */
	public static RecordingLinkTypeEnum getStatusEnumByName(String name) 
	{
		RecordingLinkTypeEnum[] rltes=RecordingLinkTypeEnum.values();
		if(rltes==null)
			return null;
		for(RecordingLinkTypeEnum rlte: rltes) 
		{
			if(rlte.getName().equals(name))
				return rlte;
		}
		return null;
	}
	
	public static RecordingLinkTypeEnum getStatusEnumByValue(int value) 
	{
		RecordingLinkTypeEnum[] rltes=RecordingLinkTypeEnum.values();
		if(rltes==null)
			return null;
		for(RecordingLinkTypeEnum rlte: rltes) 
		{
			if(rlte.getValue()==value)
				return rlte;
		}
		return null;
	}
	
}
