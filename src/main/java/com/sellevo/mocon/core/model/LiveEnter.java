/*
 * Holds one int flag and two string flags, adminFlag and gagFlag.
 */
package com.sellevo.mocon.core.model;

//LiveActivity的Enter接口中的实体类
public class LiveEnter {
    public int flag;
    public String adminFlag;
    public String gagFlag;
}
