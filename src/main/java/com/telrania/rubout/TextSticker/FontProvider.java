/*
 * Lists the .ttf files at the root of the app's assets and loads them as Typefaces on demand. Each
 * one is cached by name, so a single provider reads a font file only once.
 */
package com.telrania.rubout.TextSticker;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The fonts shipped as .ttf files at the top of the assets, by name without the extension. */
public class FontProvider {

    private final AssetManager mAssets;
    private final Map<String, Typeface> mTypefaces = new HashMap<>();

    public FontProvider(Resources resources) {
        mAssets = resources.getAssets();
    }

    /** The font names, sorted. */
    public List<String> getFontNames() {
        List<String> names = new ArrayList<>();
        try {
            for (String file : mAssets.list("")) {
                if (file.endsWith(".ttf")) {
                    // The match is case-sensitive: "Serif.ttf" becomes "Serif", and a file ending
                    // ".TTF" is skipped.
                    names.add(file.substring(0, file.length() - 4));
                }
            }
        } catch (IOException e) {
            // A failed listing is only logged, and an empty list is returned.
            e.printStackTrace();
        }
        Collections.sort(names);
        return names;
    }

    public Typeface getTypeface(String name) {
        Typeface typeface = mTypefaces.get(name);
        if (typeface == null) {
            // An unknown name makes createFromAsset throw, so nothing is cached for it.
            typeface = Typeface.createFromAsset(mAssets, name + ".ttf");
            mTypefaces.put(name, typeface);
        }
        return typeface;
    }
}
