/*
 * Parses a CSS transform string into a LayoutStyle. parseTransform normalizes the text, cuts it
 * into one piece per function at each closing parenthesis and hands each piece to applyTransform,
 * which picks a handler by function name. Each handler parses its arguments through CssParser and
 * writes them into a fixed LayoutStyle slot: translations go to margin setters, rotations to
 * padding setters, scales to setScale or setAlpha, and skew and matrix to a nine-value array.
 * Functions apply in source order to one LayoutStyle, and unknown names are ignored.
 */
package com.dorrobex.style.parser;

import com.dorrobex.a.style.CssParser;
import com.dorrobex.a.style.CssValue;
import com.dorrobex.a.style.LayoutStyle;

public class TransformParser {
    public TransformParser() {
    }

    /**
     * A fresh LayoutStyle is returned even when no function is recognised.
     */
    public static LayoutStyle parseTransform(String value) {
        LayoutStyle transform = new LayoutStyle();
        String normalized = CssParser.normalizeValue(value);
        // Splitting drops the closing parentheses, so the loop puts one back:
        // "translateX(10px)scale(2)" yields "translateX(10px" and "scale(2", which become
        // "translateX(10px)" and "scale(2)". String.split drops trailing empty strings, so the
        // final parenthesis adds no empty piece.
        String[] functions = normalized.split("\\)");
        int i = 0;

        for(int length = functions.length; i < length; ++i) {
            applyTransform(functions[i] + ")", transform);
        }

        return transform;
    }

    private static void applyTransform(String function, LayoutStyle transform) {
        // 40 and 41 are the character codes of '(' and ')'. A null piece or one without an opening
        // parenthesis is skipped.
        int openIndex = function != null ? function.indexOf(40) : -1;
        if (openIndex < 0) {
            return;
        }

        // In a piece from parseTransform the appended parenthesis is the only one, so closeIndex
        // is its last character and the arguments are everything between the two.
        int closeIndex = function.indexOf(41);
        // The name is taken as it stands, so whitespace before it stays part of the name and
        // prevents a match.
        String name = function.substring(0, openIndex);
        String arguments = function.substring(openIndex + 1, closeIndex);
        // The hash narrows to a candidate and equals confirms it; a name matching no case, or
        // sharing a hash without being equal, does nothing.
        switch(name.hashCode()) {
            case -1721943862:
                if (name.equals("translateX")) {
                    applyTranslateX(arguments, transform);
                }
                break;
            case -1721943861:
                if (name.equals("translateY")) {
                    applyTranslateY(arguments, transform);
                }
                break;
            case -1721943860:
                if (name.equals("translateZ")) {
                    applyTranslateZ(arguments, transform);
                }
                break;
            case -1081239615:
                if (name.equals("matrix")) {
                    applyMatrix(arguments, transform);
                }
                break;
            case -925180581:
                if (name.equals("rotate")) {
                    applyRotate(arguments, transform);
                }
                break;
            case -908189618:
                if (name.equals("scaleX")) {
                    applyScaleX(arguments, transform);
                }
                break;
            case -908189617:
                if (name.equals("scaleY")) {
                    applyScaleY(arguments, transform);
                }
                break;
            case -908189616:
                if (name.equals("scaleZ")) {
                    applyScaleZ(arguments, transform);
                }
                break;
            case 3532042:
                if (name.equals("skew")) {
                    applySkew(arguments, transform);
                }
                break;
            case 109250890:
                if (name.equals("scale")) {
                    applyScale(arguments, transform);
                }
                break;
            case 109493390:
                if (name.equals("skewX")) {
                    applySkewX(arguments, transform);
                }
                break;
            case 109493391:
                if (name.equals("skewY")) {
                    applySkewY(arguments, transform);
                }
                break;
            case 1052832078:
                if (name.equals("translate")) {
                    applyTranslate(arguments, transform);
                }
                break;
            case 1384173149:
                if (name.equals("rotateX")) {
                    applyRotateX(arguments, transform);
                }
                break;
            case 1384173150:
                if (name.equals("rotateY")) {
                    applyRotateY(arguments, transform);
                }
                break;
            case 1384173151:
                if (name.equals("rotateZ")) {
                    applyRotateZ(arguments, transform);
                }
        }

    }

    /**
     * rotate and rotateZ both write through setPaddingRight, while rotateX uses setPaddingLeft and
     * rotateY uses setPaddingTop.
     */
    private static void applyRotate(String arguments, LayoutStyle transform) {
        CssValue angle = parseLength(arguments);
        transform.setPaddingRight(angle);
    }

    private static void applyRotateX(String arguments, LayoutStyle transform) {
        CssValue angle = parseLength(arguments);
        transform.setPaddingLeft(angle);
    }

    private static void applyRotateY(String arguments, LayoutStyle transform) {
        CssValue angle = parseLength(arguments);
        transform.setPaddingTop(angle);
    }

    private static void applyRotateZ(String arguments, LayoutStyle transform) {
        CssValue angle = parseLength(arguments);
        transform.setPaddingRight(angle);
    }

    /**
     * Needs at least one value, since values[0] is read unchecked. scale(2) sets (2, ONE); a
     * second value replaces ONE and further values are ignored.
     */
    private static void applyScale(String arguments, LayoutStyle transform) {
        CssValue[] values = CssParser.parseMultiValue(arguments).asArray();
        CssValue scaleX = values[0];
        CssValue scaleY = LayoutStyle.ONE;
        if (values.length > 1) {
            scaleY = values[1];
        }

        transform.setScale(scaleX, scaleY);
    }

