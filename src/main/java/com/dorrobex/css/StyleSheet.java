/*
 * Plain holder for one parsed stylesheet; toMap maps each rule's selector to that rule's own
 * declaration map, so a later rule with the same selector replaces an earlier one.
 */
package com.dorrobex.css;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StyleSheet{
    public boolean inlined; 		//是否是内联
	public RuleList<CssRule> rules; //规则列表
	public String name; 	   		//CSS文件名
	public ArrayList<String> ruleNames; //规则名
	public ArrayList<FontFaceRule> fontFaces; //自定义字体
	public ArrayList<KeyframesRule> keyframes; //动画关键帧
	public ArrayList<String> imports; //引用
	public  Map<String,Object> toMap(){
		Map<String,Object> ret=new HashMap<String,Object>();
		for(CssRule r:rules){
			ret.put(r.getSelector(), r.getDeclarations());
		}
		return ret;
	}
}
