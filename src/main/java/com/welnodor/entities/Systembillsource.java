/*
 * Holds the settings of one bill data source as strings: a caption and SQL for barcode input, SQL
 * for standalone and detail lookups, BOM loading settings, flags, and keys that tie it to a form.
 * Every value, including the id, the order number and the visibility flag, is kept as text, so
 * callers must parse numbers or flags themselves. The class only stores and returns values; it
 * runs none of the SQL it carries.
 */
package com.welnodor.entities;

/**
 * 单据数据源
 *
 */
public class Systembillsource extends BaseModel {
	/**
	 * Read by Java serialization to check that a stored stream matches this class.
	 */
	private static final long serialVersionUID = 1L;
	//根据条码标签生成单据
	private String CodeInputCaption;
	//条码查询的SQL
	private String CodeInputSQL;
	//是否可见
	private String isVisible;
	//按钮表头说明
	private String sourceName;
	//孤立参照查询的SQL
	private String sourceSql;
	//孤立参照标识 N电子工单 Y系统单据
	private String sourceType;
	//与电子工单关联的KEY值
	private String detailKeyfield;
	//参照字段
	private String sourceKeyfield;
	//参照过来的数据
	private String sourceResult;
	//数据源序号
	private String orderid;
	//关联的表头
	private String detailSql;
	//关联的表头的查询条件
	private String detailEnableCond;
	//加载BOM的表头名称
	private String bomCaption;
	//BOM取数据的SQL
	private String bomSql;
	//加载BOM的表头说明
	private String loadBom;
	//是否包含子级
	private String typeCode;
	//根据用户过滤
	private String userName;
	//主键
	private String id;
	//表单关键字
	private String formKey;
	
	public String getBomCaption() {
		return bomCaption;
	}
	public String getBomSql() {
		return bomSql;
	}
	public String getCodeInputCaption() {
		return CodeInputCaption;
	}
	public String getCodeInputSQL() {
		return CodeInputSQL;
	}
	public String getDetailEnableCond() {
		return detailEnableCond;
	}
	public String getDetailKeyfield() {
		return detailKeyfield;
	}
	public String getDetailSql() {
		return detailSql;
	}
	public String getFormKey() {
		return formKey;
	}
	/**
	 * The id is a String here, unlike the int keys of sibling models, so comparisons must use
	 * equals rather than ==.
	 */
	public String getId() {
		return id;
	}
	/**
	 * Visibility is a string flag, not a boolean; callers decide which text counts as visible.
	 */
	public String getIsVisible() {
		return isVisible;
	}
	public String getLoadBom() {
		return loadBom;
	}
	/**
	 * The order number is text, so sorting it as text is lexical: "10" comes before "9" unless it
	 * is parsed to a number first.
	 */
	public String getOrderid() {
		return orderid;
	}
	public String getSourceKeyfield() {
		return sourceKeyfield;
	}
	public String getSourceName() {
		return sourceName;
	}
	public String getSourceResult() {
		return sourceResult;
	}
	public String getSourceSql() {
		return sourceSql;
	}
	/**
	 * Returns the raw flag as stored; nothing restricts it to the two documented letters, so null
	 * or any other text passes through.
	 */
	public String getSourceType() {
		return sourceType;
	}
	public String getTypeCode() {
		return typeCode;
	}
	public String getUserName() {
		return userName;
	}
	public void setBomCaption(String bomCaption) {
		this.bomCaption = bomCaption;
	}
	public void setBomSql(String bomSql) {
		this.bomSql = bomSql;
	}
	/**
	 * The field name starts with a capital letter while the parameter starts lower-case, so the
	 * plain assignment reaches the field without this.; the same holds for setCodeInputSQL below.
	 */
	public void setCodeInputCaption(String codeInputCaption) {
		CodeInputCaption = codeInputCaption;
	}
	public void setCodeInputSQL(String codeInputSQL) {
		CodeInputSQL = codeInputSQL;
	}
	public void setDetailEnableCond(String detailEnableCond) {
		this.detailEnableCond = detailEnableCond;
	}
	public void setDetailKeyfield(String detailKeyfield) {
		this.detailKeyfield = detailKeyfield;
	}
	public void setDetailSql(String detailSql) {
		this.detailSql = detailSql;
	}
	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsVisible(String isVisible) {
		this.isVisible = isVisible;
	}
	public void setLoadBom(String loadBom) {
		this.loadBom = loadBom;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public void setSourceKeyfield(String sourceKeyfield) {
		this.sourceKeyfield = sourceKeyfield;
	}
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	public void setSourceResult(String sourceResult) {
		this.sourceResult = sourceResult;
	}
	public void setSourceSql(String sourceSql) {
		this.sourceSql = sourceSql;
	}
	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
