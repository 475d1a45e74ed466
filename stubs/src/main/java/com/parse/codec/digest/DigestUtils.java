/*
 * 替身 (stand-in): Parse SDK 里打包的 commons-codec (com.parse.codec.digest), 无法从仓库获得,
 * 交给 commons-codec 的 DigestUtils.
 */
package com.parse.codec.digest;

public class DigestUtils {

    /** 32 位小写十六进制 MD5 */
    public static String md5Hex(String data) {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }
}
