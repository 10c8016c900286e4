/*
 * Builds multi-language text from the languages enabled in the system. getSupportLangs queries the
 * enabled-language list on every call, and the caption builder fills one entry per returned
 * language.
 */
package kd.bos.workflow.util;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.inte.api.EnabledLang;
import kd.bos.lang.Lang;
import kd.bos.servicehelper.inte.InteServiceHelper;

public class WfComMultiLangUtil {
	public static Lang[] getSupportLangs(){
		
		// Language order and count follow the service result. An empty list gives an empty array.
		List<EnabledLang> enabledLangs = InteServiceHelper.getEnabledLang();
		Lang[] langs = new Lang[enabledLangs.size()];
		for (int i = 0; i < enabledLangs.size(); i++) {
			langs[i] = Lang.from(enabledLangs.get(i).getNumber());
		}     
		return langs;
	}

	/**
	 * 由发起人名称和实体名称组成各支持语言的标题，如"张三-费用报销单"；为空的部分不拼入
	 */
	public static ILocaleString getMultiLangValueCaption(String startName, ILocaleString entityName){
		ILocaleString caption = new LocaleString();
		for(Lang lang: getSupportLangs()){
			// With a null entityName, or no text for this language, only startName remains. For
			// example, "A" plus a missing name gives "A". Both parts blank gives an empty string
			// for that language.
			String name = entityName == null ? null : entityName.get(lang.name());
			caption.put(lang.name(), Stream.of(startName, name).filter(WfCommonUtil::isNotEmpty).collect(Collectors.joining("-")));
		}
		return caption;
	}
}
