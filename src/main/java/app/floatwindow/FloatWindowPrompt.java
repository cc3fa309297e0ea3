/*
 * Shows a floating text window over other apps, scrolls the text automatically and drives the
 * window's controls. show checks the overlay permission and asks through a dialog when it is
 * missing; showFloatWindow then builds the EasyFloat window, and bindView wires its views once the
 * layout is inflated. The first play click starts a one-second countdown on the main-thread
 * CountdownHandler. Its last tick calls onCountdownEnd and so scrollStep, which queues itself
 * again through stepWhat while playing is true. The step loop, the page buttons and the scroll
 * listener all share scrollY, and cancelCountdown clears the queue and this state before
 * dismissing the window.
 */
package app.floatwindow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.example.floatwindow.SlideHolderScrollView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nc.R;

import pa.EasyFloat;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import sa.ShowPattern;
import sa.SidePattern;

import kotlin.Lazy;
import kotlin.LazyKt;

import ua.PermissionUtils;

public final class FloatWindowPrompt {

    @Nullable
    public TextView countDownText;

    @Nullable
    public View handleLayout;

    @Nullable
    public SlideHolderScrollView scrollView;

    @Nullable
    public TextView tvMsg;
    public int scrollY;
    /**
     * Milliseconds between scroll steps; bindView replaces it with speed times 10 each time it
     * runs.
     */
    public long tickDelay = 10L;
    /**
     * True while auto-scroll should continue. scrollStep checks it before every step, so clearing
     * it stops the loop at the next queued message.
     */
    public boolean playing;

    /**
     * Lazy, so the handler is made only when first used. It is bound to the main looper, so every
     * tick and step runs on the UI thread, where the views may be touched.
     */
    @NotNull
    public final Lazy<CountdownHandler> lazyHandler = LazyKt.lazy(new HandlerInitializer());
    /**
     * Message code for the one-second countdown, with arg1 holding the seconds left. It must
     * differ from stepWhat.
     */
    public int tickWhat;
    /**
     * Pixels moved per scroll step.
     */
    public final int tickStep = 1;

    /**
     * Message code for the next scroll step.
     */
    public final int stepWhat = 1;

    // Creates the main-thread handler on first use.
    public final class HandlerInitializer extends Lambda<CountdownHandler> implements Function0<CountdownHandler> {
        public HandlerInitializer() {
            super(0);
        }

        @Override
        @NotNull
        public final CountdownHandler invoke() {
            return new CountdownHandler(FloatWindowPrompt.this, Looper.getMainLooper());
        }
    }

    public static final int getTickWhat(FloatWindowPrompt prompt) {
        return prompt.tickWhat;
    }

    public static final TextView getCountDownText(FloatWindowPrompt prompt) {
        return prompt.countDownText;
    }

    public static final View getHandleLayout(FloatWindowPrompt prompt) {
        return prompt.handleLayout;
    }

    public static final int getStepWhat(FloatWindowPrompt prompt) {
        return prompt.stepWhat;
    }

    /**
     * Pending step and countdown messages are removed before the window is dismissed, so no queued
     * message scrolls or relabels a closed window. Playing and the offset are reset, so the prompt
     * starts afresh when it is shown again.
     */
    private final void cancelCountdown() {
        getHandler().removeMessages(this.stepWhat);
        getHandler().removeMessages(this.tickWhat);
        this.playing = false;
        this.scrollY = 0;
        // Mask 3 leaves both arguments of dismiss at their defaults.
        EasyFloat.Companion.dismiss$default(EasyFloat.Companion, null, false, 3, null);
    }

    private final Handler getHandler() {
        return this.lazyHandler.getValue();
    }

