/*
 * Fetches one business object over HTTP and turns the JSON reply into a DynamicObject.
 * findBusinessObject takes the request type, API path, query params, extra headers and body from
 * subclass hooks. It takes the token and base URL from getRequestInfo, which fills them only for
 * the cross-tenant data source. It then calls HttpClientUtils, checks the errorCode/status
 * envelope and deserializes the "data" field. Most failures are logged and give null, but a
 * cross-tenant token error is rethrown out of findBusinessObject.
 */
package kd.bos.workflow.relservice.biz;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.HttpClientUtils;
import kd.bos.workflow.crosstenant.CrossTenantUtil;
import kd.bos.workflow.engine.crosstenant.CrossTenantInfo;
import kd.bos.workflow.relservice.biz.context.BusinessObjectQueryContext;
import kd.bos.workflow.util.WfCommonUtil;

/**
 * 业务数据的通用Http接口，业务集成实现接口由此继承
 */
public abstract class AbstractHttpBusinessObjectQuery implements BusinessObjectQuery {

    private static Log logger = LogFactory.getLog(AbstractHttpBusinessObjectQuery.class);

    public static final String REQUESTTYPE_GET = "GET";
    public static final String REQUESTTYPE_POST = "POST";

    /**
     * Fallback timeouts, used when a subclass hook returns a negative value; zero is passed
     * through unchanged.
     */
    public static final int DEFAULT_CONNECTIONTIMEOUT = 3000;
    public static final int DEFAULT_READTIMEOUT = 5000;

    /**
     * A reply counts as success only when errorCode is the string "0" and status is boolean true.
     */
    public static final String SUCCESSCODEVALUE = "0";
    public static final String ERRORCODE = "errorCode";
    public static final String STATUS = "status";
    public static final String DATA = "data";
    /**
     * Keys of the map built by getRequestInfo, not of the HTTP reply.
     */
    public static final String ACCESSTOKEN = "accessToken";
    public static final String TARGETTENANTURL = "targetTenantURL";

    /**
     * 查询业务对象实体。
     */
    public DynamicObject findBusinessObject(String businessKey, String entityNumber,
                                            String fields, BusinessObjectQueryContext context) {
        String requestType = getRequestType();
        String apiFormat = getAPIFormat();

        Map<String, String> requestInfo = getRequestInfo(context);
        String accessToken = getAccessToken(requestInfo);
        String domain = getDomain(requestInfo);

        // Without a context, or with a non cross-tenant data source, token and domain are null, so
        // the method returns null here unless a subclass overrides getRequestInfo, getAccessToken
        // or getDomain. businessKey is not checked.
        if ((!StringUtils.equalsIgnoreCase(requestType, REQUESTTYPE_GET)
                && !StringUtils.equalsIgnoreCase(requestType, REQUESTTYPE_POST))
                || StringUtils.isBlank(apiFormat)
                || StringUtils.isBlank(accessToken)
                || StringUtils.isBlank(domain)
                || StringUtils.isBlank(entityNumber)) {
            logger.info(String.format("通过HTTP请求查询业务对象。API请求信息错误或不全。requestType[%s], " +
                    "entityNumber:[%s], businessKey:[%s], fields:[%s]", requestType, entityNumber, businessKey, fields));
            return null;
        }

        Map<String, Object> param = getParam(businessKey, entityNumber, fields);
        // A null param map from the subclass is treated as no parameters.
        param = Objects.nonNull(param) ? param : new HashMap<>(16);
        StringJoiner paramStr = new StringJoiner("&");
        // Entries are joined as key=value with '&', e.g. {id=1} gives "id=1". HashMap gives no
        // fixed order for several entries.
        param.forEach((k, v) -> paramStr.add(k + "=" + v));

        // The domain "D" and the format "a/b" give "D/a/b". For GET with params this becomes
        // "D/a/b?id=1". For POST the params are not used.
        String url = String.format("%s/%s", domain, apiFormat);
        if (StringUtils.equalsIgnoreCase(REQUESTTYPE_GET, requestType) && StringUtils.isNotBlank(paramStr.toString())) {
            url = String.format("%s?%s", url, paramStr);
        }
        Map<String, String> header = new HashMap<>(16);
        header.put("Content-Type", "application/json");
        header.put("access_token", accessToken);

        //其他自定义头信息
        Map<String, String> extHeader = Objects.isNull(getHeader()) ? new HashMap<>(16) : getHeader();
        // Merged after the defaults, so a subclass header with the same name replaces Content-Type
        // or access_token.
        header.putAll(extHeader);

        // The same body map goes to GET as a map and to POST serialized as a JSON string.
        Map<String, Object> body = getBody(businessKey, entityNumber, fields);
        JSONObject json = new JSONObject();
        json.putAll(body);

        // Negative hook values fall back to the defaults.
        int connectionTimeout = getConnectionTimeout() < 0 ? DEFAULT_CONNECTIONTIMEOUT : getConnectionTimeout();
        int readTimeout = getReadTimeout() < 0 ? DEFAULT_READTIMEOUT : getReadTimeout();

        logger.info(String.format("开始调用API获取业务对象。requestType[%s], entityNumber:[%s], businessKey:[%s], fields:[%s]",
                requestType, entityNumber, businessKey, fields));

        try {
            // The validation above guarantees that one of the two branches below runs.
            String resultStr = "";
            if(StringUtils.equalsIgnoreCase(REQUESTTYPE_GET, requestType)){
                resultStr = HttpClientUtils.get(url, header, body, connectionTimeout, readTimeout);
            }else if(StringUtils.equalsIgnoreCase(REQUESTTYPE_POST, requestType)) {
                resultStr = HttpClientUtils.postjson(url, header, SerializationUtils.toJsonString(json), connectionTimeout, readTimeout);
            }

            if (StringUtils.isBlank(resultStr)) {
                logger.error("API调用返回结果为空");
                return null;
            }

            JSONObject ret = JSONObject.parseObject(resultStr);
            String errorCode = ret.getString(ERRORCODE);
            // A missing status field counts as false.
            boolean status = Objects.nonNull(ret.getBoolean(STATUS)) && ret.getBoolean(STATUS);
            if (SUCCESSCODEVALUE.equals(errorCode) && status) {
                String data = ret.getString(DATA);
                // Blank fields deserialize against the full entity type. Otherwise " name , number
                // " becomes [name, number], and only a sub-type with those properties is used.
                if (StringUtils.isBlank(fields)) {
                    MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
                    return (DynamicObject) DataEntitySerializer.deSerializerFromString(data, dataEntityType);
                } else {
                    List<String> properties = Arrays.stream(fields.trim().split(",")).map(String::trim).collect(Collectors.toList());
                    MainEntityType subEntityType = (MainEntityType) EntityMetadataCache.getSubDataEntityType(entityNumber, properties);
                    return (DynamicObject) DataEntitySerializer.deSerializerFromString(data, subEntityType);
                }
            }
            // Reached when the envelope is parsed but errorCode is not "0" or status is not true.
            logger.error(String.format("API调用失败。state[%s], errorCode[%s], message[%s]", status, errorCode, ret.get("message")));
            return null;
        } catch (Exception e) {
            // Request, parse and deserialization exceptions all end here and give null. Exceptions
            // from getRequestInfo are not caught, because it runs before the try.
            logger.error(String.format("调用API获取业务对象失败。异常信息:[%s]", WfCommonUtil.getExceptionDetailStacktrace(e)));
            return null;
        }
    }

