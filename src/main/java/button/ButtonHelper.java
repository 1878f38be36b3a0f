/*
 * Holds the state and logic behind a VButton: its text and secondary text views, icon or custom
 * view, colors, corner radii and press-animation values. The fill, stroke and text color setters
 * end with saveCurrentColors, so the press animation blends from the latest colors toward
 * targetColor through applyAnimationAlpha, which ButtonUpdateListener calls on animation frames.
 * resolveFillColor, resolveStrokeColor, resolveFillFromState and resolveTextColor map a palette
 * array and a current color to the color to show. updateFontScale caps the text size by a system
 * font level and may round the corners, while updateFollowSystemColor applies system theme colors
 * and the corner radius to the background.
 */
package button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.color.DelegatingAdapter;
import app.density.SystemUtils;
import app.util.ColorResUtils;
import app.util.FontWeightUtils;
import app.util.TorviRiaLog;

import com.torviria.widget.button.VButton;
import com.vivo.fingerprintui.R;

import java.lang.reflect.Method;
import java.util.Locale;

import listener.ButtonTouchListener;

public final class ButtonHelper {
    /**
     * The enter and exit curves use the same control points, so press and release ease alike.
     */
    public static final PathInterpolator ENTER_INTERPOLATOR = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    public static final PathInterpolator EXIT_INTERPOLATOR = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    public boolean hideTextWhenDisabled;
    public boolean followNightSystemColor;
    public String contentDescription;
    public CharSequence secondaryText;
    public ValueAnimator pressAnimator;
    public int secondaryTextSize;
    public ValueAnimator releaseAnimator;
    public float progress;
    public float targetProgress;
    public float pressedAlpha;
    public boolean isAnimating;
    public float enabledAlpha;
    public boolean isEnabledState;
    public boolean followSystemColor;
    public boolean followFillet;
    public Context context;
    public VButton button;
    public boolean isTranslucentAllowed;
    public int hoverColor;
    public int unselectedColor;
    public int selectedColor;
    public int unselectedTextColor;
    public int selectedTextColor;
    public int minHeight;
    public int defaultPadding;
    public int paddingHorizontal;
    public int iconPadding;
    public ImageView iconView;
    public int iconMargin;
    public int iconSize;
    public View customView;
    public TextView textView;
    public boolean isDefaultSelected;
    public int iconIndex;
    public int paddingVertical;
    public TextView secondaryTextView;
    public boolean isSecondaryVisible;
    public LinearLayout contentLayout;
    public int fontLevel;
    public float pressScale;
    public float fontScale;
    public float shadowRadius;
    public Resources resources;
    public float strokeWidth;
    public float shadowOffset;
    public int strokeColor;
    public float baseTextSize;
    public int displayStrokeColor;
    public boolean isStartMargin;
    public int leftPadding;
    public int leftTopRadius;
    public int iconResId;
    public int defaultLeftTopRadius;
    public int normalColor;
    public int leftBottomRadius;
    public int baseColor;
    public int defaultLeftBottomRadius;
    public int topPadding;
    public int rightTopRadius;
    public int textColor;
    public int defaultRightTopRadius;
    public int bottomPadding;
    public int rightBottomRadius;
    public int fillColor;
    public int defaultRightBottomRadius;
    public ColorStateList fillColorStates;
    public final float pressedScale;
    public ColorStateList textColorStates;
    public int contentGravity;
    public int cornerRadius;
    public int secondaryTextColor;
    public int iconTintColor;
    /**
     * One density-independent pixel, converted to pixels when the helper is created.
     */
    public final int hairlineWidth = SystemUtils.dpToPx(1.0f);
    public int defaultFillet;
    public final float minScale;
    /**
     * Drives setBackgroundColors: 3 keeps separate normal and fill colors, while 1 and 2 set only
     * the fill and retint a ripple background; it starts at 2.
     */
    public int backgroundMode = 2;
    public int defaultHeight;
    /**
     * Style 5 selects the state-button behavior in several methods, while bits 1 and 2 are read by
     * ButtonUpdateListener to enable scale and color animation.
     */
    public int styleType;
    /**
     * Flags 3 combine anti-aliasing and bitmap filtering.
     */
    public final Paint paint = new Paint(3);
    public final Path fillPath = new Path();
    public Path strokePath = new Path();
    public final Path clipPath;
    /**
     * Selects targetColor in updateThemeColor: 0 gives a theme resource color, 1 gives black and 2
     * gives white.
     */
    public int themeMode;
    /**
     * The color that blendColor moves toward during the press animation.
     */
    public int targetColor;
    /**
     * Layout direction comes from the default locale at construction, 1 being right-to-left; the
     * field is final, so later locale changes do not reach it.
     */
    public final boolean isRtl;
    /**
     * -1 means no ROM-specific corner level; updateFollowSystemColor acts on levels 1, 3 and 4.
     */
    public int romFillLevel;
    public boolean isIconTinted;
    public boolean isHoverEnabled;
    public boolean isRom15Device;
    public ColorStateList secondaryTextColors;
    /**
     * strokeColorBase and fillColorBase are the snapshots blended during animation;
     * saveCurrentColors refreshes them.
     */
    public int strokeColorBase;
    public int fillColorBase;
    /**
     * Mirrors the latest animated alpha and is reset to 0 by saveCurrentColors.
     */
    public float currentAlpha;
    public boolean isFontScaleEnabled;

