/*
 * Static helpers that each do one platform operation: setting a field on an EditorInfo or
 * WindowManager.LayoutParams, or building a TouchDelegateInfo or a java.nio.file exception, with
 * every argument passed through unchanged.
 */
package androidx.tracing;

import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;
import java.nio.file.NoSuchFileException;
import java.util.Map;

public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * This m, m$1 and m$2 take no arguments and have empty bodies, so calling them has no effect.
     */
    public static /* synthetic */ void m() {
    }

    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m$2() {
    }

    public static /* synthetic */ void m(EditorInfo editorInfo, String[] contentMimeTypes) {
        // The array reference is stored as is, so later changes to the caller's array show through
        // this field.
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    public static /* synthetic */ AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static /* synthetic */ void m(WindowManager.LayoutParams layoutParams, int layoutInDisplayCutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

    public static /* synthetic */ FileSystemException m(String file, String otherFile, String reason) {
        return new FileSystemException(file, otherFile, reason);
    }

    /**
     * This needs its own name because it has the same parameters as m(String, String, String), and
     * Java cannot overload on return type alone.
     */
    public static /* synthetic */ NoSuchFileException m_3(String file, String otherFile, String reason) {
        return new NoSuchFileException(file, otherFile, reason);
    }

    public static /* synthetic */ FileSystemLoopException m_2(String file) {
        return new FileSystemLoopException(file);
    }

    public static /* synthetic */ FileSystemException m(String file) {
        return new FileSystemException(file);
    }
}
