/*
 * Static lookup data for chat emoticons: an array of big emoticons, and an ordered map from
 * bracketed text tokens to drawable resource ids for small emoticons. Each big-emoticon entry
 * packs an image file name and a bracketed label into one comma-separated string. The static
 * initializer fills the map once, when the class is first loaded, so it is complete before any
 * caller reads it. Both members are public and mutable, so a change made through either is seen by
 * every other user of the class.
 */
package com.dorvibex.fakechat.bean;

import com.dorvibex.fakechat.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefWxEmoticons {

	/**
	 * Each string holds two parts separated by its only comma: splitting "wx_dice_3.png,[3点]" at
	 * the comma gives the file name "wx_dice_3.png" and the label "[3点]". The first six entries
	 * share the wx_dice_ prefix and the last three share wx_jsb_. Code that pairs files with
	 * labels depends on this layout, so a new entry must keep exactly one comma. The field is not
	 * final, so the whole array can be replaced at runtime.
	 */
	public static String[] wxBigEmoticonArray = { "wx_dice_1.png,[1点]", "wx_dice_2.png,[2点]",
			"wx_dice_3.png,[3点]", "wx_dice_4.png,[4点]", "wx_dice_5.png,[5点]",
			"wx_dice_6.png,[6点]", "wx_jsb_b.png,[布]", "wx_jsb_j.png,[剪刀]",
			"wx_jsb_s.png,[石头]"

	};

	/**
	 * A LinkedHashMap keeps put order, so iterating it returns tokens in the order of the static
	 * block below rather than in hash order. final fixes only the reference, and entries can still
	 * be added or removed. get returns null for a token that is not a key.
	 */
	public static final Map<String, Integer> wxSmallEmoticonHashMap = new LinkedHashMap<String, Integer>();
	static {
		// Every key is the drawable name wrapped in square brackets, e.g. "[aaa]" maps to
		// R.drawable.aaa. Each key is put once, so no entry overwrites an earlier one.
		wxSmallEmoticonHashMap.put("[aaa]", R.drawable.aaa);
		wxSmallEmoticonHashMap.put("[aab]", R.drawable.aab);
		wxSmallEmoticonHashMap.put("[aac]", R.drawable.aac);
		wxSmallEmoticonHashMap.put("[aae]", R.drawable.aae);
		wxSmallEmoticonHashMap.put("[aaf]", R.drawable.aaf);
		wxSmallEmoticonHashMap.put("[aag]", R.drawable.aag);
		wxSmallEmoticonHashMap.put("[aah]", R.drawable.aah);
		wxSmallEmoticonHashMap.put("[aai]", R.drawable.aai);
		wxSmallEmoticonHashMap.put("[aaj]", R.drawable.aaj);
		wxSmallEmoticonHashMap.put("[aak]", R.drawable.aak);
		wxSmallEmoticonHashMap.put("[aal]", R.drawable.aal);
		wxSmallEmoticonHashMap.put("[aam]", R.drawable.aam);
		wxSmallEmoticonHashMap.put("[aan]", R.drawable.aan);
		wxSmallEmoticonHashMap.put("[aao]", R.drawable.aao);
		wxSmallEmoticonHashMap.put("[aap]", R.drawable.aap);
		wxSmallEmoticonHashMap.put("[aaq]", R.drawable.aaq);
		wxSmallEmoticonHashMap.put("[aas]", R.drawable.aas);
		wxSmallEmoticonHashMap.put("[aat]", R.drawable.aat);
		wxSmallEmoticonHashMap.put("[aau]", R.drawable.aau);
		wxSmallEmoticonHashMap.put("[aav]", R.drawable.aav);
		wxSmallEmoticonHashMap.put("[aaw]", R.drawable.aaw);
		wxSmallEmoticonHashMap.put("[aax]", R.drawable.aax);
		wxSmallEmoticonHashMap.put("[aay]", R.drawable.aay);
		wxSmallEmoticonHashMap.put("[abb]", R.drawable.abb);
		wxSmallEmoticonHashMap.put("[abc]", R.drawable.abc);
		wxSmallEmoticonHashMap.put("[abd]", R.drawable.abd);
		wxSmallEmoticonHashMap.put("[abe]", R.drawable.abe);
		wxSmallEmoticonHashMap.put("[abf]", R.drawable.abf);
		wxSmallEmoticonHashMap.put("[abg]", R.drawable.abg);
		wxSmallEmoticonHashMap.put("[abh]", R.drawable.abh);
		wxSmallEmoticonHashMap.put("[abi]", R.drawable.abi);
		wxSmallEmoticonHashMap.put("[abj]", R.drawable.abj);
		wxSmallEmoticonHashMap.put("[abk]", R.drawable.abk);
		wxSmallEmoticonHashMap.put("[abm]", R.drawable.abm);
		wxSmallEmoticonHashMap.put("[abn]", R.drawable.abn);
		wxSmallEmoticonHashMap.put("[abo]", R.drawable.abo);
		wxSmallEmoticonHashMap.put("[abq]", R.drawable.abq);
		wxSmallEmoticonHashMap.put("[abr]", R.drawable.abr);
		wxSmallEmoticonHashMap.put("[abs]", R.drawable.abs);
		wxSmallEmoticonHashMap.put("[abu]", R.drawable.abu);
		wxSmallEmoticonHashMap.put("[abv]", R.drawable.abv);
		wxSmallEmoticonHashMap.put("[abw]", R.drawable.abw);
		wxSmallEmoticonHashMap.put("[abx]", R.drawable.abx);
		wxSmallEmoticonHashMap.put("[abz]", R.drawable.abz);
		wxSmallEmoticonHashMap.put("[baa]", R.drawable.baa);
		wxSmallEmoticonHashMap.put("[bab]", R.drawable.bab);
		wxSmallEmoticonHashMap.put("[bac]", R.drawable.bac);
		wxSmallEmoticonHashMap.put("[bad]", R.drawable.bad);
		wxSmallEmoticonHashMap.put("[baf]", R.drawable.baf);
		wxSmallEmoticonHashMap.put("[bag]", R.drawable.bag);
		wxSmallEmoticonHashMap.put("[bah]", R.drawable.bah);
		wxSmallEmoticonHashMap.put("[bai]", R.drawable.bai);
		wxSmallEmoticonHashMap.put("[bal]", R.drawable.bal);
		wxSmallEmoticonHashMap.put("[ban]", R.drawable.ban);
		wxSmallEmoticonHashMap.put("[bao]", R.drawable.bao);
		wxSmallEmoticonHashMap.put("[bap]", R.drawable.bap);
		wxSmallEmoticonHashMap.put("[baq]", R.drawable.baq);
		wxSmallEmoticonHashMap.put("[bar]", R.drawable.bar);
		wxSmallEmoticonHashMap.put("[bas]", R.drawable.bas);
		wxSmallEmoticonHashMap.put("[bat]", R.drawable.bat);
		wxSmallEmoticonHashMap.put("[bav]", R.drawable.bav);
		wxSmallEmoticonHashMap.put("[baz]", R.drawable.baz);
		wxSmallEmoticonHashMap.put("[caa]", R.drawable.caa);
		wxSmallEmoticonHashMap.put("[cac]", R.drawable.cac);
		wxSmallEmoticonHashMap.put("[cad]", R.drawable.cad);
		wxSmallEmoticonHashMap.put("[cae]", R.drawable.cae);
		wxSmallEmoticonHashMap.put("[caf]", R.drawable.caf);
		wxSmallEmoticonHashMap.put("[cag]", R.drawable.cag);
		wxSmallEmoticonHashMap.put("[cah]", R.drawable.cah);
		wxSmallEmoticonHashMap.put("[cai]", R.drawable.cai);
		wxSmallEmoticonHashMap.put("[caj]", R.drawable.caj);
		wxSmallEmoticonHashMap.put("[cak]", R.drawable.cak);
		wxSmallEmoticonHashMap.put("[cao]", R.drawable.cao);
		wxSmallEmoticonHashMap.put("[car]", R.drawable.car);
		wxSmallEmoticonHashMap.put("[cas]", R.drawable.cas);
		wxSmallEmoticonHashMap.put("[daa]", R.drawable.daa);
		wxSmallEmoticonHashMap.put("[dab]", R.drawable.dab);
		wxSmallEmoticonHashMap.put("[dac]", R.drawable.dac);
		wxSmallEmoticonHashMap.put("[dad]", R.drawable.dad);
		wxSmallEmoticonHashMap.put("[daf]", R.drawable.daf);
		wxSmallEmoticonHashMap.put("[dag]", R.drawable.dag);
		wxSmallEmoticonHashMap.put("[dah]", R.drawable.dah);
		wxSmallEmoticonHashMap.put("[dai]", R.drawable.dai);
		wxSmallEmoticonHashMap.put("[daj]", R.drawable.daj);
		wxSmallEmoticonHashMap.put("[dak]", R.drawable.dak);
		wxSmallEmoticonHashMap.put("[dal]", R.drawable.dal);
		wxSmallEmoticonHashMap.put("[dam]", R.drawable.dam);
		wxSmallEmoticonHashMap.put("[dan]", R.drawable.dan);
		wxSmallEmoticonHashMap.put("[dao]", R.drawable.dao);
		wxSmallEmoticonHashMap.put("[dap]", R.drawable.dap);
		wxSmallEmoticonHashMap.put("[daq]", R.drawable.daq);
		wxSmallEmoticonHashMap.put("[dar]", R.drawable.dar);
		wxSmallEmoticonHashMap.put("[das]", R.drawable.das);
		wxSmallEmoticonHashMap.put("[dat]", R.drawable.dat);
		// This is the last entry put, so it is also the last one returned when the map is
		// iterated.
		wxSmallEmoticonHashMap.put("[dau]", R.drawable.dau);

	}

}