    static {
        new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    }

    /**
     * Sets the defaults. The default height is 30dp in pixels, which updateFontScale compares
     * against the bottom-left radius.
     */
    public ButtonHelper() {
        new Path();
        this.clipPath = new Path();
        new RectF();
        this.pressedAlpha = 0.3f;
        this.enabledAlpha = 1.0f;
        int defaultColor = ColorResUtils.DEFAULT_BLUE;
        this.followSystemColor = true;
        this.isSecondaryVisible = false;
        this.fontScale = 1.0f;
        this.pressedScale = 1.0f;
        this.minScale = 1.0f;
        this.defaultHeight = SystemUtils.dpToPx(30.0f);
        this.isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
        this.romFillLevel = -1;
    }

    /**
     * Scales the color's own alpha by a percent and keeps RGB: the percent becomes round(p*2.55)
     * on a 0–255 scale, then multiplies the existing alpha. For an opaque color, 30 gives
     * round(76.5)=77 and 10 gives 26; on a color with alpha 128, 50 gives 128*128/255, rounded to
     * 64.
     */
    public static int applyAlphaPercent(int i2, int i3) {
        return Color.argb((int) Math.round((int) Math.round(i3 * 2.55d) / 255.0d * Color.alpha(i2)), Color.red(i2), Color.green(i2), Color.blue(i2));
    }

    /**
     * Rounds density times dp, so 30dp at density 2.75 gives 82.5, rounded to 83.
     */
    public static int dpToPx(Context context2, float f) {
        return Math.round(context2.getResources().getDisplayMetrics().density * f);
    }

    /**
     * Multiplies alpha by f and truncates, then keeps the low 24 RGB bits; alpha 255 at 0.1 gives
     * 25.
     */
    public static int multiplyAlpha(int i2, float f) {
        return ((int) (((float) Color.alpha(i2)) * f)) << 24 | (i2 & 16777215);
    }

    /**
     * Moves each RGB channel from i2 toward targetColor by fraction f while keeping i2's alpha.
     * For example, red 200 toward a target red of 0 at f=0.25 gives 150. The channels are
     * truncated, not rounded.
     */
    public final int blendColor(int i2, float f) {
        float f2 = 1.0f - f;
        if (f == 1.0f) {
            return i2;
        }
        return Color.argb(Color.alpha(i2), (int) ((((float) Color.red(i2)) * f2) + (((float) Color.red(this.targetColor)) * f)), (int) ((((float) Color.green(i2)) * f2) + (((float) Color.green(this.targetColor)) * f)), (int) ((f * ((float) Color.blue(this.targetColor))) + (((float) Color.blue(i2)) * f2)));
    }

    /**
     * Reads the animator's "alpha" property, so the animator must define a value by that name.
     * Fill and stroke are blended from the saved bases rather than from the current colors, so
     * repeated frames do not compound.
     */
    public final void applyAnimationAlpha(ValueAnimator valueAnimator) {
        this.currentAlpha = ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue();
        this.fillColor = blendColor(this.fillColorBase, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue());
        this.strokeColor = blendColor(this.strokeColorBase, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue());
    }

