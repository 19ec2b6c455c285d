/*
 * Empty item type that parameterizes the report list adapter; it carries no fields.
 */
package com.obtarex.zhanchuang.show.me.report.model;

public class ReportPlan {
}
