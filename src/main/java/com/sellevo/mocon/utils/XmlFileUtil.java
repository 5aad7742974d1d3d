/*
 * Static helpers that read a whole file into a String, fill a template file by plain text
 * replacement, and append text to a file.
 */
package com.sellevo.mocon.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

public class XmlFileUtil {


    /**
     * 读取xml文件
     * @param url  文件路径地址
     * @throws Exception
     */
    public static  String readXML(String url) throws Exception{
         String resultStr = null;

        // Bytes are copied in 1024-byte chunks and decoded at the end with the platform default
        // charset.
        InputStream inStream = new FileInputStream(url);
        ByteArrayOutputStream outputStream = new  ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while( (len=inStream.read(buffer))!=-1){
            outputStream.write(buffer, 0, len);
        }
        inStream.close();

        resultStr = outputStream.toString();

        return resultStr;
    }


    /**
     *  读取xml同时进行数据替换,返回xml流
     * @param url  文件路径地址
     * @param reStr  需要替换的字符串
     */

    public static String getXmlStream(String url, Map<String,String> reStr){

        String postXml = null;
        try {
            // A read failure is printed and leaves postXml null, which is then returned as it is.
            postXml = readXML(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 数据动态替换
        if (postXml != null){
            Iterator<String> keys = reStr.keySet().iterator();
            while (keys.hasNext()){
                String key = keys.next();
                String value = reStr.get(key);
                // Each key replaces every literal occurrence, in the map's iteration order. For
                // example, {name} to Tom turns <n>{name}</n> into <n>Tom</n>, and text inserted
                // for one key can be matched by a later key.
                postXml = postXml.replace( key,value);
            }
        }

        return postXml;

    }

    public static void appendData(String path, String content) {
        FileWriter stream = null;
        try {
            // Append mode creates the file if it is missing and otherwise writes after its
            // existing content.
            stream = new FileWriter(path, true);
            stream.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