    private static void applyScaleX(String arguments, LayoutStyle transform) {
        CssValue scaleX = parseLength(arguments);
        transform.setScale(scaleX, LayoutStyle.ONE);
    }

    private static void applyScaleY(String arguments, LayoutStyle transform) {
        CssValue scaleY = parseLength(arguments);
        transform.setScale(LayoutStyle.ONE, scaleY);
    }

    /**
     * The Z scale is stored through setAlpha.
     */
    private static void applyScaleZ(String arguments, LayoutStyle transform) {
        CssValue scaleZ = parseLength(arguments);
        transform.setAlpha(scaleZ);
    }

    /**
     * Builds the row-major 3x3 matrix [1, skewX, 0; skewY, 1, 0; 0, 0, 1]. A missing skewY
     * defaults to ZERO, and values are stored exactly as parsed.
     */
    private static void applySkew(String arguments, LayoutStyle transform) {
        CssValue[] values = CssParser.parseMultiValue(arguments).asArray();
        CssValue skewX = values[0];
        CssValue skewY = LayoutStyle.ZERO;
        if (values.length > 1) {
            skewY = values[1];
        }

        CssValue[] matrix = new CssValue[]{LayoutStyle.ONE, skewX, LayoutStyle.ZERO, skewY, LayoutStyle.ONE, LayoutStyle.ZERO, LayoutStyle.ZERO, LayoutStyle.ZERO, LayoutStyle.ONE
        };
        transform.setValueArray(matrix);
    }

    /**
     * Gives [1, skewX, 0; 0, 1, 0; 0, 0, 1], the skew matrix with skewY fixed at ZERO.
     */
    private static void applySkewX(String arguments, LayoutStyle transform) {
        CssValue skewX = parseLength(arguments);
        CssValue[] matrix = new CssValue[]{LayoutStyle.ONE, skewX, LayoutStyle.ZERO, LayoutStyle.ZERO, LayoutStyle.ONE, LayoutStyle.ZERO, LayoutStyle.ZERO, LayoutStyle.ZERO, LayoutStyle.ONE
        };
        transform.setValueArray(matrix);
    }

    /**
     * Gives [1, 0, 0; skewY, 1, 0; 0, 0, 1].
     */
    private static void applySkewY(String arguments, LayoutStyle transform) {
        CssValue skewY = parseLength(arguments);
        CssValue[] matrix = new CssValue[]{LayoutStyle.ONE, LayoutStyle.ZERO, LayoutStyle.ZERO, skewY, LayoutStyle.ONE, LayoutStyle.ZERO, LayoutStyle.ZERO, LayoutStyle.ZERO, LayoutStyle.ONE
        };
        transform.setValueArray(matrix);
    }

    /**
     * Needs at least one value. translate(10px) passes null as Y, while translateX passes ZERO, so
     * a consumer of setMargin sees the two differently.
     */
    private static void applyTranslate(String arguments, LayoutStyle transform) {
        CssValue[] values = CssParser.parseMultiValue(arguments).asArray();
        CssValue translateX = values[0];
        CssValue translateY = null;
        if (values.length > 1) {
            translateY = values[1];
        }

        transform.setMargin(translateX, translateY);
    }

    private static void applyTranslateX(String arguments, LayoutStyle transform) {
        CssValue translateX = parseLength(arguments);
        transform.setMargin(translateX, LayoutStyle.ZERO);
    }

    private static void applyTranslateY(String arguments, LayoutStyle transform) {
        CssValue translateY = parseLength(arguments);
        transform.setMargin(LayoutStyle.ZERO, translateY);
    }

    /**
     * The Z offset is stored through setMarginRight, apart from the X and Y pair.
     */
    private static void applyTranslateZ(String arguments, LayoutStyle transform) {
        CssValue translateZ = parseLength(arguments);
        transform.setMarginRight(translateZ);
    }

    // matrix(a, b, c, d, e, f) is laid out row by row as a 3x3 matrix.
    private static void applyMatrix(String arguments, LayoutStyle transform) {
        // Fewer than six comma-separated parts leave the transform untouched, and parts past the
        // sixth are ignored. For matrix(1,2,3,4,5,6) the array is [1, 3, 5; 2, 4, 6; 0, 0, 1].
        // Each part must be a plain number, since Float.parseFloat throws NumberFormatException on
        // a unit such as px.
        String[] parts = arguments.split(",");
        if (parts != null && parts.length >= 6) {
            CssValue[] matrix = new CssValue[]{CssValue.ofNumber(Float.parseFloat(parts[0])), CssValue.ofNumber(Float.parseFloat(parts[2])), CssValue.ofNumber(Float.parseFloat(parts[4])), CssValue.ofNumber(Float.parseFloat(parts[1])), CssValue.ofNumber(Float.parseFloat(parts[3])), CssValue.ofNumber(Float.parseFloat(parts[5])), LayoutStyle.ZERO, LayoutStyle.ZERO, LayoutStyle.ONE
            };
            transform.setValueArray(matrix);
        }
    }

    /**
     * Parses one CssParser value; every single-argument function uses it.
     */
    private static CssValue parseLength(String value) {
        return CssParser.parseSingleValue(value);
    }
}
