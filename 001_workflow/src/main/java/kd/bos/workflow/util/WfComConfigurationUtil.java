/*
 * Reads single values from the workflow configuration center entity (wf_confcenter) by key. It
 * turns them into typed settings, each with a fallback. getConfigCenterVal is the only method that
 * queries. Each getter parses its raw value and falls back to a default when the value is absent
 * or cannot be parsed, so callers never see an exception from it.
 */
package kd.bos.workflow.util;

import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 获取流程配置中心配置
 *
 *
 *	maxEntryCount规则如下：
 *	{
 *      'bizline_cst_scarletfeedback': 1000,
 *      'bizline_cst_visitrecord': 1000,
 *      'bizline_cst_returngoods': 1000
 *  }
 */
public class WfComConfigurationUtil {
	private static final Log logger = LogFactory.getLog(WfComConfigurationUtil.class);
	private final static String MAXENTRYCOUNT="maxEntryCount";	
	private final static String MAXBATCHDEALCOUNT="maxBatchDealCount";
	private final static String UPDATETASKTOPARTICIPANTCOMPLETE="updateTaskToParticipantComplete";
	private final static String COORDINATENAME="coordinateName";
	private final static int DEFAULT_MAXBATCHDEALCOUNT=100;
	/**
	 * 默认需取出这两个字段
	 */
	public static final String VALUE = "value";
	public static final String KEYWORD = "key";
	public static final String CONFCENTER = "wf_confcenter";
	
	/**
	 * Loads only the value field of rows whose key matches. It returns null when nothing matches
	 * or the load throws. If several rows match, the first one the returned map yields is used.
	 */
	public static Object getConfigCenterVal(String key)
	{
		try
		{
			QFilter qs = new QFilter("key", "=", key);
			
			Map<Object, DynamicObject> ret = BusinessDataServiceHelper.loadFromCache(CONFCENTER, VALUE, new QFilter[] { qs });
			if ((ret == null) || (ret.size() <= 0))
			{
				return null;
			}
			Iterator<DynamicObject> iter = ret.values().iterator();
			DynamicObject t;
			if (!iter.hasNext())
			{
				return null;
			}
			t = iter.next();
			if (t == null)
			{
				return null;
			}
			return t.get(VALUE);
		}
		catch (Exception e)
		{
			// The error is logged at info level and the method falls through to return null.
			logger.info(String.format("there is error on getting configcenter value,msg is [%s]",e.getMessage()));
		}
		return null;
	}
	/**
	 * 获取单据配置的最大分录数，未配置时返回-1
	 * @param entityNumber
	 * @return
	 */
	public static int getMaxEntryCount(String entityNumber)
	{
		Object obj=getConfigCenterVal(MAXENTRYCOUNT);
		if(obj!=null)
		{
			try
			{
				// The value is a JSON object keyed by entity number. With
				// {"bizline_cst_visitrecord": 1000}, that entity gets 1000 and every other entity
				// gets -1.
				JSONObject valJson = JSONObject.parseObject(obj.toString());
				if(valJson == null)
					return -1;
				Object count = valJson.getString(entityNumber);
				if(count==null)
				{
					return -1;
				}
				// A non-numeric entry such as "many" throws here and, like text that is not JSON,
				// ends in -1.
				return Integer.parseInt(count.toString());
			}
			catch(Exception e)
			{
				logger.info(String.format("there is error on convert entry count value,msg is[%s]", e.getMessage()));
			}
		}
		return -1;
	}

	/**
	 * 批量处理任务的最大数量，未配置或不是整数时为100
	 * @return
	 */
	public static int getMaxBatchDealCount()
	{
		Object obj=getConfigCenterVal(MAXBATCHDEALCOUNT);
		if(obj!=null)
		{
			try
			{
				// Surrounding spaces are trimmed, so " 200 " gives 200, while "abc" is logged and
				// gives 100. Only NumberFormatException is caught here.
				return Integer.parseInt(obj.toString().trim());
			}
			catch(NumberFormatException e)
			{
				logger.info(String.format("there is error on convert max batch deal count,msg is[%s]", e.getMessage()));
			}
		}
		return DEFAULT_MAXBATCHDEALCOUNT;
	}

	/**
	 * 任务完成时是否按参与人更新任务，未配置时为true
	 * @return
	 */
	public static boolean isUpdateTaskToParticipantComplete()
	{
		Object obj=getConfigCenterVal(UPDATETASKTOPARTICIPANTCOMPLETE);
		// An unset value means true. A set value is true only when it equals "true" ignoring case,
		// so "yes" gives false.
		return obj==null || Boolean.parseBoolean(obj.toString().trim());
	}

	/**
	 * 协办的名称，未配置时为"协办"
	 * @return
	 */
	public static String getCoordinateName()
	{
		Object obj=getConfigCenterVal(COORDINATENAME);
		// A configured value is returned as its text without trimming. Otherwise the localized
		// default resource is loaded.
		return obj!=null ? obj.toString() : ResManager.loadKDString("协办", "WfComConfigurationUtil_1", "bos-wf-engine", new Object[0]);
	}
}