    /**
     * Snapshots the current fill and stroke as blend bases. Every color setter calls this last, so
     * the next press animation starts from the newest colors.
     */
    public final void saveCurrentColors() {
        this.strokeColorBase = this.strokeColor;
        this.fillColorBase = this.fillColor;
        this.currentAlpha = 0.0f;
    }

    /**
     * Picks the fill for current color i2 from palette iArr. Transparent colors pass through. The
     * gray fills map to iArr[5] at 4% of its alpha in style 5, or to iArr[12] otherwise. An opaque
     * color, one resource color, or a helper that disallows translucency takes iArr[2]; anything
     * else takes iArr[2] at 10%. Style 5 swaps in a 30% tint when iArr[2] equals one specific
     * color. The array needs at least 3 entries, and up to 13 on the gray path.
     */
    public final int resolveFillColor(int[] iArr, int i2) {
        int i3 = iArr[2];
        if (Color.alpha(i2) == 0) {
            return i2;
        }
        if (i2 == this.context.getResources().getColor(R.color.button_fill_gray) || i2 == this.context.getResources().getColor(R.color.button_fill_gray) || i2 == Color.parseColor("#1FFFFFFF")) {
            return this.styleType == 5 ? applyAlphaPercent(iArr[5], 4) : iArr[12];
        }
        if (i2 == this.context.getResources().getColor(2131099725) || Color.alpha(i2) == 255 || !this.isTranslucentAllowed) {
            return (this.styleType == 5 && iArr[2] == -12304834) ? applyAlphaPercent(iArr[2], 30) : i3;
        }
        return (this.styleType == 5 && iArr[2] == -12304834) ? applyAlphaPercent(iArr[2], 30) : applyAlphaPercent(iArr[2], 10);
    }

    /**
     * Stroke counterpart of resolveFillColor, defaulting to iArr[1]. The gray fills give iArr[12]
     * at 12% alpha. Opaque colors, a resource color and its lightened variants, or a helper
     * without translucency keep iArr[1], or its 30% tint in style 5 with a valid palette. Other
     * translucent colors get iArr[1] at 20% (30% in style 5) when the palette is valid, else
     * iArr[2] at 10%.
     */
    public final int resolveStrokeColor(int[] iArr, int i2) {
        int i3 = iArr[1];
        if (Color.alpha(i2) == 0) {
            return i2;
        }
        if (i2 == this.context.getResources().getColor(R.color.button_fill_gray) || i2 == this.context.getResources().getColor(R.color.button_fill_gray) || i2 == Color.parseColor("#1FFFFFFF")) {
            return applyAlphaPercent(iArr[12], 12);
        }
        if (i2 == this.context.getResources().getColor(2131099725) || i2 == ColorResUtils.lightenColor(this.context.getResources().getColor(2131099725)) || i2 == ColorResUtils.lightenColor(Color.parseColor("#579CF8")) || Color.alpha(i2) == 255 || !this.isTranslucentAllowed) {
            return (this.styleType != 5 || !ColorResUtils.isValidPalette(iArr)) ? i3 : applyAlphaPercent(iArr[1], 30);
        } else if (ColorResUtils.isValidPalette(iArr)) {
            return this.styleType == 5 ? applyAlphaPercent(iArr[1], 30) : applyAlphaPercent(iArr[1], 20);
        } else {
            return applyAlphaPercent(iArr[2], 10);
        }
    }

    /**
     * Only style 5 changes state here: normalColor and the text color follow isDefaultSelected.
     * fillColor also takes the text color, the same pairing setTextColor uses. With debug logging
     * on, textView must be non-null.
     */
    public final void initStateColors() {
        boolean z = TorviRiaLog.DEBUG_ENABLED;
        if (z) {
            TorviRiaLog.debugTagged("vbutton_ex_5.0.2.2", "initStateButton mIsDefaultSelected=" + this.isDefaultSelected + ",text=" + this.textView.getText() + " mStateButtonSelectedColor:" + Integer.toHexString(this.selectedColor) + " mStateButtonSelectedTextColor:" + Integer.toHexString(this.selectedTextColor));
        }
        if (this.styleType == 5) {
            this.normalColor = this.isDefaultSelected ? this.selectedColor : this.unselectedColor;
            int i2 = this.isDefaultSelected ? this.selectedTextColor : this.unselectedTextColor;
            this.fillColor = i2;
            this.textView.setTextColor(i2);
        }
    }

