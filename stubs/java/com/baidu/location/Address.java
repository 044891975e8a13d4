// A plain stand-in for the location SDK (a device service not rebuilt): the address of a BDLocation.
package com.baidu.location;

public class Address {

    /** The whole address as one line of text; empty when none was found. */
    public final String address;

    Address(String address) {
        this.address = address == null ? "" : address;
    }
}
