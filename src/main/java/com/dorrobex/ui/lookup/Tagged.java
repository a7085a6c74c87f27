/*
 * Declares no members, so implementing it adds no methods to a type.
 */
package com.dorrobex.ui.lookup;

public interface Tagged {
}
