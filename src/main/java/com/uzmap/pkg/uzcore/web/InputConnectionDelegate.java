/*
 * Wraps an input connection and forwards each editing and query call to the current target. Every
 * override first checks for a missing target and, if there is none, returns a neutral value (empty
 * text, zero, null or false) instead of calling through. The target is kept in its own field
 * beside the wrapper's. The constructor sets it, setTarget replaces it, and every forwarding
 * method reads that field.
 */
package com.uzmap.pkg.uzcore.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

final class InputConnectionDelegate extends InputConnectionWrapper {

    /**
     * The wrapped connection used by every override. After construction it is only reassigned with
     * a non-null value, so it can be null only if the constructor received null.
     */
    private InputConnection target;

    InputConnectionDelegate(InputConnection target) {
        // The second argument marks the wrapper as mutable, which is what allows setTarget to
        // replace the connection later.
        super(target, true);
        this.target = target;
    }

    @Override
    public final void setTarget(InputConnection target) {
        // A null target is ignored, so the wrapper keeps forwarding to the previous connection
        // rather than dropping it.
        if (target == null) {
            return;
        }
        // The superclass is updated first so that calls not overridden here, which go through the
        // wrapper's own reference, reach the same connection as the overrides.
        super.setTarget(target);
        this.target = target;
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        // With no target this returns empty text, not null. The after-cursor and selected-text
        // overrides below do the same.
        if (target == null) {
            return "";
        }
        return target.getTextBeforeCursor(n, flags);
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags) {
        if (target == null) {
            return "";
        }
        return target.getTextAfterCursor(n, flags);
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        if (target == null) {
            return "";
        }
        return target.getSelectedText(flags);
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        // Zero means no capitalization mode is in effect.
        if (target == null) {
            return 0;
        }
        return target.getCursorCapsMode(reqModes);
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        if (target == null) {
            // Among the query overrides, this is the only fallback that is null rather than text.
            return null;
        }
        return target.getExtractedText(request, flags);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        if (target == null) {
            // Each action override from here down reports false, meaning the action was not
            // performed, when there is no target.
            return false;
        }
        return target.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        if (target == null) {
            return false;
        }
        return target.setComposingText(text, newCursorPosition);
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        if (target == null) {
            return false;
        }
        return target.setComposingRegion(start, end);
    }

    @Override
    public boolean finishComposingText() {
        if (target == null) {
            return false;
        }
        return target.finishComposingText();
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        if (target == null) {
            return false;
        }
        return target.commitText(text, newCursorPosition);
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        if (target == null) {
            return false;
        }
        return target.commitCompletion(text);
    }

    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        if (target == null) {
            return false;
        }
        return target.commitCorrection(correctionInfo);
    }

    @Override
    public boolean setSelection(int start, int end) {
        if (target == null) {
            return false;
        }
        return target.setSelection(start, end);
    }

    @Override
    public boolean performEditorAction(int editorAction) {
        if (target == null) {
            return false;
        }
        return target.performEditorAction(editorAction);
    }

    @Override
    public boolean performContextMenuAction(int id) {
        if (target == null) {
            return false;
        }
        return target.performContextMenuAction(id);
    }

    @Override
    public boolean beginBatchEdit() {
        if (target == null) {
            return false;
        }
        return target.beginBatchEdit();
    }

    @Override
    public boolean endBatchEdit() {
        if (target == null) {
            return false;
        }
        return target.endBatchEdit();
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        if (target == null) {
            return false;
        }
        // Key events go straight to the target; the wrapper adds no key handling of its own.
        return target.sendKeyEvent(event);
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        if (target == null) {
            return false;
        }
        return target.clearMetaKeyStates(states);
    }

    @Override
    public boolean reportFullscreenMode(boolean enabled) {
        if (target == null) {
            return false;
        }
        return target.reportFullscreenMode(enabled);
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        if (target == null) {
            return false;
        }
        return target.performPrivateCommand(action, data);
    }

    @Override
    public boolean requestCursorUpdates(int cursorUpdateMode) {
        if (target == null) {
            return false;
        }
        return target.requestCursorUpdates(cursorUpdateMode);
    }
}