    /**
     * Style 5 text is kept to one line ending in an ellipsis. The touch listener is installed when
     * the locale country is not CN, or always when z is true.
     */
    public final void setupTextEllipsis(boolean z) {
        if (this.styleType == 5) {
            TextView textView2 = this.textView;
            if (textView2 != null) {
                textView2.setMaxLines(1);
                this.textView.setEllipsize(TextUtils.TruncateAt.END);
                if ((!TextUtils.equals(this.context.getResources().getConfiguration().locale.getCountry(), "CN") && this.button != null) || z) {
                    this.button.setOnTouchListener(new ButtonTouchListener(1, this));
                }
            }
        }
    }

    /**
     * Creates the secondary label at most once, and only when the button exists and the secondary
     * text is non-empty. It starts GONE, centered, 12sp, unfocusable and hidden from accessibility
     * (importantForAccessibility 2 is NO). It is then added to contentLayout, which must already
     * exist. A content gravity of 0 leaves the layout's gravity alone.
     */
    public final void createSecondaryText() {
        if (this.button != null && this.secondaryTextView == null && !TextUtils.isEmpty(this.secondaryText)) {
            TextView textView2 = new TextView(this.button.getContext());
            this.secondaryTextView = textView2;
            textView2.setMaxLines(1);
            this.secondaryTextView.setEllipsize(TextUtils.TruncateAt.END);
            this.secondaryTextView.setId(2131296715);
            this.secondaryTextView.setVisibility(8);
            this.secondaryTextView.setGravity(17);
            this.secondaryTextView.setTextSize(2, 12.0f);
            this.secondaryTextView.setFocusableInTouchMode(false);
            this.secondaryTextView.setFocusable(false);
            this.secondaryTextView.setImportantForAccessibility(2);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            this.contentLayout.addView(this.secondaryTextView, layoutParams);
            int i2 = this.contentGravity;
            if (i2 != 0) {
                this.contentLayout.setGravity(i2);
            }
        }
    }

    /**
     * Any themeMode other than 0, 1 or 2 leaves targetColor unchanged.
     */
    public final void updateThemeColor() {
        int i2 = this.themeMode;
        if (i2 == 0) {
            this.targetColor = this.context.getResources().getColor(2131099734);
        } else if (i2 == 1) {
            this.targetColor = Color.parseColor("#000000");
        } else if (i2 == 2) {
            this.targetColor = Color.parseColor("#ffffff");
        }
    }

    /**
     * Replaces the icon slot with a custom view. The icon's child index is recorded first so the
     * new view takes the same position; if the icon is not a child, the last recorded index is
     * reused. Passing null removes the current custom view. Nothing is swapped when iconView or
     * button is null, but the icon layout is refreshed on any change.
     */
    public final void setCustomView(View view) {
        View view2 = this.customView;
        if (view2 != view) {
            ImageView imageView = this.iconView;
            if (imageView != null && this.button != null) {
                int indexOfChild = this.button.indexOfChild(imageView);
                if (indexOfChild >= 0) {
                    this.iconIndex = indexOfChild;
                }
                this.button.removeView(this.iconView);
                if (view == null) {
                    View view3 = this.customView;
                    if (view3 != null) {
                        this.button.removeView(view3);
                        this.customView = null;
                    } else {
                        this.customView = view;
                        this.button.addView(view, this.iconIndex);
                    }
                } else {
                    if (view2 != null) {
                        this.button.removeView(view2);
                    }
                    this.customView = view;
                    this.button.addView(view, this.iconIndex);
                }
            }
            updateIconLayout();
        }
    }

    /**
     * Invalidates only on a real change, yet always refreshes the animation snapshot.
     */
    public final void setNormalColor(int i2) {
        if (this.normalColor != i2) {
            this.normalColor = i2;
            this.baseColor = i2;
            this.button.invalidate();
        }
        saveCurrentColors();
    }

