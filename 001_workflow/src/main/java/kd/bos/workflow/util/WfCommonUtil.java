/*
 * Provides static helpers shared by workflow code. They cover blank tests for strings, ids, locale
 * strings and loose objects, and id normalization that maps 0 to null. They also cover truncation,
 * lenient reading of JSON maps, and service-node liveness checks. Finally, they wrap remote
 * service calls and operations so a timeout marker is set afterwards. Most emptiness checks reduce
 * to isEmpty(String), where whitespace-only text counts as empty. The multi-language builder takes
 * its language list from WfComMultiLangUtil. Apart from the logger, the class keeps no state.
 */
package kd.bos.workflow.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.govern.timeout.TimeoutHandleFactory;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.service.DispatchServiceHelper;
import kd.bos.monitor.service.LivingServiceUtils;
import kd.bos.mservice.ServiceInfoFactory;
import kd.bos.mservice.monitor.ServiceInfo;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * 工具类
 * 
 *
 */
public class WfCommonUtil {

	private static Log logger = LogFactory.getLog(WfCommonUtil.class);

	/**
	 * 获取异常的完整堆栈信息
	 * @param exception
	 * @return
	 */
	public static String getExceptionDetailStacktrace(Throwable exception){

		// A null exception gives a fixed marker text instead of null, so callers can log the
		// result directly.
		if(exception==null){
			return "exception is null!!!!";
		}
		return ExceptionUtils.getStackTrace(exception);
	}

	/**
	 * 获取当前时间
	 * @return
	 */
	public static Date now(){
		return TimeServiceHelper.now();
	}

	/**
	 * 验证数组是否存在指定值
	 * @param arr
	 * @param value
	 * @return
	 */
	public static boolean exist(String[] arr, String value){
		// Null elements are skipped, and a null value never matches. A null array throws
		// NullPointerException.
		for(String tmp: arr){
			if(tmp == null) continue;
			if(tmp.equals(value)){
				return true;
			}
		}
		return false;
	}
	
	public static boolean isEmpty(ILocaleString value){
		// The value is empty when it is null, has no keys, or every language value is blank. For
		// example, {zh_CN: " "} counts as empty.
		if(value != null && !value.keySet().isEmpty()){
            for(String key: value.keySet()){
            	String v = value.get(key);
            	if(isNotEmpty(v)){
            		return false;
            	}
            }
            return true;
        }
        return true;
	}
	public static boolean isEmpty(Long val){
		// Zero is treated like null, which matches the normalizeId overloads that map both to
		// null.
		return (val == null || val == 0L);
	}
	public static boolean isNotEmpty(Long val){
		return !isEmpty(val);
	}
	/**
	 * The normalizeId overloads turn 0 into null so an unset id and an absent id look the same to
	 * callers.
	 */
	public static Long normalizeId(long id){
		if(id==0){
			return null;
		}
		return id;
	}
	
	public static Long normalizeId(Long id){
		if(id == null||id==0){
			return null;
		}
		return id;
	}
	public static Long normalizeId(String val){
		if(isNotEmpty(val)){
			// A blank string gives null, "0" gives null, and "042" gives 42L. Non-numeric text
			// throws NumberFormatException.
			return Long.parseLong(val) == 0L?null:Long.valueOf(val);
		}
		return null;
	}

	public static String idToString(Long taskid) {
		if (taskid == null) {
			return null;
		}
		return String.valueOf(taskid);
	}
	
