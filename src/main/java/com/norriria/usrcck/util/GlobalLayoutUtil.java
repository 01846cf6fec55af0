/*
 * Keeps a view's content above the soft keyboard by adding the keyboard's height to the view's
 * bottom padding. A global layout listener on the view's root measures how much of the window
 * bottom lies outside the visible display frame. It treats that strip as a keyboard only above a
 * size threshold, then re-pads the view. When a WebView is given, the focused form field is then
 * scrolled into view by injected JavaScript. Listening starts when the view is attached and stops
 * on detach or release, and each stop restores the padding captured at construction.
 */
package com.norriria.usrcck.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class GlobalLayoutUtil {

    /**
     * The keyboard threshold is the larger of these two: with density 2.75 and a 2400 px window,
     * 80 dp is 220 px and 15% is 360 px, so a 900 px hidden strip counts as a keyboard and a 130
     * px strip does not.
     */
    private static final int MIN_KEYBOARD_HEIGHT_DP = 80;
    private static final float KEYBOARD_VISIBLE_RATIO = 0.15f;
    /**
     * Delay lets the layout pass triggered by the padding change run before the script measures
     * the page.
     */
    private static final long FOCUSED_ELEMENT_SCROLL_DELAY_MS = 120L;
    /**
     * Scrolls the focused input, textarea, select or contenteditable element into view, then
     * scrolls the window so the element's top sits 30% down the viewport. For example, innerHeight
     * 800 and rect.top 600 give an offset of 600 - 240 = 360. Offsets within 1 px are ignored, and
     * any other focused element is left alone.
     */
    private static final String SCROLL_FOCUSED_ELEMENT_JS = "(function(){"
            + "var active=document.activeElement;"
            + "if(!active){return;}"
            + "var tag=(active.tagName||'').toLowerCase();"
            + "if(tag!=='input'&&tag!=='textarea'&&tag!=='select'&&!active.isContentEditable){return;}"
            + "if(typeof active.scrollIntoView==='function'){active.scrollIntoView(false);}"
            + "if(typeof active.getBoundingClientRect!=='function'){return;}"
            + "var rect=active.getBoundingClientRect();"
            + "var offset=rect.top-(window.innerHeight*0.3);"
            + "if(Math.abs(offset)>1&&typeof window.scrollBy==='function'){window.scrollBy(0, offset);}"
            + "})();";

    private final Activity activity;
    private final View layoutView;
    private final WebView webView;
    /**
     * Reused output buffer for getWindowVisibleDisplayFrame, avoiding an allocation on each layout
     * pass.
     */
    private final Rect visibleRect = new Rect();
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateKeyboardInset();
                }
            };
    /**
     * Re-registers on every attach and drops the listener and extra padding on every detach, so
     * the util follows the view across windows.
     */
    private final View.OnAttachStateChangeListener attachStateChangeListener =
            new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    registerGlobalLayoutListener();
                    // Posting defers the first measurement until after layout, since
                    // updateKeyboardInset returns early while the root height is 0.
                    layoutView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateKeyboardInset();
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    unregisterGlobalLayoutListener();
                    applyKeyboardInset(0);
                }
            };

    /**
     * Padding captured once when bound; every inset is added to this baseline, so padding that
     * other code sets later is overwritten on the next change.
     */
    private int basePaddingLeft;
    private int basePaddingTop;
    private int basePaddingRight;
    private int basePaddingBottom;
    /**
     * MIN_VALUE means nothing has been applied yet, so the first call applies even an inset of 0
     * instead of skipping it as unchanged.
     */
    private int lastKeyboardInset = Integer.MIN_VALUE;
    private boolean released;
    private boolean globalLayoutListenerRegistered;

    public GlobalLayoutUtil(Activity activity) {
        // Targets the first child of the activity's content frame and passes no WebView, so no
        // focus scrolling happens.
        this(activity, findActivityContentChild(activity), null);
    }

    public GlobalLayoutUtil(Activity activity, View layoutView) {
        // A WebView passed as the layout view also receives the focus-scrolling script.
        this(activity, layoutView, layoutView instanceof WebView ? (WebView) layoutView : null);
    }

    public GlobalLayoutUtil(Activity activity, View layoutView, WebView webView) {
        this.activity = activity;
        this.layoutView = layoutView;
        this.webView = webView;
        bindTargetView();
    }

    private void bindTargetView() {
        // With a null view or activity nothing is registered and the util stays inert, which also
        // keeps dp2px from running with a null activity.
        if (layoutView == null || activity == null) {
            return;
        }

        basePaddingLeft = layoutView.getPaddingLeft();
        basePaddingTop = layoutView.getPaddingTop();
        basePaddingRight = layoutView.getPaddingRight();
        basePaddingBottom = layoutView.getPaddingBottom();
        // Turning off clip-to-padding lets children still draw in the added bottom padding.
        if (layoutView instanceof ViewGroup) {
            ((ViewGroup) layoutView).setClipToPadding(false);
        }

        layoutView.addOnAttachStateChangeListener(attachStateChangeListener);
        // An already attached view gets no attach callback, so registration happens here directly.
        if (layoutView.isAttachedToWindow()) {
            registerGlobalLayoutListener();
            layoutView.post(new Runnable() {
                @Override
                public void run() {
                    updateKeyboardInset();
                }
            });
        }
    }

    public void release() {
        // Idempotent; after release updateKeyboardInset does nothing, and the final call restores
        // the base padding.
        if (released || layoutView == null) {
            return;
        }

        released = true;
        unregisterGlobalLayoutListener();
        layoutView.removeOnAttachStateChangeListener(attachStateChangeListener);
        applyKeyboardInset(0);
    }

    private void registerGlobalLayoutListener() {
        // The flag prevents adding the same listener twice.
        if (globalLayoutListenerRegistered) {
            return;
        }
        View observerView = getObserverView();
        if (observerView == null) {
            return;
        }
        ViewTreeObserver viewTreeObserver = observerView.getViewTreeObserver();
        // A dead observer cannot take listeners; the flag stays false so a later attach tries
        // again.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListenerRegistered = true;
        }
    }

    private void unregisterGlobalLayoutListener() {
        if (!globalLayoutListenerRegistered) {
            return;
        }
        View observerView = getObserverView();
        if (observerView == null) {
            globalLayoutListenerRegistered = false;
            return;
        }
        ViewTreeObserver viewTreeObserver = observerView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener);
        }
        globalLayoutListenerRegistered = false;
    }

    private void updateKeyboardInset() {
        if (released || layoutView == null) {
            return;
        }

        View observerView = getObserverView();
        // Height 0 means the root is not laid out yet, so there is nothing reliable to measure.
        if (observerView == null || observerView.getHeight() <= 0) {
            return;
        }

        observerView.getWindowVisibleDisplayFrame(visibleRect);
        // Everything below the visible frame's bottom, clamped at 0, is the candidate keyboard
        // height; e.g. height 2400 with a visible bottom of 1500 gives 900.
        int screenHeight = Math.max(observerView.getHeight(), observerView.getRootView().getHeight());
        int keyboardHeight = Math.max(0, screenHeight - visibleRect.bottom);
        // The hidden bottom area counts as a keyboard only when it is large enough
        boolean keyboardVisible = keyboardHeight >= Math.max(
                dp2px(MIN_KEYBOARD_HEIGHT_DP),
                (int) (screenHeight * KEYBOARD_VISIBLE_RATIO));

        applyKeyboardInset(keyboardVisible ? keyboardHeight : 0);
    }

    private void applyKeyboardInset(int keyboardInset) {
        // Skipping unchanged values ends the cycle in which setPadding triggers a layout whose
        // global layout callback computes the same inset again.
        if (layoutView == null || lastKeyboardInset == keyboardInset) {
            return;
        }

        lastKeyboardInset = keyboardInset;
        layoutView.setPadding(
                basePaddingLeft,
                basePaddingTop,
                basePaddingRight,
                basePaddingBottom + keyboardInset);
        layoutView.requestLayout();

        // Only a shown or resized keyboard triggers the script; an inset of 0 does not.
        if (keyboardInset > 0 && webView != null) {
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view may have been detached during the delay.
                    if (!webView.isAttachedToWindow()) {
                        return;
                    }
                    webView.evaluateJavascript(SCROLL_FOCUSED_ELEMENT_JS, null);
                }
            }, FOCUSED_ELEMENT_SCROLL_DELAY_MS);
        }
    }

    private View getObserverView() {
        if (layoutView != null) {
            // getRootView returns the topmost parent or the view itself, so the decor view
            // fallback applies only when there is no layout view.
            View rootView = layoutView.getRootView();
            if (rootView != null) {
                return rootView;
            }
        }
        if (activity != null && activity.getWindow() != null) {
            return activity.getWindow().getDecorView();
        }
        return null;
    }

    private int dp2px(int dp) {
        // Rounds to the nearest pixel; 80 dp is 220 px at density 2.75 and 120 px at 1.5.
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    private static View findActivityContentChild(Activity activity) {
        if (activity == null) {
            return null;
        }
        // Null when the content frame has no child yet, which leaves the util inert.
        FrameLayout contentParent = (FrameLayout) activity.findViewById(android.R.id.content);
        if (contentParent == null || contentParent.getChildCount() <= 0) {
            return null;
        }
        return contentParent.getChildAt(0);
    }
}