    /**
     * Setting the same id again with an icon present just reloads the image, and -1 hides the icon
     * (8 is GONE). A layout-type resource is also inflated and installed as the custom view
     * through setCustomView. With no iconView, nothing happens.
     */
    public final void setIconResource(int i2) {
        ImageView imageView;
        if (i2 != this.iconResId || (imageView = this.iconView) == null) {
            ImageView imageView2 = this.iconView;
            if (imageView2 != null) {
                if (i2 == -1) {
                    imageView2.setVisibility(8);
                } else {
                    this.iconResId = i2;
                    imageView2.setVisibility(0);
                    this.iconView.setImageResource(i2);
                    if ("layout".equals(this.context.getResources().getResourceTypeName(this.iconResId))) {
                        setCustomView(LayoutInflater.from(this.context).inflate(this.iconResId, (ViewGroup) null, false));
                    }
                }
                updateIconLayout();
                return;
            }
            return;
        }
        imageView.setImageResource(i2);
    }

    /**
     * A null drawable hides the icon instead of clearing it; the margins are then recomputed.
     */
    public final void setIconDrawable(Drawable drawable) {
        ImageView imageView = this.iconView;
        if (imageView != null) {
            if (drawable == null) {
                imageView.setVisibility(8);
            } else {
                imageView.setVisibility(0);
                this.iconView.setImageDrawable(drawable);
            }
            updateIconLayout();
        }
    }

    /**
     * In mode 3, i2 is the normal color and i3 the fill. When baseColor is translucent, both
     * become i2, and normalColor takes baseColor's alpha as a percent. For example, a base alpha
     * of 128 gives 128/2.55=50.2, rounded to 50, so an opaque i2 then gets alpha 128. Modes 1 and
     * 2 set only the fill and tint a ripple background with the fill at 10% alpha.
     */
    public final void setBackgroundColors(int i2, int i3) {
        int i4 = this.backgroundMode;
        if (i4 == 3) {
            this.normalColor = i2;
            this.fillColor = i3;
            if (Color.alpha(this.baseColor) != 255) {
                this.fillColor = i2;
                this.normalColor = applyAlphaPercent(i2, (int) Math.round(((double) Color.alpha(this.baseColor)) / 2.55d));
            }
        } else if (i4 == 2 || i4 == 1) {
            this.fillColor = i2;
        }
        VButton vButton = this.button;
        if (vButton != null && (this.backgroundMode == 2 || this.backgroundMode == 1)) {
            Drawable background = vButton.getBackground();
            if (background instanceof RippleDrawable) {
                ((RippleDrawable) background).setColor(ColorStateList.valueOf(multiplyAlpha(this.fillColor, 0.1f)));
            }
            this.button.setBackground(background);
        }
        saveCurrentColors();
    }

    /**
     * Works like setNormalColor: displayStrokeColor tracks the new stroke, the view redraws only
     * on a change, and the snapshot is always refreshed.
     */
    public final void setStrokeColor(int i2) {
        if (this.strokeColor != i2) {
            this.strokeColor = i2;
            this.displayStrokeColor = i2;
            this.button.invalidate();
        }
        saveCurrentColors();
    }

    /**
     * Null hides the existing secondary label and stops; otherwise the text, color and typeface
     * style are applied. When no label exists (no button, or empty text), the later steps are
     * skipped.
     */
    public final void setSecondaryText(CharSequence charSequence) {
        this.secondaryText = charSequence;
        createSecondaryText();
        if (this.button != null) {
            TextView textView2 = this.secondaryTextView;
            if (textView2 != null) {
                textView2.setVisibility(charSequence == null ? 8 : 0);
                if (charSequence == null) {
                    return;
                }
            }
        }
        TextView textView3 = this.secondaryTextView;
        if (textView3 != null) {
            textView3.setText(charSequence);
            this.secondaryTextView.setTextColor(this.secondaryTextColor);
            int i2 = this.secondaryTextSize;
            createSecondaryText();
            TextView textView4 = this.secondaryTextView;
            if (textView4 != null) {
                FontWeightUtils.setTypeFaceStyle(textView4, i2);
            }
        }
    }

    /**
     * When the button exists, null hides the label and keeps its old text. Otherwise the text is
     * set and the icon margins are recomputed, because they depend on text visibility.
     */
    public final void setPrimaryText(CharSequence charSequence) {
        if (this.button != null) {
            this.textView.setVisibility(charSequence == null ? 8 : 0);
            if (charSequence == null) {
                return;
            }
        }
        this.textView.setText(charSequence);
        updateIconLayout();
    }

    /**
     * fillColor follows the text color as well, and the snapshot is refreshed for the press
     * animation.
     */
    public final void setTextColor(int i2) {
        this.textColor = i2;
        this.fillColor = i2;
        this.textView.setTextColor(i2);
        saveCurrentColors();
    }

