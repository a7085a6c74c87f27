package com.dorrobex.image;

import com.dorrobex.referer.image.ReferenceListener;

/**
 * The name ActivityResultListener gives a ReferenceListener.
 */
public interface ActivityListener extends ReferenceListener {
}
