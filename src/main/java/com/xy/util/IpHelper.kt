/*
 * Reads the device's network interfaces and matches them by dotted IPv4 text to build NetIfInfo
 * records holding the hardware address, flags and each address's netmask and broadcast. For Wi-Fi,
 * getWlanNetIf turns the integer address from WifiManager into text with ip2str, looks it up via
 * findNetIfByIp and adds the access point BSSID. findWlanIpAddrInfoByIp then picks one address
 * entry from that result.
 */
package com.xy.util

import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import java.net.NetworkInterface

class IpHelper
{

    data class NetIfIpAddr(
        var ip: String = "",
        var netmask: String = "",
        var broadcastAddr: String = ""
    )

    data class NetIfInfo(
        var hardwareAddr: String = "",
        var name: String = "",
        var displayName: String = "",
        var isUp: Boolean = false,
        var isLoopback: Boolean = false,
        var wlanApBssid: String = "",
        val ipList: ArrayList<NetIfIpAddr> = ArrayList()
    )

    companion object
    {

        // Prints each byte as two lowercase hex digits joined by colons, e.g. bytes 0x00, 0x1A,
        // 0xFF give "00:1a:ff"; null or empty input gives an empty string.
        fun hwAddr2Str(arr: ByteArray?): String
        {
            var ret: String = ""
            if (arr == null) {
                return ""
            }

            for ((i, b) in arr.withIndex()) {
                ret += if (i < arr.size - 1) {
                    String.format("%02x:", b)
                } else {
                    String.format("%02x", b)
                }
            }
            return ret
        }

        //int类型的ip转String，小头ip格式：低字节在前
        fun ip2str(ip: Int): String {
            return "" + (ip and 0x0FF) + "." +
                    (ip shr 8 and 0x0FF) + "." +
                    (ip shr 16 and 0x0FF) + "." +
                    ((ip shr 24 and 0x0FF))
        }

        // Only the first interface that holds the address is used, and every matching address on
        // it is added to ipList; null means no interface matched.
        fun findNetIfByIp(ip: String): IpHelper.NetIfInfo?
        {
            var netIf = IpHelper.NetIfInfo()
            var found: Boolean = false
            val lstIntf = NetworkInterface.getNetworkInterfaces()
            for (intf in lstIntf) {
                for (addr in intf.interfaceAddresses) {
                    if (addr.address?.hostAddress == ip) {
                        found = true
                        var prefixLength = addr.networkPrefixLength
                        // Example with prefix 24: hostMask is 255, its inverse 0xFFFFFF00 is
                        // byte-swapped by htonl to 0x00FFFFFF, and ip2str prints that low byte
                        // first as 255.255.255.0.
                        var hostMask = (1 shl (32 - prefixLength)) - 1
                        var mask = htonl(hostMask.inv())
                        netIf.ipList.add(IpHelper.NetIfIpAddr(
                            addr.address?.hostAddress ?: "", ip2str(mask), addr.broadcast?.hostAddress?:""))
                    }
                }
                if (found) {
                    //找到匹配的网卡后记录其信息，不再继续查找
                    netIf.hardwareAddr = hwAddr2Str(intf.hardwareAddress)
                    netIf.name = intf.name
                    netIf.displayName = intf.displayName
                    netIf.isUp = intf.isUp
                    netIf.isLoopback = intf.isLoopback
                    break
                }
            }
            if (!found) {
                return null
            }
            return netIf
        }

        // Returns null when there is no connection info or no interface carries the Wi-Fi address;
        // the int from WifiInfo is read low byte first, which matches ip2str.
        fun getWlanNetIf(ctx: Context): NetIfInfo?
        {
            var netIfInfo: NetIfInfo? = null
            var wifiMgr = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            var wifiConnectInfo: WifiInfo? = wifiMgr.connectionInfo;
            if (wifiConnectInfo == null) {
                return netIfInfo
            }
            val ip = wifiConnectInfo.ipAddress
            netIfInfo = findNetIfByIp(ip2str(ip))
            if (netIfInfo == null) {
                return netIfInfo
            }
            netIfInfo.wlanApBssid = wifiConnectInfo.bssid;
            return netIfInfo
        }

        fun findWlanIpAddrInfoByIp(ctx: Context, ip: String?): IpHelper.NetIfIpAddr?
        {
            var wlanNetIf = getWlanNetIf(ctx)
            if (wlanNetIf != null) {
                for (addr in wlanNetIf.ipList) {
                    // A null ip never matches, because the stored ips are non-null strings.
                    if (addr.ip == ip) {
                        return addr
                    }
                }
            }
            return null
        }

        // Reverses the byte order, e.g. 0x11223344 becomes 0x44332211.
        fun htonl(n: Int): Int
        {
            return ((n and 0xff) shl 24 or
                    (n and 0xff00 shl 8) or
                    (n and 0xff0000 shr 8)or
                    (n shr 24 and 0xff))
        }

    }
}
