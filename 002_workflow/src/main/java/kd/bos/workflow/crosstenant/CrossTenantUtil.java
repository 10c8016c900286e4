/*
 * Resolves how to reach another tenant for cross-tenant approval: its base URL, account id,
 * no-login third-party app id and a usable access token. getCrossTenantTorken reuses a token
 * cached by WfFeaturesCacheHelper when the target's verifyToken API reports it active. Otherwise
 * it requests a new token from getToken and caches it. Callers read the resulting map through the
 * KEY_ constants.
 */
package kd.bos.workflow.crosstenant;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.entity.ISVInfo;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.ISVServiceHelper;
import kd.bos.util.HttpClientUtils;
import kd.bos.util.StringUtils;
import kd.bos.workflow.cache.WfFeaturesCacheHelper;
import kd.bos.workflow.engine.crosstenant.CrossTenantInfo;
import kd.bos.workflow.engine.crosstenant.CrossTenantInformationHelper;
import kd.bos.workflow.engine.crosstenant.TargetTenantInfo;
import kd.bos.workflow.exception.WFErrorCode;
import kd.bos.workflow.util.WfCommonUtil;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
* 跨账户审批工具类
*/
public class CrossTenantUtil {
    private static Log logger = LogFactory.getLog(CrossTenantUtil.class);
    public static final String KEY_TARGETTENANTURL = "targetTenantUrl";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_TARGETTENANTACCOUNTID = "targetTenantAccountId";
    public static final String KEY_TARGETTENANTNOLOGINTHIRDAPPID = "targetTenantNoLoginThirdAppId";


