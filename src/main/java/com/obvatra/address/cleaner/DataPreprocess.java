/*
 * Holds one preprocessing rule as a plain value: an id, an expression and the replacement text for
 * it, set through the constructor or the setters, with no behaviour of its own.
 */
package com.obvatra.address.cleaner;

public class DataPreprocess 
{
	
	
	private int      id = 0;
	private String   replacement = null;
	private String   expression = null;

	
	public DataPreprocess()
	{
	}
	
	
	/**
	 * Stores the three values as given, with no checks; null text is kept.
	 */
	public DataPreprocess( int id, String replacement, String expression )
	{
		this.id = id;
		this.replacement = replacement;
		this.expression = expression;
	}
	
	
	
	public void setId( int id )
	{
		this.id = id;
	}
	
	public int getId()
	{
		return this.id;
	}
	
	

	public void setReplacement( String replacement )
	{
		this.replacement = replacement;
	}
	
	public String getReplacement()
	{
		return this.replacement;
	}
	
	
	public void setExpression( String expression )
	{
		this.expression = expression;
	}
	
	public String getExpression()
	{
		return this.expression;
	}
	
	
	
	
}
