/*
 * Picks the extension that answers a business-object, entity-metadata or page-URL request, then
 * forwards the call to it. The context's data source type chooses the path: for "CT" it tries an
 * entity-specific cross-tenant extension, then the cross-tenant default, before falling back to
 * the extension registered as "default" and finally to the built-in default classes. Lookup
 * failures are logged and swallowed, so the two provider getters never return null. Nothing is
 * cached, so every public call repeats the lookup.
 */
package kd.bos.workflow.relservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.extension.ExtensionFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.relservice.biz.BusinessEntityQuery;
import kd.bos.workflow.relservice.biz.BusinessObjectQuery;
import kd.bos.workflow.relservice.biz.BusinessObjectQueryConstants;
import kd.bos.workflow.relservice.biz.DefaultBusinessEntityQuery;
import kd.bos.workflow.relservice.biz.DefaultBusinessObjectQuery;
import kd.bos.workflow.relservice.biz.ShowTrdBillPage;
import kd.bos.workflow.relservice.biz.context.BusinessObjectQueryContext;
import kd.bos.workflow.util.WfCommonUtil;

public final class BusinessObjectQueryHelper {
	private static Log logger = LogFactory.getLog(BusinessObjectQueryHelper.class);
    public static DynamicObject findBusinessObject(String businessKey, String entityNumber, String fields, BusinessObjectQueryContext context) {
        return getBusinessObjectProvider(entityNumber, context).findBusinessObject(businessKey, entityNumber, fields, context);
    }
    
    /**
     * Lookup order for data source "CT" and entity "abc": "CT_BO_abc", then "CT_BO_DEFAULT", then
     * "default", then a new DefaultBusinessObjectQuery. A null context or any other data source
     * skips the first two steps.
     */
    public static BusinessObjectQuery getBusinessObjectProvider(String entityNumber, BusinessObjectQueryContext context) {
    	BusinessObjectQuery bo = null;
    	try {
    		if(context != null) {
    			String dataSource = context.getDataSourceType();
    			// 跨1.0租户的扩展实现
				if(BusinessObjectQueryConstants.DATASOURCE_CT.equals(dataSource)) {
					String key = BusinessObjectQueryConstants.CROSSTENANT_EXTKEY + entityNumber;
					bo = getBusinessObjectQueryExtension(key);
					if(bo == null) {
						bo = getBusinessObjectQueryExtension(BusinessObjectQueryConstants.CROSSTENANT_EXTKEY_DEFAULT);
					}
					// Only a cross-tenant extension that was found returns early; when neither
					// cross-tenant key has one, the request falls through to the "default" lookup.
					if(bo != null) {
						return bo;
					}
    			}
    		}
    		// 默认的实现
    		String extName = "default";
    		bo = getBusinessObjectQueryExtension(extName);
    	}catch (Exception e) {
    		// Only the call chain before the provider is chosen is guarded here; exceptions from
    		// the provider's own query methods reach the caller.
    		logger.error(String.format("get business object error,entitynumber:%s,error is:%s", entityNumber, WfCommonUtil.getExceptionDetailStacktrace(e)));
		}
    	// bo is still null when no extension was registered or when an exception skipped the
    	// assignment.
    	if(bo == null) {
    		return new DefaultBusinessObjectQuery();
    	}
    	return bo;
    }
    
    /**
     * Returns null instead of throwing when the factory lookup fails, so the caller can move on to
     * the next key.
     */
    private static BusinessObjectQuery getBusinessObjectQueryExtension(String type) {
    	BusinessObjectQuery bo = null;
    	try {
    		bo = ExtensionFactory.getExtensionFacotry(BusinessObjectQuery.class).getExtension(type);
    	}catch(Exception e) {
    		logger.error(String.format("type:[%s], error:[%s]", type, WfCommonUtil.getExceptionDetailStacktrace(e)));
    	}
    	return bo;
    }
    
    public static boolean exist(String entityNumber, Object businessKey, BusinessObjectQueryContext context) {
    	return getBusinessObjectProvider(entityNumber, context).exist(entityNumber, businessKey, context);
    }

	/**
	 * Same fallback as for business objects but without data-source branching; entityNumber is
	 * used only in the error log.
	 */
	private static BusinessEntityQuery getBusinessEntityProvider(String entityNumber) {
		BusinessEntityQuery be = null;
    	try {
    		// 默认的实现
    		String extName = "default";
    		be = ExtensionFactory.getExtensionFacotry(BusinessEntityQuery.class).getExtension(extName);
    	}catch (Exception e) {
    		logger.error(String.format("get business entity error,entitynumber:%s,error is:%s", entityNumber, WfCommonUtil.getExceptionDetailStacktrace(e)));
		}
    	if(be == null) {
    		return new DefaultBusinessEntityQuery();
    	}
    	return be;
	}

	public static MainEntityType getDataEntityType(String entityNumber) {
		return getBusinessEntityProvider(entityNumber).getDataEntityType(entityNumber);
	}

	/**
	 * Returns "" when the context or its data source type is missing. Only "CT" consults the
	 * CT_SHOWPAGEURL_DEFAULT extension; for any other type no URL is built.
	 */
	public static String buildTrdBillShowPageURL(String businessKey,String entityNumber,BusinessObjectQueryContext context) {
		// 如果dataSource是CT 租户则执行展示确认单页面功能。如果dataSource为空，则直接返回空。
		if (context == null || StringUtils.isEmpty(context.getDataSourceType())) {
			return "";
		}
		String dataSource = "";
		ShowTrdBillPage openPage = null;
		String url = "";
		try {
			dataSource = context.getDataSourceType();
			if(BusinessObjectQueryConstants.DATASOURCE_CT.equals(dataSource)) {
				String showPageUrl = BusinessObjectQueryConstants.CROSSTENANT_SHOWPAGEURL_DEFAULT;
				openPage = ExtensionFactory.getExtensionFacotry(ShowTrdBillPage.class).getExtension(showPageUrl);
			}
			// URL为空说明扩展没有实现
			if (openPage != null) {
				url = openPage.buildTrdBillShowPageURL(businessKey,entityNumber,context);
			}
		}catch(Exception e) {
			logger.error(String.format("buildTrdBillShowPageURL error, message:[%s]",WfCommonUtil.getExceptionDetailStacktrace(e)));
		}
		// When no URL was produced the data source type itself is returned, for example "TP" gives
		// "TP", and a "CT" extension that is missing, returns empty or throws gives "CT".
		return StringUtils.isEmpty(url)?dataSource:url;
	}
	
}
