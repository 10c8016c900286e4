package kd.bos.workflow.util;

import java.util.List;

import kd.bos.inte.api.EnabledLang;
import kd.bos.lang.Lang;
import kd.bos.servicehelper.inte.InteServiceHelper;

public class WfComMultiLangUtil {
	/**
	 * Array order follows the enabled-language list. An empty list gives an empty array.
	 */
	public static Lang[] getSupportLangs(){
		
		List<EnabledLang> enabledLangs = InteServiceHelper.getEnabledLang();
		Lang[] langs = new Lang[enabledLangs.size()];
		for (int i = 0; i < enabledLangs.size(); i++) {
			langs[i] = Lang.from(enabledLangs.get(i).getNumber());
		}     
		return langs;
	}

}
