/*
 * Stand-in for the BLE library com.arch.bluetooth, which no registry serves: only the members
 * the app calls. A device found by a scan: its advertised name and its address.
 */
package com.arch.bluetooth.data

class BleDevice(val name: String, val mac: String)
