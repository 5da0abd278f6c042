/*
 * Wraps SerialAPI around a single static openFlag, so the port is opened at most once. Every
 * operation returns early (null, false or nothing) while the port is closed.
 */
package com.rensabex.serialapi;

@SuppressWarnings("unused")
public final class SerialUtils {
	private static boolean openFlag = false;
	public static void CloseCardReaderPort() {
		if(!openFlag) return;
		SerialAPI.Api_CloseSerial();
		openFlag = false;
	}
	public static void Flush(int qsel) {
		if(!openFlag) return;
		SerialAPI.Flush(qsel);
	}
	public static boolean OpenCardReaderPort() {
		if(openFlag) {
			return true;
		}
		// Opens port 1 at 115200 baud; any native result other than 1 is treated as failure, and
		// the flag stays false.
		if(SerialAPI.Api_OpenSerial(1, 115200) != 1) { 
		    return false;
		}
		openFlag = true;
		return true;
	}
	
	/**
	 * Reads up to 64 bytes in one call and returns a copy trimmed to the count read. It returns
	 * null when the port is closed or the count is zero or negative.
	 */
	public static byte[] ReadPort() {
		byte[] tempChar = new byte[64];
		byte[] retChar = null;
		if(!openFlag) return null;
		int readBytes = SerialAPI.Api_ReadSerial(tempChar, tempChar.length);
		if(readBytes <= 0) return null;
		retChar = new byte[readBytes];
		System.arraycopy(tempChar, 0, retChar, 0, readBytes);
		return retChar;
	}
	
	public static boolean WritePort(byte[] nChar, int nLen) {
		if(!openFlag) return false;
		// Succeeds only if the native write reports exactly nLen bytes written.
		if(SerialAPI.Api_WriteSerial(nChar, nLen) != nLen) return false;
		return true;
	}
	
	/**
	 * Takes the first nlen bytes, so nlen must not exceed b.length. Each byte becomes a space plus
	 * two lowercase hex digits, for example {0x0A, 0xFF} gives " 0a ff".
	 */
	public static String  byte2hex(byte[]  b, int nlen)
	{  
	  String stmp = "";  
	  String result = ""; 
	  for(int n = 0; n < nlen; n++) {  
	    stmp = Integer.toHexString(  b[n] & 0xFF); 
	    if( stmp.length() == 1) {
	    	result += " 0"+stmp;
	    }
	    else {
	    	result += " "+stmp;
	    }
	  }
	  return  result;  
	}
}
