/*
 * Parses a number and a unit suffix into a unit code and a value, and turns that pair back into
 * pixels or text. The suffixes dp, px and sp each keep their own code (2, 0 and 3). Physical
 * lengths (mm, in, pt, cm, m, km) are all stored as millimetres under code 1. An empty or null
 * suffix gives the unitless code 4, and any other suffix throws NumberFormatException. toPixels
 * scales dp and sp by caller-supplied factors before handing a rounded integer to
 * FileIoUtils.convertPixels, and toString prints the value followed by the suffix of its stored
 * code.
 */
package app.resources;

import android.text.TextUtils;

import app.text.StringUtils;
import app.core.FileIoUtils;

public final class DimensionValue {
    public final int unit;
    public final float value;

    public DimensionValue(String paramString1, String paramString2) {
        // The number is parsed once, before the unit is looked at, so every branch below reuses
        // the same f.
        float f = FileIoUtils.parseFloat(paramString1, 0.0F);
        if (TextUtils.equals(paramString2, "dp")) {
            unit = 2;
            value = f;
        } else if (TextUtils.equals(paramString2, "px")) {
            unit = 0;
            value = f;
        } else if (TextUtils.equals(paramString2, "sp")) {
            unit = 3;
            value = f;
        } else if (TextUtils.equals(paramString2, "mm")) {
            unit = 1;
            value = f;
        } else {
            // Inches, points, centimetres, metres and kilometres are converted to millimetres and
            // share code 1 with "mm". For example, "2" with "in" stores 50.8, and "72" with "pt"
            // stores about 25.4.
            if (TextUtils.equals(paramString2, "in")) {
                unit = 1;
                value = 25.4F * f;
                return;
            }

            if (TextUtils.equals(paramString2, "pt")) {
                unit = 1;
                value = f * (25.4F / 72.0F);
                return;
            }

            if (TextUtils.equals(paramString2, "cm")) {
                unit = 1;
                value = 10.0F * f;
                return;
            }

            if (TextUtils.equals(paramString2, "m")) {
                unit = 1;
                value = 1000.0F * f;
                return;
            }

            if (TextUtils.equals(paramString2, "km")) {
                unit = 1;
                value = 1000000.0F * f;
                return;
            }

            // TextUtils.isEmpty is true for null as well as "", so a missing unit falls through to
            // code 4. An unknown suffix such as "em" throws instead.
            if (!TextUtils.isEmpty(paramString2)) {
                throw new NumberFormatException(StringUtils.concat("Invalid Unit \"", paramString2, "\""));
            }

            unit = 4;
            value = f;
        }
    }

    /**
     * For dp, the value is multiplied by the first argument and rounded by adding 0.5 and
     * truncating, so 1.5 dp at factor 2.0 gives 3. For sp, it is multiplied by the second argument
     * and rounded with Math.round. For px, it is only rounded. In each of these cases the integer
     * goes, with the third argument, to FileIoUtils.convertPixels.
     */
    public final float toPixels(float paramFloat1, float paramFloat2, float paramFloat3) {
        float f = value;

        switch(unit) {
            case 0:
                return FileIoUtils.convertPixels(Math.round(f), paramFloat3);
            case 2:
                return FileIoUtils.convertPixels((int) (f * paramFloat1 + 0.5F), paramFloat3);
            case 3:
                f *= paramFloat2;
                return FileIoUtils.convertPixels(Math.round(f), paramFloat3);
            default:
                // millimetres and unitless values are returned unchanged
                return f;
        }
    }

    @Override
    public final String toString() {
        // Lengths converted at construction print in millimetres, so "1" with "cm" prints
        // "10.0mm". Unitless values print as the bare number.
        StringBuilder localStringBuilder = new StringBuilder().append(this.value);

        String str;
        switch (this.unit) {
            case 0:
                str = "px";
                break;
            case 1:
                str = "mm";
                break;
            case 2:
                str = "dp";
                break;
            case 3:
                str = "sp";
                break;
            default:
                str = "";
        }

        return localStringBuilder.append(str).toString();
    }
}
