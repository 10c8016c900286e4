/*
 * Carries the data source type and two free-form maps between callers and query extensions:
 * parameters going in and results coming back. Within the helper only the data source type is
 * read, and the maps are left to extensions. The add methods merge into the current map. The set
 * methods replace the map reference, so later adds write into the map the caller handed over.
 */
package kd.bos.workflow.relservice.biz.context;

import java.util.HashMap;
import java.util.Map;

public class BusinessObjectQueryContext {
    // 数据源类型:LOCAL，表示本租户数据
    // //业务数据源类型：LOCAL表示本租户；CT表示1.0其余租户;TP代表第三方系统;
	//DE代表钉钉系统
    protected String dataSourceType;
    // 扩展查询参数
    protected Map<String, Object> extraQueryParam = new HashMap<String, Object>();
    // 扩展查询结果
    protected Map<String, Object> extraQueryResult = new HashMap<String, Object>();

    
	/**
	 * A null or empty type makes the helper use the default provider path and return "" for page
	 * URLs.
	 */
	public String getDataSourceType() {
		return dataSourceType;
	}

	public void setDataSourceType(String dataSourceType) {
		this.dataSourceType = dataSourceType;
	}
	
    public Map<String, Object> getExtraQueryParams() {
    	return extraQueryParam;
    }
    
    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public Object getExtraQueryParam(String key) {
    	return extraQueryParam.get(key);
    }

    public void addExtraQueryParam(String key, Object value) {
    	extraQueryParam.put(key, value);
    }
    
    /**
     * putAll overwrites values for keys that are already present.
     */
    public void addExtraQueryParam(Map<String, Object> extraQueryParam) {
    	this.extraQueryParam.putAll(extraQueryParam);
    }

    public void setExtraQueryParam(Map<String, Object> extraQueryParam) {
    	this.extraQueryParam = extraQueryParam;
    }

    public Map<String, Object> getExtraQueryResults() {
		return extraQueryResult;
	}
    
    public Object getExtraQueryResult(String key) {
		return extraQueryResult.get(key);
	}

    public void addExtraQueryResult(String key, Object value) {
    	extraQueryResult.put(key, value);
    }
    
    public void addExtraQueryResult(Map<String, Object> extraQueryResult) {
    	this.extraQueryResult.putAll(extraQueryResult);
    }

    public void setExtraQueryResult(Map<String, Object> extraQueryResult) {
    	this.extraQueryResult = extraQueryResult;
    }
 
    
	/**
	 * The data source type is printed under the label "dataSource".
	 */
	@Override
	public String toString() {
		return "BusinessObjectQueryContext{" +
                "dataSource='" + dataSourceType + '\'' +
                ", extraQueryParam=" + extraQueryParam +
                ", extraQueryResult="+ extraQueryResult+'}';
	}
}