    /**
     * Runs only when font scaling is enabled. With a font level set, the text is resized so its
     * scale never exceeds that level's cap. The corners may then be made fully round when the font
     * scale is not 1 or the display density is raised above its initial value.
     */
    public final void updateFontScale() {
        if (this.isFontScaleEnabled) {
            if (this.fontLevel != -1) {
                Configuration configuration = this.context.getResources().getConfiguration();
                this.resources = this.context.getResources();
                this.fontScale = configuration.fontScale;
                Context context2 = this.context;
                int i2 = this.fontLevel;
                float[] fArr = SystemUtils.floatValues;
                // The system font levels are read once and cached in SystemUtils.floatValues,
                // which all helpers share.
                if (fArr == null) {
                    String str2 = null;
                    fontLevels:
                    {
                        try {
                            try {
                                // The system property is read by reflection; a missing value
                                // leaves str2 null and falls through to the built-in levels.
                                Method declaredMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[]{String.class});
                                declaredMethod.setAccessible(true);
                                str2 = (String) declaredMethod.invoke((Object) null, new Object[]{"persist.vivo.font_size_level"});
                            } catch (Exception unused) {
                            }
                            TorviRiaLog.debugTagged("VFontSizeLimitUtils", "getSysLevel: " + str2);
                            if (str2 != null) {
                                // The value is a semicolon-separated float list. A parse failure
                                // jumps to the outer catch, and the built-in levels then replace
                                // the partly filled cache. Only success breaks past the fallback.
                                String[] split = str2.split(";");
                                SystemUtils.floatValues = new float[split.length];
                                for (int i3 = 0; i3 < split.length; i3++) {
                                    SystemUtils.floatValues[i3] = Float.parseFloat(split[i3]);
                                }
                                fArr = SystemUtils.floatValues;
                                break fontLevels;
                            }
                        } catch (Exception e) {
                            TorviRiaLog.warnTagged("VFontSizeLimitUtils", "getSysLevel error=" + e.getMessage());
                        }
                        // Built-in font size levels when the system property is missing or unreadable
                        fArr = new float[]{0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
                        SystemUtils.floatValues = fArr;
                    }
                }
                float[] fArr4 = fArr;
                // fontLevel is 1-based and must lie within the levels array. The cap is used only
                // when the app's font scale exceeds it: at scale 1.54 with cap 1.0 the size uses
                // 1.0, while at 0.9 it stays 0.9.
                float f2 = fArr4[i2 - 1];
                if (!(context2.getApplicationContext().getResources().getConfiguration().fontScale > f2)) {
                    f2 = context2.getApplicationContext().getResources().getConfiguration().fontScale;
                }
                // baseTextSize is divided by the current scale and multiplied by the chosen one,
                // so 48px at 1.54, capped to 1.0, becomes about 31.2px.
                float f3 = (this.baseTextSize / configuration.fontScale) * f2;
                // The configuration is switched to the capped scale only while the text size is
                // set, then restored below to the fontScale saved above.
                configuration.fontScale = f2;
                Resources resources2 = this.resources;
                resources2.updateConfiguration(configuration, resources2.getDisplayMetrics());
                this.textView.setTextSize(0, f3);
                Configuration configuration2 = this.context.getResources().getConfiguration();
                configuration2.fontScale = this.fontScale;
                Resources resources3 = this.resources;
                resources3.updateConfiguration(configuration2, resources3.getDisplayMetrics());
            }
            // At the default font scale, the corners are enlarged only when the current display
            // density exceeds the initial one. An equal or lower density, or any reflection
            // failure, returns early.
            if (this.fontScale == 1.0f) {
                try {
                    Class<?> cls = Class.forName("android.view.WindowManagerGlobal");
                    Method method = cls.getMethod("getWindowManagerService", new Class[0]);
                    method.setAccessible(true);
                    Object invoke2 = method.invoke(cls, new Object[0]);
                    Method method2 = invoke2.getClass().getMethod("getInitialDisplayDensity", new Class[]{Integer.TYPE});
                    method2.setAccessible(true);
                    // The initial density is asked for display 0.
                    int intValue = ((Integer) method2.invoke(invoke2, new Object[]{0})).intValue();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getRealMetrics(displayMetrics);
                    int i4 = displayMetrics.densityDpi;
                    if (TorviRiaLog.DEBUG_ENABLED) {
                        TorviRiaLog.debugTagged("vbutton_ex_5.0.2.2", "currentDensity=" + i4 + ",defaultDensityDpi=" + intValue);
                    }
                    if (i4 <= intValue) {
                        return;
                    }
                } catch (Exception e) {
                    TorviRiaLog.warnTagged("vbutton_ex_5.0.2.2", "getDefaultDisplayDensity," + e);
                    return;
                }
            }
            // The round-corner override applies only while the top-left radius equals the
            // bottom-right one and the bottom-left radius equals the 30dp default height; all
            // radii then become 100dp.
            if (this.leftTopRadius == this.rightBottomRadius && this.leftBottomRadius == this.defaultHeight) {
                int dpToPx = SystemUtils.dpToPx(100.0f);
                this.cornerRadius = dpToPx;
                this.leftBottomRadius = dpToPx;
                this.leftTopRadius = dpToPx;
                this.rightTopRadius = dpToPx;
                this.rightBottomRadius = dpToPx;
            }
        }
    }

