package com.sellevo.mocon.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import com.sellevo.mocon.core.utils.FileUtil;

public class ZipUtil {

    public static final int FILE_BUFFER_SIZE = 8192;

    /**
     * @param zipFilePath     待解压缩的文件路径
     * @param unzipDirectory  解压缩目标文件根目录
     * @param isZipToCurrentFile  是否解压缩到当前目录 true-放置在当前目录下,不多增加一层文件目录
     *                                                 false-解压至以压缩文件名命名的目录中
     */
    public static void unzip(String zipFilePath, String unzipDirectory,
                             Boolean isZipToCurrentFile) {
        File file = new File(zipFilePath);
        ZipFile zipFile = null;
        ZipInputStream zipInputStream = null;
        try {
            zipFile = new ZipFile(file);
            zipInputStream = new ZipInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File destDirectory = null;
        if (isZipToCurrentFile) {
            destDirectory = new File(unzipDirectory);
        }else{
            destDirectory = new File(unzipDirectory + "/" + getUnZipFileName(file.getName()));
        }
        if (destDirectory.exists()) {
            FileUtil.deleteAll(destDirectory);
        }
        destDirectory.mkdir();
        ZipEntry zipEntry = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        if (null != zipInputStream) {
            try {
                String destCanonicalPath = destDirectory.getCanonicalPath() + File.separator;
                while (true) {
                    zipEntry = zipInputStream.getNextEntry();
                    if (null == zipEntry) {
                        break;
                    }
                    String entryName = new String(zipEntry.getName());
                    // 跳过解压后会落到目标目录之外的条目
                    if (!new File(destDirectory, entryName).getCanonicalPath().startsWith(destCanonicalPath)) {
                        continue;
                    }
                    // 若为目录,则放置到正确的文件目录下, 若在用"/"分隔解压路径时,生成的目录为上
                    //一级未创建的目录文件夹
                    String[] entryNamesArray = entryName.split("\\/");
                    String destTempPath = destDirectory.getAbsolutePath();
                    for (int i = 0, size = entryNamesArray.length; i < size; i++) {
                        if (i < size - 1) {
                            destTempPath = destTempPath + "/" + entryNamesArray[i] + "/";
                            createDir(destTempPath);
                        } else if (entryName.endsWith("/")) {
                            // 以"/"结尾的条目为目录,否则视为文件
                            createDir(destDirectory.getAbsolutePath() + "/" + entryName);
                            continue;
                        } else { // 文件
                            inputStream = zipFile.getInputStream(zipEntry);
                            outputStream = new FileOutputStream(new File(destDirectory.getAbsolutePath()
                                    + "/" + entryName));
                            byte buffer[] = new byte[FILE_BUFFER_SIZE];
                            while (true) {
                                int readLen = inputStream.read(buffer, 0, buffer.length);
                                if (-1 == readLen) {
                                    break;
                                }
                                outputStream.write(buffer, 0, readLen);
                            }
                            releaseStream(inputStream, outputStream, null);
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                releaseStream(inputStream, outputStream, zipInputStream);
            }
        }
    }

    /**
     * 获取压缩文件未解压缩前的文件名(不带后缀名),以此文件名建立解压文件夹目录
     */
    public static String getUnZipFileName(String zipFileName) {
        return zipFileName.substring(0, zipFileName.lastIndexOf("."));
    }

    public static void createDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    private static void releaseStream(InputStream inputStream, OutputStream outputStream, ZipInputStream zipInputStream) {
        try {
            if (null != inputStream) {
                inputStream.close();
            }
            if (null != outputStream) {
                outputStream.close();
            }
            if (null != zipInputStream) {
                zipInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
