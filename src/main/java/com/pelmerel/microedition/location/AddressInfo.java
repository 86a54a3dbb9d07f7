package com.pelmerel.microedition.location;

/**
 * The address of a location.
 */
public class AddressInfo {
}
