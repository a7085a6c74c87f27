/*
 * Applies the flex layout keys of a style map to the FlexStyleable fetched for the view and
 * returns a map for the next style handler. applyStyle delegates to applyStyles, which walks every
 * key and hands the value's string form to applyFlexProperty. That switch turns keyword values
 * into int codes through the parse helpers and reads numbers through CssParser. The flexFlow and
 * flex shorthands are split and sent through the same setters, and every flex-basis number ends in
 * setFlexBasis, which picks pixel, percent or auto from the number's range.
 */
package com.dorrobex.style.background;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.a.style.CssParser;
import com.dorrobex.a.style.CssValue;
import com.dorrobex.layout.flex.FlexStyleable;

class FlexStyleApplier extends BaseStyleHandler {
	public FlexStyleApplier(AppContext engine) {
		super(engine);
	}

	@Override
	public final JsonMap applyStyle(View view, JsonMap style) {
		return applyStyles(view, style);
	}

	protected JsonMap applyStyles(View view, JsonMap style) {
		// The result starts as a shallow copy of the input. Keys whose raw value is null are
		// skipped and keep whatever the copy holds, and keys that applyFlexProperty reports as
		// unhandled are written back with their original raw object, not with the string form.
		JsonMap ret = style.shallowCopy();
		for (String key: style.keys()) {
			Object raw = style.getRawValue(key);
			if(raw != null) {
				String value = raw.toString();
				if(!applyFlexProperty(view, key, value)) {
					// 非flex的属性再返回
					ret.putValue(key, raw);
				}
			}
		}
		return ret;
	}

	/**
	 * 支持大多数flex布局属性
	 * @param key 属性名
	 * @param value 属性值
	 * @return 是否为已处理的flex属性
	 */
	private boolean applyFlexProperty(View view, String key, String value) {
	    boolean handled = true;
		// The styler is fetched once per key, even for keys that reach the default branch and are
		// not flex properties.
		FlexStyleable styler = getStyleOf(view);
		switch (key) {
		case "flexDirection":
			styler.setFlexDirection(parseFlexDirection(value));
			break;

		case "flexWrap":
			styler.setFlexWrap(parseFlexWrap(value));
			break;

		case "flexFlow":
			// flexFlow splits into parts, e.g. "column wrap" gives a direction and then a wrap. A
			// null or empty split still returns true, so the key counts as handled although
			// nothing is set.
			String[] vals = CssParser.splitValues(value);
			if (vals == null || vals.length == 0) {
				return true;
			}

			// The parts go back through this method so they are parsed the same way as the
			// longhand keys; a third part or later one is ignored.
			applyFlexProperty(view, "flexDirection", vals[0]);
			if (vals.length > 1) {
				applyFlexProperty(view, "flexWrap", vals[1]);
			}
			break;

		case "justifyContent":
			styler.setJustifyContent(parseJustifyContent(value));
			break;

		case "alignContent":
			styler.setAlignContent(parseAlignContent(value));
			break;

		case "alignItems":
			styler.setAlignItems(parseAlignItems(value));
			break;

		case "order":
			// order goes through the inherited parseLength and is truncated by intValue. A null
			// parse leaves the order unchanged, but the key still counts as handled.
			CssValue o = parseLength(value);
			if(o != null) {
				styler.setOrder(o.intValue());
			}
			break;

		case "alignSelf":
			styler.setAlignSelf(parseAlignSelf(value));
			break;

		case "flexGrow":
			CssValue grow = CssParser.parseSingleValue(value);
			if (grow != null) {
				setFlexGrow(view, grow.floatValue(), styler);
			}
			break;

		case "flexShrink":
			CssValue shrink = CssParser.parseSingleValue(value);
			if (shrink != null) {
				setFlexShrink(view, shrink.floatValue(), styler);
			}
			break;
		case "flexBasis":
			// flexBasis passes the parsed float on unchanged, so its range alone decides pixel,
			// percent or auto in setFlexBasis.
			CssValue val = CssParser.parseSingleValue(value);
			if(val != null) {
			   setFlexBasis(view, val.floatValue(), styler);
			}
			break;

		case "flex":
		    applyFlexShorthand(view, value, styler);
			break;
		// Only keys that reach here return false, and only those are written back into the map by
		// applyStyles.
		default:
		    handled = false;
		}
		return handled;
	}

	/**
	 * The int codes below are what the FlexStyleable setters receive. Each parse helper maps a CSS
	 * keyword to one code and sends any unrecognised string to the initial keyword's code, e.g.
	 * "diagonal" becomes DIRECTION_ROW.
	 */
	private final static int DIRECTION_ROW = 0;
    private final static int DIRECTION_ROW_REVERSE = 1;
	private final static int DIRECTION_COLUMN = 2;
	private final static int DIRECTION_COLUMN_REVERSE = 3;
	private static int parseFlexDirection(String value) {
		switch (value) {
		case "row-reverse":
			return DIRECTION_ROW_REVERSE;
		case "column":
			return DIRECTION_COLUMN;
		case "column-reverse":
			return DIRECTION_COLUMN_REVERSE;
		case "row":
		default:
			return DIRECTION_ROW;
		}
	}

