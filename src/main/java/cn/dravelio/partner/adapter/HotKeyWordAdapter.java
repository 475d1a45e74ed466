/*
 * Turns a list of keyword strings into one single-text row each, using the hot_key_word_item
 * layout.
 */
package cn.dravelio.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;

import java.util.ArrayList;

public class HotKeyWordAdapter extends BaseAdapter {

    private Context context;
    ViewHolder viewHolder = null;
    private ArrayList<String> keyWordList;


    public HotKeyWordAdapter(Context context, ArrayList<String> keyWordList) {
        this.context = context;
        this.keyWordList = keyWordList;
    }

    @Override
    public int getCount() {
        // One row per string. Duplicates and empty strings are shown as they are.
        return keyWordList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String hotKey = keyWordList.get(position);
        // Inflates a new row on every call and ignores convertView, so no view is ever recycled.
        // The holder set as the tag is never read back in this adapter.
        convertView = LayoutInflater.from(context).inflate(R.layout.hot_key_word_item, null);
        viewHolder = new ViewHolder();
        viewHolder.hot_key_tv = (TextView) convertView.findViewById(R.id.hot_key_tv);
        viewHolder.hot_key_tv.setText(hotKey);
        convertView.setTag(viewHolder);
        return convertView;
    }

    static class ViewHolder {
        private TextView hot_key_tv;
    }

}
