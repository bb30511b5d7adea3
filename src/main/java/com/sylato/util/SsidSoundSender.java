/*
 * Sends WiFi credentials as sound. buildSsidKeyToken packs the SSID, password and a checksum into
 * one string, DataEncoder encodes it, and one shared VoicePlayer plays it on a fixed set of tones.
 * The native library is loaded when the class is first initialized. Every method is static
 * synchronized on the class, so calls into the shared player run one at a time. On model 58,
 * playSsidKey does nothing.
 */
package com.sylato.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

public class SsidSoundSender {
	static {
        // Runs in the static initializer, so the native code is loaded before any VoicePlayer is
        // created.
        System.loadLibrary("voiceRecog");
    }
	private static VoicePlayer voicePlayer = null;
	/**
	 * Creates the single player on first call; the method is already synchronized, so only one
	 * instance is ever made.
	 */
	public static synchronized VoicePlayer getVoicePlayer() {
		if(voicePlayer == null){
			synchronized(SsidSoundSender.class) { 
				voicePlayer = new VoicePlayer();
			}
		}
		return voicePlayer;
	}
	public static synchronized void playSsidKey(String wifiName,String wifiPwd,int connectType)
	{
		if(!DeviceModelUtil.isModel58())
		{
			getVoicePlayer();
			// 19个频率，从4000Hz起每隔150Hz
			int freqs[] = new int[19];
	        // The highest tone is 4000 + 18 × 150 = 6700 Hz.
	        for (int i = 0; i < freqs.length; i++) {
	            freqs[i] = 4000 + i
	                    * 150;
	        }
	        voicePlayer.setFreqs(freqs);
			try {
		
				String  szCharset = "UTF-8";
				String Token = buildSsidKeyToken(wifiName,wifiPwd,connectType);
				Token = new String(Token.getBytes(),szCharset);
				String encodeData = DataEncoder.encodeString(Token); // 数据编码
                DebugLog.logVerbose("token ", Charset.defaultCharset()+"   ssidkey encoded");
                
                voicePlayer.play(encodeData, 100,
                        3000);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 格式：SSID字节长度+48、SSID、密码长度+48、密码，再附加8位十六进制校验值
	 */
	static synchronized String buildSsidKeyToken(String wifiName,String wifiPwd,int connectType)
	{
		String ssidkey = "";
		try {
			StringBuilder sb = new StringBuilder();
			String  szCharset = "UTF-8";
			
			
			String Token = new String(wifiName.getBytes(),szCharset);
			// The SSID length is counted in bytes of the default encoding and the password length
			// in chars. For example, SSID "home" gives 4, so its prefix is (char)(48 + 4), which
			// is '4'.
			int szSsidLength = Token.getBytes().length;
			int szPswdLength = 	wifiPwd.length();
			sb.append((char)(48+szSsidLength));
			sb.append(new String(wifiName.getBytes(),szCharset));
			sb.append((char)(48+szPswdLength));
			sb.append(wifiPwd);
			
			
			ssidkey = sb.toString();
			int checksum = ChecksumUtil.calculate(connectType);
			// The checksum is appended as 8 lowercase hex digits, zero-padded; 255 becomes
			// "000000ff".
			ssidkey = String .format("%s%08x", new String(ssidkey.getBytes(),szCharset),checksum);
			System.out.println(Charset.defaultCharset());

            DebugLog.logVerbose("token ", "ssidkey built   Charset.defaultCharset():" + Charset.defaultCharset());
		}catch (UnsupportedEncodingException ex){
			ex.printStackTrace();
		}
		// Stays empty if the encoding step throws.
		return ssidkey;
	}
	
	public static synchronized void stopPlayer()
	{
		// Nothing is stopped when no player has been created yet.
		if(voicePlayer != null)
			voicePlayer.stop();

	}
}
