/*
 * Map keys, data source codes and extension names shared by business-object queries and their
 * callers, such as the "CT" code and the keys that BusinessObjectQueryHelper looks up.
 */
package kd.bos.workflow.relservice.biz;

/**
 * The "CT_BO_" prefix is joined to an entity number to form a per-entity extension name, so "abc"
 * gives "CT_BO_abc". "CT_BO_DEFAULT" is tried when that name has no extension.
 */
public class BusinessObjectQueryConstants {
		/**
	 * 实体标识
	 */
	public static final String ENTITYNUMBER = "entityNumber";
	/**
	 * 业务数据ID
	 */
	public static final String BUSINESSKEY = "businessKey";
	/**
	 * 数据源
	 */
	public static final String DATASOURCETYPE = "dataSourceType";
	/**
	 * 当前租户
	 */
	public static final String DATASOURCE_LOCAL = "LOCAL";
	/**
	 * 1.0其余租户
	 */
	public static final String DATASOURCE_CT = "CT";
	/**
	 * 第三方系统
	 */
	public static final String DATASOURCE_TP = "TP";
	/**
	 * 钉钉系统
	 */
	public static final String DATASOURCE_DE = "DE";
	/**
	 * 是否跨1.0租户
	 */
    public static final String ISCROSSTENANT = "isCrossTenant";
	/**
	 * 当前租户
	 */
    public static final String CURRENTTENANTID = "currentTenantId";
	/**
	 * 目标租户
	 */
    public static final String TARGETTENANTID = "targetTenantId";
	/**
	 * 跨租户调用审批流所需附加消息
	 */
    public static final String CROSSTENANTINFO = "crossTenantInfo";
	/**
	 * 跨租户调用扩展类前缀
	 */
    public static final String CROSSTENANT_EXTKEY = "CT_BO_";
	/**
	 * 跨租户调用默认扩展类
	 */
    public static final String CROSSTENANT_EXTKEY_DEFAULT = "CT_BO_DEFAULT";
	/**
	 * 获取第三方业务系统URL默认扩展类
	 */
    public static final String CROSSTENANT_SHOWPAGEURL_DEFAULT = "CT_SHOWPAGEURL_DEFAULT";
	/**
	 * 获取钉钉报文 第三方系统类名
	 */
    public static final String THIRDPARTYSYSTEM = "thirdPartySystem";
	/**
	 * 获取钉钉报文 动态实体名
	 */
    public static final String DYNAMICENTITY = "dynamicEntity";

}