    private final void bindView(View view, final FloatParam floatParam) {
        view.findViewById(R.id.ivClose).setOnClickListener(clicked -> onCloseClick(this, clicked));
        ConstraintLayout constraintLayout = view.findViewById(R.id.rlContent);
        this.scrollView = view.findViewById(R.id.scrollView);
        this.tvMsg = view.findViewById(R.id.tvMsg);
        this.countDownText = view.findViewById(R.id.countDownText);
        this.handleLayout = view.findViewById(R.id.handleLayout);
        final View leftBtn = view.findViewById(R.id.leftBtn);
        final View playBtn = view.findViewById(R.id.playBtn);
        View rightBtn = view.findViewById(R.id.rightBtn);
        // A Ref holder lets the play listener lambda clear the flag. A new one is made on every
        // bind, so each newly inflated window counts down again on its first play.
        final Ref.BooleanRef isFirstPlay = new Ref.BooleanRef();
        isFirstPlay.element = true;
        SlideHolderScrollView slideHolderScrollView = this.scrollView;
        if (slideHolderScrollView != null) {
            // Keeps scrollY equal to the real offset after a manual drag or fling, so auto-scroll
            // and the page buttons continue from where the user left the text.
            slideHolderScrollView.setScrollViewListener((scrolled, x, y, oldX, oldY) -> onScrollChanged(this, scrolled, x, y, oldX, oldY));
        }
        FrameLayout frameLayout = this.scrollView;
        if (frameLayout != null) {
            frameLayout.setOnTouchListener(FloatWindowPrompt::onScrollTouch);
        }
        // Example: speed 2.0 gives 20 ms per pixel, about 50 pixels a second. The cast truncates,
        // so 0.25 gives 2 ms.
        this.tickDelay = (long) (floatParam.getSpeedValue() * 10);
        TextView textView = this.tvMsg;
        if (textView != null) {
            textView.setText(floatParam.getTextValue());
        }
        TextView textView2 = this.countDownText;
        if (textView2 != null) {
            // Color.parseColor throws IllegalArgumentException on a string it does not recognize,
            // and that ends binding at this point.
            textView2.setTextColor(Color.parseColor(floatParam.getFontColorValue()));
        }
        TextView textView3 = this.tvMsg;
        if (textView3 != null) {
            textView3.setTextColor(Color.parseColor(floatParam.getFontColorValue()));
        }
        TextView textView4 = this.tvMsg;
        if (textView4 != null) {
            textView4.setTextSize(floatParam.getFontSizeValue());
        }
        constraintLayout.setBackgroundColor(Color.parseColor(floatParam.getBgColorValue()));
        SlideHolderScrollView slideHolderScrollView2 = this.scrollView;
        if (slideHolderScrollView2 != null) {
            slideHolderScrollView2.setMirror(floatParam.getMirrorValue());
        }
        leftBtn.setOnClickListener(clicked -> onScrollUpClick(this, clicked));
        rightBtn.setOnClickListener(clicked -> onScrollDownClick(this, clicked));
        playBtn.setOnClickListener(clicked -> onPlayClick(this, playBtn, isFirstPlay, floatParam, clicked));
    }

    /**
     * Scrolls one pixel and queues stepWhat, which CountdownHandler routes back here. The loop
     * keeps running until playing is false or the message is removed.
     */
    private final void scrollStep() {
        if (this.playing) {
            // scrollY is advanced before scrollTo. The scroll listener may then overwrite it with
            // the offset the view actually took.
            int nextY = this.scrollY + this.tickStep;
            this.scrollY = nextY;
            NestedScrollView nestedScrollView = this.scrollView;
            if (nestedScrollView != null) {
                nestedScrollView.scrollTo(0, nextY);
            }
            // The message's target is this handler, so CountdownHandler receives stepWhat and
            // calls back here through onCountdownEnd.
            getHandler().sendMessageDelayed(Message.obtain(getHandler(), this.stepWhat), this.tickDelay);
        }
    }

    public static final void onLayoutInflated(FloatWindowPrompt this$0, FloatParam floatParam, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(floatParam, "$floatParam");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        this$0.bindView(it, floatParam);
    }

    public static final void onCancelClick(DialogInterface dialog, int which) {
    }

    public static final void onCloseClick(FloatWindowPrompt this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.cancelCountdown();
    }

    public static final void onCountdownEnd(FloatWindowPrompt this$0) {
        this$0.scrollStep();
    }

    public static final void onGrantClicked(FloatWindowPrompt this$0, Context context, FloatParam floatParam, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(floatParam, "$floatParam");
        this$0.showFloatWindow(context, floatParam);
    }

