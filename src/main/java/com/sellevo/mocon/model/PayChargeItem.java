/*
 * Carries a charge request's id and payment channel as public fields.
 */
package com.sellevo.mocon.model;

public class PayChargeItem {
	/** 任务id */
	public String id;
	/** 支付渠道 */
	public String channel;
}
