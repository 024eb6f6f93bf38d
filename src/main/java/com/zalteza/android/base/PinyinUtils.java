package com.zalteza.android.base;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
	public static boolean isAsciiStart(String str) {
		if (str != null && str.length() > 0) {
			if (str.charAt(0) >= 0 && str.charAt(0) <= 0xff) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 将小写字母改成大写
	 * @param chr
	 * @return
	 */
	public static char toUpperAscii(char chr) {
		switch (chr) {
		case 'a': return 'A';
		case 'b': return 'B';
		case 'c': return 'C';
		case 'd': return 'D';
		case 'e': return 'E';
		case 'f': return 'F';
		case 'g': return 'G';
		case 'h': return 'H';
		case 'i': return 'I';
		case 'j': return 'J';
		case 'k': return 'K';
		case 'l': return 'L';
		case 'm': return 'M';
		case 'n': return 'N';
		case 'o': return 'O';
		case 'p': return 'P';
		case 'q': return 'Q';
		case 'r': return 'R';
		case 's': return 'S';
		case 't': return 'T';
		case 'u': return 'U';
		case 'v': return 'V';
		case 'w': return 'W';
		case 'x': return 'X';
		case 'y': return 'Y';
		case 'z': return 'Z';
		default: return chr;
		}
	}
	
	/**
	 * 去掉标点后将汉字转换为首字母大写的全拼，其他字符保持不变
	 * @param str
	 * @return
	 */
	public static String toPinyinUpper(String str) {
		str = stripPunctuation(str);
		
		StringBuffer buffer = new StringBuffer();
		char[] chrs = str.toCharArray();
		
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		
		for(int i = 0; i < chrs.length; i ++){
			if(chrs[i] > 128){
				String[] pinyin;
				try {
					pinyin = PinyinHelper.toHanyuPinyinStringArray(chrs[i], format);
					if (pinyin == null) {
						buffer.append("" + chrs[i]);
					} else {
						String first = pinyin[0];
						buffer.append(toUpperAscii(first.charAt(0)) + first.substring(1, first.length()));
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}
			else buffer.append(chrs[i]);
		}
		
		return buffer.toString();
	}
	
	/**
	 * 去掉标点后将汉字替换为拼音首字母，其他字符保持不变
	 * @param str
	 * @return
	 */
	public static String toPinyinInitials(String str){
		str = stripPunctuation(str);
		
		StringBuffer buffer = new StringBuffer();
		char[] chrs = str.toCharArray();
		
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		
		for(int i = 0; i < chrs.length; i ++){
			if(chrs[i] > 128){
				String[] pinyin;
				try {
					pinyin = PinyinHelper.toHanyuPinyinStringArray(chrs[i], format);
					if (pinyin != null) {
						buffer.append(pinyin[0].charAt(0));
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}
			else buffer.append(chrs[i]);
		}
		
		return buffer.toString();
	}
	
	/**
	 * 取前两个字符中汉字的拼音首字母，都不是汉字时返回#
	 * @param str
	 * @return
	 */
	public static String getPinyinInitial(String str){
		str = stripPunctuation(str);
		
		String initial = "";
		char[] chrs = str.toCharArray();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		
		if (chrs.length > 0 && chrs[0] > 128) {
			try {
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(chrs[0], format);
				if (pinyin != null) initial = initial + pinyin[0].charAt(0);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		} else if (chrs.length > 1 && chrs[1] > 128) {
			try {
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(chrs[1], format);
				if (pinyin != null) initial = initial + pinyin[0].charAt(0);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		} else {
			initial = initial + "#";
		}
		
		return initial;
	}
	
	public static String stripPunctuation(String str){
		return str.replace("《", "")
			      .replace("》", "")
			      .replace("！", "")
			      .replace("￥", "")
			      .replace("【", "")
			      .replace("】", "")
			      .replace("（", "")
			      .replace("）", "")
			      .replace("－", "")
			      .replace("；", "")
			      .replace("：", "")
			      .replace("”", "")
			      .replace("“", "")
			      .replace("。", "")
			      .replace("，", "")
			      .replace("、", "")
			      .replace("？", "")
			      .replace(" ", "")
			      .replace("-", "");
	}
	
	/**
	 * 将字符串中的字母转换为九宫格数字键
	 * @param str
	 * @return
	 */
	public static String toT9Digits(String str) {
		char[] chrs = str.toCharArray();
		StringBuffer buffer = new StringBuffer();
		
		for (char e: chrs) {
			buffer.append(toT9Digit(e));
		}
		
		return buffer.toString();
	}
	
	/**
	 * 将字母转换为九宫格数字键
	 * @param chr
	 * @return
	 */
	public static char toT9Digit(char chr) {
		switch (chr) {
		case 'A': case 'B': case 'C': case 'a': case 'b': case 'c':
			return '2';
		case 'D': case 'E': case 'F': case 'd': case 'e': case 'f':
			return '3';
		case 'G': case 'H': case 'I': case 'g': case 'h': case 'i':
			return '4';
		case 'J': case 'K': case 'L': case 'j': case 'k': case 'l':
			return '5';
		case 'M': case 'N': case 'O': case 'm': case 'n': case 'o':
			return '6';
		case 'P': case 'Q': case 'R': case 'S': case 'p': case 'q': case 'r': case 's':
			return '7';
		case 'T': case 'U': case 'V': case 't': case 'u': case 'v':
			return '8';
		case 'W': case 'X': case 'Y': case 'Z': case 'w': case 'x': case 'y': case 'z':
			return '9';
		default: return chr;
		}
	}
}