	/**
	 * The call dispatches on runtime type. A nonzero Integer is returned as an Integer, not
	 * widened to Long. Any other type, such as a BigDecimal zero, is returned unchanged.
	 */
	public static Object normalizeId(Object obj){
		if(obj== null){
			return null;
		}else if(obj instanceof Integer){
			return ((Integer)obj).intValue() == 0?null:obj;
		}else if(obj instanceof Long){
			return normalizeId((Long)obj);
		}else if(obj instanceof String){
			return normalizeId((String)obj);
		}else{
			return obj;
		}
	}
	public static boolean isNotEmpty(ILocaleString value){
		return !WfCommonUtil.isEmpty(value);
	}
	public static boolean isEmpty(String value){
		// Whitespace-only text such as "  " counts as empty.
		return value == null || value.trim().length()<=0;
	}
	public static boolean isNotEmpty(String value){
		return !WfCommonUtil.isEmpty(value);
	}
	
	public static boolean isNullObject(Object obj){
		return obj==null;
	}
	
	public static boolean isNotNullObject(Object obj){
		return !isNullObject(obj);
	}
	
	public static boolean isEmptyString(Object value){
		if(value == null)
			return true;
		// Only string-like and boxed primitive values are tested by their text, so Integer 0 ("0")
		// is not empty. Any other type is reported as not empty, whatever it contains.
		if(value instanceof String || value instanceof Number || value instanceof Character || value instanceof Boolean || value instanceof StringBuffer || value instanceof StringBuilder)
			return WfCommonUtil.isEmpty(value.toString());
		return false;
	}
	
	public static boolean isNotEmptyString(Object value){
		if(value == null){
			return false;
		}
		// Unlike isEmptyString, this uses toString for every type, so an empty list ("[]") counts
		// as not empty.
		return isNotEmpty(value.toString());
	}

	/**
	 * 超过长度取原始资料的前段
	 * @param value
	 * @param max
	 * @return
	 */
	public static String subStringForMax(String value,int max){
		// max counts chars, so ("abcdef", 4) gives "abcd". A negative max with any non-null value
		// makes substring throw StringIndexOutOfBoundsException.
		if(value != null && value.length() > max){
			return value.substring(0, max);
		}
		else{
			return value;
		}
	}
	
	public static ILocaleString subILocaleString(ILocaleString value,int max){
		if(value == null || value.isEmpty()){
			return value;
		}
		// Values are truncated in place and the same instance is returned. Only values of existing
		// keys are replaced, so the key set does not change during iteration.
		for(Map.Entry<String, String> entry :value.entrySet()){
			String val = entry.getValue();
			value.put(entry.getKey(), subStringForMax(val, max));
		}
		return value;
	}
	
public static Map<String, Object> getValueFromMapJson(String mapJson){
		
		// A null input, unparsable JSON, or JSON that gives an empty map all yield null, not an
		// empty map. Parse errors are swallowed without logging.
		if(mapJson == null){
			return null;
		}
		try{
			@SuppressWarnings("unchecked")
			Map<String,Object> controlMap = (Map<String,Object>)SerializationUtils.fromJsonString(mapJson, Map.class);
			if(!CollectionUtils.isEmpty(controlMap)){
				return controlMap;
			}
		}
		catch(Exception e){}
		return null;
	}
	
	public static Object getValueFromJson(Map<String, Object> map, String fieldName){
		
		if(StringUtils.isEmpty(fieldName) || CollectionUtils.isEmpty(map)){
			return null ;
		}
		return map.get(fieldName);
	}
	
	/**
	 * 获取不为空的控制参数，不存在都返回false
	 * @param map
	 * @param fieldName
	 * @return
	 */
	public static boolean getBooleanValueFromJson(Map<String, Object> map, String fieldName){
		Object value = getValueFromJson(map, fieldName);
		// A missing field becomes "" and therefore false. Text such as "true" or "yes", in any
		// case, gives true, while "1" gives false.
		return BooleanUtils.toBoolean(ObjectUtils.toString(value));
	}

	
	/**
	 * 获取流程服务节点列表，获取失败时返回空列表
	 * @return
	 */
	public static List<ServiceInfo> getServiceNodes(){
		
		// Results are copied into a fresh list, and any lookup failure is logged, so callers
		// always get a non-null list.
		List<ServiceInfo> serviceList = new ArrayList<ServiceInfo>();
		try{
			List<ServiceInfo> services = ServiceInfoFactory.get().getServiceList();
			if(services != null){
				serviceList.addAll(services);
			}
		}
		catch(Exception e){
			logger.error(ExceptionUtils.getStackTrace(e));
		}
		return serviceList;
	}
	
