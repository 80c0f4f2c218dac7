package com.lanvaria.library.plist;

/**
 * One element of a property list: a dict, an array or a value.
 */
public abstract class PListObject {
}