    /**
     * Keeps i3 when a transparent base or mode 1 pairs with the unselected text color, or when
     * i2's RGB, ignoring alpha, is white, #333333 or black; otherwise it takes iArr[2].
     */
    public final int resolveFillFromState(int i2, int i3, int[] iArr) {
        return ((Color.alpha(this.baseColor) == 0 || this.backgroundMode == 1) && i3 == this.unselectedTextColor) || Color.rgb(Color.red(i2), Color.green(i2), Color.blue(i2)) == Color.parseColor("#ffffff") || Color.rgb(Color.red(i2), Color.green(i2), Color.blue(i2)) == Color.parseColor("#333333") || Color.rgb(Color.red(i2), Color.green(i2), Color.blue(i2)) == Color.parseColor("#000000") ? i3 : iArr[2];
    }

    /**
     * Returns i3 in the same transparent-base case. For those neutral colors, iArr[1] is used only
     * when both i2 and i4 are white in RGB and the palette is valid; any other color goes straight
     * to iArr[1]. Whenever iArr[1] is chosen, it is also applied to textView, so the result and
     * the label stay in step.
     */
    public final int resolveTextColor(int i2, int i3, int i4, int[] iArr) {
        if ((Color.alpha(this.baseColor) == 0 || this.backgroundMode == 1) && i3 == this.unselectedTextColor) {
            return i3;
        }
        if (Color.rgb(Color.red(i2), Color.green(i2), Color.blue(i2)) == Color.parseColor("#ffffff") || Color.rgb(Color.red(i2), Color.green(i2), Color.blue(i2)) == Color.parseColor("#333333") || Color.rgb(Color.red(i2), Color.green(i2), Color.blue(i2)) == Color.parseColor("#000000")) {
            if (Color.rgb(Color.red(i2), Color.green(i2), Color.blue(i2)) != Color.parseColor("#ffffff") || Color.rgb(Color.red(i4), Color.green(i4), Color.blue(i4)) != Color.parseColor("#ffffff") || Color.rgb(Color.red(i2), Color.green(i2), Color.blue(i2)) == Color.parseColor("#000000") || !ColorResUtils.isValidPalette(iArr)) {
                return i3;
            }
            this.textView.setTextColor(iArr[1]);
            return iArr[1];
        }
        this.textView.setTextColor(iArr[1]);
        return iArr[1];
    }

