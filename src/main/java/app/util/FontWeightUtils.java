/*
 * Maps a numeric font weight to a Typeface and applies it to a TextView: eight standard weights
 * resolve to named sans-serif families, 700 becomes bold sans-serif, and any other value goes to
 * Typeface.create on the default typeface.
 */
package app.util;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import app.density.SystemUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 字体粗细工具类
 * <p>
 * 按字重（100~900）为TextView设置对应的sans-serif字体
 */
public abstract class FontWeightUtils {

    // 创建的缓存与读取的属性值均未保存
    static {
        new ConcurrentHashMap<>();
        SystemUtils.getSystemPropertyInt(550, "persist.vivo.defaultsize");
    }

    /**
     * textView must be non-null, because setTypeface is called unconditionally at the end.
     */
    public static void setTypeFaceStyle(TextView textView, int weight) {
        // p stays empty for 700 and for every unlisted weight, and the emptiness test below is
        // what routes those weights to the fallback branch.
        String p = "";
        switch (weight) {
            case 100:
                p = "sans-serif-thin";
                break;
            case 200:
                p = "sans-serif-extralight";
                break;
            case 300:
                p = "sans-serif-light";
                break;
            case 400:
                p = "sans-serif";
                break;
            case 500:
                p = "sans-serif-medium";
                break;
            case 600:
                p = "sans-serif-semibold";
                break;
            case 800:
                p = "sans-serif-extrabold";
                break;
            case 900:
                p = "sans-serif-black";
                break;
            default:
                break;
        }
        Typeface typeface;
        if (!TextUtils.isEmpty(p)) {
            typeface = Typeface.create(p, Typeface.NORMAL);
        } else {
            // 700使用粗体sans-serif，100~900间其余字重交给Typeface.create(Typeface, int, boolean)，
            // 范围外的值交给Typeface.create(Typeface, int)
            if (weight == 700) {
                p = "sans-serif";
                typeface = Typeface.create(p, Typeface.BOLD);
            } else {
                Typeface t = Typeface.DEFAULT;
                if (weight >= 100 && weight <= 900) {
                    // For example, weight 450 is not in the switch, so the typeface is created
                    // from Typeface.DEFAULT at weight 450, not italic.
                    typeface = Typeface.create(t, weight, false);
                } else {
                    typeface = Typeface.create(t, weight);
                }
            }
        }
        textView.setTypeface(typeface);
    }
}
