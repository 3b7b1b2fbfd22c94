/*
 * Finds the local interface address that matches the Wi-Fi connection's IP by packing each
 * address's first four bytes into a big-endian int and comparing it with the reported IP in both
 * byte orders.
 */
package com.jalrevik.dlna.sdk;

import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Utils {
	
	public static InetAddress getWifiInetAddress(WifiManager wifiManager){
		InetAddress localInetAddress = null; 
		Enumeration<NetworkInterface> enums = null; 
		try { 
			enums = NetworkInterface.getNetworkInterfaces(); 
		} catch (SocketException ex) { 
			// If the interfaces cannot be listed, localInetAddress is still null here.
			return localInetAddress; 
		} 
		NetworkInterface localNetworkInterface = null; 
			// WifiManager reports the IP as an int whose byte order may differ, so match both orders
			int ip = wifiManager.getConnectionInfo().getIpAddress(); 
			int rip = Integer.reverseBytes(ip); 
			while (enums.hasMoreElements()) { 
				localNetworkInterface = enums.nextElement(); 
				Enumeration<InetAddress> addrs = localNetworkInterface.getInetAddresses(); 
				while (addrs.hasMoreElements()) { 
					localInetAddress = addrs.nextElement(); 
					int addr = byteArrayToInt(localInetAddress.getAddress(), 0);
					if (addr == ip || addr == rip) {
						return localInetAddress; 
					} 
				} 
			} 

		// Reached when no address matches.
		return null; 
	}

	public static int byteArrayToInt(byte[] b, int offset) {
        // A null array, or fewer than four bytes from offset, gives -1.
        if (b == null || b.length - offset < 4)
            return -1;
        return (b[offset] & 0xff) << 24 | (b[offset+1] & 0xff) << 16
            | (b[offset+2] & 0xff) << 8 | (b[offset+3] & 0xff);
    }
}
