/*
 * Reads a card through a serial-port card reader into an SSCard and verifies or changes the card's
 * PIN. Each public device operation opens port 1 at 115200 baud and sends command frames whose
 * last byte is the XOR of every byte from index 5 up to the one before it. A reply is accepted
 * only when bytes 7, 8 and 9 are 0, 0 and 0x90. readCard runs a fixed sequence: two opening
 * exchanges, an optional field gated by getSbkNo, readBasicInfo with its per-field readers, then
 * readAddress when a PIN and an option are present. setOption must be called before readCard for
 * optional fields to be read, and getCard returns the card that readCard built.
 */
package com.pritator.ss.card.core;

import android.util.Log;

import com.rensabex.serialapi.SerialAPI;
import com.pritator.ss.card.entity.RequestOption;
import com.pritator.ss.card.entity.SSCard;

import java.io.UnsupportedEncodingException;

/**
 * The synchronized methods lock on the instance, so each instance runs one serial exchange
 * sequence at a time, and the card field belongs to that instance.
 */
public final class SSCardReaderUtils
{
	// Nation names indexed by nation code - 1; the last entry is used for code 99
	private static String nations[] = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 
									   "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 
										"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 
										"", "", "", "", "", "", "", "", ""};

	/**
	 * Replaced by a new SSCard only after readCard's two opening exchanges succeed, so an earlier
	 * failure leaves the previous card, or null, in place.
	 */
	private SSCard card;
	/**
	 * Null makes readCard skip every optional read, and readAddress as well.
	 */
	private RequestOption option;

	/**
	 * Returns 0 without using the port when neither address flag is 1. A null PIN or a failed PIN
	 * exchange gives ERR_VERIFY_PIN_FAIL. A failed shared exchange gives a write or read error.
	 * Failures inside the address reads only leave those fields unset, and the method still
	 * returns 0.
	 */
	private int readAddress(RequestOption option, String pinCode)
	{
		byte[] rxBuf=new byte[64];
		int len,ret=0,i=0;
		int szSendLen;
		byte cs;
		
		// Checked before any frame is written, so a missing PIN never reaches the port.
		if(pinCode==null) return ErrorCode.ERR_VERIFY_PIN_FAIL;
		
		if(option.getHKaddr() != 1 && option.getCZaddr() != 1) return 0;
		
		byte[] szRspBuf=new byte[64];
		byte[] szSendBuf=new byte[]{};
		// The frame is a 15-byte header, then the PIN bytes, then one checksum byte. For example,
		// a PIN that converts to 3 bytes gives cmdLen 19 with the checksum at index 18.
		byte[] pwdByte=HexUtils.hexToBytes(pinCode);
		int cmdLen;
		byte[] cmdBuf=new byte[15+pwdByte.length+1];
		cmdLen=15+pwdByte.length+1;
		System.arraycopy(szSendBuf, 0, cmdBuf, 0, 15);
		System.arraycopy(pwdByte, 0, cmdBuf, 15,pwdByte.length);
		
		for(cs = cmdBuf[5],i=6; i< cmdLen-1; i++)
			cs ^= cmdBuf[i];
		cmdBuf[cmdLen-1] = cs;
		
		if(SerialAPI.Api_WriteSerial(cmdBuf, cmdLen) != cmdLen)
		{
			// The local codes -3 and -5 are not returned as they are; both become
			// ERR_VERIFY_PIN_FAIL below.
			ret=-3;	
		}else{
			len = SerialAPI.Api_ReadSerial(szRspBuf,64);
			if(len<=0||szRspBuf[7]!=(byte)0||szRspBuf[8]!=(byte)0||szRspBuf[9]!=(byte)0x90)
			{
				ret=-5 ;
			}else{
				ret=0;
			}
		}
		if(ret!=0) return ErrorCode.ERR_VERIFY_PIN_FAIL;
		
		szSendBuf=new byte[]{};
		// This exchange comes before either address, and if it fails both are skipped.
		for(cs = szSendBuf[5],i=6; i < 17; i++)
			cs ^= szSendBuf[i];
		szSendBuf[17] = cs;
		
		szSendLen = 18;
		
		if(SerialAPI.Api_WriteSerial(szSendBuf, szSendLen) != szSendLen)
		{
			return ErrorCode.ERR_WRITE_SERIAL_FAIL;
		}
		len = SerialAPI.Api_ReadSerial(rxBuf,64);
		if(len<=0||rxBuf[7]!=(byte)0||rxBuf[8]!=(byte)0||rxBuf[9]!=(byte)0x90)
		{
			return ErrorCode.ERR_READ_SERIAL_FAIL;
		}
		
		// The reply must be longer than 13 bytes and carry 0x90 0x00 at len-3 and len-2 before the
		// address is taken.
		if(option.getHKaddr() == 1)
		{
			szRspBuf = new byte[1024];
			szSendBuf=new byte[]{};
			
			for(cs = szSendBuf[5],i=6; i < 17; i++)
				cs ^= szSendBuf[i];
			szSendBuf[17] = cs;
			
			szSendLen = 18;
			
			if(SerialAPI.Api_WriteSerial(szSendBuf, szSendLen) == szSendLen)
			{
				len = SerialAPI.Api_ReadSerial(szRspBuf,1024);
				if(len>0&&szRspBuf[7]==(byte)0&&szRspBuf[8]==(byte)0&&szRspBuf[9]==(byte)0x90)
				{
					szSendBuf=new byte[]{};
									
					for(cs = szSendBuf[5],i=6; i < 15; i++)
						cs ^= szSendBuf[i];
					szSendBuf[15] = cs;
					
					szSendLen = 16;
					if(SerialAPI.Api_WriteSerial(szSendBuf, szSendLen) == szSendLen)
					{
						len = SerialAPI.Api_ReadSerial(szRspBuf,1024);
						if(len>13&&szRspBuf[7]==(byte)0&&szRspBuf[8]==(byte)0&&szRspBuf[9]==(byte)0x90&&szRspBuf[len-3]==(byte)0x90&&szRspBuf[len-2]==(byte)0x0)
						{
							byte[] addrBuf=new byte[80];
							// The buffer holds 1024 bytes, so copying bytes 12 to 91 stays in
							// bounds whatever len is. Trimming removes padding from the fixed
							// 80-byte field.
							System.arraycopy(szRspBuf, 12, addrBuf, 0, 80);
							String hkAddr=new String(addrBuf).trim();
							card.setHKaddr(hkAddr);
						}
					}
				}
			}
		}
		if(option.getCZaddr() == 1)
		{
			// The result is not checked; readCzAddress reports failure only by leaving the field
			// unset.
			readCzAddress();
		}
		return 0;
	}
	
	/**
	 * Sends an 11-byte frame and reads one reply without examining it. Callers send it before
	 * closing the port, both on failure paths and at the end of successful operations.
	 */
	private static void sendStatusQuery()
	{ byte[] szSendBuf=new byte[]{};  byte[] szRspBuf=new byte[64];
			int cs,i;
		// XOR checksum seeded with byte 5 over bytes 6..9, stored in the last byte
		cs = szSendBuf[5];	for(i = 6; i < 10; i++) cs ^= szSendBuf[i]; szSendBuf[10] = (byte)cs; SerialAPI.Api_WriteSerial(szSendBuf, 11); SerialAPI.Api_ReadSerial(szRspBuf,64);
	}
	
	/**
	 * Writes one 16-byte command and parses the ID from the reply. On any failure it sends the
	 * status query and closes the port, but it does not tell readBasicInfo, which goes on to the
	 * next read.
	 */
	private void readIdNumber()
	{
		byte[] szRspBuf=new byte[64];
		byte[] szSendBuf=new byte[]{};
		int i,len,cs;
		
		cs = szSendBuf[5];
		for(i = 6; i < 15; i++) cs ^= szSendBuf[i];
		szSendBuf[15] = (byte)cs;
		
		if(SerialAPI.Api_WriteSerial(szSendBuf, 16) != 16)
		{
			sendStatusQuery(); 
			SerialAPI.Api_CloseSerial();
			return ;
		}
		len = SerialAPI.Api_ReadSerial(szRspBuf,64);
		if(len<=0||szRspBuf[7]!=(byte)0||szRspBuf[8]!=(byte)0||szRspBuf[9]!=(byte)0x90)
		{
			
			sendStatusQuery(); SerialAPI.Api_CloseSerial(); return;	
		}
		else
		{
			// len is at least 15 so both slices below have a length of zero or more. For len 33,
			// idNoBuf is 22 bytes from offset 10, and idBuf is its middle 18 bytes, which are
			// reply bytes 12 to 29. For len 15 the ID is an empty string.
			if(len<15||len>szRspBuf.length)
			{
				sendStatusQuery(); SerialAPI.Api_CloseSerial(); return;
			}
			byte[] idNoBuf=new byte[len-11];
			System.arraycopy(szRspBuf, 10, idNoBuf, 0, idNoBuf.length);
			byte[] idBuf=new byte[idNoBuf.length-4];
			System.arraycopy(idNoBuf, 2, idBuf, 0, idBuf.length);
			String idno=new String(idBuf);
			
			card.setIdNumber(idno);
		}
	}
	
	private void readSex()
	{
		byte[] szRspBuf=new byte[64];
		byte[] szSendBuf=new byte[]{};
		int i,len,cs;
		
		cs = szSendBuf[5];
		for(i = 6; i < 15; i++) cs ^= szSendBuf[i];
		szSendBuf[15] = (byte)cs;
		
		if(SerialAPI.Api_WriteSerial(szSendBuf, 16) != 16)
		{
			sendStatusQuery(); 
			SerialAPI.Api_CloseSerial();
			return ;
		}
		
		len = SerialAPI.Api_ReadSerial(szRspBuf,64);
		if(len<=0||szRspBuf[7]!=(byte)0||szRspBuf[8]!=(byte)0||szRspBuf[9]!=(byte)0x90)
		{
			sendStatusQuery(); SerialAPI.Api_CloseSerial(); return;	
		}
		else
		{
			
			// len is at least 14 so sexNoBuf has at least 3 bytes, and index 2 (reply byte 12)
			// exists.
			if(len<14||len>szRspBuf.length)
			{
				sendStatusQuery(); SerialAPI.Api_CloseSerial(); return;
			}
			byte[] sexNoBuf=new byte[len-11];
			System.arraycopy(szRspBuf, 10, sexNoBuf, 0, sexNoBuf.length);
			int f=sexNoBuf[2];
			
			// 50 and 49 are the ASCII codes of '2' and '1'
			String sex=(f==50)?"":((f==49)?"":"");
			
			card.setSex(sex);
		}
	}

	/**
	 * Reads the nation code from reply byte 12 and looks it up in nations.
	 */
	private void readNation()                     
	{ 
		byte[] szRspBuf=new byte[64];
		byte[] szSendBuf=new byte[]{};
		String nation="";int i,len,cs;
		cs = szSendBuf[5];
		for(i = 6; i < 15; i++) cs ^= szSendBuf[i];
		szSendBuf[15] = (byte)cs;
		
		if(SerialAPI.Api_WriteSerial(szSendBuf, 16) != 16)
		{
			sendStatusQuery(); 
			SerialAPI.Api_CloseSerial();
			return ;
		}
		
		len = SerialAPI.Api_ReadSerial(szRspBuf,64);
		if(len<=0||szRspBuf[7]!=(byte)0||szRspBuf[8]!=(byte)0||szRspBuf[9]!=(byte)0x90)
		{
			sendStatusQuery(); SerialAPI.Api_CloseSerial(); return;	
		}
		else
		{
			// Only one byte is used. Each nibble is appended as a decimal number: 0x05 gives "05",
			// which becomes 5 and then nations[4]. A nibble above 9 appends two digits, so 0x1A
			// gives "110", which is out of range.
			byte[] ethBuf=new byte[1];
			for(i=0;i<ethBuf.length;i++)
			{
				ethBuf[i]=szRspBuf[12+i];
			}
			
			// BCD nation code: each nibble appended as a decimal digit
			StringBuffer sb = new StringBuffer(ethBuf.length*2);

			for(int j = 0; j <= ethBuf.length-1; j++)
			{
				sb.append((byte)((ethBuf[j] & 0xF0) >>> 4));
				sb.append((byte)(ethBuf[j] & 0xF));
			}

			String nationCode;
			if(sb.toString().substring(0, 1).equalsIgnoreCase("0"))
			{
				nationCode=sb.toString().substring(1);
			}
			else
			{
				nationCode=sb.toString();
			}
			int temp=Integer.parseInt(nationCode);
			// nations has 57 entries, so codes 1 to 56 map to indexes 0 to 55. Every other code
			// becomes 99 and takes index 56, the last entry.
			if(temp>56||temp<1)
			{
				temp=99;
			}
			if(temp==99)
			{
				nation = nations[nations.length-1]; 
			}
			else
			{
				nation = nations[temp-1]; 
			}		
			
			card.setNation(nation);
		}
		
	}

	/**
	 * The whole 64-byte reply is hex-encoded at two characters per byte, so characters 24 to 31
	 * are bytes 12 to 15. For example, bytes 0x12 0x34 0x56 0x78 give "12345678".
	 */
	private void readBirth()
	{
		byte[] szRspBuf=new byte[64];
		byte[] szSendBuf=new byte[]{};
		int i,len,cs;
		cs = szSendBuf[5];
		for(i = 6; i < 15; i++) cs ^= szSendBuf[i];
		szSendBuf[15] = (byte)cs;
		
		if(SerialAPI.Api_WriteSerial(szSendBuf, 16) != 16)
		{
			sendStatusQuery(); 
			SerialAPI.Api_CloseSerial();
			return ;
		}
		
		len = SerialAPI.Api_ReadSerial(szRspBuf,64);
		if(len<=0||szRspBuf[7]!=(byte)0||szRspBuf[8]!=(byte)0||szRspBuf[9]!=(byte)0x90)
		{
			sendStatusQuery(); SerialAPI.Api_CloseSerial(); return;	
		}
		else
		{
			// The birth field must be followed by 0x90 0x00. If it is not, the method returns
			// without the status query or close that its other failure paths perform.
			if(szRspBuf[16]!=(byte)0x90||szRspBuf[17]!=(byte)0)
				return;
				
			StringBuffer sb = new StringBuffer(szRspBuf.length*2);
			byte nibble;
			for(int j = 0; j <= szRspBuf.length-1; j++)
			{
				nibble=(byte)((szRspBuf[j] & 0xF0) >>> 4);
				sb.append(Integer.toHexString(nibble));
				nibble=(byte)(szRspBuf[j] & 0xF);
				sb.append(Integer.toHexString(nibble));
			}
			
			card.setBirth(sb.toString().substring(24, 32));
			
		}
	}

	/**
	 * Returns an error code only when the first 18-byte exchange fails, without closing the port,
	 * which readCard closes afterwards. After that it always returns 0, and each field read that
	 * fails only leaves its field unset. Fields are read in this order: name, ID, nation, birth,
	 * sex.
	 */
	private int readBasicInfo()
	{  
			byte[] szRspBuf=new byte[64];
			byte[] szSendBuf=new byte[]{};
			int i,len,cs;
		
			int cmdLen,szSendLen;
	 
			for(cs = szSendBuf[5],i=6; i < 17; i++) cs ^= szSendBuf[i];	szSendBuf[17] = (byte)(cs);
			cmdLen=18;
			if(SerialAPI.Api_WriteSerial(szSendBuf, cmdLen) != cmdLen) 
			{
				return ErrorCode.ERR_WRITE_SERIAL_FAIL;
			}
			  len = SerialAPI.Api_ReadSerial(szRspBuf,64);
			if(len<=0||szRspBuf[7]!=(byte)0||szRspBuf[8]!=(byte)0||szRspBuf[9]!=(byte)0x90)
			{ 
				return ErrorCode.ERR_READ_SERIAL_FAIL;
			}
		
		// With no option only the opening exchange runs and no field is read.
		if(this.option!=null)
		{
			if(option.getName()==1)
			{
				szRspBuf=new byte[64];
				szSendBuf=new byte[]{};
				
				for(cs = szSendBuf[5],i=6; i < 15; i++)
					cs ^= szSendBuf[i];
				szSendBuf[15] = (byte)cs;
				
				szSendLen = 16;
				if(SerialAPI.Api_WriteSerial(szSendBuf, szSendLen) != szSendLen)
				{
					sendStatusQuery(); 
					SerialAPI.Api_CloseSerial();
				}
				else
				{
					len = SerialAPI.Api_ReadSerial(szRspBuf,64);
					// A length of at least 13 makes nameNoBuf at least 2 bytes long, so the count
					// below starts inside the array.
					if(len<13||len>szRspBuf.length||szRspBuf[7]!=(byte)0||szRspBuf[8]!=(byte)0||szRspBuf[9]!=(byte)0x90)
					{
						sendStatusQuery();SerialAPI.Api_CloseSerial(); 
					}
					else
					{
						byte[] nameNoBuf=new byte[len-11];
						System.arraycopy(szRspBuf, 10, nameNoBuf, 0, nameNoBuf.length);
						// Counts the bytes from payload index 2 up to the first zero byte. If
						// bytes 2 to 5 are nonzero and byte 6 is zero, the name is 4 bytes long.
						int intNumber=0;
						for(i=2;i<nameNoBuf.length;i++)
						{
							if(nameNoBuf[i]!=0)
							{
								intNumber+=1;
							}
							else
							{
								break;
							}
						}
						byte[] nameBuf=new byte[intNumber];
						System.arraycopy(nameNoBuf, 2, nameBuf, 0, nameBuf.length);
						try {
							// Decodes with the charset named by the literal. If the runtime does
							// not support it, the stack trace is printed and the name stays unset.
							String name=new String(nameBuf,"");
							
							card.setName(name);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
			if(option.getIdCardNo()==1) readIdNumber();
			if(option.getNation()==1) readNation();
			if(option.getBirth()==1) readBirth();
			if(option.getSex()==1) readSex();
		}
		return 0;
	}
	 
	
	/**
	 * Performs the same two-step exchange and 80-byte parse as the HK branch of readAddress. Every
	 * failure returns silently, without the status query or closing the port.
	 */
	private void readCzAddress()                     
	{
		byte[] szRspBuf=new byte[1024];
		byte[] szSendBuf=new byte[]{};
		int i,len,cs;
		
		cs = szSendBuf[5];
		for(i = 6; i < 17; i++) cs ^= szSendBuf[i];
		szSendBuf[17] = (byte)cs;
		
		if(SerialAPI.Api_WriteSerial(szSendBuf, 18) != 18)
		{
			return;
		}
		 
		len = SerialAPI.Api_ReadSerial(szRspBuf,1024);
		if(len<=0||szRspBuf[7]!=(byte)0||szRspBuf[8]!=(byte)0||szRspBuf[9]!=(byte)0x90)
		{ 
			return;	
		}
		else
		{
			szSendBuf=new byte[]{};
			
			cs = szSendBuf[5];
			for(i = 6; i < 15; i++) cs ^= szSendBuf[i];
			szSendBuf[15] = (byte)cs;
			
			if(SerialAPI.Api_WriteSerial(szSendBuf, 16) != 16)
			{
				return;
			}
			
			len = SerialAPI.Api_ReadSerial(szRspBuf,1024);
			if(len>13&&szRspBuf[7]==(byte)0&&szRspBuf[8]==(byte)0&&szRspBuf[9]==(byte)0x90&&szRspBuf[len-3]==(byte)0x90&&szRspBuf[len-2]==(byte)0x0)
			{
				byte[] addrBuf=new byte[80];
				System.arraycopy(szRspBuf, 12, addrBuf, 0, 80);
				String czAddr=new String(addrBuf).trim();
				
				card.setCZaddr(czAddr);
			}
		}
	}
	
	/**
	 * Returns ERR_OPEN_SERIAL_FAIL, ERR_WRITE_SERIAL_FAIL or ERR_READ_SERIAL_FAIL if the open or
	 * either opening exchange fails, closing the port first in the write and read cases. Otherwise
	 * it returns the result of readBasicInfo, or of readAddress.
	 */
	public final synchronized int readCard(String pinCode)
	{   byte[] szRspBuf=new byte[64];
		if(SerialAPI.Api_OpenSerial(1, 115200)!=1)
		{
				return ErrorCode.ERR_OPEN_SERIAL_FAIL;
		}
		
		byte[] szSendBuf=new byte[]{};
		
		byte cs;
		int i,len,szSendLen;
			
		for(cs = szSendBuf[5],i=6; i < 10; i++)
			cs ^= szSendBuf[i];
		szSendBuf[10] = cs;
		
		if (SerialAPI.Api_WriteSerial(szSendBuf, 11) != 11)
		{	SerialAPI.Api_CloseSerial(); return ErrorCode.ERR_WRITE_SERIAL_FAIL;	}
		
		
		len = SerialAPI.Api_ReadSerial(szRspBuf,64);
		if(len<=0||szRspBuf[7]!=(byte)0||szRspBuf[8]!=(byte)0||szRspBuf[9]!=(byte)0x90)
		{
			sendStatusQuery(); SerialAPI.Api_CloseSerial(); return ErrorCode.ERR_READ_SERIAL_FAIL;
		}
		
		szSendBuf=new byte[]{};
		
		for(cs = szSendBuf[5],i = 6; i < 30; i++) cs ^= szSendBuf[i];
		szSendBuf[30] = cs;

			szSendLen = 31;
			if (SerialAPI.Api_WriteSerial(szSendBuf, szSendLen) == 31)
			{
				
				len = SerialAPI.Api_ReadSerial(szRspBuf,64);
				if(len<=0||szRspBuf[7]!=(byte)0||szRspBuf[8]!=(byte)0||szRspBuf[9]!=(byte)0x90)
				{ 
					sendStatusQuery();
					SerialAPI.Api_CloseSerial();
					return ErrorCode.ERR_READ_SERIAL_FAIL;	
				}
			}
			else
			{
				sendStatusQuery(); SerialAPI.Api_CloseSerial(); return ErrorCode.ERR_WRITE_SERIAL_FAIL;	
			}
			
			card=new SSCard();
			
			// Three exchanges in a row; a failure at any step leaves this field unset without
			// stopping readCard.
			if(option!=null&&option.getSbkNo()==1)
			{
				szRspBuf=new byte[64]; szSendBuf=new byte[]{};
				  
				for(cs = szSendBuf[5],i = 6; i < 17; i++) cs ^= szSendBuf[i];	szSendBuf[17] = cs;
				len = 18;
				if(SerialAPI.Api_WriteSerial(szSendBuf, len) == len)
				{
					len= SerialAPI.Api_ReadSerial(szRspBuf,64);
					if(len>0&&szRspBuf[7]==(byte)0&&szRspBuf[8]==(byte)0&&szRspBuf[9]==(byte)0x90)
					{ 
						szRspBuf=new byte[64];
								
						szSendBuf=new byte[16];
						
						szSendBuf[0]=(byte)0xAA;
						szSendBuf[1]=(byte)0xAA;
						szSendBuf[2]=(byte)0xAA;
						szSendBuf[3]=(byte)0x96;
						szSendBuf[4]=(byte)0x69;
						szSendBuf[5]=(byte)0x0;
						szSendBuf[6]=(byte)0x09;
						szSendBuf[7]=(byte)0x0C;
						szSendBuf[8]=(byte)0x01;
						szSendBuf[9]=(byte)0x0;
						szSendBuf[10]=(byte)0x0;
						szSendBuf[11]=(byte)0xB2;
						szSendBuf[12]=(byte)0x07;
						szSendBuf[13]=(byte)0x04;
						szSendBuf[14]=(byte)0x0B;
						szSendBuf[15]=(byte)0x0;
						
						// Overwrites the placeholder at index 15:
						// 0x09^0x0C^0x01^0xB2^0x07^0x04^0x0B gives 0xBE.
						for(cs = szSendBuf[5],i=6; i < 15; i++)
							cs ^= szSendBuf[i];
						szSendBuf[15] = cs;
						
						szSendLen = 16;
						if(SerialAPI.Api_WriteSerial(szSendBuf, szSendLen) == szSendLen)
						{
							len = SerialAPI.Api_ReadSerial(szRspBuf,64);
							// The 9-byte field at offsets 12 to 20 must be followed by 0x90 0x00
							// at offsets 21 and 22.
							if(len>0&&szRspBuf[7]==(byte)0&&szRspBuf[8]==(byte)0&&szRspBuf[9]==(byte)0x90&&szRspBuf[21]==(byte)0x90&&szRspBuf[22]==(byte)0x0)
							{
								byte[] sbkNoBuf=new byte[9];
								System.arraycopy(szRspBuf, 12, sbkNoBuf, 0, 9);
								card.setSbkNo(new String(sbkNoBuf));
							}
						}
					}
				}
			}
			
			int ret=readBasicInfo();    
		
		// The addresses are read only when basic info succeeded and both a PIN and an option are
		// present.
		if(ret==0&&pinCode!=null&&option!=null) ret=readAddress(option, pinCode); 
		 
		// Reached on every path after the card is created, including a readBasicInfo error, so the
		// port is always closed here.
		sendStatusQuery();
		SerialAPI.Api_CloseSerial();
		  
		return ret;
	}

	/**
	 * Not synchronized; it takes effect on the next readCard call.
	 */
	public final void setOption(RequestOption option)
	{
		this.option=option;
	}
	
	/**
	 * Returns true only when the port opens and the 11-byte status frame gets a reply with 0 0
	 * 0x90. The port is closed on every path after a successful open.
	 */
	public final synchronized boolean isDevicePresent()
	{   
		byte[] szRspBuf=new byte[64];
		
		if(SerialAPI.Api_OpenSerial(1, 115200)!=1)
		{
			return false;
		}
	
		byte[] szSendBuf=new byte[11]; byte cs; int i,len;
			szSendBuf[0]=(byte)0xAA; szSendBuf[1]=(byte)0xAA; szSendBuf[2]=(byte)0xAA; szSendBuf[3]=(byte)0x96;szSendBuf[4]=(byte)0x69; szSendBuf[5]=0;
			szSendBuf[6] = (byte)4;
			szSendBuf[7] = (byte)12;
			szSendBuf[8] = 0;
			szSendBuf[9] = 0;
			szSendBuf[10] = (byte)0xEE;
			
		// Replaces the placeholder 0xEE: 0^4^12^0^0 gives 0x08.
		for(cs = szSendBuf[5],i=6; i < 10; i++)
			cs ^= szSendBuf[i];
		szSendBuf[10] = cs;
		
		if(SerialAPI.Api_WriteSerial(szSendBuf, 11) != 11)
		{
			SerialAPI.Api_CloseSerial();
			return false;
		}
		
		
		len = SerialAPI.Api_ReadSerial(szRspBuf,64);
		if(len<=0||szRspBuf[7]!=(byte)0||szRspBuf[8]!=(byte)0||szRspBuf[9]!=(byte)0x90)
		{ sendStatusQuery(); SerialAPI.Api_CloseSerial();	return false;} 
		sendStatusQuery();
		SerialAPI.Api_CloseSerial();	
		return true;
	}
	
	public final synchronized boolean changePin(String oldPin,String newPin)
	{
		byte[] szRspBuf=new byte[64];
		byte[] szSendBuf=new byte[]{};
		
		// Both PINs must be non-null and 2 to 10 characters long. This is checked before the port
		// is opened, so invalid input never touches the device.
		if(oldPin!=null&&newPin!=null)
		{
			if(oldPin.length()<=10&&oldPin.length()>=2&&newPin.length()<=10&&newPin.length()>=2)
			{
				
			}
			else
			{
				Log.e("SSCardReaderUtils.class", "Pin invalid!");
				return false;
			}
		}
		else
		{
			Log.e("SSCardReaderUtils.class", "Pin can not be null!");
			return false;
		}
		
		if (SerialAPI.Api_OpenSerial(1, 115200) != 1)
		{
				return false;
		}
		
		
		
		byte cs;
		int i,len,szSendLen;
			
		for(cs = szSendBuf[5],i=6; i < 10; i++)
			cs ^= szSendBuf[i];
		szSendBuf[10] = cs;
		
		if (SerialAPI.Api_WriteSerial(szSendBuf, 11) != 11)
		{
			SerialAPI.Api_CloseSerial();
			return false;
		}
		
		
		len = SerialAPI.Api_ReadSerial(szRspBuf,64);
		if(len<=0||szRspBuf[7]!=(byte)0||szRspBuf[8]!=(byte)0||szRspBuf[9]!=(byte)0x90)
		{
				sendStatusQuery();
				SerialAPI.Api_CloseSerial();
				return false;
		}
		
		szSendBuf=new byte[]{};
			
		for(cs = szSendBuf[5],i = 6; i < 30; i++) cs ^= szSendBuf[i];
		szSendBuf[30] = cs;

			szSendLen = 31;
			if (SerialAPI.Api_WriteSerial(szSendBuf, szSendLen) == 31)
			{
				len = SerialAPI.Api_ReadSerial(szRspBuf,64);
				if(len<=0||szRspBuf[7]!=(byte)0||szRspBuf[8]!=(byte)0||szRspBuf[9]!=(byte)0x90)
				{ 
					sendStatusQuery();
					SerialAPI.Api_CloseSerial();
					return false;
				}
			}
			else
			{
				sendStatusQuery();
				SerialAPI.Api_CloseSerial();	
				return false;
			}
		
			// The frame is a 15-byte header, the old PIN, a 0xFF separator, the new PIN and a
			// checksum. If each PIN converts to 3 bytes, pinsBuf holds 7 bytes and the frame holds
			// 23, with the checksum at index 22.
			byte[] oldPinBuf=HexUtils.hexToBytes(oldPin); 
			byte[] newPinBuf=HexUtils.hexToBytes(newPin); 
			// Old PIN bytes, 0xFF separator, then the new PIN's bytes
			byte[] pinsBuf=new byte[oldPinBuf.length+newPinBuf.length+1];
			System.arraycopy(oldPinBuf, 0, pinsBuf, 0 , oldPinBuf.length);
			pinsBuf[oldPinBuf.length]=(byte)0xff;
			System.arraycopy(newPinBuf, 0, pinsBuf, oldPinBuf.length+1 , newPinBuf.length);
			byte[] szSend=new byte[]{};
			
			byte[] szSendBuf1=new byte[pinsBuf.length+16];
			
			System.arraycopy(szSend, 0, szSendBuf1, 0, 15);
			System.arraycopy(pinsBuf, 0, szSendBuf1, 15, pinsBuf.length);
			
			for(cs = szSendBuf1[5],i=6; i < szSendBuf1.length-1; i++)
				cs ^= szSendBuf1[i];
			szSendBuf1[szSendBuf1.length-1] = cs;
			
			if(SerialAPI.Api_WriteSerial(szSendBuf1, szSendBuf1.length)!=szSendBuf1.length)
			{
				sendStatusQuery();
				SerialAPI.Api_CloseSerial();
				return false;
			}
			
			len = SerialAPI.Api_ReadSerial(szRspBuf,64);
			if(len<=0||szRspBuf[7]!=(byte)0||szRspBuf[8]!=(byte)0||szRspBuf[9]!=(byte)0x90)
			{
					sendStatusQuery();
					SerialAPI.Api_CloseSerial();
					return false;
			}
			
		sendStatusQuery();
		SerialAPI.Api_CloseSerial();
		return true;
	}
	
	/**
	 * Returns 0 on success, -1 for a PIN length outside 2 to 8, -2 if the port will not open, -3
	 * for a short write, -4 for a bad opening reply and -5 for a bad reply to the PIN frame. A
	 * null PIN skips the length check.
	 */
	public final synchronized int verifyPin(String pin)
	{
		byte[] szRspBuf=new byte[64];
		byte[] szSendBuf;
		
		if(pin!=null)
		{
			if(pin.length()<2||pin.length()>8)
			{
				return -1;
			}
		}
		
		if (SerialAPI.Api_OpenSerial(1, 115200) != 1)
		{
			return -2;
		}
		
		// Same frame as isDevicePresent; the checksum step sets byte 10 to 0x08.
		szSendBuf=new byte[11];
		szSendBuf[0]=(byte)0xAA; szSendBuf[1]=(byte)0xAA; szSendBuf[2]=(byte)0xAA; szSendBuf[3]=(byte)0x96;szSendBuf[4]=(byte)0x69; szSendBuf[5]=0;
		szSendBuf[6] = (byte)4;
		szSendBuf[7] = (byte)12;
		szSendBuf[8] = 0;
		szSendBuf[9] = 0;
		szSendBuf[10] = (byte)0xEE;
		
		byte cs;
		int i,len,szSendLen;
		
		for(cs = szSendBuf[5],i=6; i < 10; i++)
			cs ^= szSendBuf[i];
		szSendBuf[10] = cs;
		
		if (SerialAPI.Api_WriteSerial(szSendBuf, 11) != 11)
		{
			SerialAPI.Api_CloseSerial();
			return -3;
		}
		 
		len = SerialAPI.Api_ReadSerial(szRspBuf,64);
		if(len<=0||szRspBuf[7]!=(byte)0||szRspBuf[8]!=(byte)0||szRspBuf[9]!=(byte)0x90)
		{
			sendStatusQuery();
			SerialAPI.Api_CloseSerial();
			return -4;	
		}
		
		szSendBuf=new byte[]{};
		
		for(cs = szSendBuf[5],i = 6; i < 30; i++) cs ^= szSendBuf[i];
		szSendBuf[30] = cs;

			szSendLen = 31;
			if (SerialAPI.Api_WriteSerial(szSendBuf, szSendLen) == 31)
			{
				 
				len = SerialAPI.Api_ReadSerial(szRspBuf,64);
				if(len<=0||szRspBuf[7]!=(byte)0||szRspBuf[8]!=(byte)0||szRspBuf[9]!=(byte)0x90)
				{ 
					sendStatusQuery();
					SerialAPI.Api_CloseSerial();
					return -4;
				}
			}
			else
			{
				sendStatusQuery();
				SerialAPI.Api_CloseSerial();	
				return -3;
			}
		
			byte[] pinBuf=HexUtils.hexToBytes(pin); 
			byte[] szSend=new byte[]{};
			
			// Allows 15 header bytes, the PIN bytes and one checksum byte; the checksum covers
			// index 5 through the last PIN byte.
			byte[] szSendBuf1=new byte[pinBuf.length+16];
			
			System.arraycopy(szSend, 0, szSendBuf1, 0, 15);
			System.arraycopy(pinBuf, 0, szSendBuf1, 15, pinBuf.length);
			
			for(cs = szSendBuf1[5],i=6; i < szSendBuf1.length-1; i++)
				cs ^= szSendBuf1[i];
			szSendBuf1[szSendBuf1.length-1] = cs;
			
			if(SerialAPI.Api_WriteSerial(szSendBuf1, szSendBuf1.length)!=szSendBuf1.length)
			{
				sendStatusQuery();
				SerialAPI.Api_CloseSerial();
				return -3;
			}
			
			
			len = SerialAPI.Api_ReadSerial(szRspBuf,64);
			if(len<=0||szRspBuf[7]!=(byte)0||szRspBuf[8]!=(byte)0||szRspBuf[9]!=(byte)0x90)
			{
					sendStatusQuery();
					SerialAPI.Api_CloseSerial();
					return -5;
			}
			
		sendStatusQuery();
		SerialAPI.Api_CloseSerial();
		return 0;
	}
 
	/**
	 * Not synchronized. It returns null until a readCard call gets past the opening exchanges, and
	 * after that the most recently built card.
	 */
	public final SSCard getCard()
	{
		return card;
	}
}