	/**
	 * 判断指定的ip&instanceId节点是否是存活状态
	 * @param services
	 * @param executor
	 * @return
	 */
	public static boolean isServiceNodeAlive(List<ServiceInfo> services, String executor){
		
		boolean alive = false;
		try{
			// The executor string must have the format produced by getServiceNodeIpInstanceId. The
			// first matching node decides the result. No match, a null list, or any exception
			// leaves the result false.
			for(ServiceInfo service:services){
				if(getServiceNodeIpInstanceId(service.getIp(), service.getInstanceId()).equals(executor)){
					alive = LivingServiceUtils.isInstanceAlive(service.getInstanceId());
					break;
				}
			}
		}
		catch(Exception e){
			logger.error(ExceptionUtils.getStackTrace(e));
		}
		return alive;
	}
	
	public static String getServiceNodeIpInstanceId(String ip, String instanceId){
		
		// Instance ids longer than 60 chars keep only their last 60 chars. For example, a 75-char
		// id keeps chars 15 to 74, giving "ip;" plus the tail. A null id is formatted as the text
		// "null".
		int maxLength = 60;
		if(instanceId != null && instanceId.length() > maxLength){
			return String.format("%s;%s", ip, instanceId.subSequence(instanceId.length()-maxLength, instanceId.length()));
		}
		return String.format("%s;%s", ip, instanceId);
	}

    public static Object invokeBOSServiceByAppId(String appId, String serviceName, String methodName, Object... paras) {
        try {
            return DispatchServiceHelper.invokeBOSServiceByAppId(appId, serviceName, methodName, paras);
        } finally {
            // The finally block sets the timeout marker whether the call returns or throws. Any
            // exception still propagates to the caller.
            TimeoutHandleFactory.get().doTimeoutMarker(true);
        }
    }

	public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] ids, OperateOption option) {
		try {
			return OperationServiceHelper.executeOperate(operationKey, entityNumber, ids, option);
		} finally {
			TimeoutHandleFactory.get().doTimeoutMarker(true);
		}
	}

	public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities, OperateOption option) {
		try {
			return OperationServiceHelper.executeOperate(operationKey, entityNumber, dataEntities, option);
		} finally {
			TimeoutHandleFactory.get().doTimeoutMarker(true);
		}
	}

	/**
	 * 以分隔符依次拼接各段，如strAppend("a", ".", "b", "c")为"a.b.c"
	 * @param base
	 * @param separator
	 * @param parts
	 * @return
	 */
	public static String strAppend(String base, String separator, String... parts){
		// With no parts, base is returned unchanged. A null base throws NullPointerException, and
		// a null part is appended as "null".
		StringBuilder sb = new StringBuilder(base);
		for(String part: parts){
			sb.append(separator).append(part);
		}
		return sb.toString();
	}

	/**
	 * SQL参数占位符列表，如3个为"?,?,?"
	 * @param count
	 * @return
	 */
	public static String getQuestionMarkList(int count){
		// A count of 0 gives "". A negative count makes Collections.nCopies throw
		// IllegalArgumentException.
		return String.join(",", Collections.nCopies(count, "?"));
	}

	/**
	 * 各支持语言取同一值的多语言文本
	 * @param value
	 * @return
	 */
	public static ILocaleString getMultiLangValue(String value){
		// Every enabled language gets the same text. For example, two enabled languages give two
		// entries holding identical text.
		ILocaleString localeString = new LocaleString();
		for(Lang lang: WfComMultiLangUtil.getSupportLangs()){
			localeString.put(lang.name(), value);
		}
		return localeString;
	}
}
