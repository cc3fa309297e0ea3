/*
 * Holds the settings of one floating scrolling-text window as an immutable value: text, font color
 * and size, background color, countdown seconds, scroll speed and mirroring. FloatWindowPrompt
 * reads it through the get…Value accessors when the window layout is inflated, so a change needs a
 * new instance made with copy or copy$default. Equality, hashing and toString cover all seven
 * fields in declaration order.
 */
package app.floatwindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class FloatParam {

    @NotNull
    public final String text;

    /**
     * Passed to Color.parseColor for both the message and the counter, so it must be a form that
     * method accepts, such as "#RRGGBB"; any other string throws IllegalArgumentException when the
     * window binds.
     */
    @NotNull
    public final String fontColor;

    /**
     * Passed to TextView.setTextSize, which reads it as scaled pixels.
     */
    public final int fontSize;

    @NotNull
    public final String bgColor;

    /**
     * Seconds of countdown before scrolling starts. It is the first value shown, then lowered by
     * one each second. A timer of 1 gives 1 - 1 = 0 at the first tick, and a timer of 0 gives -1,
     * so both start scrolling one second after play.
     */
    public final int timer;

    /**
     * Multiplied by 10 and truncated to give the milliseconds between one-pixel scroll steps. For
     * example, 1.5 gives 15 ms, and 0.05 gives 0 ms, so a step is queued with no delay.
     */
    public final double speed;

    public final boolean mirror;

    public FloatParam(@NotNull String text, @NotNull String fontColor, int fontSize, @NotNull String bgColor, int timer, double speed, boolean mirror) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(fontColor, "fontColor");
        Intrinsics.checkNotNullParameter(bgColor, "bgColor");
        this.text = text;
        this.fontColor = fontColor;
        this.fontSize = fontSize;
        this.bgColor = bgColor;
        this.timer = timer;
        this.speed = speed;
        this.mirror = mirror;
    }

    @NotNull
    public final String getBgColorValue() {
        return this.bgColor;
    }

    @NotNull
    public final String getFontColorValue() {
        return this.fontColor;
    }

    public final int getFontSizeValue() {
        return this.fontSize;
    }

    public final boolean getMirrorValue() {
        return this.mirror;
    }

    public final double getSpeedValue() {
        return this.speed;
    }

    @NotNull
    public final String getTextValue() {
        return this.text;
    }

    public final int getTimerValue() {
        return this.timer;
    }

    /**
     * Each set bit in mask takes that field from floatParam instead of the argument, from bit 1
     * for text up to bit 64 for mirror. For example, mask 126 (2+4+8+16+32+64) keeps every field
     * but text, so only the new text is used.
     */
    public static FloatParam copy$default(FloatParam floatParam, String text, String fontColor, int fontSize, String bgColor, int timer, double speed, boolean mirror, int mask, Object obj) {
        if ((mask & 1) != 0) {
            text = floatParam.text;
        }
        if ((mask & 2) != 0) {
            fontColor = floatParam.fontColor;
        }
        if ((mask & 4) != 0) {
            fontSize = floatParam.fontSize;
        }
        if ((mask & 8) != 0) {
            bgColor = floatParam.bgColor;
        }
        if ((mask & 16) != 0) {
            timer = floatParam.timer;
        }
        if ((mask & 32) != 0) {
            speed = floatParam.speed;
        }
        if ((mask & 64) != 0) {
            mirror = floatParam.mirror;
        }
        return floatParam.copy(text, fontColor, fontSize, bgColor, timer, speed, mirror);
    }

    @NotNull
    public final String component1() {
        return this.text;
    }

    @NotNull
    public final String component2() {
        return this.fontColor;
    }

    public final int component3() {
        return this.fontSize;
    }

    @NotNull
    public final String component4() {
        return this.bgColor;
    }

    public final int component5() {
        return this.timer;
    }

    public final double component6() {
        return this.speed;
    }

    public final boolean component7() {
        return this.mirror;
    }

    @NotNull
    public final FloatParam copy(@NotNull String text, @NotNull String fontColor, int fontSize, @NotNull String bgColor, int timer, double speed, boolean mirror) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(fontColor, "fontColor");
        Intrinsics.checkNotNullParameter(bgColor, "bgColor");
        return new FloatParam(text, fontColor, fontSize, bgColor, timer, speed, mirror);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FloatParam)) {
            return false;
        }
        FloatParam floatParam = (FloatParam) obj;
        if (!Intrinsics.areEqual(this.text, floatParam.text)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fontColor, floatParam.fontColor)) {
            return false;
        }
        if (this.fontSize != floatParam.fontSize) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bgColor, floatParam.bgColor)) {
            return false;
        }
        if (this.timer != floatParam.timer) {
            return false;
        }
        // Double.compare is used rather than ==, so NaN equals NaN and 0.0 differs from -0.0,
        // which matches Double.hashCode in hashCode.
        if (Double.compare(this.speed, floatParam.speed) != 0) {
            return false;
        }
        return this.mirror == floatParam.mirror;
    }

    @Override
    public int hashCode() {
        int result = ((((((((((this.text.hashCode() * 31) + this.fontColor.hashCode()) * 31) + this.fontSize) * 31) + this.bgColor.hashCode()) * 31) + this.timer) * 31) + Double.hashCode(this.speed)) * 31;
        int mirrorHash = this.mirror ? 1 : 0;
        return result + mirrorHash;
    }

    @Override
    @NotNull
    public String toString() {
        return "FloatParam(text=" + this.text + ", fontColor=" + this.fontColor + ", fontSize=" + this.fontSize + ", bgColor=" + this.bgColor + ", timer=" + this.timer + ", speed=" + this.speed + ", mirror=" + this.mirror + ")";
    }
}