    /**
     * 判定业务对象是否存在
     */
    public boolean exist(String entityNumber, Object businessKey, BusinessObjectQueryContext context) {
        // Always reports existence without any request.
        return true;
    }

    /**
     * A null context gives an empty map. Only DATASOURCE_CT fills in the token and target URL.
     */
    protected Map<String, String> getRequestInfo(BusinessObjectQueryContext context){
        Map<String, String> requestInfo = new HashMap<>(16);
        if(Objects.isNull(context)){
            return requestInfo;
        }
        String dataSource = context.getDataSourceType();
        if (BusinessObjectQueryConstants.DATASOURCE_CT.equals(dataSource)) {
            CrossTenantInfo crossTenantInfo = null;
            // The extra param is expected to be a JSON string. If it is absent, crossTenantInfo
            // stays null and is still passed on to the token lookup.
            if(context.getExtraQueryParam(BusinessObjectQueryConstants.CROSSTENANTINFO) != null){
                String crossTenantInfoStr = (String) context.getExtraQueryParam(BusinessObjectQueryConstants.CROSSTENANTINFO);
                logger.info("crossTenantInfoStr value is: "+crossTenantInfoStr);
                crossTenantInfo = SerializationUtils.fromJsonString(crossTenantInfoStr,CrossTenantInfo.class);
            }

            try{
                Map<String, String> targetTenantTokenAndUrlInfo =
                        CrossTenantUtil.getCrossTenantTorken(crossTenantInfo);
                String token = targetTenantTokenAndUrlInfo.get(CrossTenantUtil.KEY_TOKEN);
                String targetTenantURL = targetTenantTokenAndUrlInfo.get(CrossTenantUtil.KEY_TARGETTENANTURL);

                //拼接请求信息
                requestInfo.put(ACCESSTOKEN, token);
                requestInfo.put(TARGETTENANTURL, targetTenantURL);
            } catch (Exception e) {
                logger.error("get crossTenantToken error, message: " + WfCommonUtil.getExceptionDetailStacktrace(e));
                // Rethrown after logging, so the caller of findBusinessObject gets the exception
                // instead of null.
                throw e;
            }
        }

        return requestInfo;
    }

    protected String getAccessToken(Map<String, String> requestInfo){
        // Gives null when the map is null or has no token.
        return (Objects.nonNull(requestInfo) && Objects.nonNull(requestInfo.get(ACCESSTOKEN))) ? requestInfo.get(ACCESSTOKEN) : null;
    }

    protected String getDomain(Map<String, String> requestInfo){
        return (Objects.nonNull(requestInfo) && Objects.nonNull(requestInfo.get(TARGETTENANTURL))) ? requestInfo.get(TARGETTENANTURL) : null;
    }

    /**
     * Must return GET or POST, in any letter case, or findBusinessObject returns null.
     */
    protected abstract String getRequestType();

    /**
     * Path appended to the domain after a '/'.
     */
    protected abstract String getAPIFormat();

    /**
     * Used only to build the GET query string.
     */
    protected abstract Map<String, Object> getParam(String businessKey, String entityNumber, String fields);

    /**
     * May return null, which is treated as no extra headers. It is called twice per request.
     */
    protected abstract Map<String, String> getHeader();

    /**
     * Serialized as the POST body or passed as a map to GET.
     */
    protected abstract Map<String, Object> getBody(String businessKey, String entityNumber, String fields);

    /**
     * Override to change the timeout. A negative value falls back to the default.
     */
    protected int getConnectionTimeout(){ return DEFAULT_CONNECTIONTIMEOUT;}

    protected int getReadTimeout(){ return DEFAULT_READTIMEOUT;}

}
