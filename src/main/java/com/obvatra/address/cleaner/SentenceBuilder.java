package com.obvatra.address.cleaner;

import java.util.ArrayList;

/**
 * Builds every run of consecutive words, longest runs first and left to right within each length,
 * and hands them out one at a time.
 */
public class SentenceBuilder
{
	//_____class variables
	private String words[] = null;
	private int indexes[] = null;
	private ArrayList array = null;
	private ArrayList arrayIndexes = null;
	private int minCount = 0;
	/**
	 * A limit of 0 turns that bound off. By default, runs longer than 5 words are skipped.
	 */
	private int maxCount = 5;
	private int index = 0;
	
	public SentenceBuilder()
	{ }
	
	/**
	 * creates lists of sentences from a list of score information
	 * 
	 * @param info
	 */
	public SentenceBuilder(ArrayList<String> info)
	{
		buildWords(info);
		buildData();
	}

	/**
	 * creates lists of sentences from a list of score information
	 * 
	 * @param info
	 * @param minCount
	 * @param maxCount
	 */
	public SentenceBuilder(ArrayList<String> info,int minCount,int maxCount)
	{
		this.minCount = minCount;
		this.maxCount = maxCount;
		
		buildWords(info);
		buildData();
	}
	
	/**
	 * creates lists of sentences from a text - words will be seperated by a space and will not be shuffled
	 * 
	 * @param txt
	 */
	public SentenceBuilder(String txt)
	{
		// Consecutive spaces produce empty words, and these are kept.
		words = txt.split(" ");
		indexes = new int[words.length];
		for(int i=0;i<indexes.length;i++)
			indexes[i] = i;
		buildData();
	}

	/**
	 * build score items
	 * 
	 * @param info
	 */
	private void buildWords(ArrayList<String> info)
	{
		int count = 0;
		for(int i=0;i<info.size();i++)
		{
			// if empty text continue
			if(info.get(i) != null && info.get(i).length() > 0)
				count++;
		}
		
		words = new String[count];
		indexes = new int[count];
		int inx = 0;
		for(int i=0;i<info.size();i++)
		{
			// if empty text continue
			if(info.get(i) != null && info.get(i).length() > 0)
			{
				words[inx] = info.get(i);
				// Maps each word back to its position in info, so ["a","","b"] gives indexes
				// [0,2].
				indexes[inx] = i;
				inx++;
			}
		}
	}
	
	/**
	 * build sentence lists
	 */
	private void buildData()
	{
		array = new ArrayList();
		arrayIndexes = new ArrayList();
		for(int k=words.length;k>0;k--)
		{
			// we only want a certain number of words in the sentences
			if((maxCount > 0 && k > maxCount) || (minCount > 0 && k < minCount))
				continue;
			
			// Number of runs of length k. For example, 4 words with k=2 give 3 runs.
			int count = words.length - k + 1;
			for(int j=0;j<count;j++)
			{
				String txt = "";
				int[] inxs = new int[k];
				for(int i=0;i<k;i++)
				{
					txt += " " + words[i+j];
					inxs[i] = i+j;
				}
				
				array.add(txt.trim());
				arrayIndexes.add(inxs);
			}
		}
	}

	/**
	 * return next item from the sentence build
	 * @return
	 */
	public String getNextSentence()
	{
		if(index >= array.size())
			return null;
		else
			return (String)array.get(index++);
	}
	
	/**
	 * return indexes of words from current senetence
	 * @return
	 */
	public int[] getCurrentSentenceIndexes()
	{
		// Only valid after getNextSentence. Before the first call, index-1 is -1 and the get
		// throws.
		int winxs[] = (int[])arrayIndexes.get(index-1);
		int inxs[] = new int[winxs.length];
		for(int i=0;i<inxs.length;i++)
		{
			inxs[i] = indexes[winxs[i]];
		}
		
		return inxs;
	}
}
