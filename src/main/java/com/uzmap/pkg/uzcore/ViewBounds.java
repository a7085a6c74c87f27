/*
 * Stores the four integer edges of a rectangle, usually copied from a View's current layout
 * position. Equality and hashing use only these edges, so two bounds with different scale still
 * compare equal. toString and appendTo print the edges as "[left,top,right,bottom]".
 */
package com.uzmap.pkg.uzcore;

import android.view.View;

public final class ViewBounds{
    public int left;

    public int top;

    public int right;

    public int bottom;
    /**
     * Kept through the constructor and setScale, but read by none of equals, hashCode or toString.
     */
    private float scale;

    public ViewBounds() {}

    public ViewBounds(float scale) {
        this.scale = scale;
    }

    @Override
    public boolean equals( Object o ) {
        if ( this == o ) {
            return true;
        }
        if ( o == null || getClass() != o.getClass() ) {
            return false;
        }

        ViewBounds rect = (ViewBounds) o;

        if ( left != rect.left ) {
            return false;
        } else if ( top != rect.top ) {
            return false;
        } else if ( right != rect.right ) {
            return false;
        }
        return bottom == rect.bottom;

    }

    @Override
    public int hashCode() {
        // Folds the four edges with multiplier 31, matching the fields equals compares.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public String toString() {
        return appendTo( new StringBuilder( 32 ) );
    }

    /**
     * Clears the builder first, so earlier contents are lost; edges 0, 0, 10, 20 give
     * "[0,0,10,20]".
     */
    public String appendTo( StringBuilder sb ) {
        sb.setLength( 0 );
        sb.append( '[' );
        sb.append( left );
        sb.append( ',' );
        sb.append( top );
        sb.append( "," );
        sb.append( right );
        sb.append( ',' );
        sb.append( bottom );
        sb.append( ']' );
        return sb.toString();
    }

    /**
     * Zero or negative width or height counts as empty; left 5 and right 5 is empty.
     */
    public final boolean isEmpty() {
        return left >= right || top >= bottom;
    }

    public void reset() {
        this.bottom = 0;
        this.top = 0;
        this.right = 0;
        this.left = 0;
    }

    public void setFromView( View view ) {
        // A null view leaves the current edges unchanged.
        if ( view != null ) {
            this.left = view.getLeft();
            this.top = view.getTop();
            this.right = view.getRight();
            this.bottom = view.getBottom();
        }
    }

    private static int DEFAULT_FLAG = 1;

    public void setScale (float scale){
        this.scale = scale;
    }


}
