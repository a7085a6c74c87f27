package com.evdavex.core.ui;

/**
 * A view that may take a tap for itself, so the bar it lies in does not treat it as its own.
 */
public interface ConsumableView {

    boolean isConsumed();
}
