package kd.bos.workflow.example;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import kd.bos.workflow.relservice.biz.AbstractHttpBusinessObjectQuery;

/**
 * An integrator's query of another tenant's bills over HTTP, registered as CT_BO_DEFAULT: a GET of
 * kapi/v2/bill/query with the entity number, the bill's id and the fields in the query.
 */
public class DemoHttpBusinessObjectQuery extends AbstractHttpBusinessObjectQuery {

    @Override
    protected String getRequestType() {
        return REQUESTTYPE_GET;
    }

    @Override
    protected String getAPIFormat() {
        return "kapi/v2/bill/query";
    }

    @Override
    protected Map<String, Object> getParam(String businessKey, String entityNumber, String fields) {
        Map<String, Object> param = new HashMap<>();
        param.put("entityNumber", entityNumber);
        param.put("id", businessKey);
        if (fields != null) {
            param.put("fields", URLEncoder.encode(fields, StandardCharsets.UTF_8));
        }
        return param;
    }

    @Override
    protected Map<String, String> getHeader() {
        return new HashMap<>();
    }

    @Override
    protected Map<String, Object> getBody(String businessKey, String entityNumber, String fields) {
        return new HashMap<>();
    }
}