	private final static int FLEX_WRAP_NOWRAP = 0;
	private final static int FLEX_WRAP_WRAP = 1;
	private final static int FLEX_WRAP_WRAP_REVERSE = 2;
	private static int parseFlexWrap(String value) {
		switch (value) {
		case "wrap":
			return FLEX_WRAP_WRAP;
		case "wrap-reverse":
			return FLEX_WRAP_WRAP_REVERSE;
		case "nowrap":
		default:
			return FLEX_WRAP_NOWRAP;
		}
	}
	
   private final static int JUSTIFY_CONTENT_FLEX_START = 0;
    private final static int JUSTIFY_CONTENT_FLEX_END = 1;
    private final static int JUSTIFY_CONTENT_CENTER = 2;
	private final static int JUSTIFY_CONTENT_SPACE_BETWEEN = 3;
	private final static int JUSTIFY_CONTENT_SPACE_AROUND = 4;
	private static int parseJustifyContent(String value) {
		switch (value) {
		case "flex-end":
			return JUSTIFY_CONTENT_FLEX_END;
		case "center":
			return JUSTIFY_CONTENT_CENTER;
		case "space-between":
			return JUSTIFY_CONTENT_SPACE_BETWEEN;
		case "space-around":
			return JUSTIFY_CONTENT_SPACE_AROUND;
		case "flex-start":
		default:
			return JUSTIFY_CONTENT_FLEX_START;
		}
	}
	
	private final static int ALIGN_CONTENT_FLEX_START = 0;
	private final static int ALIGN_CONTENT_FLEX_END = 1;
	private final static int ALIGN_CONTENT_CENTER = 2;
	private final static int ALIGN_CONTENT_SPACE_BETWEEN = 3;
	private final static int ALIGN_CONTENT_SPACE_AROUND = 4;
	private final static int ALIGN_CONTENT_STRETCH = 5;
	/**
	 * Here and in parseAlignItems, unknown values fall back to the stretch code, not to the
	 * flex-start code 0.
	 */
	private static int parseAlignContent(String value) {
		switch (value) {
		case "flex-start":
			return ALIGN_CONTENT_FLEX_START;
		case "flex-end":
			return ALIGN_CONTENT_FLEX_END;
		case "center":
			return ALIGN_CONTENT_CENTER;
		case "space-between":
			return ALIGN_CONTENT_SPACE_BETWEEN;
		case "space-around":
			return ALIGN_CONTENT_SPACE_AROUND;
		case "stretch":
		default:
			return ALIGN_CONTENT_STRETCH;
		}
	}

	private final static int ALIGN_ITEMS_FLEX_START = 0;
	private final static int ALIGN_ITEMS_FLEX_END = 1;
	private final static int ALIGN_ITEMS_CENTER = 2;
	private final static int ALIGN_ITEMS_BASELINE = 3;
	private final static int ALIGN_ITEMS_STRETCH = 4;
	private static int parseAlignItems(String value) {
		switch (value) {
		case "flex-start":
			return ALIGN_ITEMS_FLEX_START;
		case "flex-end":
			return ALIGN_ITEMS_FLEX_END;
		case "center":
			return ALIGN_ITEMS_CENTER;
		case "baseline":
			return ALIGN_ITEMS_BASELINE;
		case "stretch":
		default:
			return ALIGN_ITEMS_STRETCH;
		}
	}

	/**
	 * Reuses the ALIGN_ITEMS codes; auto and any unrecognised value give -1, which lies outside
	 * the 0 to 4 range those codes use.
	 */
	private static int parseAlignSelf(String value) {
		//用于item显示特殊样式
		switch (value) {
		case "flex-start":
			return ALIGN_ITEMS_FLEX_START;
		case "flex-end":
			return ALIGN_ITEMS_FLEX_END;
		case "center":
			return ALIGN_ITEMS_CENTER;
		case "baseline":
			return ALIGN_ITEMS_BASELINE;
		case "stretch":
			return ALIGN_ITEMS_STRETCH;
		case "auto":
		default:
			return -1;//auto --> -1
		}
	}

