/*
 * Stand-in for the BLE library com.arch.bluetooth, which no registry serves: only the members
 * the app calls. Why a BLE operation failed.
 */
package com.arch.bluetooth.exception

class BleException(val description: String) : Exception(description)
