// Stand-in for the floating-window library, which no registry here serves: it shows one overlay
// window through WindowManager, drags it by touch and dismisses it, in the forms that
// FloatWindowPrompt calls.
package pa;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.function.Consumer;

import sa.ShowPattern;
import sa.SidePattern;

public final class EasyFloat {

    public static final Companion Companion = new Companion();

    // The window under the default tag (null), the only tag its callers use.
    private static DragLayout shown;

    public static final class Companion {

        public Builder with(Context context) {
            return new Builder(context);
        }

        // Mask bit 1 leaves tag at its default, bit 2 leaves force at false. force would skip an
        // exit animation, which the stand-in doesn't have: the window goes at once.
        public static void dismiss$default(Companion companion, String tag, boolean force, int mask, Object obj) {
            if (shown != null) {
                shown.windowManager.removeView(shown);
                shown = null;
            }
        }

        // Mask bit 1 leaves enable at its default (true), bit 2 leaves tag at its default.
        public static void dragEnable$default(Companion companion, boolean enable, String tag, int mask, Object obj) {
            if (shown != null) {
                shown.dragEnable = (mask & 1) != 0 || enable;
            }
        }
    }

    public static final class Builder {
        private final Context context;
        private int gravity;
        private int offsetX;
        private int offsetY;
        private int layoutId;
        private Consumer<View> invokeView;

        Builder(Context context) {
            this.context = context;
        }

        // The stand-in's window stays on screen until dismissed and doesn't snap to a side, so the
        // two patterns and v and p are accepted as they are.
        public Builder setShowPattern(ShowPattern showPattern) {
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            return this;
        }

        public Builder v(boolean value) {
            return this;
        }

        public Builder p(boolean value) {
            return this;
        }

        // Mask bits 1, 2 and 4 leave gravity, offsetX and offsetY at their default, 0.
        public static Builder setGravity$default(Builder builder, int gravity, int offsetX, int offsetY, int mask, Object obj) {
            builder.gravity = (mask & 1) != 0 ? 0 : gravity;
            builder.offsetX = (mask & 2) != 0 ? 0 : offsetX;
            builder.offsetY = (mask & 4) != 0 ? 0 : offsetY;
            return builder;
        }

        public Builder setLayout(int layoutId, Consumer<View> invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        /**
         * show() adds the window at once without checking overlay permission; the library's
         * builder asks for the permission first when it is missing.
         */
        public void show() {
            DragLayout root = new DragLayout(context);
            View view = LayoutInflater.from(context).inflate(layoutId, root, false);
            root.addView(view);
            invokeView.accept(view);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = gravity;
            params.x = offsetX;
            params.y = offsetY;
            root.windowManager.addView(root, params);
            shown = root;
        }
    }

    // The window's root view: while dragging is enabled, a moving finger moves the window.
    private static final class DragLayout extends FrameLayout {
        final WindowManager windowManager;
        boolean dragEnable = true;
        private float lastX;
        private float lastY;

        DragLayout(Context context) {
            super(context);
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE && dragEnable) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
                params.x += Math.round(event.getRawX() - lastX);
                params.y += Math.round(event.getRawY() - lastY);
                windowManager.updateViewLayout(this, params);
            }
            lastX = event.getRawX();
            lastY = event.getRawY();
            return super.dispatchTouchEvent(event);
        }
    }
}
