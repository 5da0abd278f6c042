/*
 * Java binding to the native "serail" library, which is loaded when the class initialises. Every
 * serial operation, plus DecodeBmp, is a native call returning a status or byte count from that
 * library.
 */
package com.rensabex.serialapi;

public class SerialAPI {

	static {
		System.loadLibrary("serail");
	}
	public static final boolean IS_BLOCK = true;
	public static native int Api_OpenSerial(int nPort, int nBaudRate);
	public static native int Api_OpenSerial_TO(int nPort, int nBaudRate, int nTimeout);
	public static native int Api_OpenSerial_NBL(int nPort, int nBaudRate, int nBlocking);
	public static native int Api_CloseSerial();
	public static native int Api_WriteSerial(byte[] chInput, int nInputLen);	
	public static native int Api_ReadSerial(byte[] chOutput, int nOutputLen);
	public static native void Flush(int qsel);
	public static native int DecodeBmp(String appDir,String wltPath, String photoPath);  
}
