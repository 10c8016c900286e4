package kd.bos.workflow.relservice.biz;

import kd.bos.workflow.relservice.biz.context.BusinessObjectQueryContext;

/**
 * Extension looked up under "CT_SHOWPAGEURL_DEFAULT" for the CT data source. An empty or null
 * result makes the helper return the data source code.
 */
public interface ShowTrdBillPage {
    public String buildTrdBillShowPageURL(String businessKey,String entityNumber,BusinessObjectQueryContext context);
}
