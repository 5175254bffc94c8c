/*
 * Turns bracketed face names in text, such as [OK], into inline drawable images. getInstance
 * builds keyDic once from two parallel tables that pair each face name with a drawable name.
 * replace finds bracketed tokens with a regex and strips their brackets in getFaceResId. The name
 * is then looked up in keyDic and resolved to a drawable id. Lookups only succeed after
 * getInstance has filled keyDic.
 */
package com.telsario.ladybugfm.android.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceImage {
	
	private static FaceImage instance;
	private static Pattern mPattern;
	
	//表情图片资源key
    private static String[][] resKeys = {
    	{"zem0","zem1","zem2","zem3","zem4","zem5","zem6","zem7",
    	"zem8","zem9","zem10","zem11","zem12","zem13","zem14","zem15",
    	"zem16","zem17","zem18","zem19","zem20","zem21","zem22","zem23",
    	"zem24","zem25","zem26","zem27","zem28","zem29","zem30","zem31"},
    	{"zem32","zem33","zem34","zem35","zem36","zem37","zem38","zem39",
    	"zem40","zem41","zem42","zem43","zem44","zem45","zem46","zem47",
    	"zem48","zem49","zem50","zem51","zem52","zem53","zem54","zem55",
    	"zem56","zem57","zem58","zem59","zem60","zem61","zem62","zem63"},
    	{"zem64","zem65","zem66","zem67","zem68","zem69","zem70","zem71"}
    };


    //表情文本相对于图片资源key
    private static String[][] faceTextArr = {
    	{"哭笑","微笑","哈哈","嘻嘻","偷笑","得意","滑稽","飞吻","挖鼻",
    	"摊手","无聊","惊讶","疑问","委屈","害羞","流汗","寒冷","斜眼",
    	"尴尬","鼓掌","咆哮","郁闷","流泪","可怜","思考","仰慕","酷炫",
    	"鼻血","吐舌","愤怒","NO","鄙视"},
    	{"喷饭","生病","鬼脸","悲剧","安慰","抓狂","窘迫","花心","拜拜",
    	"砸你","呕吐","闭嘴","头晕","瞌睡","倒霉","饥饿","奋斗","财迷",
    	"中指","好的","坏的","握手","拉钩","OK","勾引","剪刀","抱抱",
    	"恶魔","猪头","猫咪","咖啡","蛋糕"},
    	{"碰杯","礼物","路过","大便","爱心","心碎","鲜花","晚安"}
    };
    
    public static Map<String , String > keyDic = new HashMap<String , String>();
    /**
     * Pairs faceTextArr[i][j] with resKeys[i][j], so both tables must keep the same shape (rows of
     * 32, 32 and 8); e.g. OK sits at [1][23] and maps to zem55.
     */
    private static void initDictionary(){
    	for(int i=0 ; i < faceTextArr.length ; i++ ){
    		for(int j=0 ; j < faceTextArr[i].length ; j++){
    			keyDic.put(faceTextArr[i][j], resKeys[i][j]);
    		}
    	}
    }
    
    public String[][] getFaceText() {
		return faceTextArr;
	}

	//单例
	public static FaceImage getInstance(){
		// Only the first call creates the instance and fills keyDic.
		if(instance == null ){
			instance = new FaceImage();
			initDictionary();
		}
		return instance;
	}

    /**
     * 根据文本获取响应的image Id
     * @param mContext
     * @param str
     * @return
     */
    public int getImageResIdByName(Context mContext,String str){
    	if(!TextUtils.isEmpty(str)){
    		String IDName = keyDic.get(str);
        	if(!TextUtils.isEmpty(IDName)){
        		// getIdentifier gives 0 when this app's package has no drawable of that name, the
        		// same value as the fallback below.
        		return mContext.getResources().getIdentifier(IDName, "drawable", mContext.getApplicationInfo().packageName);
        	}
    	}
    	return 0 ;
    }
	
	public int getFaceResId(Context mContext, String text) {
		if (!TextUtils.isEmpty(text)) {
			// Drops the first and last characters, the brackets matched in replace: [OK] becomes
			// OK.
			String key = text.substring(1, text.length() - 1);
			Integer id = getImageResIdByName(mContext, key);
			return id == null ? 0 : id;
		} else {
			return 0;
		}
	}
	
	public CharSequence replace(Context mContext, CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		if(mPattern==null){
		    // Compiled once and shared: a bracketed run of ASCII letters, digits or CJK ideographs
		    // from 4e00 to 9fa5.
		    mPattern = Pattern.compile("\\[[0-9a-zA-Z\\u4e00-\\u9fa5]+\\]");
		}
        
        // Matches against the original text; the builder holds the same characters, so the offsets
        // apply to it unchanged.
        Matcher matcher = mPattern.matcher(text);
        while (matcher.find()) {
        	int resId = getFaceResId(mContext, matcher.group());
        	// Tokens with no known face stay plain text; a matched token's image covers it
        	// including the brackets.
        	if (resId != 0) {
				ImageSpan span = new ImageSpan(mContext, resId, DynamicDrawableSpan.ALIGN_BOTTOM);
				builder.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
        }
        
        return builder;
	}

}