    /**
     * With null input this returns an empty mutable map, and with no configured target an empty
     * immutable one, so callers get null for every key.
     */
    public static Map<String,String> getCrossTenantTorken(CrossTenantInfo crossTenantInfo){
        if(crossTenantInfo == null){
            return new HashMap<>();
        }

        // The ISV id selects the cross-tenant configuration, which maps crossTenantInfo to one
        // target tenant's URL, app credentials, user and account.
        TargetTenantInfo targetTenantTokenAndUrl=CrossTenantInformationHelper.getCrossTenantInformation(getIsvInfo().getId()).getTargetTenantInfo(crossTenantInfo);
        if(targetTenantTokenAndUrl==null){
            logger.error("targetTenantTokenAndUrl is null");
            return Collections.emptyMap();
        }

        SimplePropertyPreFilter withoutSecret = new SimplePropertyPreFilter();
        // The app secret is left out of the logged JSON and is read below only to request a new
        // token.
        withoutSecret.getExcludes().add("targetTenantAppSecret");
        logger.info("targetTenantTokenAndUrl value is:"+ JSONObject.toJSONString(targetTenantTokenAndUrl, withoutSecret));


        String targetTenantUrl=targetTenantTokenAndUrl.getTargetTenantUrl();
        // Only one trailing slash is stripped, because getUrlCarryApi simply concatenates: a base
        // ending in 'host/' plus '/kapi/oauth2/getToken' would otherwise contain '//'.
        targetTenantUrl = targetTenantUrl.endsWith("/") ? targetTenantUrl.substring(0, targetTenantUrl.length() - 1) : targetTenantUrl;
        String targetTenantAppId=targetTenantTokenAndUrl.getTargetTenantAppId();
        String targetTenantNoLoginThirdAppId=targetTenantTokenAndUrl.getTargetTenantNoLoginThirdAppId();
        String targetTenantAppSecret=targetTenantTokenAndUrl.getTargetTenantAppSecret();
        String targetTenantUserName=targetTenantTokenAndUrl.getTargetTenantUserName();
        String targetTenantAccountId=targetTenantTokenAndUrl.getTargetTenantAccountId();
        String language=targetTenantTokenAndUrl.getLanguage();
        String nonce=targetTenantTokenAndUrl.getNonce();
        String timestamp=targetTenantTokenAndUrl.getTimestamp();

        logger.info(String.format(" targetTenantAppId is: %s;targetTenantUserName is:%s;targetTenantAccountId is:%s;language is:%s;timestamp is:%s;targetTenantUrl is:%s;",
                targetTenantAppId, targetTenantUserName, targetTenantAccountId,
                language,timestamp,targetTenantUrl));

        // A missing nonce becomes a random UUID and a missing timestamp the current time in
        // milliseconds; the timestamp is reused for getToken.
        nonce= StringUtils.isEmpty(nonce) ? UUID.randomUUID().toString() : nonce;
        timestamp= StringUtils.isEmpty(timestamp) ? String.valueOf(System.currentTimeMillis()) : timestamp;

        // 初始化返回值
        Map<String, String> result = new HashMap<>(2);
        result.put(KEY_TARGETTENANTURL, targetTenantUrl);
        result.put(KEY_TARGETTENANTACCOUNTID,targetTenantAccountId);
        result.put(KEY_TARGETTENANTNOLOGINTHIRDAPPID,targetTenantNoLoginThirdAppId);

        //先读缓存
        String token= WfFeaturesCacheHelper.getTenantToken(crossTenantInfo.getTargetTenantId(),targetTenantAccountId);

        //token校验
        JSONObject postBodyJSONObject=new JSONObject();
        // One body serves both calls: verifyToken gets these fields plus the cached token, and
        // getToken gets them plus the secret, user name and language added later.
        postBodyJSONObject.put("client_id", targetTenantAppId);
        postBodyJSONObject.put("token_type_hint", "access_token");
        postBodyJSONObject.put("accountId", targetTenantAccountId);
        postBodyJSONObject.put("nonce", nonce);
        postBodyJSONObject.put("timestamp", timestamp);
        boolean tokenCheckResult=false;
        Map<String, String> headerMap=getHeaderMap(null,"application/json;charset=UTF-8",null);

        try {
            // Verification runs only when the cache holds a token for this target tenant and
            // account; otherwise tokenCheckResult stays false and a new token is requested.
            if(WfCommonUtil.isNotEmpty(token)){
                postBodyJSONObject.put("token", token);
                String checkResult=HttpClientUtils.postjson(getUrlCarryApi(targetTenantUrl,"/kapi/oauth2/verifyToken"), headerMap, postBodyJSONObject.toJSONString());

                JSONObject checkResultJsonObject=JSONObject.parseObject(checkResult);
                JSONObject data = checkResultJsonObject == null ? new JSONObject() : checkResultJsonObject.getJSONObject("data");
                // The token counts as valid only when the response has a "data" object whose
                // "active" is true; an empty answer or a missing "active" fetches a new token.
                tokenCheckResult=data == null?false:data.getBooleanValue("active");
            }

            logger.info(String.format("tokenCheckResult is: %s",tokenCheckResult));

        } catch (IOException e) {
            logger.error(ExceptionUtils.getStackTrace(e));
            // A network failure while verifying aborts with a KDException instead of falling back
            // to fetching a new token.
            throw new KDException(WFErrorCode.crossTenantTokenCheckError() , e.getMessage());
        }

        //校验失败重新获取token
        if(StringUtils.isNotEmpty(token)&&tokenCheckResult){
            // A verified cached token is returned without being rewritten, so its cache expiry is
            // not extended.
            result.put(KEY_TOKEN, token);
            return result;
        }

        postBodyJSONObject.put("client_secret", targetTenantAppSecret);
        postBodyJSONObject.put( "username", targetTenantUserName);
        postBodyJSONObject.put( "language", language);

        try {
            postBodyJSONObject.put("nonce", UUID.randomUUID().toString());
            String tokenResult=HttpClientUtils.postjson(getUrlCarryApi(targetTenantUrl,"/kapi/oauth2/getToken"), headerMap, postBodyJSONObject.toJSONString());

            String access_token = null;


            // Each failure case throws a KDException with the token-get error code: an empty
            // response, a response without a data object, or data without access_token.
            if(WfCommonUtil.isNotEmpty(tokenResult)){
                JSONObject tokenResultJSONObject = JSONObject.parseObject(tokenResult);
                JSONObject data = tokenResultJSONObject.getJSONObject("data");
                if (data == null) {
                    throw new KDException(WFErrorCode.crossTenantTokenGetError(), "Call getToken this Api returns empty data, please check getToken");
                }
                access_token = data.getString("access_token");
                if(WfCommonUtil.isEmpty(access_token)){
                    throw new KDException(WFErrorCode.crossTenantTokenGetError(), "Call getToken this Api returns empty token, please check getToken");
                }
            } else {
                throw new KDException(WFErrorCode.crossTenantTokenGetError(), "Call getToken this Api returns empty result, please check getToken");
            }

            result.put(KEY_TOKEN, access_token);

            // Caching the new token under the target tenant id and account id lets the next call
            // try verifyToken before fetching again.
            WfFeaturesCacheHelper.putTenantToken(crossTenantInfo.getTargetTenantId(),targetTenantAccountId,access_token);


        } catch (IOException e) {
            logger.error(ExceptionUtils.getStackTrace(e));
            throw new KDException(WFErrorCode.crossTenantTokenGetError() , e.getMessage());
        }

        return result;
    }

    public static Map<String, String> getHeaderMap(String accept, String contentType, String accesstoken){

        // Each header is added only when its value is non-empty; for example, (null,
        // 'application/json;charset=UTF-8', null) yields a map with Content-Type alone.
        Map<String, String> header = new HashMap<>();
        if(StringUtils.isNotEmpty(accept)){
            header.put("Accept", accept);
        }
        if(StringUtils.isNotEmpty(contentType)){
            header.put("Content-Type", contentType);
        }
        if(StringUtils.isNotEmpty(accesstoken)){
            header.put("accesstoken", accesstoken);
        }

        return header;
    }

    public static ISVInfo getIsvInfo(){
        return ISVServiceHelper.getISVInfo();
    }

    public static String getUrlCarryApi(String url,String api){
        // This is plain concatenation with no separator handling, so api must begin with '/' and
        // url must not end with one.
        return url+api;
    }

}
