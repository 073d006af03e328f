/*
 * Reuses the stock one-line list row, whose root is a TextView, so the cast holds. Each row's
 * typeface comes from the provider, with the row's item used as the font name. After a font's
 * first load, rebinding that row is served from the provider's cache.
 */
package com.telrania.rubout.TextSticker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** Lists font names, each shown in its own typeface. */
public class FontsAdapter extends ArrayAdapter<String> {

    private final FontProvider mFontProvider;

    public FontsAdapter(Context context, List<String> fontNames, FontProvider fontProvider) {
        super(context, android.R.layout.simple_list_item_1, fontNames);
        mFontProvider = fontProvider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTypeface(mFontProvider.getTypeface(getItem(position)));
        return textView;
    }
}
