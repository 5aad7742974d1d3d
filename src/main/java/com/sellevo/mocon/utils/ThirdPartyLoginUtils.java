package com.sellevo.mocon.utils;

/**
 * method for third party login
 */
public class ThirdPartyLoginUtils {
}
