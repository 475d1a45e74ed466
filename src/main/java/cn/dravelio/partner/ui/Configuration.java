/*
 * Holds sizes and colours for SwitchButton. Setters take dp, multiply by the density given to
 * getDefault and store pixels, while package-private getters let the button read them back. The
 * private constructor applies its defaults through the same setters, so defaults and later values
 * are converted the same way.
 */
package cn.dravelio.partner.ui;

import android.graphics.Color;

/**
 * SwitchButton 的外观设置。尺寸按 dp 给出，保存为 px。
 */
public class Configuration {

    private float density;
    private int thumbMargin;
    private int velocity;
    private int thumbWidth;
    private int thumbHeight;
    private float radius;
    /**
     * Width multiplier, not scaled by density: a 24dp thumb with 2.0 gives a 48dp track plus
     * margins.
     */
    private float measureFactor = 2.0f;
    private int onColor = Color.rgb(240, 116, 54);
    private int offColor = Color.rgb(190, 190, 190);

    private Configuration(float density) {
        this.density = density;
        setThumbMargin(2);
        setVelocity(8);
        setThumbWidthAndHeight(24, 14);
        setRadius(6.0f);
    }

    public static Configuration getDefault(float density) {
        return new Configuration(density);
    }

    /** 滑块与边缘的距离(dp) */
    public void setThumbMargin(int thumbMargin) {
        // The cast truncates: 2dp gives 3px at density 1.5 and 5px at density 2.75.
        this.thumbMargin = (int) (thumbMargin * density);
    }

    /** 滑块每帧移动的距离(dp) */
    public void setVelocity(int velocity) {
        // The 1px floor keeps the animation moving; a step of 0 would leave the thumb short of its
        // target forever.
        this.velocity = Math.max(1, (int) (velocity * density));
    }

    /** 滑块宽高(dp) */
    public void setThumbWidthAndHeight(int thumbWidth, int thumbHeight) {
        this.thumbWidth = (int) (thumbWidth * density);
        this.thumbHeight = (int) (thumbHeight * density);
    }

    /** 圆角半径(dp) */
    public void setRadius(float radius) {
        // The radius stays a float, so no rounding happens here.
        this.radius = radius * density;
    }

    /** 开关宽度 = 滑块宽度 × measureFactor */
    public void setMeasureFactor(float measureFactor) {
        // No setter redraws the button; changes show after the object is passed to
        // SwitchButton.setConfiguration.
        this.measureFactor = measureFactor;
    }

    /**
     * Colours are ARGB ints and are stored without density scaling.
     */
    public void setOnColor(int onColor) {
        this.onColor = onColor;
    }

    public void setOffColor(int offColor) {
        this.offColor = offColor;
    }

    int getThumbMargin() {
        return thumbMargin;
    }

    int getVelocity() {
        return velocity;
    }

    int getThumbWidth() {
        return thumbWidth;
    }

    int getThumbHeight() {
        return thumbHeight;
    }

    float getRadius() {
        return radius;
    }

    float getMeasureFactor() {
        return measureFactor;
    }

    int getOnColor() {
        return onColor;
    }

    int getOffColor() {
        return offColor;
    }
}