    public static final void onPlayClick(FloatWindowPrompt this$0, View playBtn, Ref.BooleanRef isFirstPlay, FloatParam floatParam, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(isFirstPlay, "$isFirstPlay");
        Intrinsics.checkNotNullParameter(floatParam, "$floatParam");
        // The button is marked activated with the new playing state, because playing is flipped on
        // the next line.
        playBtn.setActivated(!this$0.playing);
        this$0.playing = !this$0.playing;
        // Only the first click runs the countdown. It hides the controls with INVISIBLE so they
        // keep their space, shows the timer value and posts the first tick one second later. With
        // timer 3 the counter reads 3, 2, 1, and scrolling starts three seconds after the click.
        if (isFirstPlay.element) {
            isFirstPlay.element = false;
            View view2 = this$0.handleLayout;
            if (view2 != null) {
                view2.setVisibility(View.INVISIBLE);
            }
            TextView textView = this$0.countDownText;
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
            TextView textView2 = this$0.countDownText;
            if (textView2 != null) {
                textView2.setText(String.valueOf(floatParam.getTimerValue()));
            }
            Message message = Message.obtain(this$0.getHandler());
            message.what = this$0.tickWhat;
            message.arg1 = floatParam.getTimerValue();
            this$0.getHandler().sendMessageDelayed(message, 1000L);
            return;
        }
        // Later clicks pause by removing the pending step, or resume by stepping at once from the
        // current scrollY.
        if (this$0.playing) {
            this$0.scrollStep();
        } else {
            this$0.getHandler().removeMessages(this$0.stepWhat);
        }
    }

    public static final void onScrollChanged(FloatWindowPrompt this$0, SlideHolderScrollView slideHolderScrollView, int x, int y, int oldX, int oldY) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.scrollY = y;
    }

    public static final boolean onScrollTouch(View view, MotionEvent motionEvent) {
        // Window dragging is turned off on every touch event except ACTION_UP, so a finger moving
        // the text does not also move the window. Returning false lets the scroll view still
        // handle the event. Mask 2 leaves the second argument of dragEnable at its default.
        EasyFloat.Companion.dragEnable$default(EasyFloat.Companion, motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_UP, null, 2, null);
        return false;
    }

    public static final void onScrollDownClick(FloatWindowPrompt this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        SlideHolderScrollView slideHolderScrollView = this$0.scrollView;
        if (slideHolderScrollView != null) {
            // Pages down by one view height, capped at the message height. For example, scrollY
            // 300 and view height 400 give 700; with text height 600 this is cut to 600.
            int height = this$0.scrollY + (slideHolderScrollView != null ? slideHolderScrollView.getHeight() : 0);
            TextView msgView = this$0.tvMsg;
            if (height > (msgView != null ? msgView.getHeight() : 0)) {
                TextView msgView2 = this$0.tvMsg;
                height = msgView2 != null ? msgView2.getHeight() : 0;
            }
            slideHolderScrollView.scrollTo(0, height);
        }
    }

    public static final void onScrollUpClick(FloatWindowPrompt this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (this$0.scrollView != null) {
            SlideHolderScrollView slideHolderScrollView = this$0.scrollView;
            // Pages up by one view height, floored at 0. For example, scrollY 300 and view height
            // 400 give -100, which becomes 0.
            int height = this$0.scrollY - (slideHolderScrollView != null ? slideHolderScrollView.getHeight() : 0);
            SlideHolderScrollView slideHolderScrollView2 = this$0.scrollView;
            if (slideHolderScrollView2 != null) {
                slideHolderScrollView2.scrollTo(0, height >= 0 ? height : 0);
            }
        }
    }

    /**
     * The application context lets the window outlive the calling activity. Mask 6 leaves
     * both offsets of setGravity at their defaults.
     */
    private final void showFloatWindow(Context context, final FloatParam floatParam) {
        EasyFloat.Companion companion = EasyFloat.Companion;
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        // The layout callback receives the inflated view, so bindView runs only after the window's
        // views exist. Gravity.CENTER_VERTICAL centres the window vertically.
        EasyFloat.Builder.setGravity$default(companion.with(applicationContext).setShowPattern(ShowPattern.ALL_TIME).setSidePattern(SidePattern.DEFAULT).v(false).p(true), Gravity.CENTER_VERTICAL, 0, 0, 6, null).setLayout(R.layout.float_android_app_windows, view -> onLayoutInflated(this, floatParam, view)).show();
    }

    public final void show(@NotNull Context context, @NotNull FloatParam floatParam) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(floatParam, "floatParam");
        // When permission is missing, the dialog's positive button calls showFloatWindow directly,
        // and its negative button does nothing.
        if (PermissionUtils.checkPermission(context)) {
            showFloatWindow(context, floatParam);
        } else {
            new AlertDialog.Builder(context).setMessage("使用浮窗功能，需要您授权悬浮窗权限。").setPositiveButton("去开启", (dialog, which) -> onGrantClicked(this, context, floatParam, dialog, which)).setNegativeButton("取消", FloatWindowPrompt::onCancelClick).show();
        }
    }
}
