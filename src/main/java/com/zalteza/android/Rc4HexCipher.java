package com.zalteza.android;

import java.io.UnsupportedEncodingException;

/**
 * RC4加密解密算法
 */
public class Rc4HexCipher{

	/**
	 * Key scheduling: starts from the identity permutation 0..maxRand-1, then swaps each slot with
	 * an index built from the running sum of slot values and key bytes, where the key repeats
	 * cyclically.
	 */
	private static byte []initSBox(byte []key,int maxRand){
		byte []sBox =new byte[maxRand];
		for (int i = 0; i < maxRand; i++) {
			sBox[i]=(byte) i;
		}		
		int j=0;
		
		for (int i = 0;i<maxRand; i++) {
			j=(j+toUnsigned(sBox[i])+key[i%key.length])%maxRand;
			byte temp = sBox[i];
			sBox[i]=sBox[j];
			sBox[j]=temp;
		}
		return sBox;
	}
	
	/**
	 * 对数据进行加密或解密的通用函数
	 * @param src 待加密数据的字节数组
	 * @param customKey RC4加密密钥
	 * @return 加密后数据的字节数组
	 */
	public static byte[] rc4Crypt(byte[] src,String customKey){
		byte[] tempArray=null;
		// Null data or a null key returns null without processing anything.
		if (src!=null&&customKey!=null){
			tempArray=new byte[src.length];
			int currentR = 0;
			int currentJ = 0;
			// Each call rebuilds the state box from the key, so every message starts at the
			// beginning of the keystream. XORing with that keystream makes one call both encrypt
			// and decrypt.
			byte[] sBox =initSBox(customKey.getBytes(), 256);
			for (int i = 0; i < src.length; i++) {
				currentR = (currentR+1) % sBox.length;
				currentJ = (currentJ + toUnsigned(sBox[currentR]))% sBox.length;
				byte temp = sBox[currentR];
				sBox[currentR] = sBox[currentJ];
				sBox[currentJ] = temp;
				int sourceData = toUnsigned(src[i]);
				byte newSBoxData =sBox[(toUnsigned(sBox[currentR]) + toUnsigned(sBox[currentJ]))%sBox.length];
				int encryptIndex = toUnsigned(newSBoxData);
				tempArray[i] = (byte)(sourceData ^encryptIndex);
			}
		}
		return tempArray;
	}


	public static String encryptToHex(String data){
		String encryptData = null;
		try{
			byte[] plainData = data.getBytes("UTF-8");
			byte[] encryptedData =rc4Crypt(plainData, "SECRET_KEY_PLACEHOLDER");
			StringBuffer sb = new StringBuffer(); 
			for (int i = 0; i < encryptedData.length; i++) {  
			   // Integer.toHexString of a negative byte yields eight digits, so -1 gives
			   // "ffffffff". Prefixing "00" and keeping the last two characters gives "ff", and 10
			   // gives "0a".
			   String s = "00" + Integer.toHexString(encryptedData[i]);
			   sb.append(s.substring(s.length() - 2, s.length()));		            
			}
			encryptData = sb.toString();			
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encryptData;
	}


	//將byte 轉換為無符号-原值個正值
	public static int toUnsigned(byte signed){
		// Adds 256 before the modulo so that negative values wrap: -1 becomes 255, while 5 stays
		// 5.
		return (signed+256)%256;
	}

	
	/**
	 * Reverses encryptToHex: hex to bytes, the same rc4Crypt call with the same key, then UTF-8
	 * decoding.
	 */
	public static String decryptFromHex(String hexString){
		byte[] decryptedBytes = rc4Crypt(hexToBytes(hexString), "SECRET_KEY_PLACEHOLDER");
		String decryptedData = null;
		try {
			decryptedData = new String(decryptedBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decryptedData;
	}

	/**
	 * 
	 * @param hexString
	 * @return 將十六進制轉換為位元組陣列
	 */
	public static byte[] hexToBytes(String hexString){
		// Two characters per byte, so "0aff" gives {10, -1}. A trailing odd character is dropped.
		int length = hexString.length() / 2;
		byte[] bytes=new byte[length];
		for(int i=0; i<length; i++)
			bytes[i] = (byte)(Integer.parseInt(hexString.substring(i*2, i*2+2), 16) & 0xFF);   
		return bytes;
	}

}
