package com.dorrobex.referer.util;

/**
 * A page resource that can't be loaded the way it was asked for.
 */
public class LoaderException extends RuntimeException {

    public LoaderException(String message) {
        super(message);
    }
}
