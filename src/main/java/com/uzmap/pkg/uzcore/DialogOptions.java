/*
 * Holds the settings for a text dialog or a progress dialog. parseOptions builds one from a module
 * argument: it reads "type" and fills title, text and modal for type 0, or color and height for
 * type 1. Any other type gives null.
 */
package com.uzmap.pkg.uzcore;

import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.ArgUtil;

public class DialogOptions {

    public int type;

    public String text;

    public String title;

    public boolean modal;

    public int color;

    /**
     * Default height, kept when the argument's "height" is null or absent.
     */
    public int height = 3;

    public DialogOptions( int type ) {
        this.type = type;
    }

    public boolean isTextDialog() {
        return type == 0;
    }

    public static DialogOptions createTextDialog() {
        return new DialogOptions( 0 );
    }

    public static DialogOptions createProgressDialog() {
        return new DialogOptions( 1 );
    }

    /**
     * With no argument, force yields a plain text dialog with unset title and text, and no force
     * yields null.
     */
    public static DialogOptions parseOptions( boolean force, ModuleArgument opts ) {
        if ( opts == null ) {
            if ( force ) {
                return createTextDialog();
            }
            return null;
        }
        // A missing or unparsable type falls back to 0, the text dialog.
        int dialogType = ArgUtil.parseInt( opts.optString( "type" ), 0 );
        DialogOptions options = null;
        if ( dialogType == 0 ) {
            options = new DialogOptions( dialogType );
            options.title = opts.optString( "title", null );
            options.text = opts.optString( "text", null );
            options.modal = opts.optBoolean( "modal", true );
        } else if ( dialogType == 1 ) {
            options = new DialogOptions( dialogType );
            options.color = UZCoreUtil.parseColor( opts.optString( "color",
                    "#33B5E5" ) );
            // The height is only overwritten when a value is present.
            if ( !opts.isNull( "height" ) ) {
                options.height = opts.optInt( "height" );
            }
        }
        return options;
    }

}