    /**
     * Applies system theme colors through a DelegatingAdapter around this helper, passing 1 for
     * night following and 0 otherwise. It then restores the default corner radii when fillet
     * following is on. It ends with invalidate, so button must be non-null.
     */
    public final void updateFollowSystemColor() {
        boolean z = TorviRiaLog.DEBUG_ENABLED;
        if (z) {
            int defaultColor = ColorResUtils.DEFAULT_BLUE;
            TorviRiaLog.debugTagged("vbutton_ex_5.0.2.2", "mFollowColor=" + this.followSystemColor + ",getFollowSystemColor=true,mFollowNightSystemColor=" + this.followNightSystemColor);
        }
        int defaultColor = ColorResUtils.DEFAULT_BLUE;
        ColorResUtils.applySystemColorTheme(this.context, this.followSystemColor, new DelegatingAdapter(this), this.followNightSystemColor ? 1 : 0);
        if (z) {
            TorviRiaLog.debugTagged("vbutton_ex_5.0.2.2", this.textView.getText() + " updateFillet mDefaultFillet=" + this.defaultFillet + ",dp2Px(mContext,30)=" + this.defaultHeight + ",level=-1,mFollowFillet=" + this.followFillet);
        }
        if (this.followFillet) {
            this.leftTopRadius = this.defaultLeftTopRadius;
            this.leftBottomRadius = this.defaultLeftBottomRadius;
            this.rightTopRadius = this.defaultRightTopRadius;
            this.rightBottomRadius = this.defaultRightBottomRadius;
            this.cornerRadius = this.defaultFillet;
            if (z) {
                TorviRiaLog.debugTagged("vbutton_ex_5.0.2.2", this.textView.getText() + " updateFillet default mLeftTopRadius=" + this.leftTopRadius + ",mLeftBottomRadius=" + this.leftBottomRadius + ",mRightTopRadius=" + this.rightTopRadius + ",mRightBottomRadius=" + this.rightBottomRadius);
            }
            // On non-overseas ROM 15 devices, levels 1, 3 and 4 take the radius from ColorResUtils
            // with codes 100, 102 and 103; other levels keep defaultFillet.
            if (!SystemUtils.isOverseas() && this.isRom15Device) {
                TorviRiaLog.debugTagged("vbutton_ex_5.0.2.2", "mIsRom15_0");
                int i2 = this.romFillLevel;
                if (i2 == 1) {
                    this.cornerRadius = ColorResUtils.getFilletRadius(this.context, 100, this.followFillet);
                }
                if (this.romFillLevel == 3) {
                    this.cornerRadius = ColorResUtils.getFilletRadius(this.context, 102, this.followFillet);
                }
                if (this.romFillLevel == 4) {
                    this.cornerRadius = ColorResUtils.getFilletRadius(this.context, 103, this.followFillet);
                }
            }
            // The radius goes to the button's GradientDrawable background, or else to the label's,
            // which is then set on the button. mutate keeps the change from reaching other users
            // of the same drawable state.
            if (this.button == null || !(this.button.getBackground() instanceof GradientDrawable)) {
                TextView textView2 = this.textView;
                if (textView2 != null && (textView2.getBackground() instanceof GradientDrawable)) {
                    GradientDrawable gradientDrawable = (GradientDrawable) this.textView.getBackground().mutate();
                    if (gradientDrawable != null) {
                        gradientDrawable.setCornerRadius((float) this.cornerRadius);
                        this.button.setBackground(gradientDrawable);
                    }
                }
            } else {
                GradientDrawable gradientDrawable2 = (GradientDrawable) this.button.getBackground().mutate();
                if (gradientDrawable2 != null) {
                    gradientDrawable2.setCornerRadius((float) this.cornerRadius);
                    this.button.setBackground(gradientDrawable2);
                }
            }
        }
        this.button.invalidate();
    }

    /**
     * Margins depend on what is visible, and the custom view's visibility stands in for the icon's
     * when present. With both icon and text visible, the icon gets iconMargin at the start or end
     * per isStartMargin; with the icon alone, its end margin is cleared. iconSize -1 keeps the
     * current size. The same parameters are then applied to the custom view. Once button is set,
     * iconView and textView must be non-null.
     */
    public final void updateIconLayout() {
        if (this.button != null) {
            boolean z = this.iconView.getVisibility() == 0;
            boolean z2 = this.textView.getVisibility() == 0;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.iconView.getLayoutParams();
            View view = this.customView;
            if (view != null) {
                z = view.getVisibility() == 0;
            }
            if (!z || !z2) {
                if (z) {
                    layoutParams.setMarginEnd(0);
                }
            } else if (this.isStartMargin) {
                layoutParams.setMarginStart(this.iconMargin);
            } else {
                layoutParams.setMarginEnd(this.iconMargin);
            }
            int i2 = this.iconSize;
            if (i2 != -1) {
                layoutParams.height = i2;
                layoutParams.width = i2;
            }
            this.iconView.setLayoutParams(layoutParams);
            View view2 = this.customView;
            if (view2 != null) {
                view2.setLayoutParams(layoutParams);
            }
        }
    }
}