	/**
     * flex  = [flex-grow] [flex-shrink] [flex-basis]
     * <big>flex</big> is a shorthand property that specifies the
     * components of a flexible length. If omitted, they are set
     * to 0, 1, and 0, respectively<br/>
     * <dl>
     * <dt>[single-value]:</dt><dd>1. 数字 -> [flex-grow]<br/> 
     * 	                           2. 长度 -> [flex-basis]<br/>
     *                             3. none -> [flex-grow == 0.0; flex-shrink == 0.0; flex-basis == auto]<br/>
     *                             4. 其他关键字 -> [flex-grow == 1.0; flex-shrink == 1.0; flex-basis == auto]</dd>
     * <dt>[double-value]: </dt><dd>[flex-grow] + [flex-shrink] 或 [flex-grow] + [flex-basis]</dd>
     * <dt>[triple-value]: </dt><dd>[flex-grow] + [flex-shrink] + [flex-basis]</dd>
     * </dl>
     * [flex-basis] 值为 -2.0 时表示 auto
     */
    private static void applyFlexShorthand(View view, String value, FlexStyleable styler) {
        // A null parse applies nothing. Otherwise the defaults grow 0, shrink 1, basis 0 remain
        // for any part not filled in, including an empty array or a single value whose type is not
        // 1, 2 or 3.
        CssValue css = CssParser.parseCssValue(value);
        if(css != null) {
            float flexGrow    =  0.0f;
            float flexShrink  =  1.0f;
            float flexBasis   =  0.0f;

            CssValue[] vals   =  css.asArray();
            int       length =  vals.length;

            if(length == 1) {
                CssValue val   = vals[0];
                int      type  = val.getType();
                // A single type-1 value such as "2" gives grow 2, shrink 1, basis 0, and
                // setFlexBasis then turns basis 0 into a 0 percent basis.
                if(1 == type) {
                    flexGrow   =  val.floatValue();
                    flexShrink =   1.0f;
                    flexBasis  =   0.0f; //按照shorthand规则：如果单值的指定为一个数字, 则该值设置为flex-grow值, [flex-shrink]值为1, [flex-basis]值为0
                }
                else if(3 == type) {
                    // A single type-3 value keeps grow and shrink at 1 and sends its float to
                    // setFlexBasis, where its range picks px, percent or auto.
                    flexGrow   =  1.0f;
                    flexShrink =  1.0f;
                    flexBasis  =  val.floatValue();
                }
                else if(2 == type) {
                    //[none == -12]  注意： 单值时只特殊处理none == -12
                    if(-12 == val.intValue()) {     //none  转换为   [flex-grow==0, flex-shrink == 0,  flex-basis = auto]
                        flexGrow    = 0.0f;
                        flexShrink  = 0.0f;
                        flexBasis   = -2.0f;    //-2.0为auto
                    }
                    else {//按照flex单值[shorthand]规则： auto ->  [flex-grow==1, flex-shrink == 1,  flex-basis = auto]
                        flexGrow    = 1.0f;
                        flexShrink  = 1.0f;
                        flexBasis   = -2.0f;    //-2.0是auto 
                    }
                }
            }
            else if(length == 2) {
                //1. [flex-grow] + [flex-basis]
                //2. [flex-grow] + [flex-shrink]
                CssValue val1 = vals[0];//[flex-grow]
                CssValue val2 = vals[1];
                // With two values the first is always grow and the second's type decides the rest.
                // For "2 3" both are type 1, giving shrink 3 and basis 0; a second value of any
                // other type keeps shrink 1 and becomes the basis.
                flexGrow   =  val1.floatValue();
                if(1 == val2.getType()) {
                    flexShrink =  val2.floatValue();
                    flexBasis  =  0.0f; //[flex-grow] + [flex-shrink]两值的情况[flex-basis]的值为0
                }
                else {
                    flexShrink =  1.0f;
                    flexBasis  =  val2.floatValue();
                }
            }
            else if(length >= 3) {
                // Three or more values are read by position without type checks, and values after
                // the third are ignored. For "1 0 0.5" this gives grow 1, shrink 0 and a 50
                // percent basis.
                CssValue val1 = vals[0];
                CssValue val2 = vals[1];
                CssValue val3 = vals[2];
                flexGrow   =  val1.floatValue();
                flexShrink =  val2.floatValue();
                flexBasis  =  val3.floatValue();
            }

            // All three setters run for every non-null parse, so one flex value always overwrites
            // grow, shrink and basis together.
            setFlexGrow(view, flexGrow, styler);
            setFlexShrink(view, flexShrink, styler);
            setFlexBasis(view, flexBasis, styler);
        }
    }

	private static void setFlexGrow(View view, float grow, FlexStyleable styler) {
	    styler.setGrow(grow);
	}

	private static void setFlexShrink(View view, float shrink, FlexStyleable styler) {
	    styler.setShrink(shrink);
	}

	private static void setFlexBasis(View view, float val, FlexStyleable styler) {
		// The range decides the unit. Above 1.0 is pixels, and below 0, such as the -2.0 auto
		// marker, is auto. From 0 through 1.0 inclusive the value is a fraction scaled to percent,
		// so 0.25 gives 25 and exactly 1.0 gives 100 percent, not 1 px.
		if (val > 1.0f) {
	        styler.setBasisPx(val);
		} else if (val < 0.0f) {
	        styler.setBasisAuto();
		} else {
			// 百分比
	        styler.setBasisPercent(val * 100);
		}
	}
}
