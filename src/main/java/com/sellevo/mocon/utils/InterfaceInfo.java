/*
 * Holds an interface name, its parameter string and a return code, which the constructor sets as
 * public fields.
 */
package com.sellevo.mocon.utils;

public class InterfaceInfo {
    public String mInterfaceName;
    public String mInterfaceParams;
    public String mReturnCode;

    public InterfaceInfo(String InterfaceName, String InterfaceParams, String retCode) {
        mInterfaceName = InterfaceName;
        mInterfaceParams = InterfaceParams;
        mReturnCode = retCode;
    }
}
