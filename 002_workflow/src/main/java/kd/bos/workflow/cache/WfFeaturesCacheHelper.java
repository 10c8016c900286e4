/*
 * Stores per-user workflow switches and cross-tenant access tokens in a shared distributed cache
 * region named by WORKFLOWDISTRICT. Every key comes from getWholeKey, which starts with the
 * current account id followed by '.wf.features'. As a result, the same user or tenant pair under
 * another account maps to a different entry. CrossTenantUtil reads and writes the token entries
 * around its remote token checks. The auto-go-next-task entries hold a per-user switch as the text
 * 'true' or 'false'.
 */
package kd.bos.workflow.cache;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeCacheHAPolicy;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.entity.cache.CacheKeyUtil;
import kd.bos.workflow.util.WfCommonUtil;

/**
 * 流程特性缓存辅助器
 *
 */
public class WfFeaturesCacheHelper {
	public static final String WORKFLOWDISTRICT = "workflow";

	private static DistributeSessionlessCache disCache = null;
	private static final int EightHours = 28800; // 8H,
	private static final int TenMinutes = 600; // 10min,
	private static final int FourHours = 60 * 60 * 1 * 4; // 4H,
	private static final int OneHour = 60 * 60 * 1 * 1; // 1H, 有效期一小时.单位:秒.
	private static final int ThreeDays = 60 * 60 * 24 * 3; // 三天有效.
	private static final int TwoMINITUE = 120; // 2' 有效期两分钟.单位:秒.
	private static final String CROSSTENANTTOKEN = "crossTenantToken";
	private static final String TRDBUSINESSOBJECTDATASOURCE="trdBusinessObjectDataSource";
	private static final String AUTOGONEXTTASK = "autoGoNextTask";

	private static DistributeSessionlessCache getDisCache() {
		// Created on first use and then reused by every put, get and remove in this class.
		if (disCache == null) {
			disCache = CacheFactory.getCommonCacheFactory()
					.getDistributeSessionlessCache(WORKFLOWDISTRICT, new DistributeCacheHAPolicy());
		}

		return disCache;
	}

	public static String getAccountId() {
		return CacheKeyUtil.getAcctId();
	}

	public static String getWholeKey(String... args) {
		StringBuilder sb = new StringBuilder();
		sb.append(getAccountId()).append(".wf.features");
		return WfCommonUtil.strAppend(sb.toString(), ".", args);
	}

	public static void putTenantToken(String tenantId, String accountId, String token) {

		String key = getWholeKey(CROSSTENANTTOKEN, String.format("%s.%s", tenantId, accountId));
		// The token is stored with an expiry argument of 6600 rather than one of the named
		// constants, and tenantId and accountId are joined with a dot inside the key.
		getDisCache().put(key, token, 6600);
	}

	public static String getTenantToken(String tenantId, String accountId) {
		String key = getWholeKey(CROSSTENANTTOKEN, String.format("%s.%s", tenantId, accountId));
		return (String) getDisCache().get(key);
	}

	/**
	 * 设置自动流转
	 * @param userId 用户id
	 * @param value 自动流转标识
	 */
	public static void putAutoGoNextTask(String userId, boolean value) {
		String key = getWholeKey(AUTOGONEXTTASK, userId);
		// The flag is stored as text and kept for EightHours unless removeAutoGoNextTask drops it
		// earlier.
		getDisCache().put(key, Boolean.toString(value), EightHours);
	}

	/**
	 * 清除自动流转缓存
	 * @param userId 用户id
	 */
	public static void removeAutoGoNextTask(String userId) {
		String key = getWholeKey(AUTOGONEXTTASK, userId);
		getDisCache().remove(key);
	}

	/**
	 * 是否自动流转
	 * @param userId 用户id
	 * @return true/false，未设置时为null
	 */
	public static Boolean isAutoGoNextTask(String userId) {
		String key = getWholeKey(AUTOGONEXTTASK, userId);
		String value = (String)getDisCache().get(key);
		// Boolean.valueOf turns any stored text other than 'true', ignoring case, into false.
		return WfCommonUtil.isEmpty(value) ? null : Boolean.valueOf(value);
	}

}
