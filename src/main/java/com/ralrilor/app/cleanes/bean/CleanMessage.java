/*
 * Describes one cleaning rule match (app, package, rule id, rule text, rule type and trash type),
 * together with the string keys and type tags sent with it. The ruleClass field selects which type
 * tag applies. toString turns the message into a tab-separated record whose columns depend on that
 * tag.
 */
package com.ralrilor.app.cleanes.bean;

public class CleanMessage {

	/**
	 * These are Bundle keys: CleanMessageHandler reads the type tag under CLEAN_MESSAGE_TYPE and,
	 * for system cache messages, the rule and size under the other two keys.
	 */
	public static final String CLEAN_MESSAGE_TYPE = "bignox_clean_message_type";
	public static final String CLEAN_MESSAGE_RULE = "bignox_clean_message_rule";
	public static final String CLEAN_MESSAGE_SIZE = "bignox_clean_message_size";
	public static final String CLEAN_MESSAGE_TYPE_CACHE = "nox_clean_type_cache";//应用cache
	public static final String CLEAN_MESSAGE_TYPE_APP = "nox_clean_type_app";
	public static final String CLEAN_MESSAGE_TYPE_CPATH = "nox_clean_type_cpath";//cpath
	public static final String CLEAN_MESSAGE_TYPE_APATH = "nox_clean_type_apath";//apath
	public static final String CLEAN_MESSAGE_TYPE_SYSCACHE = "nox_clean_type_appcache";//系统缓存

    /**
     * Trash type labels; for the app, cpath and apath classes, toString writes cache or ad as a
     * fixed column instead of the stored trashType.
     */
    public static final String TRASH_TYPE_IMAGE = "image";
    public static final String TRASH_TYPE_LOG = "log";
    public static final String TRASH_TYPE_CACHE = "cache";
    public static final String TRASH_TYPE_AD = "ad";

    private String appName;
	private String packageName;
	private String ruleType;
	private String rule;
	private String ruleClass;
	private String ruleID;
	private String trashType;
	private String cleanType;

	public String getRuleClass() {
		return ruleClass;
	}
 
	public void setRuleClass(String ruleClass) {
		this.ruleClass = ruleClass;
	}

	/**
	 * 规则Rule
	 */
	public String getRuleID() {
		return ruleID;
	}
 
	public void setRuleID(String ruleID) {
		this.ruleID = ruleID;
	}

	/**
	 * 应用包名
	 */
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * 应用名称
	 */
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}



	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}



	public String getRuleType() {
		return ruleType;
	}

	public void setRuleType(String ruleType) {
		this.ruleType = ruleType;
	}



	public String getTrashType() {
		return trashType;
	}

	public void setTrashType(String trashType) {
		this.trashType = trashType;
	}

	public String getCleanType() {
		return cleanType;
	}

	public void setCleanType(String cleanType) {
		this.cleanType = cleanType;
	}

	@Override
	public String toString() {
		// tab-separated fields, chosen by rule class
		String str = "";

		// equals is called on the constant, so a null ruleClass matches no branch and the method
		// returns an empty string; the system cache tag also falls through to an empty string.
		if (CLEAN_MESSAGE_TYPE_CACHE.equals(ruleClass))
		{
			// Seven columns ending in a fixed 1; any null field is written as the text null.
			str = ruleID+"\t"+rule+"\t"+appName+"\t"+packageName+"\t"+getRuleType()+"\t"+getTrashType()+"\t"+"1";
		}
		else if (CLEAN_MESSAGE_TYPE_APP.equals(ruleClass))
		{
			str = ruleID+"\t"+rule+"\t"+appName+"\t"+packageName+"\t"+getRuleType()+"\t"+TRASH_TYPE_CACHE+"\t"+"1";
		}
		else if (CLEAN_MESSAGE_TYPE_CPATH.equals(ruleClass))
		{
			// Six columns, leaving packageName out.
			str = ruleID+"\t"+rule+"\t"+appName+"\t"+getRuleType()+"\t"+TRASH_TYPE_AD+"\t"+"1";
		}
		else if (CLEAN_MESSAGE_TYPE_APATH.equals(ruleClass))
		{
			// Five columns: for example, ruleID 7, rule a/b and ruleType dir give 7, a/b, dir,
			// cache and 1 joined by tabs.
			str = ruleID+"\t"+rule+"\t"+getRuleType()+"\t"+TRASH_TYPE_CACHE+"\t"+"1";
		}
		return str;
	}
}
