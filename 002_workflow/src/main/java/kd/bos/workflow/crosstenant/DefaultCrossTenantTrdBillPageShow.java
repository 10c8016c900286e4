/*
 * Builds the address that shows a business document in another tenant when the query's data source
 * is the cross-tenant type. It reads the target domain, account id and no-login app id through
 * CrossTenantUtil and forms the document's page address on that domain. It then passes the address
 * to ThirdSsoAuthUtils.generateRedirectURL together with the current global session id. Missing
 * input or a missing domain yields an empty string.
 */
package kd.bos.workflow.crosstenant;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.login.util.ThirdSsoAuthUtils;
import kd.bos.workflow.engine.crosstenant.CrossTenantInfo;
import kd.bos.workflow.relservice.biz.BusinessObjectQueryConstants;
import kd.bos.workflow.relservice.biz.ShowTrdBillPage;
import kd.bos.workflow.relservice.biz.context.BusinessObjectQueryContext;

/**
 * 说明：通用跨租户审批
 */
public class DefaultCrossTenantTrdBillPageShow implements ShowTrdBillPage {
    @Override
    public String buildTrdBillShowPageURL(String businessKey, String entityNumber, BusinessObjectQueryContext context) {
        String url="";
        if(StringUtils.isBlank(businessKey)||StringUtils.isBlank(entityNumber)){
            return url;
        }
        if(context==null||!BusinessObjectQueryConstants.DATASOURCE_CT.equals(context.getDataSourceType())){
            return url;
        }
        //跨租户时获取跳转地址
        CrossTenantInfo crossTenantInfo = null;
        // crossTenantInfo is sent as a JSON string in the extra query params. Without it
        // crossTenantInfo stays null, getCrossTenantTorken returns an empty map and the URL stays empty.
        if (context.getExtraQueryParam(BusinessObjectQueryConstants.CROSSTENANTINFO) != null) {
            // The parameter must be a JSON string of CrossTenantInfo, and the cast fails for any
            // other type.
            String crossTenantInfoStr = (String)context.getExtraQueryParam(BusinessObjectQueryConstants.CROSSTENANTINFO);
            crossTenantInfo = SerializationUtils.fromJsonString(crossTenantInfoStr, CrossTenantInfo.class);
        }

        // Besides returning the domain, this call may verify or fetch an access token remotely,
        // and it throws if that fails.
        Map<String,String> targetTenantTokenAndUrlInfo = CrossTenantUtil.getCrossTenantTorken(crossTenantInfo);
        String domain = targetTenantTokenAndUrlInfo.get(CrossTenantUtil.KEY_TARGETTENANTURL);
        if (StringUtils.isBlank(domain)) {
            return url;
        }
        String accountId = targetTenantTokenAndUrlInfo.get(CrossTenantUtil.KEY_TARGETTENANTACCOUNTID);
        String noLoginThirdAppId = targetTenantTokenAndUrlInfo.get(CrossTenantUtil.KEY_TARGETTENANTNOLOGINTHIRDAPPID);
        // For example, domain D, entity E, business key 100 and account A give
        // 'D?formId=E&pkId=100&accountId=A&Status=2'.
        String redirectUri = String.format("%s?formId=%s&pkId=%s&accountId=%s&Status=2",domain,entityNumber,businessKey,accountId);
        ThirdSsoAuthUtils utils = new ThirdSsoAuthUtils();
        //通过 generateRedirectURL 拼接跨租户跳转URL
        Map<String, Object> map = utils.generateRedirectURL(noLoginThirdAppId, redirectUri,RequestContext.get().getGlobalSessionId());
        // Only the redirectUri entry of the returned map is used, and if it is absent the result
        // is an empty string.
        url = map.get("redirectUri") == null ? "" : String.valueOf(map.get("redirectUri"));
        return url;

    }
}
