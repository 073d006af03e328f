package com.telrania.rubout.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/**
 * The tone curve filters of the effects strips. Each one reads its curve from
 * assets/<name>.acv, where name is the lower-case type name without "ACV_"
 * (ACV_AIMEI reads aimei.acv).
 */
public class GPUImageFilterTools {

    public enum FilterType {
        ACV_AIMEI, ACV_DANHUANG, ACV_DANLAN, ACV_FUGU, ACV_GAOLENG, ACV_HUAIJIU, ACV_JIAOPIAN,
        ACV_KEAI, ACV_LOMO, ACV_MORENJIAQIANG, ACV_NUANXIN, ACV_QINGXIN, ACV_RIXI, ACV_WENNUAN,
        ACV_CURVES01, ACV_CURVES02, ACV_CURVES03, ACV_AQUA, ACV_ARROW, ACV_BERRY, ACV_GREEN,
        ACV_MIXED, ACV_YELLOW, ACV_ZEEBRA
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        String name = type.name().substring("ACV_".length()).toLowerCase() + ".acv";
        try {
            InputStream is = context.getAssets().open(name);
            filter.setFromCurveFileInputStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filter;
    }
}
