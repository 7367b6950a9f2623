/*
 * Groups city entries under a one-character index key made from the first character of the city
 * name. A Chinese character gives the upper-cased initial of its pinyin, a Latin letter gives that
 * letter in upper case, and anything else gives "#".
 */
package com.belrimex.pinyin;

import com.belrimex.modle.CityList;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 城市的拼音处理类
 * @className AssortPinyinList
 */
public class AssortPinyinList
{

	/**
	 * Each city added to this list is keyed by getFirstChar, so cities with the same initial share
	 * a key.
	 */
	private HashList<String, CityList.CityInfo> hashList = new HashList<String, CityList.CityInfo>(new KeySort<String, CityList.CityInfo>()
	{

		public String getKey(CityList.CityInfo val)
		{
			return getFirstChar(val);
		}
	});

	public AssortPinyinList()
	{

	}

	/**
	 * 这里装载首字母处理类
	 *
	 * @param val
	 * @return String
	 */
	public String getFirstChar(CityList.CityInfo val)
	{

		String py = null;

		String nameStr = val.getCity_name();

		char[] strCharArray = nameStr.toCharArray();
		// The city name must be non-empty, or this index throws.
		char name = strCharArray[0];

		// pinyin4j returns null for characters with no Chinese reading, which sends ASCII letters
		// and symbols to the fallback branch.
		String[] array = PinyinHelper.toHanyuPinyinStringArray(name);
		if (array == null)
		{
			if (name >= 'a' && name <= 'z')
			{
				name -= 32;
			}
			if (name >= 'A' && name <= 'Z')
			{
				py = String.valueOf(name);
			}
			else
			{
				py = "#";
			}
		}
		else
		{
			// Subtracting 32 upper-cases the lowercase first letter of the first reading, e.g. a
			// reading starting with 'b' yields "B".
			py = String.valueOf((char) (array[0].charAt(0) - 32));
		}

		if (py == null)
		{
			py = "?";
		}
		return py;
	}

	public HashList<String, CityList.CityInfo> getHashList()
	{
		return hashList;
	}
}
