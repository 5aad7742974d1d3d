/*
 * Empty class with no fields or methods.
 */
package com.sellevo.mocon.utils;

public class RongChatHelper {
}
