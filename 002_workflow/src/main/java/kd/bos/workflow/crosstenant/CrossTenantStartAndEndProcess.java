/*
 * Relays two workflow events to another tenant over HTTP: starting a process there for a business
 * object, and completing the call activity of a parent process. Both methods first ask
 * CrossTenantUtil.getCrossTenantTorken for the target base URL and an access token, which may
 * verify or fetch a token remotely. They then send a JSON body with that token in the accesstoken
 * header. Remote I/O failures are logged and rethrown as WFEngineException carrying the full stack
 * trace text, and the response body is not read.
 */
package kd.bos.workflow.crosstenant;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.HttpClientUtils;
import kd.bos.workflow.engine.crosstenant.CrossTenantInfo;
import kd.bos.workflow.engine.crosstenant.CrossTenantProcessHandler;
import kd.bos.workflow.exception.WFEngineException;
import kd.bos.workflow.util.WfCommonUtil;

/**
 * 跨租户触发及结束流程
 *
 */
public class CrossTenantStartAndEndProcess implements CrossTenantProcessHandler {

	protected Log logger = LogFactory.getLog(getClass().getName());

	@Override
	public void tryTriggerProcess(CrossTenantInfo crossTenantInfo, String businesskey, String operation,
			String entityNumber, Map<String, Object> variables) {

		Map<String, String> targetTenantTokenAndUrlInfo = CrossTenantUtil.getCrossTenantTorken(crossTenantInfo);
		Map<String, String> header = CrossTenantUtil.getHeaderMap("application/json;charset=UTF-8",
				"application/json;charset=UTF-8", targetTenantTokenAndUrlInfo.get(CrossTenantUtil.KEY_TOKEN));

		String postBody = getPostBodyForStart(businesskey, operation, entityNumber, variables);

		try {

			// The two numeric arguments set timeouts for this call, while completeCallActivity
			// uses the overload without them.
			HttpClientUtils.postjson(CrossTenantUtil.getUrlCarryApi(targetTenantTokenAndUrlInfo.get(CrossTenantUtil.KEY_TARGETTENANTURL),
					"/kapi/v2/wf/tryTriggerProcess"), header, postBody, 6000, 10000);
		} catch (IOException e) {
			logger.error(String.format("Subprocess addressing error:%s", WfCommonUtil.getExceptionDetailStacktrace(e)));
			throw new WFEngineException(WfCommonUtil.getExceptionDetailStacktrace(e));
		}

	}

	@Override
	public void completeCallActivity(CrossTenantInfo crossTenantInfo, Long parentId,
			Map<String, Object> variablesForParent) {

		Map<String, String> targetTenantTokenAndUrlInfo = CrossTenantUtil.getCrossTenantTorken(crossTenantInfo);
		String targetUrl = targetTenantTokenAndUrlInfo.get(CrossTenantUtil.KEY_TARGETTENANTURL);
		Map<String, String> header = CrossTenantUtil.getHeaderMap("application/json;charset=UTF-8",
				"application/json;charset=UTF-8", targetTenantTokenAndUrlInfo.get(CrossTenantUtil.KEY_TOKEN));

		JSONObject postBodyJO = new JSONObject();
		// parentId goes out under the name executionId, alongside the variables to pass back to
		// the parent.
		postBodyJO.put("executionId", parentId);
		postBodyJO.put("variablesForParent", variablesForParent);

		try {
			HttpClientUtils.postjson(
					CrossTenantUtil.getUrlCarryApi(targetUrl, "/kapi/v2/wf/completeCallActivity"), header,
					postBodyJO.toJSONString());
		} catch (IOException e) {
			logger.error(String.format("Subprocess over error:%s", WfCommonUtil.getExceptionDetailStacktrace(e)));
			throw new WFEngineException(WfCommonUtil.getExceptionDetailStacktrace(e));
		}
	}

	private String getPostBodyForStart(String businesskey, String operation, String entityNumber,
			Map<String, Object> variables) {

		// Bundles the start request's business key, operation, entity number and process variables
		// into one JSON object, and fastjson serializes the variables map as a nested object.
		JSONObject body = new JSONObject();
		body.put("businesskey", businesskey);
		body.put("operation", operation);
		body.put("entityNumber", entityNumber);
		body.put("variables", variables);
		return body.toJSONString();
	}
}
