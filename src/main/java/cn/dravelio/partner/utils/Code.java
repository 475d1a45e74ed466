/*
 * Wraps one call that returns the MD5 digest of a password as 32 lowercase hex characters.
 */
package cn.dravelio.partner.utils;

import com.parse.codec.digest.DigestUtils;

/**
 * 旧版页面提交密码前的加密（登录、注册、修改和重设密码都用它）<br/>
 * 本地数据库保存明文；偏好里保存的和提交给服务器的是32位小写十六进制MD5，和新版页面一样
 */
public class Code {

    public String encrypt(String password) {
        return DigestUtils.md5Hex(password);
    }
}
