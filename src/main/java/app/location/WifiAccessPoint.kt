/*
 * Plain holder of ssid, mac and rssi, with equality by reference.
 */
package app.location

class WifiAccessPoint(val ssid: String, val mac: String, val rssi: Int)
