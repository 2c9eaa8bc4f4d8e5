/*
 * Finds a local IPv4 address by scanning every network interface and its addresses.
 * CommonUtil.getLocalIpAddress delegates here.
 */
package com.soltanor.lianlianpai.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息。
 */
public class AndroidUtil {

	/** 本机第一个非回环 IPv4 地址，没有时为 null。 */
	public static String getLocalIpAddress() {
		try {
			// The enumeration order decides which interface wins when several are up. Any
			// exception is logged and ends in null, including the one from a null enumeration when
			// no interfaces exist.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			MyLog.error(AndroidUtil.class, "getLocalIpAddress", e);
		}
		return null;
	}
}
