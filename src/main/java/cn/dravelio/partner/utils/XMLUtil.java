/*
 * Wraps SharedPreferences access for one Context. Each call opens the named private preferences
 * file, then writes, reads or removes a single string key. Only the context is held, so calls can
 * target different files.
 */
package cn.dravelio.partner.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写，与BaseActivity的writeXML/readXML/removeXML相同
 */
public class XMLUtil {

    private Context context;

    public XMLUtil(Context context) {
        this.context = context;
    }

    /**
     * 写入xml<br/>
     * <br/>
     *
     * @param xmlName
     * @param key
     * @param value
     */
    public void writeXML(String xmlName, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks until saved; its boolean result is not passed on
        // to the caller.
        editor.commit();
    }

    /**
     * 读取xml，没有该key时返回null<br/>
     * <br/>
     *
     * @param xmlName
     * @param key
     * @return
     */
    public String readXML(String xmlName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
        // A key stored with a non-string type still makes getString throw ClassCastException.
        if (sharedPreferences.contains(key)) {
            return sharedPreferences.getString(key, null);
        } else
            return null;
    }

    /**
     * 删除xml中的key<br/>
     * <br/>
     *
     * @param xmlName
     * @param key
     */
    public void removeXML(String xmlName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        // Removing an absent key leaves the stored values unchanged.
        editor.commit();
    }
}
