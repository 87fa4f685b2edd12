/*
 * Loads the rule file once when the class is first used, turns each configured class into a map
 * from column name to reflective field plus its custom validator or rule list, and offers static
 * entry points that look up an object's runtime class and hand it to one shared
 * ValidationProcessor. validate checks only the object itself; validateDeep also walks nested
 * lists, object arrays and fields of user-defined types. Objects whose class has no rules pass
 * unchecked.
 */
package com.nordano.commons.validator;

import com.nordano.commons.application.Application;
import com.nordano.commons.config.ConfigHelper;
import com.nordano.commons.config.NetworkConfig;
import com.nordano.commons.reflect.BeanUtil;
import com.nordano.commons.validator.config.CustomValidateEntity;
import com.nordano.commons.validator.config.ValidateEntity;
import com.nordano.commons.validator.config.ValidateFile;
import com.nordano.commons.validator.config.ValidateRule;
import com.nordano.commons.validator.config.ValidateRules;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ValidatorManager {
	
	private static final Log logger = LogFactory.getLog(ValidatorManager.class);

	private static IValidateLogHandler validateHandler;

	private static ValidateFile validateFile;
	
	private static Map<String,ValidateClass> validateClassMap = new HashMap<String,ValidateClass>();

	private static ValidationProcessor validator;
	
	public final static String VALIDATE_FILENAME = "VALIDATE_FILENAME";

	static {
		// Order matters: the processor reads validateFile and validateHandler, which only
		// initValidator sets. When the file is missing or turns checking off, the class map stays
		// empty and the processor ends with checking off.
		initValidator("ValidateRules.xml");
		initValidationProcessor();
	}
	
	/**
	 * Rule set for one class; fields is keyed by upper-cased column name.
	 */
	public static class ValidateClass{
		String name;
		Map<String,ValidateField>fields = new HashMap<String,ValidateField> ();
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public Map<String, ValidateField> getFields() {
			return fields;
		}
		public void setFields(Map<String, ValidateField> fields) {
			this.fields = fields;
		}
		
	}
	/**
	 * One configured column: field is the matching reflective field, found ignoring case and null
	 * when the class has no field by that name, and initValidator attaches either a custom
	 * validator or a rule entity, not both.
	 */
	public static class ValidateField{
		public String columnName;
		public String columnComment;
		public Field field;
		public ICustomColumnValidate customRule;
		public ValidateEntity validateEntity;
		public ValidateField(Field field){
			this.field=field;
		}
		
		public String getColumnName() {
			return columnName;
		}
		public void setColumnName(String columnName) {
			this.columnName = columnName;
		}
		public Field getField() {
			return field;
		}
		public void setField(Field field) {
			this.field = field;
		}
		public ICustomColumnValidate getCustomRule() {
			return customRule;
		}
		public void setCustomRule(ICustomColumnValidate customRule) {
			this.customRule = customRule;
		}
		public ValidateEntity getValidateEntity() {
			return validateEntity;
		}
		public void setValidateEntity(ValidateEntity validateEntity) {
			this.validateEntity = validateEntity;
		} 
		
		public String getColumnComment() {
			return columnComment;
		}

		public void setColumnComment(String columnComment) {
			this.columnComment = columnComment;
		}	
		
	}
	
	/**
	 * Any exception, such as an unknown class name or a custom validator that cannot be created,
	 * is caught once for the whole loop: that class and every later one stay unregistered, while
	 * classes already finished remain in validateClassMap.
	 */
	private final static void initValidator(String validateFileName) {
		try {
			
			validateFile = init(validateFileName);
			if (validateFile == null) {
				return;
			}
			logger.info("是否需要验证交易合法性：" + validateFile.isTransValidate());
			if (!validateFile.isTransValidate()) {
				return;
			}

			validateHandler = initLogHandler(validateFile);

			List<ValidateRules> validateRules = validateFile.getValidateRules();
			for (ValidateRules rules : validateRules) {
				ValidateClass validateClass = new ValidateClass();
				validateClass.setName(rules.getClassName());
				logger.debug("ValidateClass for " + rules.getClassName());
				Class<?> clazz = Class.forName(rules.getClassName());
				List<Field> fields = getFields(clazz);
				HashMap<String, Field> fieldmap = new HashMap<String,Field>();
				for (Field field:fields){
					// Later entries win, and superclass fields follow the class's own in the list,
					// so when names collide ignoring case the superclass field is kept.
					fieldmap.put(field.getName().toUpperCase(), field);
				}
				// Custom validators are registered before rule entities and only the first entry
				// per column is kept, so a column listed in both keeps only its custom validator.
				if (rules.getCustomValidateEntity() != null) {
					for (CustomValidateEntity customValidateEntity : rules.getCustomValidateEntity()) {
						String columnName = customValidateEntity.getColumnName().toUpperCase();
						String columnComment = customValidateEntity.getColumnComment();
						
						if (validateClass.getFields().containsKey(columnName)){
							continue;
						}
						ValidateField field = new ValidateField(fieldmap.get(columnName));
						field.setColumnName(columnName);
						if (columnComment==null){
							field.setColumnComment(columnName);
						}else{
							field.setColumnComment(columnComment);
						}
						validateClass.getFields().put(columnName, field);
						ICustomColumnValidate customColumnValidate = (ICustomColumnValidate) Class.forName(
								customValidateEntity.getCustomValidator()).newInstance();
						field.setCustomRule(customColumnValidate);
						logger.debug("CustomValidateEntity:  " + columnName + " " + field.getField());
					}
				}
				if (rules.getValidateEntity() != null){
					for (ValidateEntity validateEntity : rules.getValidateEntity()) {
						String columnName = validateEntity.getColumnName().toUpperCase();
						String columnComment = validateEntity.getColumnComment();
						//动态修改网点规则
						if (columnName.equalsIgnoreCase("stationid")){
							if (validateEntity.getValidateRules().size()==1){
								NetworkConfig nc = Application.getConfig(NetworkConfig.class);
								if (nc != null && nc.getStationNo() != null && nc.getStationNo()!=0){
									validateEntity.getValidateRules().get(0).setRule(nc.getStationNo().toString());
								}
							}
						}
						if (validateClass.getFields().containsKey(columnName)){
							continue;
						}
						ValidateField field = new ValidateField(fieldmap.get(columnName));
						field.setColumnName(columnName);
						if (columnComment==null){
							field.setColumnComment(columnName);
						}else{
							field.setColumnComment(columnComment);
						}
						validateClass.getFields().put(columnName, field);
						field.setValidateEntity(validateEntity);
						// Reads the first rule, so an entity with an empty rule list throws here
						// and ends loading through the outer catch.
						logger.debug("ValidateEntity: "+columnName+" " + field.getField() + " Rule:"+validateEntity.getValidateRules().get(0).getRule());
					}
				}
				// Stored under the configured name, which validate and validateDeep match against
				// getClass().getName(), so a subclass instance does not find its parent's rules.
				validateClassMap.put(rules.getClassName(), validateClass);
			}
		} catch (Exception e) {
			logger.error("获取交易有效性规则验证解析器失败。", e);
		}
	}

	/**
	 * Collects the declared fields of the class and then of each superclass in turn, private and
	 * static ones included.
	 */
	private static List<Field> getFields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		Field[] fields = clazz.getDeclaredFields();
		for (Field field:fields){
			list.add(field);
		}
		Class<?> superclass = clazz.getSuperclass(); 
		if(superclass != null){ 
		    list.addAll(getFields(superclass)); 
		} 
		return list;
	}

	private static final ValidationProcessor initValidationProcessor() {
		// Created only once; when no file was loaded the processor keeps checking off and gets no
		// log handler.
		if (validator == null) {
			validator = new ValidationProcessor();
			try {
				if (validateFile == null) {
					logger.error("获取交易有效性规则异常。");
					validator.setTransValidate(false);
				}
				validator.setTransValidate(validateFile.isTransValidate());
				validator.setValidateHandler(validateHandler);
			} catch (Exception e) {
				logger.error("获取交易有效性规则验证解析器失败。", e);
			}
		}
		return validator;
	}

	/**
	 * 深度验证对象,验证对象中的自定义对象
	 * @param object
	 * @return
	 */
	public static ValidateResult<Object> validateDeep(Object object){
		// A null object, including a null nested field, counts as valid.
		if (object==null) return new ValidateResult<Object> (object);
		Class<? extends Object> clazz = object.getClass();
		String className = clazz.getName();
		ValidateClass validateClass = validateClassMap.get(className);
		if (validateClass != null){
			// The object's own rules run first, and their failure is returned without looking at
			// nested values.
			ValidateResult<Object> validate = validator.validate(object, validateClass);
			if (!validate.isValidated()){
				return validate;
			}
		}
		// Only this class's declared fields are walked, not inherited ones, and the first nested
		// failure is returned as it is, so the result carries the nested object rather than this
		// one.
		Field[] declaredFields = clazz.getDeclaredFields();
		for (Field field : declaredFields){
			if (List.class.isAssignableFrom(field.getType())){
				List<?> fieldValue = (List<?>)BeanUtil.getValue(object, field);
				Type genericType = field.getGenericType();
				ParameterizedType parameterizedType = (ParameterizedType)genericType;
				// Only the first type argument is read; elements are validated only when it is a
				// plain user-defined class, so a type variable or wildcard, or a null list, is
				// skipped.
				Type type = parameterizedType.getActualTypeArguments()[0];//适用 只有 一个形参
				if(fieldValue!=null && type instanceof Class && BeanUtil.isUserDefinedClass((Class<?>) type)){
					for (Object obj : fieldValue){
							ValidateResult<Object> validateDeep = validateDeep(obj);
							if (!validateDeep.isValidated()){
								return validateDeep;
							}
					}
				}
			}else if (field.getType().isArray() && !field.getType().getComponentType().isPrimitive()){
				Object[] fieldValue = (Object[])BeanUtil.getValue(object, field);
				if (fieldValue==null){
					continue;
				}
				Class<?> componentType = field.getType().getComponentType();
				if(BeanUtil.isUserDefinedClass(componentType)){
					for (Object obj : fieldValue){
						ValidateResult<Object> validateDeep = validateDeep(obj);
						if (!validateDeep.isValidated()){
							return validateDeep;
						}
					}
				}
			}else if (BeanUtil.isUserDefinedClass(field.getType())){
				Object fieldValue = BeanUtil.getValue(object, field);
				ValidateResult<Object> validate = validateDeep(fieldValue);
				if (!validate.isValidated()){
					return validate;
				}
			}
		}
		return new ValidateResult<Object>(object);
	}
	/**
	 * 验证交易实体对象。
	 * @param <T>
	 * @param object
	 * @return
	 */
	public static <T> ValidateResult<T> validate(T object) {
		
		if (object==null) return new ValidateResult<T>(object);
		
		Class<? extends Object> clazz = object.getClass();
		
		String className = clazz.getName();
		ValidateClass validateClass = validateClassMap.get(className);
		// Classes without configured rules get a passing result with no checks.
		if (validateClass==null){
			return new ValidateResult<T>(object);
		}else{
			return validator.validate(object, validateClass);
		}
	}

	/**
	 * Parses the rule file with XStream into a ValidateFile. If the first lookup of the resource
	 * throws, the name from the VALIDATE_FILENAME system property is tried instead, or the same
	 * name again when it is unset; a second failure or a parse error logs and returns null. The
	 * stream is closed whenever it was opened.
	 */
	private final static ValidateFile init(String validateFileName) {
		InputStream in = null;
		try {
			XStream xstream = new XStream(new DomDriver());
			xstream.processAnnotations(new Class[] { ValidateRule.class,ValidateEntity.class, ValidateRules.class, ValidateFile.class });
			
			try {
				in = ConfigHelper.getUserResourceAsStream(validateFileName);
			} catch (Exception e) {
				logger.warn(e.getMessage()
						+ ",从系统变量中查找。", e);
				String property = System.getProperty(VALIDATE_FILENAME);
				if (property != null) {
					validateFileName = property;
				}
				in = ConfigHelper.getUserResourceAsStream(validateFileName);
			}
			return (ValidateFile) xstream.fromXML(in);
		} catch (Exception e) {
			logger.error("获取合法性验证规则失败。", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error("", e);
				}
			}
		}
		return null;
	}

	/**
	 * Builds the log handler named in the file; any exception, including a missing name or a class
	 * that cannot be loaded or is not an IValidateLogHandler, falls back to DefaultLogHandler.
	 */
	private final static IValidateLogHandler initLogHandler(ValidateFile validateFile) {
		String logClass = null;
		try {
			logClass = validateFile.getLogHandler().trim();
			if (logClass == null) {
				logger.warn("获取默认处理类：DefaultLogHandler ");
				return new DefaultLogHandler();
			}
			Class<?> clazz = Class.forName(logClass);
			return (IValidateLogHandler) clazz.newInstance();
		} catch (Exception e) {
			logger.error("实例化LogHandler失败。"+e.getMessage());
			logger.warn("实例化"+logClass+"失败,获取默认处理类：DefaultLogHandler");
			return new DefaultLogHandler();
		}
	}
	
}
